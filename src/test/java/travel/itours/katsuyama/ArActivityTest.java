/*
 * Robolectric test of the AR screen against the stub API server. setUp starts ArActivity with GPS
 * enabled, feeds one fix and waits until four labels are visible. Each test then inspects the
 * visible ARSphericalView children of ArActivity.rl through labels(), which returns their
 * objectIds sorted. A test must wait after a click, because the labels change only after new data
 * arrives.
 */
package travel.itours.katsuyama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class ArActivityTest {
	ActivityController<ArActivity> c;

	/** Starts the AR screen as beacon type 6 does and gives it a fix 43 m from shop 101. */
	@Before
	public void setUp() {
		stub.ApiServer.start();
		// range is static and rangeButtons changes it, so each test resets it before the activity
		// is built.
		ArActivity.range = 3;
		c = Robolectric.buildActivity(ArActivity.class).create();
		ShadowLocationManager lm = shadowOf((LocationManager) c.get().getSystemService("location"));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		c.start().postCreate(null).resume().visible();
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(36.0612);
		l.setLongitude(136.5012);
		l.setTime(System.currentTimeMillis());
		lm.simulateLocation(l);
		// Labels appear only after the shop list arrives, so this waits instead of asserting at
		// once.
		assertTrue(Wait.until(() -> labels().size() == 4));
	}

	@After
	public void tearDown() {
		c.pause();
	}

	/** Ids of the shown labels, sorted. */
	private static List<Integer> labels() {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < ArActivity.rl.getChildCount(); i++) {
			View v = ArActivity.rl.getChildAt(i);
			// Hidden labels are skipped, so the list holds what is on screen rather than every
			// label made.
			if (v instanceof ARSphericalView && v.getVisibility() == View.VISIBLE) ids.add(((ARSphericalView) v).objectId);
		}
		// Sorted so the assertions do not depend on the order in which children were added.
		Collections.sort(ids);
		return ids;
	}

	private static ARSphericalView label(int id) {
		// Searches arViews, which also holds hidden labels; the result is null when no label has
		// that id.
		for (ARSphericalView v : ArActivity.arViews) if (v.objectId == id) return v;
		return null;
	}

	/** Labels for the shops within 200 m, none beyond; a tap opens that shop's detail. */
	@Test
	public void labelsWithinRangeOpenDetail() {
		assertEquals(Arrays.asList(101, 102, 103, 104), labels());
		label(103).performClick();
		// getNextStartedActivity gives the intent the tap started.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("103", i.getStringExtra("ShopId"));
	}

	/** Plus widens to 300 m and shop 110 at 245 m; minus stops at 20 m, where no shop is near. */
	@Test
	public void rangeButtons() {
		// Clicking view 105 widens the range one step, and the wait covers the labels being
		// rebuilt.
		c.get().findViewById(105).performClick();
		assertTrue(Wait.until(() -> labels().size() == 5));
		assertEquals(Arrays.asList(101, 102, 103, 104, 110), labels());
		// Five presses of view 104 are more than are needed to reach the lowest step, so the text
		// check below shows the range stops there.
		for (int n = 0; n < 5; n++) c.get().findViewById(104).performClick();
		assertTrue(Wait.until(() -> labels().isEmpty()));
		// The text reports the radius, so it proves where the range stopped.
		assertEquals("情報表示\n(半径20m)", c.get().lengthView.getText().toString());
	}
}
