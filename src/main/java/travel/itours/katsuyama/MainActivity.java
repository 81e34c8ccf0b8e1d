/*
 * Home screen of the app: a portrait grid of twelve image buttons, each opening another screen,
 * plus message, date, weather and step-count views. All of them are laid out from a 640-unit-wide
 * design scaled to the display. onCreate wires the buttons and starts a background service. Each
 * onResume redoes the layout, acts once on any beacon extras in the launching intent, starts
 * listening to the step counter and starts a new download task. The static dataLoaded fills the
 * message, date and weather views from that task's JSON. It reaches the views, the context and the
 * task through static fields because it has no instance. Step counts arrive in onSensorChanged
 * while the activity sits between onResume and onPause.
 */
package travel.itours.katsuyama;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Timer;

import org.json.JSONException;

public class MainActivity extends Activity implements SensorEventListener{

    private static final int WIKITUDE_PERMISSIONS_REQUEST_CAMERA = 1;
    private static final int WIKITUDE_PERMISSIONS_REQUEST_GPS = 2;

    // Your personal consumer key and consumer secret generated using the Twitter developer portal
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    int OpenFlag=0;
    public int startId=0;
    int bg_no=0;
    int img_flag21=1;
    int img_flag22=1;
    int img_flag23=1;
    int img_flag24=1;
    int img_flag25=1;
    int img_flag26=1;
    int lang_id=1;

    /**
     * beacon_done makes beacon handling happen once per instance: onResume sets it to 1 the first
     * time it acts on beacon extras, and only onCreate resets it to 0.
     */
    int beacon_flag,beacon_object_id,beacon_done;

    int topY=0;
    // インスタンス変数
    private SensorManager mSensorManager;
    private Sensor mStepConterSensor;	// 歩数
    private Sensor mStepDetectorSensor;	// 歩行動作を検出した時
    String regId;

    Timer timer1,timer2;
    /**
     * These statics let the static dataLoaded reach this screen's views, context and download
     * task. They point at whatever the most recently created or resumed instance stored.
     */
    static TextView scrollView;
    static RelativeLayout mainLayout;
    static ImageView topMsgImageView3,topMsgImageView4;
    public static RelativeLayout bg0View;
    public static int bg0No;
    static DataDownloadTask downloadTask;
    static Context ctx;
    /**
     * Copies of the YoshizouUtil values set in activityMake. per is display pixels per design
     * unit.
     */
    static double width,height,per;
    static DataDownloadTask ht;

