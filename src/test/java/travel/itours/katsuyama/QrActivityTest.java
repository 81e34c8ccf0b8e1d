package travel.itours.katsuyama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class QrActivityTest {
	QrActivity a;
	Camera camera;
	int w, h;

	/** Starts the screen and brings up its surface, as the camera host would. */
	@Before
	public void setUp() throws Exception {
		// Registers camera 0 so that the activity has a camera to open under Robolectric.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		a = Robolectric.buildActivity(QrActivity.class).setup().get();
		// Takes the SurfaceView as the first child of the content root, so the screen must keep it
		// at index 0.
		SurfaceView view = (SurfaceView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// Robolectric never creates the surface itself, so the callbacks are called by hand to
		// start the preview; 480 by 640 is only the size reported to them.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
			c.surfaceChanged(holder, 0, 480, 640);
		}
		// The camera is a private field read by reflection, so renaming it breaks every test here.
		Field f = QrActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		camera = (Camera) f.get(a);
		// Frames are sized from the preview size the activity set, not from the 480 by 640
		// surface.
		Camera.Size size = camera.getParameters().getPreviewSize();
		w = size.width;
		h = size.height;
	}

	/** An NV21 preview frame, white, holding a QR code of text when text is not null. */
	byte[] frame(String text) throws Exception {
		// NV21 holds w*h luma bytes and then half as many chroma bytes; 640x480 gives 307200 +
		// 153600 = 460800.
		byte[] b = new byte[w * h * 3 / 2];
		Arrays.fill(b, (byte) 255);
		if (text != null) {
			// An h by h code fits in the frame while h <= w and is drawn at the top left of the
			// luma plane.
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h, h);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < h; x++) {
					// Rows are w bytes long, so module (x, y) is at y * w + x; a dark module gets
					// luma 0.
					if (m.get(x, y)) b[y * w + x] = 0;
				}
			}
		}
		return b;
	}

	/** A frame holding object://12 opens ShopDetailActivity with ShopId 12 and closes the scanner. */
	@Test
	public void qrCodeOpensShop() throws Exception {
		// The focus result is delivered before the frame.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		shadowOf(camera).invokePreviewCallback(frame("object://12"));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra("ShopId"));
		assertTrue(a.isFinishing());
	}

	/** A blank frame opens nothing and keeps scanning: the next frame is still read. */
	@Test
	public void blankFrameKeepsScanning() throws Exception {
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		shadowOf(camera).invokePreviewCallback(frame(null));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame("object://12"));
		assertTrue(a.isFinishing());
	}

	/** A focus that fails (low light) still reads the next frame. */
	@Test
	public void failedFocusStillScans() throws Exception {
		shadowOf(camera).invokeAutoFocusCallback(false, camera);
		shadowOf(camera).invokePreviewCallback(frame("object://12"));
		assertEquals("12", shadowOf(a).getNextStartedActivity().getStringExtra("ShopId"));
	}
}
