/*
 * Drives the release flow end to end. addHatchi stores an already-hatched hatchi and clears the
 * first-time flag. release then builds the main screen, clicks its release button and returns the
 * activity the app started next. The main test releases two hatchis, checks that they moved to the
 * wildlife table, pages the sanctuary and goes back to the welcome screen. The second test shows
 * that without the BACK_TO_WELCOME extra, back only finishes. Each test starts from
 * HeartServiceTest.freshDatabase.
 */
package com.garmerio.hatchilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Releasing hatchis from the main screen, then paging the sanctuary. */
@RunWith(RobolectricTestRunner.class)
public class SanctuaryTest {

	@Before
	public void freshDatabase() throws Exception {
		HeartServiceTest.freshDatabase();
	}

	/**
	 * The hatchi is made by the app's own factory, then forced out of the egg with the caller's
	 * name and type before it is stored, so each test picks the type string the sanctuary later
	 * reports.
	 */
	static Hatchi addHatchi(String name, String type) {
		Application app = RuntimeEnvironment.getApplication();
		Hatchi hatchi = HatchiUtils.createNewHatchi(app, System.currentTimeMillis(), false);
		hatchi.mIsEgg = false;
		hatchi.mName = name;
		hatchi.mType = type;
		new Hatchis(app).addHatchi(hatchi);
		// hatched already: the main screen skips the egg flow
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstTime", false).commit();
		return hatchi;
	}

	/**
	 * A new main screen is built for each call because the click finishes it.
	 * getNextStartedActivity removes the intent it returns, so two calls in a row each get their
	 * own release's intent.
	 */
	static Intent release(String name, String type) {
		addHatchi(name, type);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_release).performClick();
		assertTrue(main.isFinishing());
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void releaseTwoThenPageTheSanctuaryAndGoBackToWelcome() {
		release("Old", "adultaaa");
		Intent toSanctuary = release("Young", "childa");
		assertEquals(SanctuaryActivity.class.getName(), toSanctuary.getComponent().getClassName());
		assertTrue(toSanctuary.getBooleanExtra("BACK_TO_WELCOME", false));
		// Each release takes the hatchi out of the live list and writes one row to the wildlife
		// table, so two releases leave zero hatchis and two rows.
		assertEquals(0, new Hatchis(RuntimeEnvironment.getApplication()).getHatchis().size());
		Cursor rows = DbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.query("petWildLifeDetails_db", null, null, null, null, null, null);
		assertEquals(2, rows.getCount());
		rows.close();

		SanctuaryActivity sanctuary = Robolectric.buildActivity(SanctuaryActivity.class, toSanctuary).setup().get();
		TextView name = (TextView) sanctuary.findViewById(R.id.name);
		TextView page = (TextView) sanctuary.findViewById(R.id.pageNo);
		// The later release is on page 1 and the earlier one on page 2, so Young comes before Old.
		assertEquals("Young", name.getText().toString());
		assertEquals("1 / 2", page.getText().toString());
		// The static fields petType and petState follow the page that is shown; both are read
		// again after paging.
		assertEquals("childa", SanctuaryActivity.petType);
		// the trait the hatchi was made with, one of the characters' traits
		String trait = ((TextView) sanctuary.findViewById(R.id.trait)).getText().toString();
		assertTrue(Arrays.asList(sanctuary.getResources().getStringArray(R.array.char_traits)).contains(trait));

		sanctuary.findViewById(R.id.forwardButton).performClick();
		assertEquals("Old", name.getText().toString());
		assertEquals("2 / 2", page.getText().toString());
		assertEquals(3, SanctuaryActivity.petState);
		// Forward on the last page stays at 2 / 2 and does not wrap to the first page.
		sanctuary.findViewById(R.id.forwardButton).performClick();
		assertEquals("2 / 2", page.getText().toString());
		sanctuary.findViewById(R.id.backButton).performClick();
		assertEquals("Young", name.getText().toString());

		// With BACK_TO_WELCOME set, back both finishes the sanctuary and starts WelcomeScreen.
		sanctuary.onBackPressed();
		assertTrue(sanctuary.isFinishing());
		assertEquals(WelcomeScreen.class.getName(),
				shadowOf(sanctuary).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutTheWelcomeFlagBackOnlyCloses() {
		release("Solo", "teenaa");
		// Built without an intent, so the welcome flag is absent.
		SanctuaryActivity sanctuary = Robolectric.buildActivity(SanctuaryActivity.class).setup().get();
		assertEquals("1 / 1", ((TextView) sanctuary.findViewById(R.id.pageNo)).getText().toString());
		sanctuary.onBackPressed();
		assertTrue(sanctuary.isFinishing());
		// The assertion requires that no activity was started at all.
		assertFalse(shadowOf(sanctuary).getNextStartedActivity() != null);
	}
}