    private static final UrlImageView.OnImageLoadListener imageLoadListener = new UrlImageView.OnImageLoadListener() {
        @Override
        public void onStart(String url) {

        }

        @Override
        public void onComplete(String url) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	// 固定：縦
        super.onCreate(savedInstanceState);

        // Stored statically so dataLoaded can pass it to Glide and onResume can hand it to the
        // download task.
        ctx= this;
        beacon_done=0;
        LocalCache cache=new LocalCache(ctx);

        setContentView(R.layout.main);
        mainLayout=  (RelativeLayout) findViewById(R.id.mainLayout);

        // Buttons top_btn_1 to top_btn_12 each call onClickBtn with their own number. activityMake
        // sets their sizes and positions.
        ImageButton imageBtn= (ImageButton) findViewById(R.id.top_btn_1);
        imageBtn.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {
                onClickBtn(1);
            }
        });

        ImageButton imageBtn1= (ImageButton) findViewById(R.id.top_btn_2);
        imageBtn1.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {
                onClickBtn(2);
            }
        });

        ImageButton imageBtn2= (ImageButton) findViewById(R.id.top_btn_3);
        imageBtn2.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {
                onClickBtn(3);
            }
        });

        ImageButton imageBtn3= (ImageButton) findViewById(R.id.top_btn_4);
        imageBtn3.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {
                onClickBtn(4);
            }
        });

        ImageButton imageBtn4= (ImageButton) findViewById(R.id.top_btn_5);
        imageBtn4.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {
                onClickBtn(5);
            }
        });

        ImageButton imageBtn5= (ImageButton) findViewById(R.id.top_btn_6);
        imageBtn5.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {
                onClickBtn(6);
            }
        });

        ImageButton imageBtn6= (ImageButton) findViewById(R.id.top_btn_7);
        imageBtn6.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {
                onClickBtn(7);
            }
        });

        ImageButton imageBtn7= (ImageButton) findViewById(R.id.top_btn_8);
        imageBtn7.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {
                onClickBtn(8);
            }
        });

        ImageButton imageBtn8= (ImageButton) findViewById(R.id.top_btn_9);
        imageBtn8.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {
                onClickBtn(9);
            }
        });

        ImageButton imageBtn9= (ImageButton) findViewById(R.id.top_btn_10);
        imageBtn9.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {
                onClickBtn(10);
            }
        });

        ImageButton imageBtn10= (ImageButton) findViewById(R.id.top_btn_11);
        imageBtn10.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {
                onClickBtn(11);
            }
        });

        ImageButton imageBtn11= (ImageButton) findViewById(R.id.top_btn_12);
        imageBtn11.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {
                onClickBtn(12);
            }
        });

        topMsgImageView4=  (ImageView) findViewById(R.id.top_bg4);
        topMsgImageView3=  (ImageView) findViewById(R.id.top_bg3);
        // Both backgrounds stay hidden until dataLoaded finds a non-empty msg or date value.
        topMsgImageView3.setVisibility(View.GONE);
        topMsgImageView4.setVisibility(View.GONE);

        Intent  i = new Intent(this, BeaconService.class);
        // startService on a service that is already running delivers another start request rather
        // than creating a second instance.
        startService(i);

        // インスタンスを生成
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // 歩数(Android仕様では累計歩数が戻ってくる)
        mStepConterSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
    }

    /**
     * Sizes and positions every view from a 640-unit design width. per is the display width
     * divided by 640, and each design value is multiplied by per and truncated to int. Height
     * excludes the status bar, taken as the top of the window's visible frame. Example: a
     * 1080-pixel-wide display gives per = 1.6875, so top_bg1's 640x207 becomes 1080x349.
     */
    void activityMake(){
        Log.d("itours","activityMake");
        WindowManager windowManager= (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display= windowManager.getDefaultDisplay();
        Rect rectgle= new Rect();
        Window window= getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        int StatusBarHeight= rectgle.top;
        YoshizouUtil.width = display.getWidth(); // ディスプレイの横幅
        YoshizouUtil.height = display.getHeight()-StatusBarHeight; // ディスプレイの高さ

        per=YoshizouUtil.per= (float)YoshizouUtil.width/640;
        height=YoshizouUtil.height;
        width=YoshizouUtil.width;

        ImageView imageView= (ImageView) findViewById(R.id.top_bg0);
        YoshizouUtil.setImageScaleForRelativeLayout(windowManager,imageView, 640 , 918 ,   0 , 0, 0, 0);
        imageView= (ImageView) findViewById(R.id.top_bg1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (640*per),(int) (207*per));
        layoutParams.setMargins((int) (0*per), (int) (0*per), 0, 0);
        imageView.setLayoutParams(layoutParams);
        imageView= (ImageView) findViewById(R.id.top_bg2);
        layoutParams = new RelativeLayout.LayoutParams((int)(640*per), (int)(530*per));
        // top_bg2 is pinned to the bottom: its top margin is the height minus its scaled 530-unit
        // height, plus 1. With height 1800 and per 1.6875: 1800 - 894.375 = 905.625, truncated to
        // 905, plus 1 gives 906.
        layoutParams.setMargins((int) (0*per), (int) (height-530*per)+1, 0, 0);
        imageView.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams((int) (135*per),(int) (162*per));
        layoutParams.setMargins((int) (496*per), (int) (0*per), 0, 0);
        topMsgImageView3.setLayoutParams(layoutParams);
        layoutParams = new RelativeLayout.LayoutParams((int) (591*per),(int) (44*per));
        // Placed (53+44) = 97 design units above top_bg2's top. Its 44-unit height therefore ends
        // 53 units above the bottom panel.
        layoutParams.setMargins((int) (20*per), (int) (height-530*per-(53+44)*per)+1, 0, 0);
        topMsgImageView4.setLayoutParams(layoutParams);
        imageView= (ImageView) findViewById(R.id.top_bg5);
        layoutParams = new RelativeLayout.LayoutParams((int) (40*per),(int) (40*per));
        layoutParams.setMargins((int) (130*per), (int) (0*per), 0, 0);
        imageView.setLayoutParams(layoutParams);
        // Vertical offset in design units: the display height divided by per, minus 1096, plus
        // 514.
        topY=(int) (height/per - 1096+512+2);

        TextView textView= (TextView) findViewById(R.id.top_text1);
        layoutParams = new RelativeLayout.LayoutParams((int) (122*per),(int) (30*per));
        layoutParams.setMargins((int) (180*per), (int) (6*per), 0, 0);
        // Text sizes are raw pixels scaled by per, so text grows with the display width rather
        // than with screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (20*per));
        textView.setLayoutParams(layoutParams);

        textView= (TextView) findViewById(R.id.top_text2);
        layoutParams = new RelativeLayout.LayoutParams((int) (90*per),(int) (24*per));
        layoutParams.setMargins((int) (378*per), (int) (6*per), 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (20*per));
        textView.setLayoutParams(layoutParams);

        textView= (TextView) findViewById(R.id.top_text3);
        layoutParams = new RelativeLayout.LayoutParams((int) (522*per),(int) (36*per));
        layoutParams.setMargins((int) (60*per), (int) (height-530*per-90*per), 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (20*per));
        textView.setLayoutParams(layoutParams);

        textView= (TextView) findViewById(R.id.top_text4);
        layoutParams = new RelativeLayout.LayoutParams((int) (90*per),(int) (36*per));
        layoutParams.setMargins((int) (524*per), (int) (76*per), 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (30*per));
        textView.setLayoutParams(layoutParams);

        // The bottom panel's top converted back into design units. Button rows sit at y1 - 38, y1
        // + 97, y1 + 236 and y1 + 370. Example: height 1800 and per 1.6875 give 905.625 / 1.6875 =
        // 536.67, so y1 = 536. The first row's top is then (536 - 38) * 1.6875 = 840.375,
        // truncated to 840 pixels.
        int y1= (int) ((height-530*per)/per);
        // Three columns, 198 units wide, at x = 20, 222 and 424. In the last two rows the third
        // column is at 422. The first row is 134 units high and the others are 136.
        ImageButton imageBtn= (ImageButton) findViewById(R.id.top_btn_1);
        layoutParams = new RelativeLayout.LayoutParams((int) (198*per),(int) (134*per));
        layoutParams.setMargins((int) (20*per), (int) ((y1-38)*per), 0, 0);
        imageBtn.setLayoutParams(layoutParams);
        imageBtn= (ImageButton) findViewById(R.id.top_btn_2);
        layoutParams = new RelativeLayout.LayoutParams((int) (198*per),(int) (134*per));
        layoutParams.setMargins((int) (222*per), (int) ((y1-38)*per), 0, 0);
        imageBtn.setLayoutParams(layoutParams);
        imageBtn= (ImageButton) findViewById(R.id.top_btn_3);
        layoutParams = new RelativeLayout.LayoutParams((int) (198*per),(int) (134*per));
        layoutParams.setMargins((int) (424*per), (int) ((y1-38)*per), 0, 0);
        imageBtn.setLayoutParams(layoutParams);

        imageBtn= (ImageButton) findViewById(R.id.top_btn_4);
        layoutParams = new RelativeLayout.LayoutParams((int) (198*per),(int) (136*per));
        layoutParams.setMargins((int) (20*per), (int) ((y1+97)*per), 0, 0);
        imageBtn.setLayoutParams(layoutParams);
        imageBtn= (ImageButton) findViewById(R.id.top_btn_5);
        layoutParams = new RelativeLayout.LayoutParams((int) (198*per),(int) (136*per));
        layoutParams.setMargins((int) (222*per), (int) ((y1+97)*per), 0, 0);
        imageBtn.setLayoutParams(layoutParams);
        imageBtn= (ImageButton) findViewById(R.id.top_btn_6);
        layoutParams = new RelativeLayout.LayoutParams((int) (198*per),(int) (136*per));
        layoutParams.setMargins((int) (424*per), (int) ((y1+97)*per), 0, 0);
        imageBtn.setLayoutParams(layoutParams);

        imageBtn= (ImageButton) findViewById(R.id.top_btn_7);
        layoutParams = new RelativeLayout.LayoutParams((int) (198*per),(int) (136*per));
        layoutParams.setMargins((int) (20*per), (int) ((y1+236)*per), 0, 0);
        imageBtn.setLayoutParams(layoutParams);
        imageBtn= (ImageButton) findViewById(R.id.top_btn_8);
        layoutParams = new RelativeLayout.LayoutParams((int) (198*per),(int) (136*per));
        layoutParams.setMargins((int) (222*per), (int) ((y1+236)*per), 0, 0);
        imageBtn.setLayoutParams(layoutParams);
        imageBtn= (ImageButton) findViewById(R.id.top_btn_9);
        layoutParams = new RelativeLayout.LayoutParams((int) (198*per),(int) (136*per));
        layoutParams.setMargins((int) (422*per), (int) ((y1+236)*per), 0, 0);
        imageBtn.setLayoutParams(layoutParams);

        imageBtn= (ImageButton) findViewById(R.id.top_btn_10);
        layoutParams = new RelativeLayout.LayoutParams((int) (198*per),(int) (136*per));
        layoutParams.setMargins((int) (20*per), (int) ((y1+370)*per), 0, 0);
        imageBtn.setLayoutParams(layoutParams);
        imageBtn= (ImageButton) findViewById(R.id.top_btn_11);
        layoutParams = new RelativeLayout.LayoutParams((int) (198*per),(int) (136*per));
        layoutParams.setMargins((int) (222*per), (int) ((y1+370)*per), 0, 0);
        imageBtn.setLayoutParams(layoutParams);
        imageBtn= (ImageButton) findViewById(R.id.top_btn_12);
        layoutParams = new RelativeLayout.LayoutParams((int) (198*per),(int) (136*per));
        layoutParams.setMargins((int) (422*per), (int) ((y1+370)*per), 0, 0);
        imageBtn.setLayoutParams(layoutParams);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        // This runs both when focus is gained and when it is lost. Each run only replaces layout
        // params, so repeating it on the same display gives the same layout.
        super.onWindowFocusChanged(hasFocus);

      activityMake();
    }

    public void langChange(){
    }

    @Override
    protected void onPause() {
        // 解放
        mSensorManager.unregisterListener(this, mStepConterSensor);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The layout is computed before any beacon action can start another screen.
        activityMake();

        // getIntent returns the intent that created this instance, so its extras remain on every
        // resume. Without beacon_done, the same beacon action would reopen its screen each time
        // the user came back here.
        Bundle extras= getIntent().getExtras();

        if (beacon_done==0&&extras!=null&&extras.getInt("beacon_flag", 0)==1) {
            beacon_done=1;
            beacon_object_id = extras.getInt("beacon_object_id", 0);
            // Action type "2" opens shop detail with ShopId and play = 1, and "3" opens course
            // detail with CourceId. Types "4" to "8" open screens with no extras. Any other type
            // only sets beacon_done.
            if(extras.getString("beacon_action_type").equals("2")) {
                Intent intent = new Intent(this, ShopDetailActivity.class);
                intent.putExtra("ShopId",extras.getString("beacon_action_id"));
                intent.putExtra("play", 1);
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            }else if(extras.getString("beacon_action_type").equals("3")) {
                Intent intent = new Intent(this, CourceDetailActivity.class);
                intent.putExtra("CourceId",extras.getString("beacon_action_id"));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            }else if(extras.getString("beacon_action_type").equals("4")) {
                Intent intent = new Intent(this, WithPhotoActivity.class);
                startActivityForResult(intent, 0);
            }else if(extras.getString("beacon_action_type").equals("5")) {
                Intent intent = new Intent(this, StampListActivity.class);
                startActivityForResult(intent, 0);
            }else if(extras.getString("beacon_action_type").equals("6")) {
                Intent intent = new Intent(this, ArActivity.class);
                startActivityForResult(intent, 0);
            }else if(extras.getString("beacon_action_type").equals("7")) {
                Intent intent = new Intent(this, InfoActivity.class);
                startActivityForResult(intent, 0);
            }else if(extras.getString("beacon_action_type").equals("8")) {
                Intent intent = new Intent(this, Ar3dActivity.class);
                startActivityForResult(intent, 0);
            }
        }

        // 登録
        // 端末の歩数センサーが持っている累計歩数。センサー値は端末を再起動するまで減算しないようです。
        mSensorManager.registerListener(this, mStepConterSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // A new task is created on every resume, and it replaces ht. dataLoaded reads shopData
        // from whichever task ht currently holds.
        ht = new DataDownloadTask();
        ht.ctx = ctx;
        ht.returnId = 92;
        ht.execute();
        ht.appId="1";

        super.onResume();
    }

    /**
     * Maps button numbers to screens. The checks are separate ifs, but each number matches at most
     * one, and numbers outside 1 to 12 do nothing. Buttons 8, 11 and 12 open WebActivity on a page
     * of YoshizouUtil.baseDomain through plain startActivity. The others use
     * startActivityForResult with request code 0, whose results onActivityResult passes only to
     * super.
     */
    public void onClickBtn(int button){
        if(button==1){
            Intent intent= new Intent(this, Ar3dActivity.class);
            startActivityForResult(intent, 0);
        }if(button==2){
            Intent intent= new Intent(this, SagiTopActivity.class);
            startActivityForResult(intent, 0);
        }if(button==3){
            Intent intent= new Intent(this, SagiGameTopActivity.class);
            startActivityForResult(intent, 0);
        }if(button==4){
            Intent intent= new Intent(this, MyMapActivity.class);
            // Button 4 opens the map with mode, genre and searchBarStatus all set to 1.
            intent.putExtra("mode", 1);
            intent.putExtra("genre", 1);
            intent.putExtra("searchBarStatus", 1);
            startActivityForResult(intent, 0);
        }if(button==5){
            Intent intent= new Intent(this, MyNaviActivity.class);
            startActivityForResult(intent, 0);
        }if(button==6){
            Intent intent= new Intent(this, StampListActivity.class);
            startActivityForResult(intent, 0);
        }if(button==7){
            Intent intent= new Intent(this, BookActivity.class);
            startActivityForResult(intent, 0);
        }if(button==8){
            Intent intent= new Intent(this, WebActivity.class);
            intent.putExtra("url", "http://"+YoshizouUtil.baseDomain+"/photo.php");
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        }if(button==9){
            Intent intent= new Intent(this, WithPhotoActivity.class);
            startActivityForResult(intent, 0);
        }if(button==10){
            Intent intent= new Intent(this, InfoActivity.class);
            startActivityForResult(intent, 0);
        }if(button==11){
            Intent intent= new Intent(this, WebActivity.class);
            intent.putExtra("url", "http://"+YoshizouUtil.baseDomain+"/link.php");
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        }if(button==12){
            Intent intent= new Intent(this, WebActivity.class);
            intent.putExtra("url", "http://"+YoshizouUtil.baseDomain+"/help.php");
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles msg, date, weather_icon and weather in turn, showing each only when the key exists
     * and its string is non-empty. A missing or empty key leaves its views as they were. It needs
     * ht, mainLayout and ctx to be set, so onCreate and onResume must have run first. One try
     * covers all four keys, so a JSONException on one key skips every key after it.
     */
    public static void dataLoaded(){
        try {
            if(ht.shopData.rootObject.has("msg") && ht.shopData.rootObject.getString("msg").length()!=0) {
                // msg shows top_bg4 behind top_text3. date, below, shows top_bg3 behind top_text4.
                topMsgImageView4.setVisibility(View.VISIBLE);
                TextView textView= (TextView) mainLayout.findViewById(R.id.top_text3);
                textView.setText(ht.shopData.rootObject.getString("msg"));
                textView.setVisibility(View.VISIBLE);
            }
            if(ht.shopData.rootObject.has("date") && ht.shopData.rootObject.getString("date").length()!=0) {
                topMsgImageView3.setVisibility(View.VISIBLE);
                TextView textView= (TextView) mainLayout.findViewById(R.id.top_text4);
                textView.setText(ht.shopData.rootObject.getString("date"));
                textView.setVisibility(View.VISIBLE);
            }
            if(ht.shopData.rootObject.has("weather_icon") && ht.shopData.rootObject.getString("weather_icon").length()!=0) {
                ImageView weatherIconView = (ImageView) mainLayout.findViewById(R.id.top_bg5);
                // The icon code is inserted into a fixed icon URL ending in ".png". Glide loads
                // the image asynchronously into top_bg5.
                Glide.with(ctx)
                        .load("https://openweathermap.org/img/w/" + ht.shopData.rootObject.getString("weather_icon")+".png")
                        .into(weatherIconView);
                weatherIconView.setVisibility(View.VISIBLE);
            }
            if(ht.shopData.rootObject.has("weather") && ht.shopData.rootObject.getString("weather").length()!=0) {
                TextView textView= (TextView) mainLayout.findViewById(R.id.top_text1);
                textView.setText(ht.shopData.rootObject.getString("weather"));
                textView.setVisibility(View.VISIBLE);
                // The text is turned black only when weather text exists.
                textView.setTextColor(Color.BLACK);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This log line runs even after a caught JSONException.
        Log.d("itours","D:"+YoshizouUtil.per+"/"+ht.shopData.rootObject);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 精度が変更された時
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // センサーの値が変化した時

        Sensor sensor = event.sensor;
        float[] values = event.values;

        // 各センサーごとに処理を分ける
        if (sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // 端末起動時からの累計歩数のため、適時、画面上などに差分などを表示すること。
            // int型にキャストしている理由は、values[0]の中身が 1234.0 のように来るため
            TextView textview=(TextView) findViewById(R.id.top_text2);
            textview.setVisibility(View.VISIBLE);
            // The raw cumulative total is shown with no baseline subtracted. The cast truncates
            // the float count.
            textview.setText(String.valueOf((int)values[0]));

        }
    }

}
