/*
 * Covers paging through AboutActivity's seven help screens, the feedback mail's intent, and
 * GraveyardActivity's pages built from rows in the petGraveDetails table. The graves are inserted
 * straight through DbHelper, so the test checks only how the screen reads and shows them.
 */
package com.garmerio.hatchilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutGraveyardTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from an empty database, so the grave tests see only their own rows.
		HeartServiceTest.freshDatabase(); // no graves left by an earlier test
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the view with this id the given number of times.
	 */
	private static void click(Activity a, int id, int times) {
		for (int i = 0; i < times; i++) {
			a.findViewById(id).performClick();
		}
	}

	@Test
	public void aboutPagesBothWaysAndStopsAtTheEnds() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ImageView screen = (ImageView) about.findViewById(R.id.aboutScreen);
		// Back on the first page stays at 1 / 7. Seven forward clicks then go one past the last
		// page, which checks that paging stops at 7.
		click(about, R.id.backButton, 1);
		assertEquals("1 / 7", text(about, R.id.pageNo));
		// getCreatedFromResId names the drawable resource the image was loaded from.
		assertEquals(R.drawable.helpscreen1, shadowOf(screen.getDrawable()).getCreatedFromResId());
		click(about, R.id.forwardButton, 7);
		assertEquals("7 / 7", text(about, R.id.pageNo));
		assertEquals(R.drawable.helpscreen7, shadowOf(screen.getDrawable()).getCreatedFromResId());
		click(about, R.id.backButton, 2);
		assertEquals("5 / 7", text(about, R.id.pageNo));
		assertEquals(R.drawable.helpscreen5, shadowOf(screen.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void feedbackMailKeepsItsBody() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		click(about, R.id.feedback, 1);
		// The Intent the feedback click started, read back through the activity's shadow.
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Sent from"));
	}

	/**
	 * The date is stored as separate day, month and year columns.
	 */
	private static void grave(String name, int day, int month, int year, int daysAlive) {
		ContentValues v = new ContentValues();
		v.put("petName", name);
		v.put("pet_type_db", "adultaab");
		v.put("gender_db", "Female");
		v.put("trait", "Lazy");
		v.put("pet_stage_db", "Adult");
		v.put("day", day);
		v.put("month", month);
		v.put("year", year);
		v.put("daysAlive", daysAlive);
		DbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.insert("petGraveDetails", null, v);
	}

	@Test
	public void gravesShowNewestFirstWithDateAndAge() {
		// Newer is both inserted later and dated later, and it is shown on page 1.
		grave("Old", 1, 2, 2011, 40);
		grave("Newer", 5, 3, 2012, 12);
		GraveyardActivity yard = Robolectric.buildActivity(GraveyardActivity.class).setup().get();
		assertEquals("1 / 2", text(yard, R.id.pageNo));
		assertEquals("Newer", text(yard, R.id.name));
		// The date shows as day.month.year with no zero padding.
		assertEquals("5.3.2012", text(yard, R.id.death_date));
		assertEquals(yard.getString(R.string.AGED__DAYS, 12), text(yard, R.id.age));
		// GraveyardActivity keeps the shown grave's type in the static petType.
		assertEquals("adultaab", GraveyardActivity.petType);
		// Two forward clicks from page 1 of 2 stop at page 2.
		click(yard, R.id.forwardButton, 2);
		assertEquals("2 / 2", text(yard, R.id.pageNo));
		assertEquals("Old", text(yard, R.id.name));
		assertEquals("1.2.2011", text(yard, R.id.death_date));
		click(yard, R.id.backButton, 2);
		assertEquals("1 / 2", text(yard, R.id.pageNo));
		assertEquals("Newer", text(yard, R.id.name));
	}

	@Test
	public void emptyGraveyardOpens() {
		// With no graves, paging in either direction leaves the name empty.
		GraveyardActivity yard = Robolectric.buildActivity(GraveyardActivity.class).setup().get();
		click(yard, R.id.forwardButton, 1);
		click(yard, R.id.backButton, 1);
		assertEquals("", text(yard, R.id.name));
	}
}
