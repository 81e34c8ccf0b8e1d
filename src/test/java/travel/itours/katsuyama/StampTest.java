/*
 * Runs the stamp rally screens against the local API server: StampListActivity lists the rallies,
 * StampActivity shows one rally's spots, and the spot types (camera, SNS, quiz, tap, location) are
 * completed through their own paths. rally builds a StampActivity for a StampId and waits for the
 * zero score text, so every test starts from a loaded rally with no points. The helpers collect
 * views of a given type in pre-order under sagemon_scrollview, and spot picks a state button by
 * its index in that order. After each action the score text and the button backgrounds are read
 * back, with Wait.until idling the main looper while the requests finish.
 */
package travel.itours.katsuyama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.facebook.ProfileTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StampTest {
	@Before
	public void setUp() {
		// The rallies, spots and progress are all served by the server started here.
		stub.ApiServer.start();
		// The stand-in keeps progress per device id for the whole JVM: each test gets a new id.
		ReflectionHelpers.setStaticField(YoshizouUtil.class, "uuid", null);
	}

	/** The list shows the rallies from stampSearch.php; a tap opens StampActivity with StampId. */
	@Test
	public void listOpensRally() {
		StampListActivity a = Robolectric.buildActivity(StampListActivity.class, new Intent()).setup().get();
		// The list arrives in the background; the other rally and its description are checked once
		// the first one appears.
		assertTrue(Wait.until(() -> texts(a).contains("恐竜スタンプラリー")));
		assertTrue(texts(a).contains("左義長スタンプラリー"));
		assertTrue(texts(a).contains("櫓とまちなかをめぐってポイントを集めよう"));
		// The first button belongs to the first rally, which is expected to have id 1.
		buttons(a).get(0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(StampActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("StampId"));
	}

	/** The detail shows score, message and each spot with the button of its type; no complete button. */
	@Test
	public void detailShowsSpots() {
		StampActivity a = open();
		List<String> t = texts(a);
		assertTrue(t.contains("30ポイントでクリアです"));
		assertTrue(t.contains("一番櫓で写真を撮ろう"));
		assertTrue(t.contains("櫓の前で写真を撮ってください"));
		assertTrue(t.contains("達成ポイント:20"));
		// Spots 0 to 4 show type-specific backgrounds, and spots 3 and 4 share the same drawable.
		int[] bg = {R.drawable.stamp_btn2a, R.drawable.stamp_btn2b, R.drawable.stamp_btn2c, R.drawable.stamp_btn2d, R.drawable.stamp_btn2d};
		for (int k = 0; k < 5; k++) assertEquals(bg[k], bg(spot(a, k)));
		// 11 = one help button plus two buttons for each of the five spots; there is no complete
		// button before clear.
		assertEquals(11, buttons(a).size());
		// Waits until every spot image has been loaded.
		assertTrue(Wait.until(() -> {
			for (View v : views(a, UrlImageView.class)) if (((UrlImageView) v).getDrawable() == null) return false;
			return true;
		}));
	}

	/**
	 * The camera result raises the score; a do spot reaches clear and the complete button opens quiz_complete.php;
	 * back, another rally opens with its spots.
	 */
	@Test
	public void cameraAndDoReachClear() {
		StampActivity a = open();
		spot(a, 0).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Returns a successful capture as the activity result; this is what should record the
		// spot.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertTrue(Wait.until(() -> texts(a).contains("現在のポイント:10")));
		// A completed spot's state button switches to the plain done drawable.
		assertEquals(R.drawable.stamp_btn2, bg(spot(a, 0)));
		assertEquals(11, buttons(a).size());
		// Spot 3 completes on a tap alone and raises the score from 10 to 30, the clear value.
		spot(a, 3).performClick();
		assertTrue(Wait.until(() -> texts(a).contains("現在のポイント:30")));
		assertTrue(texts(a).contains("クリアおめでとうございます!"));
		// At clear a twelfth button is added after the eleven existing ones, so it sits at index
		// 11.
		View complete = buttons(a).get(11);
		assertEquals(R.drawable.stamp_btn3, bg(complete));
		complete.performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The completion page gets the rally id and this device's id from YoshizouUtil.
		assertEquals("http://tour.example/quiz_complete.php?id=1&did=" + YoshizouUtil.getUUID(a), web.getStringExtra("url"));

		a.findViewById(R.id.header_btn_back).performClick();
		assertTrue(a.isFinishing());
		// After the first screen finishes, a second rally with id 2 still loads its own spots.
		assertTrue(texts(rally("2").get()).contains("恐竜と写真を撮ろう"));
	}

	/** A quiz spot opens quiz.php; after a wrong and then the right answer there, the resumed rally counts it. */
	@Test
	public void quizCompletesSpot() throws Exception {
		// The controller is kept so that the rally can be paused and resumed after the quiz.
		ActivityController<StampActivity> c = rally("1");
		StampActivity a = c.get();
		spot(a, 2).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		// The expected URL fixes the parameter order: did, then id, then stamp_id.
		String url = "http://tour.example/quiz.php?did=" + YoshizouUtil.getUUID(a) + "&id=1&stamp_id=13";
		assertEquals(url, web.getStringExtra("url"));
		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
		// The answer links in the page are relative, so the expected href is the quiz URL with the
		// host prefix cut off.
		String link = url.replace("http://tour.example/", "") + "&answer=";
		// The page is fetched directly over HTTP, because the WebView here only records the URL it
		// was asked to load.
		assertTrue(get(url).contains("<a href=\"" + link + "1\">100円</a>"));
		assertTrue(get(url + "&answer=1").contains("不正解です。"));
		assertTrue(get(url + "&answer=2").contains("正解です。"));
		page.findViewById(R.id.header_btn_back).performClick();
		assertTrue(page.isFinishing());
		// Pausing and resuming makes the rally reload its progress, which now includes the right
		// answer the server recorded.
		c.pause().resume();
		assertTrue(Wait.until(() -> texts(a).contains("現在のポイント:10")));
		assertEquals(R.drawable.stamp_btn2, bg(spot(a, 2)));
	}

	/** A gps spot is refused in a dialog from farther than 50 m (GPS fix) and completed from nearer (network fix). */
	@Test
	public void gpsSpotNeedsToBeNear() {
		StampActivity a = open();
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are enabled so that the screen can accept either a GPS fix or a network
		// fix.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		spot(a, 4).performClick();
		// The first fix comes from GPS and is expected to be more than 50 m from the spot.
		shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 36.0530));
		assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("勝山城博物館に行こうの近くにいないので参加できません。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		spot(a, 4).performClick();
		// The second tap starts a new search, which is answered by a network fix that must count
		// as near.
		shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 36.0521));
		assertTrue(Wait.until(() -> texts(a).contains("現在のポイント:20")));
		assertEquals(R.drawable.stamp_btn2, bg(spot(a, 4)));
	}

	/** SNS offers a dialog; Twitter sends the tweet intent and its result completes the spot. */
	@Test
	public void twitterCompletesSpot() {
		StampActivity a = open();
		spot(a, 1).performClick();
		// The neutral button chooses the tweet path; idling the looper runs whatever the click
		// posted before the Intent is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent tweet = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, tweet.getAction());
		assertEquals("#Katsuyama", tweet.getStringExtra(Intent.EXTRA_TEXT));
		// RESULT_OK with no data Intent is enough to complete the spot.
		shadowOf(a).receiveResult(tweet, Activity.RESULT_OK, null);
		assertTrue(Wait.until(() -> texts(a).contains("現在のポイント:10")));
		assertEquals(R.drawable.stamp_btn2, bg(spot(a, 1)));
	}

	/** Facebook with nobody signed in completes nothing. */
	@Test
	public void facebookSignedOutCompletesNothing() {
		StampActivity a = open();
		spot(a, 1).performClick();
		// The positive button chooses the Facebook path; with no signed-in profile it starts
		// nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// There is no condition to wait for, so the looper is idled for 500 ms before checking
		// that nothing happened.
		Wait.settle(500);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(texts(a).contains("現在のポイント:0"));
		// The spot keeps its type background, so it was not completed.
		assertEquals(R.drawable.stamp_btn2b, bg(spot(a, 1)));
	}

	/** A rally screen that is closed stops its Facebook profile tracker. */
	@Test
	public void closedRallyStopsProfileTracker() {
		// Reads the SDK's static list of trackers by reflection to see whether a closed screen
		// leaves one behind.
		List<?> trackers = ReflectionHelpers.getStaticField(ProfileTracker.class, "trackers");
		int before = trackers.size();
		rally("1").pause().stop().destroy();
		// Any tracker the screen started must be gone after destroy, so the count equals the one
		// taken before.
		assertEquals(before, trackers.size());
	}

	private static StampActivity open() {
		return rally("1").get();
	}

	private static ActivityController<StampActivity> rally(String id) {
		ActivityController<StampActivity> c = Robolectric.buildActivity(StampActivity.class, new Intent().putExtra("StampId", id)).setup();
		// The zero score text shows that the rally data has arrived and been laid out.
		assertTrue(Wait.until(() -> texts(c.get()).contains("現在のポイント:0")));
		return c;
	}

	private static String get(String url) throws Exception {
		// A plain HTTP GET whose body is decoded as UTF-8 so that the Japanese text compares
		// correctly.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A fix on the meridian of spot 15 (object 105). */
	private static Location fix(String provider, double lat) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		// Both fixes share this longitude and differ only in latitude, so the latitude alone
		// decides near or far.
		l.setLongitude(136.515);
		l.setAccuracy(10);
		// The fix is stamped with the current time so that it counts as recent.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** The state button of spot k: after the help button, each row holds its own button then the state one. */
	private static View spot(Activity a, int k) {
		// Index 0 is the help button, and row k holds indexes 1 + 2k and 2 + 2k; e.g. spot 4 gives
		// index 10, the last of the 11 buttons.
		return buttons(a).get(2 + 2 * k);
	}

	private static int bg(View v) {
		// Resource id that the background drawable was created from, compared against R.drawable
		// ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static List<View> buttons(Activity a) {
		return views(a, MyImageButton.class);
	}

	private static List<String> texts(Activity a) {
		List<String> t = new ArrayList<String>();
		for (View v : views(a, TextView.class)) t.add(((TextView) v).getText().toString());
		return t;
	}

	private static List<View> views(Activity a, Class<?> type) {
		List<View> out = new ArrayList<View>();
		// The search covers only the scroll view, so buttons elsewhere, such as the header back
		// button, are not counted.
		collect(a.findViewById(R.id.sagemon_scrollview), type, out);
		return out;
	}

	private static void collect(View v, Class<?> type, List<View> out) {
		if (type.isInstance(v)) out.add(v);
		// Pre-order, so the list follows layout order, which spot and buttons(a).get(11) depend
		// on.
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
	}
}
