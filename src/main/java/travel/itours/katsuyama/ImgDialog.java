/*
 * A dialog that shows one image loaded from a URL into the UrlImageView of its layout, sized by
 * the scale factor per, and closes itself when its close button is clicked. The caller sets per,
 * creates the dialog and only then calls setImage, because the image view exists only once
 * onCreate has set the layout.
 */
package travel.itours.katsuyama;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ImgDialog extends Dialog implements View.OnClickListener {

    public String mainId;
    public shopDataObject _shopData;
    public int cId = 0;
    /**
     * Multiplier from design pixels to screen pixels; it starts at 0, so setImage sizes the image
     * to 0×0 unless per is set first.
     */
    public float per = 0;
    private GestureDetector mGestureDetector;
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private static final UrlImageView.OnImageLoadListener imageLoadListener = new UrlImageView.OnImageLoadListener() {

        @Override
        public void onStart(String tag) {
        }

        @Override
        public void onComplete(String tag) {
        }

    };

    public ImgDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imgdialog);
        Button closeBtn = (Button) findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(this);
    }

    public void setImage(String img) {

        UrlImageView urlimage = (UrlImageView) findViewById(R.id.mainImg);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) urlimage.getLayoutParams();
        // For per 1.5 the image becomes 771 wide and 579 high.
        param.height = (int) (386 * per);
        param.width = (int) (514 * per);
        urlimage.setLayoutParams(param);
        urlimage.setImageUrl(img);

    }

    protected void onResume() {
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }

}
