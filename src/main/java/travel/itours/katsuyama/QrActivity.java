package travel.itours.katsuyama;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QrActivity extends Activity {

    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Passed both to Camera.open and Camera.getCameraInfo, so the mirror check in onPreviewFrame
     * describes the camera that was opened.
     */
    private int CAMERA_ID = 0;
    private CameraListener cameraListener = new CameraListener();
    /**
     * Static so the listener can start the next activity; it holds the most recently created
     * instance.
     */
    static Context ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        ctx = this;
        setContentView(surfaceView);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The callback is registered after onCreate has set the SurfaceView as content, so
        // surfaceCreated opens the camera once the surface exists.
        super.onPostCreate(savedInstanceState);
        //Surfaceホルダー取得
        SurfaceHolder holder = surfaceView.getHolder();
        //コールバック登録
        holder.addCallback(cameraListener);
    }

    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    private class CameraListener implements
            SurfaceHolder.Callback, Camera.AutoFocusCallback, Camera.PictureCallback,
            Camera.PreviewCallback {

        /**
         * サーフェス生成時
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // カメラを開く
            camera = Camera.open(CAMERA_ID);

            // プレビューをセット
            try {
                // An IOException is only logged; the camera stays open and surfaceChanged still
                // starts the preview.
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.e("itours", e.toString(), e);
            }
        }
        /**
         * サーフェス変更時
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // カメラパラメータを取得
            Camera.Parameters parameters = camera.getParameters();
            // プレビューサイズをセット
            Camera.Size size = parameters.getSupportedPreviewSizes().get(0);
            // Takes the first entry of the supported list as is, without comparing it to the
            // surface's width and height.
            parameters.setPreviewSize(size.width, size.height);
            // カメラパラメータをセット
            camera.setParameters(parameters);
            //サーフェスビューのレイアウト設定
            ViewGroup.LayoutParams surfaceViewLayoutParams = surfaceView.getLayoutParams();
            // Preview sizes are reported in landscape terms, so in portrait the display is turned
            // 90 degrees and the view's sides are swapped: a 1920x1080 size gives a view 1080 wide
            // and 1920 tall.
            if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                //プレビュー表示の向き設定
                camera.setDisplayOrientation(90);
                surfaceViewLayoutParams.width = size.height;
                surfaceViewLayoutParams.height = size.width;
            } else {
                //プレビュー表示の向き設定
                camera.setDisplayOrientation(0);
                surfaceViewLayoutParams.width = size.width;
                surfaceViewLayoutParams.height = size.height;
            }
            //サーフェスビューのレイアウト設定
            surfaceView.setLayoutParams(surfaceViewLayoutParams);
            //プレビュー開始
            camera.startPreview();
            // オートフォーカス開始
            camera.autoFocus(cameraListener);
        }
        /**
         * サーフェス破棄時
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // オートフォーカス停止
            camera.cancelAutoFocus();
            // プレビューのコールバック停止
            camera.setPreviewCallback(null);
            // カメラを解放
            camera.release();
            // Cleared so that the released instance is not reused; surfaceCreated opens a new one.
            camera = null;
        }


        /**
         * Preview frames are requested once focus ends, whether or not it succeeded (e.g. in low
         * light); a frame that does not decode focuses again.
         */
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // フォーカスが終わったらプレビューのコールバック開始
            camera.setPreviewCallback(cameraListener);
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Picture data goes through the same decode path as a preview frame.
            onPreviewFrame(data, camera);
        }

        //プレビュー取得
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {

            // 一度プレビューのコールバックを止める
            camera.setPreviewCallback(null);
            // Front-facing cameras give a mirrored image, so the facing flag decides the
            // reverseHorizontal argument of the luminance source.
            Camera.CameraInfo ci = new Camera.CameraInfo();
            Camera.getCameraInfo(CAMERA_ID, ci);


            int w = camera.getParameters().getPreviewSize().width;
            int h = camera.getParameters().getPreviewSize().height;
            boolean isMirror = false;

            if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                isMirror = true;
            }
            // 輝度データを90度回転
            byte[] rotatedData = new byte[data.length];
            // Rotates the luminance plane (the first w*h bytes) 90 degrees clockwise: pixel (x, y)
            // lands at row x, column h-1-y of an image h wide. With w=4 and h=3, pixel (0,0) goes
            // to index 0*3+3-0-1 = 2, the right end of the first row. Bytes past w*h stay zero.
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    rotatedData[x * h + h - y - 1] = data[x + y * w];
                }
            }
            // Swaps the dimensions to match the rotated buffer, which is now h wide and w tall.
            int tmp = w;
            w = h;
            h = tmp;
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, w, h, 0, 0, w, h, isMirror);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Reader reader = new MultiFormatReader();

            try {
                // decode throws when no code is found, and control moves to the catch block.
                Result result = reader.decode(bitmap);
                String text = result.getText();

                YoshizouUtil.getUUID(ctx);
                // Focus and preview are stopped before leaving, so no more frames arrive.
                camera.cancelAutoFocus();
                camera.stopPreview();
                Pattern pattern = Pattern.compile("object://([0-9]+)");
                Matcher matcher = pattern.matcher(text);
                if (matcher.find()) {
                    Intent intent = new Intent(ctx, ShopDetailActivity.class);
                    intent.putExtra("ShopId", matcher.group(1));
                    intent.setAction(Intent.ACTION_VIEW);
                    ctx.startActivity(intent);
                }
                // Runs whether or not the text matched, so any decoded code closes the scanner.
                finish();
            } catch (Exception e) {
                Log.d("itours", "decode-fail:" + e.toString());
                // Re-arms in two ways: autoFocus leads to onAutoFocus installing the callback
                // again, and the callback is also set at once.
                camera.autoFocus(cameraListener);
                camera.setPreviewCallback(cameraListener);
            }
        }
    }
}
