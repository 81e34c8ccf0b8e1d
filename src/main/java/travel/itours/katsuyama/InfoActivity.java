/*
 * Shows a screen of entries downloaded by DataDownloadTask, each as a grey title, a description
 * and an optional link button, under a back-button header. onResume derives the scale factor per
 * from the screen width, sizes the header, clears the container and calls loadData, which shows a
 * progress dialog and starts the task. showShop then dismisses the dialog and rebuilds the list
 * from the task's shopData. The static fields ctx, scrollView, mDialog, per and ht are shared by
 * the instance and static methods, so onCreate and onResume must run before loadData, and showShop
 * needs the task to have filled ht.shopData.
 */
package travel.itours.katsuyama;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class InfoActivity extends Activity {
    static Context ctx;
    static RelativeLayout scrollView;
    static ProgressDialog mDialog;
    static float per;
    static DataDownloadTask ht;

    int width;
    int height;
    /**
     * Language id from YoshizouUtil; 1 picks the Japanese loading message in loadData, any other
     * value the English one, and it is also sent to the task as appId.
     */
    static int lang=1;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.info);
        // Stored statically so the static loadData and showShop, and the link buttons' click
        // handlers, can build views and start activities.
        ctx = this;

        ImageButton imageBtn = (ImageButton) findViewById(R.id.header_btn_back);
        imageBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                InfoActivity.this.finish();
            }
        });

        lang = YoshizouUtil.getLangId(ctx);
        mDialog = new ProgressDialog(this);

    }

    public static void loadData() {
        mDialog.setCancelable(false);
        // A dialog still showing from an earlier load is dismissed first, so the same dialog is
        // restarted rather than shown twice.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if(lang==1){
            mDialog.setMessage("データを読み込み中です");
        }else{
            mDialog.setMessage("Loading");
        }
        mDialog.show();

        // Each call replaces ht with a new task whose fields are set before execute; showShop
        // later reads its shopData.
        ht = new DataDownloadTask();
        ht.returnId = 31;
        ht.ctx = ctx;
        ht.mode = "2";
        ht.order = "3";
        ht.shopId = "";
        ht.appId = lang + "";

        ht.execute();
    }

    @Override
    protected void onResume() {

        WindowManager w = getWindowManager();
        Display d = w.getDefaultDisplay();
        width = d.getWidth();
        height = d.getHeight();
        // Scale from a 640-pixel-wide design to the screen: for a width of 1080, per is 1.6875, so
        // the 107-high header becomes 180 pixels.
        per = width / 640f;
        ImageView imageView = (ImageView) findViewById(R.id.cource_top_bg1);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (per * 640), (int) (per * 107));
        param.setMargins((int) (per * 0), (int) (per * 0), 0, 0);
        imageView.setLayoutParams(param);

        ImageButton imageBtn = (ImageButton) findViewById(R.id.header_btn_back);
        imageBtn.setImageResource(this.getResources().getIdentifier("header_btn_back", "drawable", getPackageName()));
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int) (per * 100), (int) (per * 60));
        param1.setMargins((int) (per * 0), (int) (per * 0), 0, 0);
        imageBtn.setLayoutParams(param1);

        scrollView = (RelativeLayout) findViewById(R.id.sagemon_scrollview);
        // Old rows are removed before each reload, so returning to the screen does not stack a
        // second copy of the list.
        scrollView.removeAllViews();
        loadData();

        super.onResume();
    }

    @SuppressWarnings("deprecation")
    public static void showShop() {

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        scrollView.removeAllViews();

        // 下が長くなるとき
        LinearLayout lineLayout = new LinearLayout(ctx);
        lineLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The list begins 100 design pixels from the top of the container.
        param.setMargins((int) (per * 0), (int) (per * 100), 0, 0);
        scrollView.addView(lineLayout, param);

        try {
            // Entries are built in the order of shopList, each id looked up in the shopData map;
            // getString throws when title or desc is missing, and the catch below then ends the
            // whole loop, keeping the rows already added.
            for (int i = 0; i < ht.shopData.shopList.size(); i++) {
                // ここからショップごとの処理
                int underLine = 0;

                // 上部分
                RelativeLayout thisLayout = new RelativeLayout(ctx);
                String shopId = ht.shopData.shopList.get(i);
                JSONObject oTmp = (JSONObject) ht.shopData.shopData.get(shopId);

                ImageView imageView = new ImageView(ctx);

                imageView.setImageResource(R.drawable.news_bg1);

                RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int) (per * 580),
                        (int) (per * 210));
                param1.setMargins((int) (per * 30), (int) (underLine * per), 0, 0);
                thisLayout.addView(imageView, param1);

                TextView textView = new TextView(ctx);
                RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((int) (per * 550),
                        (int) (per * 60));
                param2.setMargins((int) (per * 50), (int) (per * 0), 0, 0);

                textView.setText(oTmp.getString("title"));
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundColor(Color.parseColor("#656565"));
                textView.setGravity(Gravity.CENTER_VERTICAL);

                // Title and description share width 580 and left margin 30, so they stack as one
                // block in the vertical layout; the title's minimum height keeps an empty title
                // visible.
                LinearLayout.LayoutParams param21 = new LinearLayout.LayoutParams((int) (per * 580),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setMinHeight((int) (per * 30));
                param21.setMargins((int) (per * 30), (int) (per * 0), 0, 0);
                lineLayout.addView(textView, param21);
                textView = new TextView(ctx);
                LinearLayout.LayoutParams param22 = new LinearLayout.LayoutParams((int) (per * 580),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                param22.setMargins((int) (per * 30), (int) (per * 0), 0, 0);
                textView.setText(oTmp.getString("desc"));
                textView.setTextSize(13);

                textView.setBackgroundColor(Color.parseColor("#FEF8E1"));
                textView.setTextColor(Color.BLACK);
                lineLayout.addView(textView, param22);

                // The link button is added only when the url key exists and is not JSON null.
                if (oTmp.has("url") && !oTmp.isNull("url")) {

                    MyImageButton imageBtn = new MyImageButton(ctx);
                    imageBtn.setBackgroundResource(R.drawable.news_btn1);
                    imageBtn.url = oTmp.getString("url");
                    imageBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The URL is read from the clicked button itself, so each button opens
                            // its own entry's link in whatever app handles ACTION_VIEW.
                            Uri uri = Uri.parse(((MyImageButton) v).url);
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            ctx.startActivity(i);
                        }
                    });
                    LinearLayout.LayoutParams param23 = new LinearLayout.LayoutParams((int) (per * 580),
                            (int) (per * 50));
                    param23.setMargins((int) (per * 30), (int) (per * 2), 0, 0);
                    lineLayout.addView(imageBtn, param23);
                    underLine += 50;
                }
                // 改行部分
                View v = new View(ctx);
                // An empty 30-design-pixel view spaces one entry from the next.
                LinearLayout.LayoutParams param23 = new LinearLayout.LayoutParams((int) (per * 580),
                        (int) (per * 30));
                param23.setMargins((int) (per * 30), (int) (per * 2), 0, 0);
                // 既存のレイアウトに組み込み
                lineLayout.addView(v, param23);

                underLine += 30;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ボタンイベント処理
     */

    public void onClickBtn1() {

        // インテントインスタンス生成
        Intent returnIntent = new Intent();

        // 返却値格納
        returnIntent.putExtra("retId", 1);
        // 返却値設定
        setResult(RESULT_OK, returnIntent);
        // The result set above is delivered to the activity that started this one for a result;
        // onClickBtn2 to 4 do the same with retId 2, 3 and 4.
        finish();
    }

    public void onClickBtn2() {

        // インテントインスタンス生成
        Intent returnIntent = new Intent();

        // 返却値格納
        returnIntent.putExtra("retId", 2);
        // 返却値設定
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void onClickBtn3() {

        // インテントインスタンス生成
        Intent returnIntent = new Intent();

        // 返却値格納
        returnIntent.putExtra("retId", 3);
        // 返却値設定
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void onClickBtn4() {

        // インテントインスタンス生成
        Intent returnIntent = new Intent();

        // 返却値格納
        returnIntent.putExtra("retId", 4);
        // 返却値設定
        setResult(RESULT_OK, returnIntent);
        finish();
    }



}
