/*
 * Runs one battle. onCreate shows your current hatchi, joins an auto-match room and starts a
 * timeout. When an opponent joins, the timeout is cancelled and your hatchi is sent as JSON. When
 * their hatchi arrives, the two are compared by growth stage, both card images are cached, the
 * outcome is appended to the stored battle log and the room is left. The room, your hatchi and the
 * cards are fields set in onCreate, so onCreate must run before either listener callback uses
 * them.
 */
package com.garmerio.hatchilib;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import br.com.kots.mob.complex.preferences.ComplexPreferences;

import com.garmerio.views.HatchiCard;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Room;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The battling screen: finds an opponent in the Play Games room, swaps the two current hatchis,
 * shows both cards and adds the outcome to the battle log that BattleLogFragment lists.
 */
public class MultiplayerActivity extends FragmentActivity implements Room.Listener {

	/** How long to wait for an opponent before saying that nobody answered. */
	static final long OPPONENT_WAIT = 30000;

	/** Hatchis travel as JSON without their bitmaps, which each side loads for itself. */
	private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			// The test compares declared types, so only fields declared exactly as Bitmap are left
			// out; a field declared as a supertype of Bitmap would still be written.
			return f.getDeclaredClass() == Bitmap.class;
		}

		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}
	}).create();

	private Room mRoom;
	private Hatchi mYourHatchi;
	private HatchiCard mYourCard;
	private HatchiCard mTheirCard;
	private TextView mStatus;
	private final Handler mHandler = new Handler();
	/**
	 * Posted in onCreate, and removed when an opponent joins or the activity is destroyed; if it
	 * runs first, the search is given up by leaving the room.
	 */
	private final Runnable mNobodyAnswered = new Runnable() {
		@Override
		public void run() {
			mRoom.leave();
			mStatus.setText(R.string.battle_nobody_answered);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multiplayer);
		mStatus = (TextView) findViewById(R.id.battle_status);
		mYourCard = (HatchiCard) findViewById(R.id.your_card);
		mTheirCard = (HatchiCard) findViewById(R.id.their_card);
		findViewById(R.id.button_battle_log).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new BattleLogFragment().show(getSupportFragmentManager(), "battle_log");
			}
		});

		GamesClient games = new GamesClient(this);
		mYourHatchi = HatchiUtils.getCurrentHatchi(this);
		// The owner is set before the card is filled and before the hatchi is serialized, so the
		// name appears on both and travels in the JSON.
		mYourHatchi.mOwner = games.getCurrentPlayer().getDisplayName();
		mYourCard.setDetails(mYourHatchi);

		mStatus.setText(R.string.battle_looking);
		mRoom = games.joinAutoMatchRoom(this);
		// The wait starts only after the join request, and lasts OPPONENT_WAIT ms (30 s).
		mHandler.postDelayed(mNobodyAnswered, OPPONENT_WAIT);
	}

	@Override
	public void onOpponentJoined(Player opponent) {
		mHandler.removeCallbacks(mNobodyAnswered);
		mStatus.setText(getString(R.string.battle_found, opponent.getDisplayName()));
		mRoom.sendMessage(GSON.toJson(mYourHatchi));
	}

	@Override
	public void onMessageReceived(String message) {
		// The received hatchi carries no Bitmap fields, because the sender's GSON skipped them.
		Hatchi theirs = GSON.fromJson(message, Hatchi.class);
		mTheirCard.setVisibility(View.VISIBLE);
		mTheirCard.setDetails(theirs);
		BattleLog.OUTCOME outcome = decideOutcome(mYourHatchi, theirs);

		// Image locations are filled in before addItem, so the stored log entries point at the
		// cached card pictures.
		mYourHatchi.mImageLocation = mYourCard.saveHatchiImageToCache();
		theirs.mImageLocation = mTheirCard.saveHatchiImageToCache();
		ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(this,
				"com.garmerio.hatchlib.multiprefs", 0);
		// On the first battle nothing is stored yet, so a fresh log is started.
		BattleLog log = prefs.getObject("battle_log", BattleLog.class);
		if (log == null) {
			log = new BattleLog();
		}
		log.addItem(mYourHatchi, theirs, outcome);
		prefs.putObject("battle_log", log);
		prefs.commit();

		mStatus.setText(outcome == BattleLog.OUTCOME.WIN ? R.string.battle_won
				: outcome == BattleLog.OUTCOME.LOSE ? R.string.battle_lost : R.string.battle_drew);
		mRoom.leave();
	}

	/** The further grown hatchi wins; at the same stage it is a draw. */
	static BattleLog.OUTCOME decideOutcome(Hatchi yours, Hatchi theirs) {
		// For example, your stage 3 against their stage 2 gives WIN; 2 against 2 gives DRAW.
		return yours.mState > theirs.mState ? BattleLog.OUTCOME.WIN
				: yours.mState < theirs.mState ? BattleLog.OUTCOME.LOSE : BattleLog.OUTCOME.DRAW;
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mNobodyAnswered);
		mRoom.leave();
		super.onDestroy();
	}
}
