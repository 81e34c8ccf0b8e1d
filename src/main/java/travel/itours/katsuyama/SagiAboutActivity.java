/*
 * Shows one information image inside the shared sagi_top layout, with a back button that closes
 * the screen. onCreate wires the back button and copies the screen scale from YoshizouUtil.
 * onResume sizes the header, the button and the scroll area, and it rebuilds the content each time
 * the screen resumes.
 */
package travel.itours.katsuyama;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class SagiAboutActivity extends Activity {

    double width;
    double height;
    static double per;

    static Context ctx;

    static DataDownloadTask ht;
    static ProgressDialog mDialog;

    static RelativeLayout scrollView;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        width = YoshizouUtil.width;
        height = YoshizouUtil.height;
        // Every size in onResume is this factor times a fixed value, truncated by the int cast;
        // with per = 1.5 the 640x74 header becomes 960x111 pixels.
        per = YoshizouUtil.per;

        // Uses the same sagi_top layout as the other sagi screens; only the content added in
        // onResume differs.
        setContentView(R.layout.sagi_top);

        ctx = this;

        ImageButton imageBtn = (ImageButton)findViewById(R.id.header_btn_back);
        imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mDialog = new ProgressDialog(this);
    }

    @Override
    protected void onResume() {

        WindowManager w = getWindowManager();
        ImageView imageView = (ImageView) findViewById(R.id.event_header);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)(640 * per), (int)(74 * per));
        param.setMargins((int)(0 * per), (int)(0 * per),
                0, 0);
        imageView.setLayoutParams(param);
        ImageView imageView1 = (ImageView) findViewById(R.id.book_bg);
        YoshizouUtil.setImageScaleForRelativeLayout(w, imageView1, 640, 1096,
                0, 0, 0, 0);

        ImageButton imageBtn = (ImageButton) findViewById(R.id.header_btn_back);
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
                (int) (100 * per), (int) (61 * per));
        param1.setMargins((int) (0 * per), (int) (0 * per),
                0, 0);
        imageBtn.setLayoutParams(param1);

        ScrollView eventParent = (ScrollView) findViewById(R.id.event_scrollview);
        RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) eventParent.getLayoutParams();
        // Offsets the scroll area 100*per down so that it begins below the header, which is 74*per
        // tall.
        param2.setMargins((int)(0 * per), (int)(100 * per),
                0, 0);
        eventParent.setLayoutParams(param2);

        scrollView = (RelativeLayout) findViewById(R.id.event_contents);
        // onResume runs on every return to the screen, so the old children are removed first;
        // without this, each resume would stack another copy of the image.
        scrollView.removeAllViews();

        ImageView imageView2 = new ImageView(ctx);
        imageView2.setImageResource(R.drawable.sagi_about);
        RelativeLayout.LayoutParams param8 = new RelativeLayout.LayoutParams((int)(613 * per), (int)(907 * per));
        param8.setMargins((int)(13 * per), (int)(80 * per),
                0, 0);
        scrollView.addView(imageView2, param8);

        super.onResume();
    }

}
