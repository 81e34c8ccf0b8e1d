/*
 * Drives the two festival menu screens and one game stage under Robolectric, checking each button
 * by the Intent it starts. click clicks a child of the event_contents container and reduces the
 * next started Intent to one string: its short class name with dots removed, a space, then one
 * named extra. The stage test builds SagiGameActivity with a stage extra, touches its targets, and
 * checks that the clear dialog appears and that its positive button finishes the screen.
 */
package travel.itours.katsuyama;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SagiTest {
	/**
	 * Base web address that the web buttons are expected to put in front of their page names.
	 */
	static final String WEB = "http://tour.example/";

	/** Clicks the content's child i and returns the started Intent as "Class extra". */
	static String click(Activity a, int i, String extra) {
		((ViewGroup) a.findViewById(R.id.event_contents)).getChildAt(i).performClick();
		// Takes the oldest Intent the activity has started; if the click started nothing, this is
		// null and the next line throws.
		Intent it = shadowOf(a).getNextStartedActivity();
		// For a class in the app package, getShortClassName starts with a dot, so removing dots
		// leaves the bare name; a missing extra prints as null, giving e.g. "SagiAboutActivity
		// null".
		return it.getComponent().getShortClassName().replace(".", "") + " " + (it.hasExtra(extra) ? it.getExtras().get(extra) : null);
	}

	/** SagiTopActivity's five buttons and SagiGameTopActivity's help and four stage buttons. */
	@Test
	public void menuButtons() {
		Activity top = Robolectric.buildActivity(SagiTopActivity.class).setup().get();
		// Child 0 is never clicked; the five buttons are children 1 to 5.
		assertEquals("SagiAboutActivity null", click(top, 1, "url"));
		assertEquals("ObjectListActivity null", click(top, 2, "url"));
		assertEquals("WebActivity " + WEB + "sagi_schedule.php", click(top, 3, "url"));
		assertEquals("WebActivity " + WEB + "sagi_tube.php", click(top, 4, "url"));
		assertEquals("SagiGameTopActivity null", click(top, 5, "url"));
		Activity game = Robolectric.buildActivity(SagiGameTopActivity.class).setup().get();
		assertEquals("WebActivity " + WEB + "sagi_game_help.php", click(game, 2, "url"));
		// The stage buttons are children 3 to 6 and carry stages 1 to 4; e.g. i = 0 clicks child 3
		// and expects stage 1.
		for (int i = 0; i < 4; i++) assertEquals("SagiGameActivity " + (i + 1), click(game, 3 + i, "stage"));
	}

	/** Stage 2: four targets, a second touch not counted, cleared when all are touched; OK finishes. */
	@Test
	public void stage2Cleared() {
		SagiGameActivity a = Robolectric.buildActivity(SagiGameActivity.class,
				new Intent().putExtra("stage", 2)).setup().get();
		ViewGroup c = (ViewGroup) a.findViewById(R.id.event_contents);
		assertEquals(4, c.getChildCount());
		// Target 0 is touched twice, so only three distinct targets are hit and the stage must not
		// clear yet.
		for (int i : new int[] {0, 0, 1, 2}) c.getChildAt(i).performClick();
		assertEquals(R.drawable.game_target_done,
				shadowOf(((GameImgaeView) c.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// With three of the four targets done, no alert dialog has been created yet.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		c.getChildAt(3).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Finishing may be posted to the main looper, so Wait idles the looper until isFinishing
		// turns true.
		assertTrue(Wait.until(a::isFinishing));
	}
}
