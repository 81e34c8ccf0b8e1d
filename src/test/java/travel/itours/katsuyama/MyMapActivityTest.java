/*
 * Opens MyMapActivity in its genre map mode and checks two things. Its pins must be exactly the
 * genre's shops. A touch at a pin's projected pixel must open that shop's detail.
 */
package travel.itours.katsuyama;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyMapActivityTest {
	@Before
	public void server() {
		stub.ApiServer.start();
	}

	/** Starts the map as MainActivity's button 4 does, with the given genre, and waits for the list. */
	static MyMapActivity start(int genre) {
		MyMapActivity a = Robolectric.buildActivity(MyMapActivity.class, new Intent().putExtra("mode", 1)
				.putExtra("genre", genre).putExtra("searchBarStatus", 1)).setup().get();
		// Loading shows a dialog, and its closing is taken as the list being done; getLatestDialog
		// must not be null here.
		assertTrue(Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
		return a;
	}

	/** A pin for each genre-1 shop; a tap at a pin's pixel opens that shop. */
	@Test
	public void pinsAndTap() {
		MyMapActivity a = start(1);
		MapView map = (MapView) a.findViewById(R.id.mapView);
		List<String> ids = new ArrayList<String>();
		MyMapActivity.PinOverlay pin104 = null;
		for (Overlay o : map.getOverlays()) {
			// Every overlay is cast to PinOverlay, so any other overlay type on this map fails the
			// test.
			MyMapActivity.PinOverlay p = (MyMapActivity.PinOverlay) o;
			ids.add(p.shopId);
			if (p.shopId.equals("104")) pin104 = p;
		}
		assertEquals("[104, 105, 106, 107, 108, 110]", ids.toString());
		assertEquals(36061800, pin104.item.getPoint().getLatitudeE6());
		assertEquals(136500000, pin104.item.getPoint().getLongitudeE6());
		// Projects the pin's point to screen pixels, so the touch lands on the pin whatever the
		// map's centre and zoom.
		Point pt = map.getProjection().toPixels(pin104.item.getPoint(), null);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			long t = SystemClock.uptimeMillis();
			// A down and an up at the same point form one tap, which reaches the map's overlays
			// through dispatchTouchEvent.
			map.dispatchTouchEvent(MotionEvent.obtain(t, t, action, pt.x, pt.y, 0));
		}
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("104", detail.getStringExtra("ShopId"));
	}
}
