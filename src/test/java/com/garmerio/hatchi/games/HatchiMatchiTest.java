/*
 * Drives the HatchiMatchi game on Robolectric's paused main looper, where wait moves the clock
 * forward. The first test reads the private hidden board by reflection. From it the test picks a
 * matching pair, a mismatched pair and two skulls, then checks the score, the game over, the coin
 * reward, the activity gain and the high score. The second test checks that the countdown stops
 * while the activity is paused.
 */
package com.garmerio.hatchi.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.garmerio.hatchilib.HatchiUtils;
import com.garmerio.hatchilib.Hatchis;
import com.garmerio.hatchilib.HeartServiceTest;
import com.garmerio.hatchilib.R;
import com.garmerio.hatchilib.shop.BuyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HatchiMatchiTest {

	private static void wait(int ms) {
		// idleFor moves the looper clock forward and runs every task due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Cells of the default 4x4 board are numbered row by row. */
	private static void tap(HatchiMatchi game, int cell) {
		// For example, cell 6 is column 2, row 1.
		game.boardClick(cell % 4, cell / 4);
	}

	/** The first food cell from "from" on that holds "food" (same) or another food (!same). */
	private static int find(int[] hidden, int from, int food, boolean same) {
		for (int i = from; i < 16; i++) {
			// Skull cells never count. With same true it finds food; with same false it finds any
			// other food. It returns -1 when no cell from "from" onward qualifies.
			if (hidden[i] != R.drawable.skull && (hidden[i] == food) == same) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void roundOfMatchMissSkullAndGameOver() throws Exception {
		HeartServiceTest.freshDatabase();
		Context app = RuntimeEnvironment.getApplication();
		Hatchis hatchis = new Hatchis(app);
		hatchis.addHatchi(HatchiUtils.createNewHatchi(app, System.currentTimeMillis(), false));
		hatchis.getCurrentHatchi().mActive = 50;
		hatchis.saveHatchis();
		int coins = BuyFragment.getCoins(app);

		HatchiMatchi game = Robolectric.buildActivity(HatchiMatchi.class).setup().get();
		TextView score = (TextView) game.findViewById(R.id.score);
		wait(4500); // 3, 2, 1, GO, then the board is dealt
		Field field = HatchiMatchi.class.getDeclaredField("hidden");
		field.setAccessible(true);
		int[] hidden = (int[]) field.get(game);
		// a is the first food cell, and b is the next cell after it with the same food.
		int a = find(hidden, 0, R.drawable.skull, false);
		int b = find(hidden, a + 1, hidden[a], true);
		// miss1 differs from a's food and miss2 differs from miss1's. The loop skips a and b so
		// the miss does not reuse the matched cells.
		int miss1 = find(hidden, 0, hidden[a], false);
		int miss2 = find(hidden, 0, hidden[miss1], false);
		while (miss2 == a || miss2 == b) {
			miss2 = find(hidden, miss2 + 1, hidden[miss1], false);
		}
		int skull = 0;
		while (hidden[skull] != R.drawable.skull) {
			skull++;
		}
		// Assumes at least two skulls; the scan for the second starts just after the first.
		int skull2 = skull + 1;
		while (hidden[skull2] != R.drawable.skull) {
			skull2++;
		}

		tap(game, a);
		tap(game, b);
		// A match scores 10 at once.
		assertEquals("10", score.getText().toString());
		wait(100);
		tap(game, miss1);
		tap(game, miss2);
		wait(1500);
		// A mismatch adds nothing: the score is still 10.
		assertEquals("10", score.getText().toString());
		tap(game, skull);
		wait(1500);
		// One skull does not end the game.
		assertFalse(game.isFinishing());
		tap(game, skull2); // the second skull ends the game
		assertEquals(game.getString(R.string.GAME_OVER) + "\n" + game.getString(R.string.Score) + ": 10",
				score.getText().toString());
		wait(3500);
		assertTrue(game.isFinishing());
		// The reward equals the score, 10 coins, and activity rises from 50 to 70.
		assertEquals(coins + 10, BuyFragment.getCoins(app));
		assertEquals(70, new Hatchis(app).getCurrentHatchi().mActive);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals(10, prefs.getInt("game6highscore", 0));
	}

	@Test
	public void countdownWaitsWhilePaused() {
		ActivityController<HatchiMatchi> controller = Robolectric.buildActivity(HatchiMatchi.class).setup();
		TextView ready = (TextView) controller.get().findViewById(R.id.ready);
		wait(1000);
		// Pausing for 5 s keeps "3", and 1 s after resuming it shows "2", so paused time does not
		// count down.
		assertEquals("3", ready.getText().toString());
		controller.pause();
		wait(5000);
		assertEquals("3", ready.getText().toString());
		controller.resume();
		wait(1000);
		assertEquals("2", ready.getText().toString());
	}
}
