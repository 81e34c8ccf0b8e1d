/*
 * Decodes an image file on a worker thread at reduced size, then sets it in the given ImageView
 * and makes that view visible.
 */
package travel.itours.katsuyama;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ImagingTask extends AsyncTask<String, Void, Bitmap> {

    private ImageView imageView;
    private ProgressBar progressBar; 

    public ImagingTask(ImageView imageView){
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... filepath) {

        BitmapFactory.Options bmOp=new BitmapFactory.Options();

        // A sample size of 16 keeps about one pixel in 16 along each side, so a 4000 x 3000 file
        // decodes to roughly 250 x 188.
        bmOp.inSampleSize=16;  //縮小

        Bitmap image = BitmapFactory.decodeFile(filepath[0],bmOp);

        return image;

    }


    @Override
    protected void onPostExecute(Bitmap result) {

        // 画像をImageViewにセット
        imageView.setImageBitmap(result);

        // ImageViewを表示
        imageView.setVisibility(ImageView.VISIBLE);

    }

}
