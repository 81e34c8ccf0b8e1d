package travel.itours.katsuyama;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes JPEGs to the external storage root and registers them in MediaStore.
 */
public class ImageManager {
    private static final String TAG = "itours";
	public static String file_name;	// ここにファイル名が入る
    private static final Uri IMAGE_URI =                // 画像のURI
    	MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String PATH = Environment.getExternalStorageDirectory().toString() + "/";

    // write only jpeg
    public static Uri addImageAsApplication(ContentResolver cr,
    		Bitmap bitmap) {
        long current = System.currentTimeMillis();
        // The name comes from the current time, to the millisecond, so two saves within one second
        // get names of their own.
        String name = createName(current) + String.format(".%03d", current % 1000) + ".jpg";
        
        // 外部ストレージに保存
        file_name = PATH + "/" + name;	// 端末のファイル名を保存
        return addImageAsApplication(cr, name, current,
        		PATH, name, bitmap,
        		null);
    }
    
    /**
     * Writes source as JPEG when it is not null, otherwise the raw jpegData bytes; returns the
     * MediaStore Uri, or null when the file already exists or on I/O failure.
     */
    public static Uri addImageAsApplication(ContentResolver cr,
    		String title,
            long dateTaken,
            String directory,
            String filename,
            Bitmap source,
            byte[] jpegData) {
        String filePath = directory + "/" + filename;
        OutputStream os = null;
        try {

            File dir = new File(directory);

            if (!dir.exists()) {        // ディレクトリが存在しなければ作成
                dir.mkdirs();
                Log.d(TAG, dir.toString() + " create");
            }

            File file = new File(directory, filename);
            // ファイルを作成できなかった場合（同一名が存在したなど）は書き込まず、登録もしない
            if (file.createNewFile()) {
                os = new FileOutputStream(file);
                if (source != null) {
                    // Quality 95 of 0–100.
                    source.compress(Bitmap.CompressFormat.JPEG, 95, os);
                } else {
                    os.write(jpegData);
                }
            } else {
                return null;
            }
        } catch (FileNotFoundException ex) {    // エラーの場合何もしない
            Log.w(TAG, ex);
            return null;
        } catch (IOException ex) {
            Log.w(TAG, ex);
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Throwable ex) {
                }
            }
        }

        // Add to the mediaprovider database
        ContentValues values = new ContentValues(7);        // mediaprovider に登録
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATA, filePath);
        return cr.insert(IMAGE_URI, values);
    }


    /**
     * kk is the 1–24 hour, e.g. 2015-03-01_13.05.09.
     */
    private static String createName(long dateTaken) {  // yyyy-MM-dd_kk.mm.ss で日付を生成
        return DateFormat.format("yyyy-MM-dd_kk.mm.ss", dateTaken).toString();
    }
}
