/*
 * Receives DownloadImageTask results on the UI thread, each tagged with that task's returnId.
 */
package travel.itours.katsuyama;

import android.graphics.Bitmap;

public interface DownloadImageTaskCallback {

	// 画像のダウンロードが成功したときに呼び出される
	void onSuccessDownloadImage(Bitmap image,int returnId);

	// 画像のダウンロードが失敗したときに呼び出される
	void onFailedDownloadImage(int returnId);
}
