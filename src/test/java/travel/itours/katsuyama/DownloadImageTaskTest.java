/*
 * Runs DownloadImageTask against two image urls and records which callback each run reaches, with
 * its id and, on success, the bitmap size.
 */
package travel.itours.katsuyama;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadImageTaskTest {
	/** An existing image reaches onSuccessDownloadImage as a Bitmap, a 404 onFailedDownloadImage; each with its returnId. */
	@Test
	public void callsBackOnSuccessAndFailure() {
		stub.ApiServer.start();
		// Synchronized so the polling below can read the list while the callbacks add to it.
		List<String> got = Collections.synchronizedList(new ArrayList<String>());
		DownloadImageTaskCallback cb = new DownloadImageTaskCallback() {
			public void onSuccessDownloadImage(Bitmap image, int id) {
				got.add("ok " + id + " " + image.getWidth() + "x" + image.getHeight());
			}

			public void onFailedDownloadImage(int id) {
				got.add("failed " + id);
			}
		};
		DownloadImageTask ok = new DownloadImageTask(RuntimeEnvironment.getApplication(), cb);
		// returnId comes back as the callback's id argument, which tells the two runs apart.
		ok.returnId = 1;
		ok.execute("http://img.tour.example/object/102/101_2.jpg");
		assertTrue(Wait.until(() -> got.size() == 1));
		DownloadImageTask bad = new DownloadImageTask(RuntimeEnvironment.getApplication(), cb);
		bad.returnId = 2;
		// Started only after the first result has arrived, so the recorded order is fixed.
		bad.execute("http://img.tour.example/object/102/102_2.jpg");
		assertTrue(Wait.until(() -> got.size() == 2));
		assertEquals("[ok 1 64x48, failed 2]", got.toString());
	}
}
