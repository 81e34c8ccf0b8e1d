/*
 * Builds the game menu: two images, a help button and four stage buttons are added to the shared
 * sagi_top layout at positions scaled by per. Each button reports a fixed id to onClickBtn.
 * onClickBtn opens the help web page for id 0, or starts SagiGameActivity with a stage number for
 * ids 2 to 5. onCreate sets up the back button and the scale, and onResume recreates all content
 * on each resume.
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

public class SagiGameTopActivity extends Activity {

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
        // Every size and margin in onResume is multiplied by this factor and truncated to int; for
        // per = 0.5 a stage button 159 tall becomes 79 pixels.
        per = YoshizouUtil.per;

        setContentView(R.layout.sagi_top);

        ctx = this;

        // The back button comes from the layout and only finishes this activity, returning to
        // whichever screen started it.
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
        // Reuses the scroll view's existing parameters so that only the top margin changes;
        // 100*per clears the header, which is 74*per tall.
        RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) eventParent.getLayoutParams();
        param2.setMargins((int)(0 * per), (int)(100 * per),
                0, 0);
        eventParent.setLayoutParams(param2);

        scrollView = (RelativeLayout) findViewById(R.id.event_contents);
        // Clearing first keeps repeated onResume calls from stacking duplicate images and buttons.
        scrollView.removeAllViews();

        ImageView imageView2 = new ImageView(ctx);
        // The two images sit at y 98 and y 524, around the help button at y 310 and above the
        // stage row at y 620.
        imageView2.setImageResource(R.drawable.game_bg1);
        RelativeLayout.LayoutParams param8 = new RelativeLayout.LayoutParams((int)(336 * per), (int)(181 * per));
        param8.setMargins((int)(154 * per), (int)(98 * per),
                0, 0);
        scrollView.addView(imageView2, param8);

        ImageView imageView9 = new ImageView(ctx);
        imageView9.setImageResource(R.drawable.game_bg2);
        RelativeLayout.LayoutParams param9 = new RelativeLayout.LayoutParams((int)(320 * per), (int)(74 * per));
        param9.setMargins((int)(160 * per), (int)(524 * per),
                0, 0);
        scrollView.addView(imageView9, param9);

        ImageButton imageBtn1 = new ImageButton(ctx);
        // The drawables are set as backgrounds, so they are drawn across the scaled 569x102 bounds
        // given below.
        imageBtn1.setBackgroundResource(R.drawable.game_btn0);
        RelativeLayout.LayoutParams param0 = new RelativeLayout.LayoutParams((int)(569 * per), (int)(102 * per));
        param0.setMargins((int)(48 * per), (int)(310 * per),
                0, 0);
        imageBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help button reports id 0; no button here passes id 1.
                onClickBtn(0);
            }
        });
        scrollView.addView(imageBtn1, param0);

        ImageButton imageBtn2 = new ImageButton(ctx);
        imageBtn2.setBackgroundResource(R.drawable.game_btn1);
        RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams((int)(144 * per), (int)(159 * per));
        // The four stage buttons are 144 wide at left offsets 34, 180, 326 and 472, so each starts
        // 146 after the previous one, leaving a gap of 2.
        param6.setMargins((int)(34 * per), (int)(620 * per),
                0, 0);
        imageBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(2);
            }
        });
        scrollView.addView(imageBtn2, param6);

        ImageButton imageBtn3 = new ImageButton(ctx);
        imageBtn3.setBackgroundResource(R.drawable.game_btn2);
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams((int)(144 * per), (int)(159 * per));
        param3.setMargins((int)(180 * per), (int)(620 * per),
                0, 0);
        imageBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(3);
            }
        });
        scrollView.addView(imageBtn3, param3);

        ImageButton imageBtn4 = new ImageButton(ctx);
        imageBtn4.setBackgroundResource(R.drawable.game_btn3);
        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams((int)(144 * per), (int)(159 * per));
        param4.setMargins((int)(326 * per), (int)(620 * per),
                0, 0);
        imageBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(4);
            }
        });
        scrollView.addView(imageBtn4, param4);

        ImageButton imageBtn5 = new ImageButton(ctx);
        imageBtn5.setBackgroundResource(R.drawable.game_btn4);
        RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams((int)(144 * per), (int)(159 * per));
        param5.setMargins((int)(472 * per), (int)(620 * per),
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
     * Each id is tested by a separate if, so at most one branch matches; ids other than 0 and 2 to
     * 5 start nothing.
     */
    public void onClickBtn(int buttonId) {
        if (buttonId == 0) {
            Intent intent = new Intent(this, WebActivity.class);
            // The help page address is plain http on the host in YoshizouUtil.baseDomain, given to
            // WebActivity in the url extra.
            intent.putExtra("url", "http://" + YoshizouUtil.baseDomain + "/sagi_game_help.php");
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        }
        // Stage buttons map id to stage as id - 1: id 2 starts stage 1 and id 5 starts stage 4,
        // passed as an int extra.
        if (buttonId == 2) {
            Intent intent = new Intent(this, SagiGameActivity.class);
            intent.putExtra("stage", 1);
            startActivity(intent);
        }
        if (buttonId == 3) {
            Intent intent = new Intent(this, SagiGameActivity.class);
            intent.putExtra("stage", 2);
            startActivity(intent);
        }
        if (buttonId == 4) {
            Intent intent = new Intent(this, SagiGameActivity.class);
            intent.putExtra("stage", 3);
            startActivity(intent);
        }
        if (buttonId == 5) {
            Intent intent = new Intent(this, SagiGameActivity.class);
            intent.putExtra("stage", 4);
            startActivity(intent);
        }
    }
}
