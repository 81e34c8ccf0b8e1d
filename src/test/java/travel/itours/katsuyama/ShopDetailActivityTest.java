/*
 * Opens ShopDetailActivity against the local API server and checks what the page builds from the
 * shop data. open builds the screen for a ShopId, walk flattens the contents tree into views, and
 * tapRow clicks the parent of a TextView with a given label and returns the Intent that was
 * started. walk appends to a field, so it must run once per screen and only after the data has
 * arrived; walking twice would duplicate views and make tapRow click twice. The tests cover the
 * full page, returning from a related shop, the image pager and an unknown id.
 */
package travel.itours.katsuyama;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailActivityTest {
	ShopDetailActivity a;
	ViewGroup contents;
	/**
	 * Filled by walk in pre-order and read by tapRow, so it always reflects the screen that was
	 * walked.
	 */
	List<View> views = new ArrayList<View>();

	@Before
	public void server() {
		// Runs before every test so that each screen can fetch its shop data.
		stub.ApiServer.start();
	}

	void open(String id) {
		a = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("ShopId", id)).setup().get();
		// Container the shop's rows are added to once the data arrives; it is empty until then.
		contents = a.findViewById(R.id.contents);
	}

	void walk(View v) {
		views.add(v);
		// The group is added before its children, so the text order follows the top-to-bottom
		// order that the assertions list.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i));
	}

	Intent tapRow(String label) {
		for (View v : views) {
			// The click goes to the row, the parent of the matching label. Every matching label is
			// clicked, so a label shown twice would start two activities while only the first
			// Intent is returned.
			if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) ((View) v.getParent()).performClick();
		}
		// Null when nothing was started; the URL and link checks rely on this.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Shop 101's page: name, lists, contact rows with notes, field and related rows; TEL dials, a related row opens that shop. */
	@Test
	public void showsFullShop() {
		open("101");
		TextView name = a.findViewById(R.id.shopdetail_shop_name);
		// The data loads in the background, so the name only appears once the response has been
		// handled.
		assertTrue(Wait.until(() -> name.getText().toString().equals("本町 一番櫓")));
		walk(contents);
		List<String> texts = new ArrayList<String>();
		for (View v : views) if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
		// The exact list fixes order as well as content: description and hours, then each label
		// followed by its value and optional note, the related shops, and the map and SNS rows.
		assertEquals(Arrays.asList("本町通りの中ほどに立つ左義長櫓。浮き太鼓と笛、三味線のお囃子を間近で見られます。", "まつり期間 10:00～21:00",
				"TEL", "0779-88-0001", "まつり期間中のみ", "住所", "福井県勝山市本町2丁目", "email", "ichiban@tour.example", "お問い合わせはメールで",
				"URL", "http://tour.example/sagi_schedule.php", "櫓の日程はこちら", "お囃子", "太鼓・笛・三味線", "リンク", "保存会のページ",
				"関連施設", "御菓子処 さぎちょう堂", "元町 二番櫓", "地図", "GoogleMapで表示", "SNS"), texts);
		// The TEL row opens the dialer with the number as a tel: URI rather than placing the call.
		Intent dial = tapRow("TEL");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0779-88-0001", dial.getDataString());
		Intent related = tapRow("元町 二番櫓");
		assertEquals(ShopDetailActivity.class.getName(), related.getComponent().getClassName());
		assertEquals("102", related.getStringExtra("ShopId"));
	}

	/**
	 * Back from a related shop, the first page loads its own shop again and its TEL row dials it; the reload keeps one
	 * call button; URL and link rows that no app can view leave the page up.
	 */
	@Test
	public void backFromRelatedShopActsOnOwnShop() {
		// The controller is kept so that this page can be stopped and later brought back through
		// restart.
		ActivityController<ShopDetailActivity> first = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("ShopId", "101")).setup();
		a = first.get();
		contents = a.findViewById(R.id.contents);
		assertTrue(Wait.until(() -> ((TextView) a.findViewById(R.id.shopdetail_shop_name)).getText().length() > 0));
		// Stopping the first page imitates a second screen opening over it.
		first.pause().stop();
		ActivityController<ShopDetailActivity> related = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("ShopId", "102")).setup();
		assertTrue(Wait.until(() -> ((TextView) related.get().findViewById(R.id.shopdetail_shop_name)).getText().length() > 0));
		related.pause().stop().destroy();
		// Coming back runs restart, start and resume; the progress dialog read right after shows
		// that the page reloads its own shop.
		first.restart().start().resume();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Waits until the reload has finished and its rows have been rebuilt before walking them.
		assertTrue(Wait.until(() -> !progress.isShowing() && contents.getChildCount() > 0));
		walk(contents);
		assertEquals("tel:0779-88-0001", tapRow("TEL").getDataString());
		ViewGroup top = a.findViewById(R.id.shop_top);
		int callButtons = 0;
		// Counts the call buttons in shop_top directly; a reload that added a second one would
		// give 2.
		for (int i = 0; i < top.getChildCount(); i++) if (top.getChildAt(i) instanceof MyImageButton) callButtons++;
		assertEquals(1, callButtons);
		// From here on, starting an Intent that no activity can resolve throws
		// ActivityNotFoundException; the page has to survive that and start nothing.
		shadowOf(a.getApplication()).checkActivities(true);
		assertNull(tapRow("URL"));
		assertNull(tapRow("リンク"));
		assertFalse(a.isFinishing());
	}

	/** The pager holds img1..img3 one at a time, swiped through; an image tap opens ImgDialog. */
	@Test
	public void pagesImagesAndOpensDialog() {
		open("101");
		assertTrue(Wait.until(() -> contents.getChildCount() > 0));
		walk(contents);
		// Stays null if no pager is found; the loop below expects exactly one.
		ViewFlow vf = null;
		int indicators = 0;
		for (View v : views) {
			if (v instanceof ViewFlow) vf = (ViewFlow) v;
			if (v instanceof CircleFlowIndicator) indicators++;
		}
		assertEquals(1, indicators);
		List<View> pages = new ArrayList<View>();
		// Four rounds each record the first child and then swipe; repeats are skipped, so three
		// images give three distinct pages whether the last swipe stays put or wraps around.
		for (int i = 0; i < 4; i++) {
			if (!pages.contains(vf.getChildAt(0))) pages.add(vf.getChildAt(0));
			long t = SystemClock.uptimeMillis();
			// A down at x 300 followed by an up at x 10 with the same timestamp makes a leftward
			// swipe toward the next page.
			vf.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
			vf.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 50, 0));
		}
		assertEquals(3, pages.size());
		// The third page must be a UrlImageView; clicking it opens the image dialog.
		assertTrue(pages.get(2) instanceof UrlImageView);
		pages.get(2).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ImgDialog && d.isShowing());
	}

	/** An id the backend does not know leaves the page empty, the screen still up. */
	@Test
	public void unknownShopLeavesEmptyPage() {
		// An id the server has no shop for.
		open("999");
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog closing shows the request was handled, even though nothing gets
		// added.
		assertTrue(Wait.until(() -> !progress.isShowing()));
		assertEquals(0, contents.getChildCount());
		assertEquals("", ((TextView) a.findViewById(R.id.shopdetail_shop_name)).getText().toString());
		assertFalse(a.isFinishing());
	}
}
