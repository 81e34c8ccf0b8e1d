package travel.itours.katsuyama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageView that shows the image at a URL. The image is fetched on its own thread (or taken
 * from ImageCache) and set on the main thread; the listener hears onStart before and onComplete
 * after, also when the fetch failed.
 */
public class UrlImageView extends ImageView {

	public interface OnImageLoadListener {
		void onStart(String url);
		void onComplete(String url);
	}

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public UrlImageView(Context context) {
		super(context);
	}

	public UrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, null);
	}

	public void setImageUrl(final String url, final OnImageLoadListener listener) {
		if (listener != null) {
			// Called on the calling thread before the fetch starts.
			listener.onStart(url);
		}
		new Thread(new Runnable() {
			public void run() {
				Bitmap image = ImageCache.getImage(url);
				if (image == null) {
					try {
						HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
						InputStream is = con.getInputStream();
						image = BitmapFactory.decodeStream(is);
						is.close();
						con.disconnect();
						if (image != null) {
							// Only decoded images are cached, so a failed URL is fetched again
							// next time.
							ImageCache.setImage(url, image);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// null when the fetch or decode failed; setImageBitmap(null) then clears the view.
				final Bitmap bitmap = image;
				// The view is touched only on the main thread.
				handler.post(new Runnable() {
					public void run() {
						setImageBitmap(bitmap);
						if (listener != null) {
							listener.onComplete(url);
						}
					}
				});
			}
		}).start();
	}
}
