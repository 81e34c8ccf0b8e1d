/*
 * Drives BeaconService by pushing hand-built LE advertisements into the scan callback it registers
 * on the default Bluetooth adapter, then reads the activities started in response from the
 * application's queue. One test follows beacons through the download each one triggers to the
 * CallDialogActivity intent. The other follows that dialog's yes through MainActivity to the
 * course screen. Scans reach the service only after create() has registered its callback, and
 * next() removes the intents it returns, so each check sees only what was started since the
 * previous one.
 */
package travel.itours.katsuyama;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BeaconServiceTest {
	@Before
	public void setUp() {
		stub.ApiServer.start();
	}

	/** Feeds an iBeacon advertisement (after a flags AD) to the service's LE scan callback. */
	private static void scan(int major, int minor) {
		// Zero-filled buffer with the fixed header in front; major and minor are written
		// big-endian, so major 1 gives r[25]=0 and r[26]=1.
		byte[] r = new byte[62];
		byte[] head = {2, 1, 6, 0x1a, (byte) 0xff, 0x4c, 0, 2, 0x15};
		System.arraycopy(head, 0, r, 0, head.length);
		r[25] = (byte) (major >> 8);
		r[26] = (byte) major;
		r[27] = (byte) (minor >> 8);
		r[28] = (byte) minor;
		r[29] = (byte) 0xc5;
		// Uses the first registered callback with rssi -60; before the service has registered one,
		// iterator().next() throws.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().iterator().next().onLeScan(null, -60, r);
	}

	private static Intent next() {
		// Returns the next intent the application started and removes it from the queue, or
		// returns null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * A known beacon opens CallDialogActivity once; an unknown one opens nothing; two known ones heard together
	 * open one dialog each; destroy stops the scan.
	 */
	@Test
	public void scanAsksOncePerBeacon() {
		ServiceController<BeaconService> service = Robolectric.buildService(BeaconService.class).create();
		scan(1, 2);
		// The download is kept in the static downloadTask; the dialog is looked for only after
		// that task has finished.
		DataDownloadTask task = BeaconService.downloadTask;
		assertTrue(Wait.until(() -> task.getStatus() == AsyncTask.Status.FINISHED));
		Intent i = next();
		assertEquals(CallDialogActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("案内所の近くです", i.getStringExtra("msg"));
		assertEquals("勝山市観光案内所", i.getStringExtra("beacon_title"));
		assertEquals("104", i.getStringExtra("beacon_object_id"));
		assertEquals("案内所ビーコン", i.getStringExtra("beacon_name"));
		assertEquals("3", i.getStringExtra("beacon_action_type"));
		assertEquals("櫓めぐりコースを見ますか?", i.getStringExtra("beacon_action_msg"));
		assertEquals("1", i.getStringExtra("beacon_action_id"));

		scan(1, 2);
		// A beacon that was already heard starts no new download, so the field still holds the
		// first task.
		assertSame(task, BeaconService.downloadTask);

		scan(9, 9);
		DataDownloadTask unknown = BeaconService.downloadTask;
		assertNotSame(task, unknown);
		assertTrue(Wait.until(() -> unknown.getStatus() == AsyncTask.Status.FINISHED));
		assertNull(next());

		scan(1, 1);
		scan(1, 3);
		List<String> names = new ArrayList<String>();
		// The two dialogs may come in separate polls, so each pass drains the queue until two
		// names have been collected.
		assertTrue(Wait.until(() -> {
			for (Intent d = next(); d != null; d = next()) names.add(d.getStringExtra("beacon_name"));
			return names.size() >= 2;
		}));
		assertEquals(Arrays.asList("一番櫓ビーコン", "さぎっちょビーコン"), names);

		service.destroy();
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
	}

	/** The dialog's yes opens MainActivity, which opens the course of action type 3 once. */
	@Test
	public void dialogYesOpensCourseOnce() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CallDialogActivity.class);
		i.putExtra("msg", "案内所の近くです");
		i.putExtra("beacon_action_type", "3");
		i.putExtra("beacon_action_msg", "櫓めぐりコースを見ますか?");
		i.putExtra("beacon_action_id", "1");
		Robolectric.buildActivity(CallDialogActivity.class, i).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the click posted to the main looper before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent main = next();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(1, main.getIntExtra("beacon_flag", 0));

		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, main).setup();
		Intent cource = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(CourceDetailActivity.class.getName(), cource.getComponent().getClassName());
		assertEquals("1", cource.getStringExtra("CourceId"));
		c.pause().resume();
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}
}
