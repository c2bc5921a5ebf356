package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * STAND-IN for the Google Play Games achievements screen: lists the achievements that
 * GamesClient recorded locally.
 */
public class AchievementsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> unlocked = new ArrayList<String>(new GamesClient(this).getUnlockedAchievements());
		Collections.sort(unlocked);
		TextView list = new TextView(this);
		list.setText("Achievements unlocked: " + unlocked.size() + "\n" + TextUtils.join("\n", unlocked));
		setContentView(list);
	}
}
