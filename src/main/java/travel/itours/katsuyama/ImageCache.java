package travel.itours.katsuyama;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Keeps downloaded images in memory by URL for the life of the process.
 */
public class ImageCache {
	/**
	 * Both methods lock the class, because UrlImageView reads and writes from its own threads.
	 */
	private static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public static synchronized Bitmap getImage(String url) {
		return cache.get(url);
	}

	public static synchronized void setImage(String url, Bitmap image) {
		cache.put(url, image);
	}
}
