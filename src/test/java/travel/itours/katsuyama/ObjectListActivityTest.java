/*
 * Opens ObjectListActivity, whose list view is held in a static field. It checks the shop rows
 * under the header row, built from stub.ApiServer's shops, and the detail a row opens.
 */
package travel.itours.katsuyama;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectListActivityTest {
	@Before
	public void server() {
		stub.ApiServer.start();
	}

	/**
	 * Genre 110's shops follow the header row in print order; a shop row opens its detail, the header nothing; a mode
	 * change lays the list out again.
	 */
	@Test
	public void listsShopsAndOpensDetail() {
		ObjectListActivity a = Robolectric.buildActivity(ObjectListActivity.class, new Intent()).setup().get();
		ListView lv = ObjectListActivity.listView;
		// Five items: the header at position 0 and four shops after it.
		assertTrue(Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5));
		assertNotNull(lv.getAdapter().getView(0, null, lv).findViewById(R.id.sagi_header_row));
		String[][] rows = {{"本町 一番櫓", "左義長ばやしの太鼓が響く本町の櫓"}, {"御菓子処 さぎちょう堂", "まつり限定の左義長まんじゅう"},
				{"元町 二番櫓", "子ども囃子が自慢の櫓"}, {"左義長まつり実行委員会", "まつりのお問い合わせ"}};
		for (int i = 0; i < 4; i++) {
			// Rows are built straight from the adapter, and shop i sits at position i + 1 because
			// of the header.
			View row = lv.getAdapter().getView(i + 1, null, lv);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.shop_name)).getText().toString());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.pr)).getText().toString());
		}
		lv.performItemClick(null, 0, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		// Position 2 is the second shop, whose id 103 is passed to ShopDetailActivity.
		lv.performItemClick(null, 2, 2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("103", next.getStringExtra("ShopId"));

		a.modeChange();
		// After modeChange, the same static list view is attached to mainLayout and still has its
		// five items.
		assertSame(a.mainLayout, lv.getParent());
		assertEquals(5, lv.getAdapter().getCount());
	}
}
