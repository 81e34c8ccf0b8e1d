/*
 * Covers the course screens: the MyNaviActivity list, CourceDetailActivity's page of name,
 * description, spots and navigation button, and MyNaviDoActivity's map of route and pins. The
 * detail and map screens take the course id as the CourceId string extra, built by cource(). Each
 * test waits for the views that are filled asynchronously before asserting.
 */
package travel.itours.katsuyama;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourceTest {
	@Before
	public void server() {
		stub.ApiServer.start();
	}

	static Intent cource(String id) {
		return new Intent().putExtra("CourceId", id);
	}

	/** The course list, a row's tap opening its detail and the blank row opening nothing. */
	@Test
	public void list() {
		MyNaviActivity a = Robolectric.buildActivity(MyNaviActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.navilist);
		assertTrue(Wait.until(() -> list.getAdapter() != null));
		assertEquals(3, list.getCount());
		assertEquals("左義長櫓めぐりコース", ((NaviItemBean) list.getItemAtPosition(0)).cource_name);
		assertEquals("勝山歴史散策コース", ((NaviItemBean) list.getItemAtPosition(1)).cource_name);
		// Position 2 is the blank row, so no activity may start; position 1 is the second listed
		// course and opens course id 2.
		list.performItemClick(null, 2, 2);
		assertNull(shadowOf(a).getNextStartedActivity());
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(CourceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("CourceId"));
	}

	/** The detail's name, spots in order (a tap opens the shop) and its navigation button. */
	@Test
	public void detail() {
		CourceDetailActivity a = Robolectric.buildActivity(CourceDetailActivity.class, cource("1")).setup().get();
		ViewGroup content = (ViewGroup) a.findViewById(R.id.sagemon_scrollview);
		assertTrue(Wait.until(() -> content.getChildCount() > 0));
		ViewGroup page = (ViewGroup) content.getChildAt(0);
		// Eight children: the name, an unchecked view, the description, four spots in order at
		// indexes 3 to 6, then the navigation button at index 7.
		assertEquals(8, page.getChildCount());
		String[] texts = {"左義長櫓めぐりコース", null, "案内所から本町・元町の櫓をめぐる約1時間の散策コースです。",
				"勝山市観光案内所", "本町 一番櫓", "御菓子処 さぎちょう堂", "元町 二番櫓"};
		for (int i = 0; i < texts.length; i++)
			if (texts[i] != null) assertEquals(texts[i], ((TextView) page.getChildAt(i)).getText().toString());
		// Index 4 is the second spot, and tapping it opens its shop, 101.
		page.getChildAt(4).performClick();
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("101", shop.getStringExtra("ShopId"));
		page.getChildAt(7).performClick();
		Intent navi = shadowOf(a).getNextStartedActivity();
		assertEquals(MyNaviDoActivity.class.getName(), navi.getComponent().getClassName());
		assertEquals("1", navi.getStringExtra("CourceId"));
	}

	/** The navigation map: the route through course 1's spots in order, and pins on those spots only. */
	@Test
	public void naviMap() {
		MyNaviDoActivity a = Robolectric.buildActivity(MyNaviDoActivity.class, cource("1")).setup().get();
		List<Overlay> overlays = ((MapView) a.findViewById(R.id.mapView)).getOverlays();
		// Overlay 0 is the path and the overlays after it are pins, so the test waits for at least
		// one pin beyond the path.
		assertTrue(Wait.until(() -> overlays.size() > 1));
		List<String> route = new ArrayList<String>();
		for (Object p : ((MyPathOverlay) overlays.get(0)).listGeoPoint)
			route.add(((GeoPoint) p).getLatitudeE6() + "," + ((GeoPoint) p).getLongitudeE6());
		assertEquals("[36061800,136500000, 36061500,136501500, 36060500,136502000, 36062000,136500500]", route.toString());
		List<String> pins = new ArrayList<String>();
		// Pins are checked in overlay order, which differs from the route order asserted above.
		for (Overlay o : overlays.subList(1, overlays.size())) pins.add(((MyMapActivity.PinOverlay) o).shopId);
		assertEquals("[101, 103, 102, 104]", pins.toString());
	}
}
