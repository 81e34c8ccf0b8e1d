/*
 * Checks BookActivity's grid of book covers and that tapping a cover views its link, with the book
 * list coming from stub.ApiServer.
 */
package travel.itours.katsuyama;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {
	/** Four books a row: the fifth starts the second row under the first; a tap on its cover views its url. */
	@Test
	public void laysOutBooksAndOpensCover() {
		stub.ApiServer.start();
		BookActivity a = Robolectric.buildActivity(BookActivity.class, new Intent()).setup().get();
		ViewGroup books = a.findViewById(R.id.event_contents);
		// frame, button and cover for each of the six books
		assertTrue(Wait.until(() -> books.getChildCount() == 18));
		// Each book adds three views, so the cover of book n is at index 3n-1: book 1 at 2, book 4
		// at 11 and book 5 at 14.
		UrlImageView cover1 = (UrlImageView) books.getChildAt(2), cover4 = (UrlImageView) books.getChildAt(11);
		UrlImageView cover5 = (UrlImageView) books.getChildAt(14);
		// Positions are compared only after the fifth cover has its image and a measured width,
		// since before layout they are all zero.
		assertTrue(Wait.until(() -> cover5.getDrawable() != null && cover5.getWidth() > 0));
		assertEquals(cover1.getTop(), cover4.getTop());
		assertTrue(cover5.getTop() >= cover1.getBottom());
		assertEquals(cover1.getLeft(), cover5.getLeft());
		int[] xy = new int[2];
		cover5.getLocationInWindow(xy);
		View root = a.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// The tap goes to the decor view, 5 pixels inside the cover's window position, so it
		// reaches the cover through normal touch dispatch.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0] + 5, xy[1] + 5, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[0] + 5, xy[1] + 5, 0));
		// Gives the click handler time to run before the started activity is read.
		Wait.settle(100);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://tour.example/book.php?id=5", next.getDataString());
	}
}
