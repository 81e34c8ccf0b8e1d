/*
 * Checks MainActivity's top bar filled from top.php, its twelve menu buttons and its step count,
 * and runs two DataDownloadTask modes on their own. start() builds the activity into the field a
 * and waits for the weather text, which marks the top data as applied; text() and the tests then
 * read views from that activity. run() sets DataDownloadTask's returnId, context and device token
 * before execute(), then waits until it finishes.
 */
package travel.itours.katsuyama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Set by start(); each activity test calls start() before reading views.
	 */
	MainActivity a;

	@Before
	public void setUp() {
		stub.ApiServer.start();
	}

	void start() {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView weather = a.findViewById(R.id.top_text1);
		assertTrue(Wait.until(() -> weather.length() > 0));
	}

	String text(int id) {
		View v = a.findViewById(id);
		// Returns null for a view that is not VISIBLE, so asserting its text also checks that it
		// is shown.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
	}

	/** top.php's msg, date and weather fill the top bar with its backgrounds shown, and the weather icon arrives. */
	@Test
	public void showsTopData() {
		start();
		assertEquals("勝山左義長まつり 2月最終土日開催", text(R.id.top_text3));
		assertEquals(View.VISIBLE, a.findViewById(R.id.top_bg4).getVisibility());
		assertEquals("2月22日(土)", text(R.id.top_text4));
		assertEquals(View.VISIBLE, a.findViewById(R.id.top_bg3).getVisibility());
		assertEquals("晴れ 8℃", text(R.id.top_text1));
		ImageView icon = a.findViewById(R.id.top_bg5);
		assertTrue(Wait.until(() -> icon.getDrawable() != null));
	}

	/** An answer without msg and date leaves their texts and backgrounds hidden. */
	@Test
	public void noMsgNoDate() {
		Map<String, Object> top = (Map<String, Object>) stub.ApiServer.data.get("top");
		// remove returns the old values, which the finally block puts back so that other tests see
		// the full answer.
		Object msg = top.remove("msg"), date = top.remove("date");
		try {
			start();
		} finally {
			top.put("msg", msg);
			top.put("date", date);
		}
		for (int id : new int[] {R.id.top_text3, R.id.top_text4, R.id.top_bg3, R.id.top_bg4}) {
			assertNotEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		}
	}

	/** Each of the 12 buttons opens its screen, with the extras it needs. */
	@Test
	public void buttonsOpenScreens() {
		start();
		Class<?>[] screens = {Ar3dActivity.class, SagiTopActivity.class, SagiGameTopActivity.class, MyMapActivity.class,
				MyNaviActivity.class, StampListActivity.class, BookActivity.class, WebActivity.class,
				WithPhotoActivity.class, InfoActivity.class, WebActivity.class, WebActivity.class};
		// Sized 13 so that in[i] holds the intent of button i; in[0] stays unused.
		Intent[] in = new Intent[13];
		for (int i = 1; i <= 12; i++) {
			// Buttons are looked up by the resource names top_btn_1 to top_btn_12, and each
			// click's intent is checked against screens[i - 1].
			a.findViewById(a.getResources().getIdentifier("top_btn_" + i, "id", a.getPackageName())).performClick();
			in[i] = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i - 1].getName(), in[i].getComponent().getClassName());
		}
		// Button 4 opens the map with mode, genre and searchBarStatus all set to 1, the same
		// extras MyMapActivityTest starts it with.
		assertEquals(1, in[4].getIntExtra("mode", 0));
		assertEquals(1, in[4].getIntExtra("genre", 0));
		assertEquals(1, in[4].getIntExtra("searchBarStatus", 0));
		assertEquals("http://tour.example/photo.php", in[8].getStringExtra("url"));
		assertEquals("http://tour.example/link.php", in[11].getStringExtra("url"));
		assertEquals("http://tour.example/help.php", in[12].getStringExtra("url"));
	}

	/** A step-counter event shows its count in top_text2. */
	@Test
	public void showsSteps() {
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		// The sensor is added before start(), so it is present when the activity is created.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
		start();
		shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {1234f}).build());
		assertEquals("1234", text(R.id.top_text2));
	}

	DataDownloadTask run(int returnId, String token) {
		DataDownloadTask t = new DataDownloadTask();
		t.returnId = returnId;
		t.ctx = RuntimeEnvironment.getApplication();
		t.deviceToken = token;
		t.execute();
		assertTrue(Wait.until(() -> t.getStatus() == AsyncTask.Status.FINISHED));
		return t;
	}

	/** DataDownloadTask 8 fills TopMessagaData from appMessage.php. */
	@Test
	public void loadsMessage() throws Exception {
		run(8, null);
		// The message is kept in TopMessagaData's static shopData, not returned by the task.
		assertEquals("お知らせ", TopMessagaData.shopData.getString("title"));
		assertEquals("2025-02-01", TopMessagaData.shopData.getString("date"));
	}

	/** DataDownloadTask 1001 hands the device token to token.php. */
	@Test
	public void sendsToken() {
		run(1001, "token-1001");
		// stub.ApiServer.tokens holds the tokens the server has received.
		assertTrue(stub.ApiServer.tokens.contains("token-1001"));
	}
}
