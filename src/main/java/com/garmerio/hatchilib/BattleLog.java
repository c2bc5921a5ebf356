/*
 * Keeps a list of battle results, each holding copies of both Hatchi with bitmaps cleared plus the
 * outcome, and addItem also updates win, loss and draw totals.
 */
package com.garmerio.hatchilib;

import java.util.ArrayList;

public class BattleLog {
	public enum OUTCOME {WIN,LOSE,DRAW};
	ArrayList<BattleLogItem> mItems;
	
	public BattleLog() {
		mItems=new ArrayList<BattleLogItem>();
	}
	
	public class BattleLogItem {
		public Hatchi mYourHatchi;
		public Hatchi mTheirHatchi;
		public OUTCOME mOutcome;
		public BattleLogItem(Hatchi yours,Hatchi theirs,OUTCOME outcome){
			mYourHatchi=new Hatchi(yours);
			mTheirHatchi=new Hatchi(theirs);
			mYourHatchi.clearBitmaps();
			mTheirHatchi.clearBitmaps();
			mOutcome=outcome;
		}
	}
	
	public void addItem(Hatchi yours,Hatchi theirs,OUTCOME outcome){
		mItems.add(new BattleLogItem(yours,theirs,outcome));
		switch(outcome){
		case WIN: mWin++; break;
		case LOSE: mLost++; break;
		case DRAW: mDrew++; break;		
		}
	}
	public int mWin;
	public int mLost;
	public int mDrew;
    
}
