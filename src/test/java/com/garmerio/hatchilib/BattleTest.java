/*
 * Drives the battle flow through the main screen. The setup stores two living hatchis, clears the
 * first-start flag and signs in to games. battle() then opens the Google panel, presses Battling
 * and builds the MultiplayerActivity from the intent that click records. Two activities opened one
 * after another in the same process meet and fight, and both write to one log, which is read back
 * through the log dialog. A single activity waits out MultiplayerActivity.OPPONENT_WAIT, reports
 * that nobody answered and stores no log.
 */
package com.garmerio.hatchilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.kots.mob.complex.preferences.ComplexPreferences;

import com.google.android.gms.games.GamesClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** Battling from the Google panel: two players in one process, or one alone. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Before
	public void signedInWithTwoHatchis() throws Exception {
		// Clears the process-wide DbHelper instance so hatchis from an earlier test do not carry
		// into this one.
		HeartServiceTest.freshDatabase();
		Hatchis hatchis = new Hatchis(mContext);
		hatchis.addHatchi(hatchi("Rex", 2, "teenaa"));
		hatchis.addHatchi(hatchi("Pip", 1, "childa"));
		// Index 0 makes the first added hatchi, the one in state 2, the one the first battle()
		// fights with.
		hatchis.setCurrentHatchiIndex(0);
		// With firstTime false the main screen does not launch the egg screen, which would
		// otherwise be the next started activity that battle() reads.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("firstTime", false).commit();
		// Signed in, the Google panel opens as the authenticated one that holds the Battling
		// button.
		new GamesClient(mContext).signIn();
	}

	/**
	 * The heart time is set to now so that opening the main screen finds no missed time to catch
	 * up on.
	 */
	private static Hatchi hatchi(String name, int state, String type) {
		Hatchi hatchi = new Hatchi();
		hatchi.mName = name;
		hatchi.mState = state;
		hatchi.mType = type;
		hatchi.mIsAlive = true;
		hatchi.mHeartTime = System.currentTimeMillis();
		return hatchi;
	}

	/** The Battling button of the main screen's Google panel. */
	private MultiplayerActivity battle() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_google).performClick();
		// The click only records an intent in the activity's shadow, so the next line reads it and
		// the activity is built by hand.
		GooglePlayTest.click(GooglePlayTest.googlePanel(main), R.id.button_battling);
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(MultiplayerActivity.class, intent).setup().get();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void twoPlayersBattleIntoTheLog() {
		MultiplayerActivity rex = battle();
		// The second player must fight with the other hatchi, so the current index is moved before
		// the second battle() reads it.
		new Hatchis(mContext).setCurrentHatchiIndex(1);
		MultiplayerActivity pip = battle();
		// Runs the main-looper work both activities posted, which is where the two find each other
		// and settle the battle.
		shadowOf(Looper.getMainLooper()).idle();

		// The first player, whose hatchi is in state 2, wins against the state-1 hatchi.
		assertEquals(mContext.getString(R.string.battle_won), text(rex, R.id.battle_status));
		assertEquals(mContext.getString(R.string.battle_lost), text(pip, R.id.battle_status));

		// Both players of this process write to the one log.
		pip.findViewById(R.id.button_battle_log).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment log = (DialogFragment) pip.getSupportFragmentManager().findFragmentByTag("battle_log");
		// One win and one loss in the same log show that both players' results landed in the one
		// log.
		assertEquals(": 1", ((TextView) log.getView().findViewById(R.id.num_wins)).getText().toString());
		assertEquals(": 1", ((TextView) log.getView().findViewById(R.id.num_lost)).getText().toString());
		assertEquals(": 0", ((TextView) log.getView().findViewById(R.id.num_drew)).getText().toString());
		ListView list = (ListView) log.getView().findViewById(R.id.battle_log_list);
		// One entry for each of the two players.
		assertEquals(2, list.getAdapter().getCount());
		// the thumbnails the battle saved
		View row = list.getAdapter().getView(0, null, list);
		// Passing null as the convert view makes the adapter inflate a fresh row to check.
		assertEquals(View.VISIBLE, row.findViewById(R.id.your_hatchi).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.their_hatchi).getVisibility());
	}

	@Test
	public void aloneNobodyAnswers() {
		MultiplayerActivity alone = battle();
		// Advances the looper clock by exactly the opponent wait, so the timeout fires with no
		// second player present.
		shadowOf(Looper.getMainLooper()).idleFor(MultiplayerActivity.OPPONENT_WAIT, TimeUnit.MILLISECONDS);

		assertEquals(mContext.getString(R.string.battle_nobody_answered), text(alone, R.id.battle_status));
		// Null means nothing was stored under battle_log in that preferences file, so an
		// unanswered battle records nothing.
		assertNull(ComplexPreferences.getComplexPreferences(mContext, "com.garmerio.hatchlib.multiprefs", 0)
				.getObject("battle_log", BattleLog.class));
	}
}
