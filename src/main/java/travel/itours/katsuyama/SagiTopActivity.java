/*
 * Builds the top menu of the sagi section: a header image and five stacked buttons inside the
 * shared sagi_top layout, each sized and placed by multiplying fixed values by the scale per. Each
 * button passes its id to onClickBtn. onClickBtn starts the about screen, the object list, the
 * game menu, or a WebActivity for one of two pages on YoshizouUtil.baseDomain. onCreate wires the
 * back button and reads the scale, and onResume rebuilds the content every time the screen comes
 * back.
 */
package travel.itours.katsuyama;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class SagiTopActivity extends Activity {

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
        // Every size below is per times a fixed value, truncated by the int cast; per = 2 turns
        // the 587x124 buttons into 1174x248 pixels.
        per = YoshizouUtil.per;

        setContentView(R.layout.sagi_top);

        ctx = this;

        // The back button only finishes this activity.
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
        // Only the top margin of the existing parameters changes, pushing the scroll area 100*per
        // down past the header, which is 74*per tall.
        param2.setMargins((int)(0 * per), (int)(100 * per),
                0, 0);
        eventParent.setLayoutParams(param2);

        scrollView = (RelativeLayout) findViewById(R.id.event_contents);
        // Without removing the old children, every resume would add another copy of each image and
        // button.
        scrollView.removeAllViews();

        ImageView imageView2 = new ImageView(ctx);
        // The header image runs from y 88 to 88+288 = 376, which leaves 28 before the first button
        // at 404.
        imageView2.setImageResource(R.drawable.sagi_top_bg);
        RelativeLayout.LayoutParams param8 = new RelativeLayout.LayoutParams((int)(535 * per), (int)(288 * per));
        param8.setMargins((int)(50 * per), (int)(88 * per),
                0, 0);
        scrollView.addView(imageView2, param8);

        ImageButton imageBtn1 = new ImageButton(ctx);
        imageBtn1.setBackgroundResource(R.drawable.sagi_top_btn1);
        RelativeLayout.LayoutParams param9 = new RelativeLayout.LayoutParams((int)(587 * per), (int)(124 * per));
        // The five buttons are 124 tall and start at y 404, 540, 676, 812 and 948, a step of 136
        // that leaves 12 between buttons; the last one ends at 1072.
        param9.setMargins((int)(28 * per), (int)(404 * per),
                0, 0);
        imageBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids run 1 to 5 from top to bottom, and onClickBtn maps each one to its
                // destination.
                onClickBtn(1);
            }
        });
        scrollView.addView(imageBtn1, param9);

        ImageButton imageBtn2 = new ImageButton(ctx);
        imageBtn2.setBackgroundResource(R.drawable.sagi_top_btn2);
        RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams((int)(587 * per), (int)(124 * per));
        param6.setMargins((int)(28 * per), (int)(540 * per),
                0, 0);
        imageBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(2);
            }
        });
        scrollView.addView(imageBtn2, param6);

        ImageButton imageBtn3 = new ImageButton(ctx);
        imageBtn3.setBackgroundResource(R.drawable.sagi_top_btn3);
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams((int)(587 * per), (int)(124 * per));
        param3.setMargins((int)(28 * per), (int)(676 * per),
                0, 0);
        imageBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(3);
            }
        });
        scrollView.addView(imageBtn3, param3);

        ImageButton imageBtn4 = new ImageButton(ctx);
        imageBtn4.setBackgroundResource(R.drawable.sagi_top_btn4);
        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams((int)(587 * per), (int)(124 * per));
        param4.setMargins((int)(28 * per), (int)(812 * per),
                0, 0);
        imageBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(4);
            }
        });
        scrollView.addView(imageBtn4, param4);

        ImageButton imageBtn5 = new ImageButton(ctx);
        imageBtn5.setBackgroundResource(R.drawable.sagi_top_btn5);
        RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams((int)(587 * per), (int)(124 * per));
        param5.setMargins((int)(28 * per), (int)(948 * per),
                0, 0);
        imageBtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(5);
            }
        });
        scrollView.addView(imageBtn5, param5);

        super.onResume();
    }

    /**
     * One independent if per id, so only one can match, and ids outside 1 to 5 do nothing; the
     * checks are out of id order, which does not change the result.
     */
    public void onClickBtn(int buttonId) {
        if (buttonId == 1) {
            // Ids 1, 2 and 5 open local screens without extras.
            Intent intent = new Intent(this, SagiAboutActivity.class);
            startActivity(intent);
        }
        if (buttonId == 2) {
            Intent intent = new Intent(this, ObjectListActivity.class);
            startActivity(intent);
        }
        if (buttonId == 5) {
            Intent intent = new Intent(this, SagiGameTopActivity.class);
            startActivity(intent);
        }
        if (buttonId == 3) {
            // Ids 3 and 4 reuse WebActivity, passing an http address built from
            // YoshizouUtil.baseDomain in the url extra with ACTION_VIEW set.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", "http://" + YoshizouUtil.baseDomain + "/sagi_schedule.php");
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        }
        if (buttonId == 4) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", "http://" + YoshizouUtil.baseDomain + "/sagi_tube.php");
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        }
    }
}
