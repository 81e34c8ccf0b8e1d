package travel.itours.katsuyama;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera preview: opens the camera and previews into this view while its surface exists,
 * turned 90 degrees for the portrait screens that use it.
 */
public class CustomCameraView extends SurfaceView implements SurfaceHolder.Callback {
	public Camera camera;

	public CustomCameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		// 90 degrees turns the camera's landscape image upright on a portrait screen.
		camera.setDisplayOrientation(90);
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	// ArActivity calls this before its layout is torn down, so the surface's end finds it closed.
	public void closeCamera() {
		// The null check makes a second call do nothing, whether it comes from ArActivity or from
		// surfaceDestroyed.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
