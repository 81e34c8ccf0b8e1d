/*
 * Loads InfoActivity's news from stub.ApiServer and walks its single content container in child
 * order. Text views become their text and MyImageButtons become their url, so one list shows both
 * what each item displays and where the links sit.
 */
package travel.itours.katsuyama;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
	/** Each news item shows title and desc, a link button only when it has a url; the button views that url. */
	@Test
	public void listsNewsWithLinks() {
		stub.ApiServer.start();
		InfoActivity a = Robolectric.buildActivity(InfoActivity.class, new Intent()).setup().get();
		ViewGroup root = a.findViewById(R.id.sagemon_scrollview);
		assertTrue(Wait.until(() -> root.getChildCount() == 1));
		ViewGroup lines = (ViewGroup) root.getChildAt(0);
		List<String> rows = new ArrayList<String>();
		List<View> links = new ArrayList<View>();
		// A news item without a url adds no button, so the second and fourth items are followed
		// directly by the next title.
		for (int i = 0; i < lines.getChildCount(); i++) {
			View v = lines.getChildAt(i);
			if (v instanceof TextView) rows.add(((TextView) v).getText().toString());
			if (v instanceof MyImageButton) {
				rows.add("link " + ((MyImageButton) v).url);
				links.add(v);
			}
		}
		assertEquals(Arrays.asList("左義長まつりの交通規制", "まつり期間中は本町通りが歩行者天国になります。", "link http://tour.example/sagi_schedule.php",
				"臨時駐車場のご案内", "市役所駐車場を臨時駐車場として開放します。", "スタンプラリー開催中", "櫓をめぐってスタンプを集めよう。",
				"link http://tour.example/stamp_help.php?id=1", "観光案内所の休館日", "12月29日から1月3日まで休館します。"), rows);
		// links.get(1) is the second link button, which belongs to the third news item, the stamp
		// rally.
		links.get(1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://tour.example/stamp_help.php?id=1", next.getDataString());
	}
}
