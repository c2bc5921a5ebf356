/*
 * Shows the stored multiplayer battle log in a title-less dialog. The log object is read from
 * complex preferences when the view is built, and its win, loss and draw totals fill three
 * counters. An inner list adapter renders one row per battle, loading both creatures' thumbnails
 * from the app cache directory. When no log or no item list is stored, no adapter is attached, so
 * the list's empty view shows and the counters keep their layout text.
 */
package com.garmerio.hatchilib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.kots.mob.complex.preferences.ComplexPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BattleLogFragment extends DialogFragment {
	File mCacheDir;
	/**
	 * Loaded in onCreateView; the adapter reads it on every call, and the adapter is only created
	 * once both this and its item list are non-null.
	 */
	BattleLog mBattleLog;
	
	private class LogAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mBattleLog.mItems.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * With 5 items, position 0 reads index 4 and position 4 reads index 0. A recycled
		 * convertView still holds the previous row's images and texts, so every field is set again
		 * below.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.multiplayer_log_row, null);
			}
			// Newest battles are shown first
			int i = mBattleLog.mItems.size() - 1 - position;
			ImageView leftImage = (ImageView)convertView.findViewById(R.id.your_hatchi);
			ImageView rightImage = (ImageView)convertView.findViewById(R.id.their_hatchi);
			TextView leftName = (TextView)convertView.findViewById(R.id.your_name);
			TextView rightName = (TextView)convertView.findViewById(R.id.their_name);
			TextView leftHatchiName = (TextView)convertView.findViewById(R.id.your_hatchi_name);
			TextView rightHatchiName = (TextView)convertView.findViewById(R.id.their_hatchi_name);
			TextView result = (TextView)convertView.findViewById(R.id.win_lose_draw);
			
			Bitmap leftBitmap = getImage(mBattleLog.mItems.get(i).mYourHatchi.mImageLocation);
			Bitmap rightBitmap = getImage(mBattleLog.mItems.get(i).mTheirHatchi.mImageLocation);

			// A null bitmap hides the view with GONE, so a recycled row never keeps the picture
			// from the battle it showed before.
			if(leftBitmap != null) {
				leftImage.setVisibility(View.VISIBLE);
				leftImage.setImageBitmap(leftBitmap);
			} else {
				leftImage.setVisibility(View.GONE);
			}
			
			if(rightBitmap != null) {
				rightImage.setVisibility(View.VISIBLE);
				rightImage.setImageBitmap(rightBitmap);
			} else {
				rightImage.setVisibility(View.GONE);
			}
			
			leftName.setText(mBattleLog.mItems.get(i).mYourHatchi.mOwner);
			rightName.setText(mBattleLog.mItems.get(i).mTheirHatchi.mOwner);
			leftHatchiName.setText(mBattleLog.mItems.get(i).mYourHatchi.mName);
			rightHatchiName.setText(mBattleLog.mItems.get(i).mTheirHatchi.mName);
			
			switch(mBattleLog.mItems.get(i).mOutcome) {
			case WIN:
				result.setText(R.string.won);
				break;
			case LOSE:
				result.setText(R.string.lost);
				break;
			case DRAW:
				result.setText(R.string.drew);
				break;
			}
			
			return convertView;
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title feature must be requested before the dialog's content is set from the returned
		// view; a touch outside the dialog dismisses it.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		View view = inflater.inflate(R.layout.multiplayer_log, null);
		// Load an object
        ComplexPreferences mPrefs = ComplexPreferences.getComplexPreferences(getActivity(), "com.garmerio.hatchlib.multiprefs", 0);
        mBattleLog = mPrefs.getObject("battle_log", BattleLog.class);
		ListView listView = (ListView)view.findViewById(R.id.battle_log_list);
		TextView numWins = (TextView)view.findViewById(R.id.num_wins);
		TextView numLost = (TextView)view.findViewById(R.id.num_lost);
		TextView numDrew = (TextView)view.findViewById(R.id.num_drew);
		
		listView.setEmptyView(view.findViewById(R.id.emptyView));

		if(mBattleLog != null && mBattleLog.mItems != null) {
			LogAdapter adapter = new LogAdapter();
			listView.setAdapter(adapter);
			numWins.setText(": " + mBattleLog.mWin);
			numLost.setText(": " + mBattleLog.mLost);
			numDrew.setText(": " + mBattleLog.mDrew);
		}
		mCacheDir = new File(getActivity().getCacheDir(), "thumbnails");
		return view;
	}
	
	/**
	 * Resolves the name against the cache directory root. A null name, or a missing or unreadable
	 * file, yields null after the exception's stack trace is printed; decodeStream also returns
	 * null for data it cannot decode.
	 */
	private Bitmap getImage(String filename) {
		Bitmap bitmap = null;
		if(filename != null) {
			File f = new File(getActivity().getCacheDir(), filename);
			FileInputStream fis;
			try {
				fis = new FileInputStream(f);
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
