/*
 * Exercises the Twitter and Facebook sharing paths and the coins they pay. Twitter calls go to a
 * local TwitterApiStandIn whose base URL is saved in preferences, Facebook posts are read back
 * from LocalGraph, and achievements come from a GamesClient. setUp gives every test a fresh
 * database, mounted external storage and a new Twitter server; tearDown stops that server. await
 * drives the paused main looper until an asynchronous condition holds. click and
 * clickInLatestDialog press dialog buttons found by their text. Coin checks read the COINS
 * preference with 100 as the value when it is unset.
 */
package com.garmerio.hatchilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.LocalGraph;
import com.facebook.LocalShareActivity;
import com.facebook.widget.WebDialog;

import com.garmerio.hatchi.PrepareRequestTokenActivity;
import com.garmerio.hatchilib.shop.ShopTestBase;
import com.google.android.gms.games.GamesClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import oauth.signpost.OAuth;
import org.json.JSONArray;
import standin.twitter.TwitterApiStandIn;

/** Tweeting and sharing released hatchis from the sanctuary, signed in and not. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {
	private TwitterApiStandIn twitter;
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		HeartServiceTest.freshDatabase();
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		twitter = new TwitterApiStandIn(0);
		// Saved before any activity is built, so every screen the test opens afterward finds the
		// local server's URL.
		prefs.edit().putString("twitter_api_base", twitter.baseUrl()).commit();
	}

	@After
	public void tearDown() {
		twitter.stop();
	}

	/** Runs the main looper until the condition holds, waking as each message arrives. */
	static void await(Callable<Boolean> condition) throws Exception {
		// The limit is 20 seconds of wall time. The first idle runs work that is already queued,
		// so a condition met by that work passes without any polling.
		long end = System.currentTimeMillis() + 20000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Releases an adult-type hatchi, then opens the sanctuary without the welcome flag, showing
	 * that hatchi on page 1.
	 */
	private SanctuaryActivity sanctuaryWith(String name) {
		SanctuaryTest.release(name, "adultaaa");
		return Robolectric.buildActivity(SanctuaryActivity.class).setup().get();
	}

	/**
	 * Opens the tweet dialog from the sanctuary's Twitter button and confirms it. The idle runs
	 * only what the click queued; a network answer can arrive later, so callers still await.
	 */
	private void sendFromTweetDialog(SanctuaryActivity sanctuary) {
		sanctuary.findViewById(R.id.twitter).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tweetSignedInPaysFiftyOnce() throws Exception {
		// A token the local server has issued is saved under the OAuth keys, so the tweet goes out
		// directly instead of through authorization.
		String[] token = twitter.issueAccessToken();
		prefs.edit().putString(OAuth.OAUTH_TOKEN, token[0]).putString(OAuth.OAUTH_TOKEN_SECRET, token[1]).commit();
		SanctuaryActivity sanctuary = sanctuaryWith("Pip");
		// The baseline is read just before tweeting, so the check measures only what the tweet
		// pays.
		int coins = prefs.getInt("COINS", 100);

		sendFromTweetDialog(sanctuary);
		// The tweet being recorded and the 50-coin reward landing are separate events, so the wait
		// covers both.
		await(() -> twitter.tweets().size() == 1 && prefs.getInt("COINS", 100) == coins + 50);
		assertTrue(twitter.tweets().get(0).text.contains("Pip"));
		assertTrue(twitter.tweets().get(0).mediaBytes > 0); // the sanctuary's screenshot

		// the same text again: Twitter refuses a duplicate, and nothing more is paid
		sendFromTweetDialog(sanctuary);
		await(() -> app.getString(R.string.tweet_banned).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, twitter.tweets().size());
		assertEquals(coins + 50, prefs.getInt("COINS", 100));
	}

	@Test
	public void tweetNotSignedInAuthorizesThenSends() throws Exception {
		SanctuaryActivity sanctuary = sanctuaryWith("Bo");
		sendFromTweetDialog(sanctuary);
		// Without a token, confirming starts PrepareRequestTokenActivity and carries the tweet
		// text in tweet_msg so it can be sent after sign-in.
		Intent prepare = shadowOf(app).getNextStartedActivity();
		assertEquals(PrepareRequestTokenActivity.class.getName(), prepare.getComponent().getClassName());
		assertTrue(prepare.getStringExtra("tweet_msg").contains("Bo"));

		// Only created, not resumed. Creating it is enough for it to start a VIEW intent toward
		// the authorization page, which arrives after background work and is caught by await.
		ActivityController<PrepareRequestTokenActivity> oauth = Robolectric.buildActivity(PrepareRequestTokenActivity.class, prepare).create();
		// A one-element array lets the lambda hand the intent out, since a lambda can only capture
		// effectively final locals.
		Intent[] browser = new Intent[1];
		await(() -> (browser[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, browser[0].getAction());

		// the local user approves in the browser, which goes back to the app's callback
		HttpURLConnection page = (HttpURLConnection) new URL(browser[0].getDataString()).openConnection();
		// Without following redirects, the 302 and its Location header can be read directly; the
		// callback uses a custom scheme that the connection itself could not open.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		Uri callback = Uri.parse(page.getHeaderField("Location"));
		assertEquals("x-oauthflow-twitter", callback.getScheme());
		// Delivering the callback as a new intent to the same activity, as the browser would, lets
		// it finish the sign-in and send the pending tweet.
		oauth.newIntent(new Intent(Intent.ACTION_VIEW, callback));

		// the app's answer too, or its toast would come in the next test
		await(() -> twitter.tweets().size() == 1 && ShadowToast.showedToast(app.getString(R.string.Tweet_sent) + " !"));
		// The access token is saved by the end of the flow, so a later tweet would skip
		// authorization.
		assertTrue(TwitterUtils.isAuthenticated(prefs));
		assertTrue(twitter.tweets().get(0).text.contains("Bo"));
	}

	/** Clicks the first button under root that shows text. */
	static void click(View root, String text) {
		// A match is reported by throwing, which unwinds the whole recursion at the first hit; a
		// plain return means nothing matched. isShown keeps hidden views with the same text from
		// being clicked.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
			root.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			throw new IllegalStateException("clicked");
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				click(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	/**
	 * Turns click's exception into a normal return and its plain return into a failure that names
	 * the missing text.
	 */
	static void clickInLatestDialog(String text) {
		try {
			click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		} catch (IllegalStateException clicked) {
			return;
		}
		throw new AssertionError("no " + text);
	}

	@Test
	public void shareToFacebookLogsInFirstThenPostsDirectlyAndPaysOnce() throws Exception {
		SanctuaryActivity sanctuary = sanctuaryWith("Fifi");
		int coins = prefs.getInt("COINS", 100);
		// When not signed in, the Facebook button first shows a panel with a login button. Logging
		// in from there leads on to the WebDialog feed dialog, which await waits for.
		sanctuary.findViewById(R.id.facebook).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_login_to_facebook).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);
		// Post records one me/feed post captioned with the hatchi's name and pays 100 coins.
		clickInLatestDialog("Post");
		JSONArray posts = LocalGraph.posts(app);
		assertEquals(1, posts.length());
		assertEquals("me/feed", posts.getJSONObject(0).getString("path"));
		assertEquals("Fifi", posts.getJSONObject(0).getString("caption"));
		assertEquals(coins + 100, prefs.getInt("COINS", 100));

		// signed in now: the feed dialog comes at once; a second post pays nothing more
		sanctuary.findViewById(R.id.facebook).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		clickInLatestDialog("Post");
		// The second post is recorded as well, but the coins stay at +100.
		assertEquals(2, LocalGraph.posts(app).length());
		assertEquals(coins + 100, prefs.getInt("COINS", 100));
	}

	@Test
	public void mainScreenLogsInLikesThePageOnceAndLogsOut() throws Exception {
		SanctuaryTest.addHatchi("Momo", "adultaaa");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_facebook).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Signing in from the main screen's panel. The like button appears once sign-in completes,
		// and the welcome text is filled in afterward, so there are two separate waits.
		clickInLatestDialog(app.getString(R.string.fb_login));
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_like) != null);
		TextView welcome = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_welcome);
		await(() -> welcome.getText().toString().equals("Welcome, Player"));

		int coins = prefs.getInt("COINS", 100);
		// The like opens the page in a VIEW intent and pays 500. Command 21, handed to the main
		// screen right after, leaves the coins at +500.
		clickInLatestDialog(app.getString(R.string.fb_like_button));
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		assertEquals(coins + 500, prefs.getInt("COINS", 100));
		main.handleCommand(new Intent().putExtra("COMMAND", 21));
		assertEquals(coins + 500, prefs.getInt("COINS", 100));

		// Reopened after the like, the panel hides the like button. After logging out, the wrapper
		// is no longer authenticated and the next panel shows the login button again.
		main.showFacebookPanel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.button_like).getVisibility());
		clickInLatestDialog(app.getString(R.string.fb_log_out));
		assertFalse(main.getFacebookWrapper().isAuthenticated());
		main.showFacebookPanel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.button_login_to_facebook).isShown());
	}

	/** A new main screen given the command, as the coins screen hands it on. */
	private MainActivity mainWithCommand(int command) {
		// The idle runs work that the command queues after setup, so callers can check at once
		// what it started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("COMMAND", command)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void freeCoinCommandsToANewMainScreenPostWithTheirPictureAndPayOnce() throws Exception {
		SanctuaryTest.addHatchi("Kiki", "adultaaa");
		String[] token = twitter.issueAccessToken();
		prefs.edit().putString(OAuth.OAUTH_TOKEN, token[0]).putString(OAuth.OAUTH_TOKEN_SECRET, token[1]).commit();
		// Facebook sign-in happens once, through a separate main screen, so the commands in the
		// loop find the session open.
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		first.onFacebookLoginClicked();
		await(() -> first.getFacebookWrapper().isAuthenticated());
		int coins = prefs.getInt("COINS", 100);
		// The same three commands run in two rounds; only the first round's share, tweet and video
		// each pay.
		for (int round = 0; round < 2; round++) {
			// the hatchi's share goes to the Facebook app (its stand-in) and comes back as code 20
			MainActivity main = mainWithCommand(20);
			ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
			Activity facebook = Robolectric.buildActivity(LocalShareActivity.class, share.intent).create().get();
			// The result of the Facebook share activity is fed back to the main screen the way
			// onActivityResult would deliver it.
			shadowOf(main).receiveResult(share.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
			// Each round adds one post, so index round picks that round's post, and its images
			// must name hatchi_image.jpg.
			assertTrue(LocalGraph.posts(app).getJSONObject(round).getString("images").contains("hatchi_image.jpg"));

			int answer = round == 0 ? R.string.Tweet_sent : R.string.tweet_banned; // the same text again
			mainWithCommand(10);
			await(() -> ShadowToast.showedToast(app.getString(answer)));

			// Command 22 opens the hatchi_video_link resource in a new activity.
			MainActivity video = mainWithCommand(22);
			assertEquals(app.getString(R.string.hatchi_video_link), shadowOf(video).getNextStartedActivity().getDataString());
		}
		assertEquals(1, twitter.tweets().size());
		assertTrue(twitter.tweets().get(0).mediaBytes > 0); // the main screen's screenshot
		// The earlier tests show 100 for the Facebook post and 50 for the tweet, which leaves 25
		// for the video link; the second round adds nothing, so the total is coins + 175.
		assertEquals(coins + 100 + 50 + 25, prefs.getInt("COINS", 100));
	}

	/** Opens the Facebook panel's settings and flips both: achievements and items bought. */
	private void flipPostingSettings(MainActivity main) {
		// Clicks each of the first two list items once, so each call toggles both settings and two
		// calls return them to where they began. The positive button applies the choice.
		main.showFacebookPanel();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_fb_settings).performClick();
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = settings.getListView();
		for (int item = 0; item < 2; item++) {
			list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
		}
		settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The heart service's first tick, with the current hatchi this many ticks old. */
	private void serviceTickAtAge(long lifeTime, String achievement, Callable<Boolean> done) throws Exception {
		// The changed life time is saved to the database before the service is created, so the
		// service's first tick reads that age. The wait needs both the achievement unlocked and
		// the caller's done condition. Destroying the service afterward keeps its ticks from
		// running into the next step.
		Hatchi hatchi = new Hatchis(app).getCurrentHatchi();
		hatchi.mLifeTime = lifeTime;
		DbHelper.getInstance(app).insertHatchi(hatchi);
		ServiceController<HeartService> service = Robolectric.buildService(HeartService.class).create();
		await(() -> new GamesClient(app).getUnlockedAchievements().contains(achievement) && done.call());
		service.destroy();
	}

	@Test
	public void thePanelsSettingsDecideWhetherPurchasesAndAchievementsArePosted() throws Exception {
		SanctuaryTest.addHatchi("Tina", "adultaaa");
		// Enough coins for both food purchases in this test.
		prefs.edit().putInt("COINS", 1000).commit();
		// Signed in so that the service can unlock achievements in the GamesClient.
		new GamesClient(app).signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_facebook).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		clickInLatestDialog(app.getString(R.string.fb_login));
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_done) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_done).performClick(); // asks to post
		assertTrue(main.getFacebookWrapper().hasWritePermissions());

		flipPostingSettings(main); // both off
		// With posting off, the Chocolate purchase and the week achievement must add no posts.
		// done is just true here because there is nothing to wait for.
		ShopTestBase.tap(ShopTestBase.openCategory(R.id.shop_food), "Chocolate");
		// 7 * 24 * 60 * 6 = 60480 ticks.
		serviceTickAtAge(7 * 24 * 60 * 6, Achievements.SURVIVE_WEEK, () -> true);

		flipPostingSettings(main); // both on
		ShopTestBase.tap(ShopTestBase.openCategory(R.id.shop_food), "Strawberry");
		// 30 * 24 * 60 * 6 = 259200 ticks. The wait ends when exactly two posts exist: this
		// purchase and this achievement.
		serviceTickAtAge(30 * 24 * 60 * 6, Achievements.SURVIVE_MONTH, () -> LocalGraph.posts(app).length() == 2);
		// Index 0 is the Strawberry purchase and index 1 the month achievement, which confirms
		// that nothing from the first half was posted.
		JSONArray posts = LocalGraph.posts(app);
		assertEquals("me/hatchiapp:buy", posts.getJSONObject(0).getString("path"));
		assertEquals("strawberry", posts.getJSONObject(0).getString("item"));
		assertEquals("me/achievements", posts.getJSONObject(1).getString("path"));
		assertEquals(app.getString(R.string.fb_achievement_survive_month), posts.getJSONObject(1).getString("achievement"));
	}
}
