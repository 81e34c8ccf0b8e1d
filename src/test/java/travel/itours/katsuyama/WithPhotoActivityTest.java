/*
 * Runs WithPhotoActivity against the local API server with a simulated location: the screen looks
 * up characters near the fix, shows the match, and saves camera pictures through ImageManager and
 * MediaStore. start drives the lifecycle step by step so that GPS can be enabled between create
 * and start, and then sends one fix. The activity keeps charaImageView and cv in static fields, so
 * characterIn compares the view's root with this activity's window to make sure the current
 * screen, not an earlier one, shows the character.
 */
package travel.itours.katsuyama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class WithPhotoActivityTest {
	@Before
	public void setUp() {
		stub.ApiServer.start();
	}

	private static WithPhotoActivity start(double lat, double lon) {
		// Only create runs here, so the provider can be switched on before the later lifecycle
		// steps.
		ActivityController<WithPhotoActivity> c = Robolectric.buildActivity(WithPhotoActivity.class).create();
		ShadowLocationManager lm = shadowOf((LocationManager) c.get().getSystemService("location"));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// These steps complete what setup would do; the fix is sent only after the screen is
		// visible.
		c.start().postCreate(null).resume().visible();
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		lm.simulateLocation(l);
		return c.get();
	}

	/**
	 * Near a character its drawable shows, on a second visit too; the shutter focuses and the picture is saved as a file
	 * and a MediaStore entry; a second picture in the same second gets a file of its own; a character with no drawable
	 * saves nothing and says so.
	 */
	@Test
	public void nearCharacterShowsAndPictureSaves() throws Exception {
		WithPhotoActivity first = start(36.0825, 136.5065);
		// A first visit at another position must also show a character before the second screen is
		// checked.
		assertTrue(Wait.until(() -> characterIn(first)));
		WithPhotoActivity a = start(36.0615, 136.5015);
		assertTrue(Wait.until(() -> characterIn(a)));
		// The character at this position uses the withphoto_1 drawable.
		assertEquals(R.drawable.withphoto_1, shadowOf(WithPhotoActivity.charaImageView.getBackground()).getCreatedFromResId());

		ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(WithPhotoActivity.cv).getFakeSurfaceHolder();
		// Only surfaceCreated is sent to the surface callbacks before the camera field is read.
		for (SurfaceHolder.Callback cb : h.getCallbacks()) cb.surfaceCreated(h);
		Camera cam = WithPhotoActivity.cv.camera;
		// Clicking the view with id 103 must request autofocus.
		a.findViewById(103).performClick();
		assertTrue(shadowOf(cam).hasRequestedAutoFocus());

		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A small JPEG made here serves as the picture bytes.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		a.mPicJpgListener.onPictureTaken(jpeg.toByteArray(), cam);
		// ImageManager.file_name holds the path of the most recently saved file.
		assertTrue(new File(ImageManager.file_name).length() > 0);
		List<ShadowContentResolver.InsertStatement> ins = shadowOf(a.getContentResolver()).getInsertStatements();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ins.get(0).getUri());
		assertEquals(ImageManager.file_name, ins.get(0).getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
		assertEquals("写真をスマートフォン内に保存しました。", message());

		// Two pictures taken in the same second must end up at different paths, and the first file
		// must not be overwritten.
		String saved = ImageManager.file_name;
		a.mPicJpgListener.onPictureTaken(jpeg.toByteArray(), cam);
		assertNotEquals(saved, ImageManager.file_name);
		assertTrue(new File(saved).length() > 0 && new File(ImageManager.file_name).length() > 0);

		// Changes the server's shared data so the first character has an img value with no
		// drawable; finally puts the old value back so the other tests see the original data.
		Map<String, Object> chara = ((List<Map<String, Object>>) stub.ApiServer.data.get("characters")).get(0);
		Object img = chara.put("img", 9L);
		try {
			WithPhotoActivity noDrawable = start(36.0615, 136.5015);
			assertTrue(Wait.until(() -> characterIn(noDrawable)));
			noDrawable.mPicJpgListener.onPictureTaken(jpeg.toByteArray(), cam);
		} finally {
			chara.put("img", img);
		}
		// Checked after the finally, so the data is restored even when this assertion fails.
		assertEquals("写真を保存できませんでした。", message());
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Leaving before a fix stops the search, so no timeout message comes 30 s later. */
	@Test
	public void leavingBeforeFixStopsSearch() {
		ActivityController<WithPhotoActivity> c = Robolectric.buildActivity(WithPhotoActivity.class).create();
		shadowOf((LocationManager) c.get().getSystemService("location")).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The screen closes before any fix arrives.
		c.start().postCreate(null).resume().visible().pause().stop().destroy();
		// Idling 31 s runs anything that was posted with a 30 s delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// The latest dialog is still the progress dialog, so no timeout message was shown after
		// it.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	private static boolean characterIn(WithPhotoActivity a) {
		// charaImageView is static and can still point into an earlier screen, which is why its
		// root view is compared.
		return WithPhotoActivity.charaImageView != null && WithPhotoActivity.charaImageView.getRootView() == a.getWindow().getDecorView();
	}

	/** Far from all characters the server's message shows, and its OK closes the screen. */
	@Test
	public void farShowsMessageAndOkFinishes() {
		// A fix far from every character.
		WithPhotoActivity a = start(36.0621, 136.2236);
		// Waits until the progress dialog has been replaced by the server's message.
		assertTrue(Wait.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("近くにキャラクターがいません。", shadowOf(d).getMessage().toString());
		// The message's OK is its negative button.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(Wait.until(a::isFinishing));
	}
}
