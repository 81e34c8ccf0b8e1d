/*
 * Shows one stamp-rally screen: it downloads the rally's entries, draws a scaled list with one
 * action button per entry, and sends the user's completed actions back to the server. onResume
 * starts loadData, whose DataDownloadTask is expected to bring the results back through showShop,
 * which builds every row from ht.shopData and the per scale factor. An entry's button records its
 * index in no and an action code in action, then startGpsGet either runs the action at once or
 * waits for a location fix that checkGps tests against the entry's coordinates. Camera, tweet,
 * "do" and successful Facebook shares all end in a submit request tagged 33. Nearly all state is
 * static, so the static methods rely on onCreate and onResume having stored the current activity,
 * dialog and views first.
 */
package travel.itours.katsuyama;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class StampActivity extends Activity{
	static RelativeLayout scrollView;
	static SimpleLocationManager simpleLocationManager;
	/**
	 * Index into ht.shopData.shopList of the entry whose button was pressed last; checkGps,
	 * startQuiz, photoToken and the share callback all read this entry.
	 */
	static int no = 0;
	static int stamp_object_id = 0;
	/**
	 * Action code chosen by the pressed button: 1 camera, 2 social post, 3 quiz, 4 direct submit;
	 * checkGps and startGpsGet dispatch on it.
	 */
	static int action = 0;
	static LocationManager locMan;
    static volatile Location curLocation = null ;
    static DataDownloadTask ht;
    static ProgressDialog mDialog; 
    /**
     * ac and ctx both hold the latest instance of this activity, set in onCreate; the static
     * helpers use them to start activities and build views and dialogs.
     */
    static Activity ac;
    static Context ctx;
    /**
     * Scale factor from the 640-unit design width to the real screen width; every size and margin
     * in the layout is multiplied by it.
     */
    static float per;
    static File dir;
    /**
     * Set to 1 when a submit has been sent so the next onResume skips rebuilding the screen and
     * reloading; onResume resets it to 0 either way.
     */
    static int make = 0;
    public static String stampId;
    static int lang = 1;
    static String  app_name;
    static String  app_url;
	/**
	 * Listener given to each entry image; both callbacks are empty, so image loads need no
	 * follow-up here.
	 */
	private static final UrlImageView.OnImageLoadListener imageLoadListener =  new UrlImageView.OnImageLoadListener () {
		public void onStart(String url) {}
		public void onComplete(String url) {}
	};
	

	private CallbackManager callbackManager;
	private static final String PERMISSION = "publish_actions";
	
	/**
	 * Bundle key under which the name of the pending Facebook action is read back in onCreate.
	 */
	private final String PENDING_ACTION_BUNDLE_KEY = "com.facebook.samples.hellofacebook:PendingAction";
	
	/**
	 * Facebook work that is waiting on login or permission; only POST_PHOTO leads to a share in
	 * handlePendingAction.
	 */
	private enum PendingAction {
	    NONE,
	    POST_PHOTO,
	    POST_STATUS_UPDATE
	}
	/**
	 * Static, so the pending action is kept across activity instances and is read by the login
	 * callback and by startFacebook.
	 */
	private static PendingAction pendingAction = PendingAction.NONE;
	private ProfileTracker profileTracker;
	private static ShareDialog shareDialog;
	
	private void updateUI() {
	}
	/**
	 * Runs the pending Facebook action and clears it first, so a callback that arrives while the
	 * action runs sees NONE and cannot start the same share twice.
	 */
	private void handlePendingAction() {
	    PendingAction previouslyPendingAction = pendingAction;
	    // These actions may re-set pendingAction if they are still pending, but we assume they
	    // will succeed.
	    pendingAction = PendingAction.NONE;

	    // POST_PHOTO opens the share flow; NONE and POST_STATUS_UPDATE fall to the default branch
	    // and nothing is done.
	    switch (previouslyPendingAction) {
	        case POST_PHOTO:
	        	startFacebook();
	            break;
	        default:
	            break;
	    }
	}
	
	/**
	 * True only when a Facebook access token exists and its granted permissions include
	 * publish_actions; a missing token gives false without reading permissions.
	 */
	private static boolean hasPublishPermission() {
	    AccessToken accessToken = AccessToken.getCurrentAccessToken();
	    return accessToken != null && accessToken.getPermissions().contains("publish_actions");
	}
	
	/**
	 * With a token, the action is stored and either run now, when publish permission is held, or
	 * after the login manager asks for that permission and calls back onSuccess.
	 */
	private void performPublish(PendingAction action, boolean allowNoToken) {
	    AccessToken accessToken = AccessToken.getCurrentAccessToken();
	    if (accessToken != null) {
	        pendingAction = action;
	        if (hasPublishPermission()) {
	            // We can do the action right away.
	            handlePendingAction();
	        } else {
	            // We need to get new permissions, then complete the action when we get called back.
	            LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList(PERMISSION));
	        }
	        return;
	    }

	    // Without a token the action runs only when the caller allows it; otherwise pendingAction
	    // is left as it was.
	    if (allowNoToken) {
	        pendingAction = action;
	        handlePendingAction();
	    }
	}
	
    /**
     * Receives the result of a Facebook share; cancel and error are only logged, so points are
     * only submitted after a successful post.
     */
    private static FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {

		@Override
		public void onCancel() {
			Log.d("itours", "Canceled");
		}

		@Override
		public void onError(FacebookException error) {
			Log.d("itours", String.format("Error: %s", error.toString()));
		}

		@Override
		public void onSuccess(Sharer.Result result) {
			Log.d("itours", String.format("OK:")+result.getPostId());
			
			// Sends the same submit request as photoToken (return id 33, the chosen entry's id and
			// stamp_id, mode 2, order 3) but shows no progress dialog; a JSONException leaves
			// subId or shopId unset and the request still runs.
			ht = new DataDownloadTask();
			ht.returnId = 33;
			String  shopId = ht.shopData.shopList.get(no);
			JSONObject josn = (JSONObject)ht.shopData.shopData.get(shopId);
			try {
				ht.subId = josn.getString("id");
				ht.shopId = josn.getString("stamp_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ht.ctx = ctx;
			ht.mode = "2";
			ht.order = "3";
			ht.did = YoshizouUtil.getUUID(ctx);
			ht.execute();
			make = 1;
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras with "StampId"; getExtras returning null would
		// throw here, and the id is later sent as the rally id in every request.
		stampId = getIntent().getExtras().getString("StampId");
		make = 0;
		app_name = getString(R.string.app_name);
		app_url = getPackageName();

		//---------------------------
		setContentView(R.layout.stamp);
		ctx = this;
		
		ImageButton imageBtn = (ImageButton)findViewById(R.id.header_btn_back);
		imageBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});

		simpleLocationManager = new SimpleLocationManager((LocationManager)getSystemService(Context.LOCATION_SERVICE));
		
		mDialog = new ProgressDialog(this) ;
		ac = this;
		
		// The Facebook SDK is initialised before the callback manager, login callback and share
		// dialog are created, because each of those needs the SDK set up.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
		    new FacebookCallback<LoginResult>() {
		    
				@Override
		        public void onSuccess(LoginResult loginResult) {
		            handlePendingAction();
		            updateUI();
		        }

		        @Override
		        public void onCancel() {
		            // A cancelled login while an action waits shows an alert and drops the action,
		            // so a later login does not post unexpectedly.
		            if (pendingAction != PendingAction.NONE) {
		                showAlert();
		                pendingAction = PendingAction.NONE;
		            }
		            updateUI();
		        }

		        @Override
		        public void onError(FacebookException exception) {
		            // Only authorization failures drop the pending action; other login errors keep
		            // it, so a later successful login can still run it.
		            if (pendingAction != PendingAction.NONE
		                    && exception instanceof FacebookAuthorizationException) {
		                showAlert();
		                pendingAction = PendingAction.NONE;
		            }
		            updateUI();
		        }
		        private void showAlert() {
		            new AlertDialog.Builder(StampActivity.this)
		                .setTitle("キャンセル")
		                .setMessage("Facebookに関する権限が見つかれませんでした")
		                .setPositiveButton("OK", null)
		                .show();
		        }	        
		        
		    }
		);
		
	    // Restores the pending action from saved state by enum name; a name that matches no
	    // constant would make valueOf throw IllegalArgumentException.
	    if (savedInstanceState != null) {
	        String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
	        if (name != null) {
	            pendingAction = PendingAction.valueOf(name);
	        }
	    }

		// When the Facebook profile changes, for example after login completes, any pending action
		// is run.
		profileTracker = new ProfileTracker() {
		    @Override
		    protected void onCurrentProfileChanged(
		            Profile oldProfile,
		            Profile currentProfile) {
		        updateUI();
		        handlePendingAction();
		    }
		};
	    
		// The share dialog reports through the shared callback manager, which only sees results
		// because onActivityResult forwards them to it.
		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, shareCallback);
	    // Can we present the share dialog for regular links?
		canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
		
	}
	/**
	 * Stops the profile tracker so it no longer calls back into a destroyed activity.
	 */
	protected void onDestroy() {
		profileTracker.stopTracking();
		super.onDestroy();
	}
	/**
	 * Shows a non-cancellable loading dialog and starts the download of the rally's entries;
	 * setCancelable is called on mDialog before the null test, so onCreate must have created the
	 * dialog.
	 */
	public static void loadData(){
		mDialog.setCancelable(false);
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss(); 
		}
		mDialog.setMessage("データを読み込み中です");
		mDialog.show();                
		
		ht = new DataDownloadTask();
		// Return id 32 marks this as the list download; the submit path uses 33, and both send the
		// device id, mode 2 and order 3.
		ht.returnId = 32;
		ht.ctx = ctx;
		ht.mode = "2";
		ht.did = YoshizouUtil.getUUID(ctx);
		ht.order = "3";
		ht.shopId = ""+stampId;
		ht.appId = ""+lang;
		ht.execute();
	}
	//------------------------------------------------------------------------------------------------------------
	protected void onResume(){
		// Rebuilds the header only when no submit is in flight; for example after photoToken sets
		// make to 1 and the camera returns, this block is skipped and make goes back to 0.
		if(make == 0){
			WindowManager w = getWindowManager();
			Display d = w.getDefaultDisplay();

			width = d.getWidth();
			height = d.getHeight();
			
			// Example: a 1080-pixel-wide screen gives per = 1080/640 = 1.6875, so the 640x86
			// header becomes 1080x145 after truncation to int.
			per = ((float)width/640);

			dir = getFilesDir();
			
			//---------------------------
			ImageView imageView = (ImageView)findViewById(R.id.cource_top_bg1);
	    	RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)(640*per),(int)(86*per));
	    	param.setMargins((int)(0*per), (int)(0*per), 0, 0);
	    	imageView.setLayoutParams(param);

			//---------------------------
			ImageButton imageBtn = (ImageButton)findViewById(R.id.header_btn_back);
	    	RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int)(100*per),(int)(60*per));
	    	param1.setMargins((int)(0*per), (int)(0*per), 0, 0);
			imageBtn.setLayoutParams(param1);
			
		    scrollView = (RelativeLayout)findViewById(R.id.sagemon_scrollview);
		    // The list container is emptied before loading so rows from a previous visit are not
		    // shown alongside the new ones.
		    scrollView.removeAllViews();
		    
		    loadData();
		}
		make = 0;
		super.onResume();
	}
	//----------------------------------------------------------------------------------------------------
	public static void showShop(){
		// Builds the whole list from ht.shopData after the download; it assumes scrollView and per
		// were set in onResume, and it first removes any loading dialog.
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss(); 
		}
    	scrollView.removeAllViews();


		// One vertical column holds every row in order: header spacer, points bar, spacer,
		// message, spacer, then a 210-unit row plus a 20-unit gap for each entry.
		LinearLayout contentsLine = new LinearLayout(ctx);
	    contentsLine.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams param = null;
    	param= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 0, 0, 0);
		scrollView.addView(contentsLine, param);

    	
		
		// current point display
		RelativeLayout thisContents = new RelativeLayout(ctx);
		LinearLayout.LayoutParams param2 = null;
		param2= new LinearLayout.LayoutParams((int)(600*per),(int)(100*per));
		param2.setMargins((int)(0*per), (int)(0*per), 0, 0);
		contentsLine.addView(thisContents, param2);

		param2= new LinearLayout.LayoutParams((int)(640*per),(int)(60*per));
		param2.setMargins((int)(0*per), (int)(0*per), 0, 0);
		RelativeLayout thisContents1 = new RelativeLayout(ctx);
		
		contentsLine.addView(thisContents1, param2);
		
		
		ImageView imageView = new ImageView(ctx);
		imageView.setBackgroundResource(R.drawable.stamp_bg2);
    	RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int)(600*per),(int)(60*per));
    	param1.setMargins((int)(20*per), (int)(2*per), 0, 0);
    	thisContents1.addView(imageView, param1);


		MyImageButton imageBtn = new MyImageButton(ctx);
		imageBtn.setBackgroundResource(R.drawable.stamp_btn_help);
		imageBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				help();
			}
		});
		param1 = new RelativeLayout.LayoutParams((int)(82*per),(int)(36*per));
		param1.setMargins((int)(528*per), (int)(11*per), 0, 0);
		thisContents1.addView(imageBtn, param1);

		TextView textView = new TextView(ctx);
    	RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams((int)(440*per),(int)(40*per));
    	param4.setMargins((int)(50*per), (int)(8*per), 0, 0);
    	// A missing or non-integer user_score is only logged; the points text stays empty and the
    	// rest of the screen is still built.
    	try {
			textView.setText("現在のポイント:" +ht.shopData.jsonObject.getInt("user_score"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    	textView.setTextColor(Color.WHITE);
    	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(30*per));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		thisContents1.addView(textView, param4);
		
		thisContents1 = new RelativeLayout(ctx);
		param2= new LinearLayout.LayoutParams((int)(600*per),(int)(30*per));
		param2.setMargins((int)(0*per), (int)(0*per), 0, 0);
		contentsLine.addView(thisContents1, param2);

		String  shopId = "";
		// imgCount totals the points of completed entries and clear is the total needed; both stay
		// 0 if reading "clear" fails.
		int imgCount = 0;
		int clear = 0;
		// One try covers the message and the whole loop, so the first JSON error stops drawing the
		// remaining entries and imgCount only counts the entries already processed.
		try {
			clear = ht.shopData.jsonObject.getInt("clear");
			TextView textView1 = new TextView(ctx);
			param2 = new LinearLayout.LayoutParams((int)(540*per),ViewGroup.LayoutParams.WRAP_CONTENT);
			param2.setMargins((int)(50*per), (int)(0*per), 0, 0);
			textView1.setText(ht.shopData.jsonObject.getString("msg"));
			textView1.setTextColor(Color.BLACK);
			textView1.setGravity(Gravity.CENTER_VERTICAL);
			contentsLine.addView(textView1, param2);
			
			RelativeLayout thisContents3 = new RelativeLayout(ctx);
			param2= new LinearLayout.LayoutParams((int)(600*per),(int)(50*per));
			param2.setMargins((int)(0*per), (int)(0*per), 0, 0);
			contentsLine.addView(thisContents3, param2);
			
			// Entries are drawn in shopList order; each key in shopList looks up its JSONObject in
			// the shopData map.
			for(int k = 0; k < ht.shopData.shopList.size();k++){
				RelativeLayout thisContents4 = new RelativeLayout(ctx);
				LinearLayout.LayoutParams param22 = new LinearLayout.LayoutParams((int)(640*per),(int)(210*per));
				param22.setMargins((int)(0*per), (int)(0*per), 0, 0);
		    	contentsLine.addView(thisContents4, param22);
			
				shopId =  ht.shopData.shopList.get(k);
				JSONObject js = (JSONObject)ht.shopData.shopData.get(shopId);

				MyImageButton imageBtn1 = new MyImageButton(ctx);
				imageBtn1.setBackgroundResource(R.drawable.stamp_btn1);
				// The button keeps its list index so the click handler can find its entry again
				// through shopList.
				imageBtn1.no = k;
				imageBtn1.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						objectDetail((MyImageButton)v);
					}
				});
				param1 = new RelativeLayout.LayoutParams((int)(600*per),(int)(210*per));
				param1.setMargins((int)(30*per), (int)(0*per), 0, 0);
				thisContents4.addView(imageBtn1, param1);

				MyImageButton imageBtn2 = new MyImageButton(ctx);
				// A completed entry gets the finished image and no click handler; otherwise type 1
				// opens the camera, 2 a social post, 4 a direct submit, and any other or missing
				// type a quiz.
				if (js.has("complete") && js.get("complete") != null && js.getInt("complete") == 1 ){
					imageBtn2.setBackgroundResource(R.drawable.stamp_btn2);
				}else{
					if (js.has("type") && js.get("type") != null && js.getInt("type") == 1 ){
						imageBtn2.setBackgroundResource(R.drawable.stamp_btn2a);
						imageBtn2.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								cameraBtnPush((MyImageButton)v);
							}
						});
					}else if (js.has("type") && js.get("type") != null && js.getInt("type") == 2 ){
						imageBtn2.setBackgroundResource(R.drawable.stamp_btn2b);
						imageBtn2.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								snsBtnPush((MyImageButton)v);
							}
						});
					}else if (js.has("type") && js.get("type") != null && js.getInt("type") == 4 ){
						imageBtn2.setBackgroundResource(R.drawable.stamp_btn2d);
						imageBtn2.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								doBtnPush((MyImageButton)v);
							}
						});
					}else{
						imageBtn2.setBackgroundResource(R.drawable.stamp_btn2c);
						imageBtn2.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								quizBtnPush((MyImageButton)v);
							}
						});
					}
				}
				// The index is set on every action button, including a completed one that has no
				// listener.
				imageBtn2.no = k;
		    	param1 = new RelativeLayout.LayoutParams((int)(141*per),(int)(150*per));
		    	param1.setMargins((int)(489*per), (int)(60*per), 0, 0);
		    	thisContents4.addView(imageBtn2, param1);
		    	
				TextView textView2 = new TextView(ctx);
		    	param4 = new RelativeLayout.LayoutParams((int)(460*per),(int)(50*per));
		    	param4.setMargins((int)(90*per), (int)(4*per), 0, 0);
		    	textView2.setText(js.getString("title"));
		    	textView2.setTextColor(Color.WHITE);
				textView2.setGravity(Gravity.CENTER_VERTICAL);
				thisContents4.addView(textView2, param4);
				
		    	TextView textView3 = new TextView(ctx);
		    	RelativeLayout.LayoutParams param8 = new RelativeLayout.LayoutParams((int)(250*per),(int)(110*per));
		    	param8.setMargins((int)(230*per), (int)(70*per), 0, 0);
		    	textView3.setText(js.getString("desc"));
		    	textView3.setTextColor(Color.BLACK);
		    	textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(18*per));
				textView3.setGravity(Gravity.CENTER_VERTICAL);
				thisContents4.addView(textView3, param8);
				
		    	TextView textView4 = new TextView(ctx);
		    	RelativeLayout.LayoutParams param9 = new RelativeLayout.LayoutParams((int)(250*per),(int)(24*per));
		    	param9.setMargins((int)(230*per), (int)(180*per), 0, 0);
		    	textView4.setText("達成ポイント:" +js.getString("point"));
		    	textView4.setTextColor(Color.BLACK);
		    	textView4.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(18*per));
				textView4.setGravity(Gravity.CENTER_VERTICAL);
				thisContents4.addView(textView4, param9);
		    	
				UrlImageView imageView2 = new UrlImageView(ctx);
		    	RelativeLayout.LayoutParams param10 = new RelativeLayout.LayoutParams((int)(180*per),(int)(132*per));
		    	param10.setMargins((int)(40*per), (int)(70*per), 0, 0);
		    	// The entry image URL is built from the entry's stamp_id and id, for example
		    	// stamp_id 7 and id 3 gives a file named 7_3.jpg under the stamp/101 path.
		    	imageView2.setImageUrl("http://img."+YoshizouUtil.baseDomain+"/stamp/101/"+js.getString("stamp_id")+"_"+js.getString("id")+".jpg", imageLoadListener);
		    	thisContents4.addView(imageView2, param10);
		    	
				// optInt yields 0 when "complete" is missing, so only entries marked 1 add their
				// points; example: completed entries worth 10 and 20 give imgCount 30.
				if (js.optInt("complete") == 1 ){
					imgCount += js.getInt("point");
				}
				
				RelativeLayout thisContents5 = new RelativeLayout(ctx);
				param2= new LinearLayout.LayoutParams((int)(600*per),(int)(20*per));
				param2.setMargins((int)(0*per), (int)(0*per), 0, 0);
				contentsLine.addView(thisContents5, param2);
				
			}
		}catch (Exception e1){
			e1.printStackTrace();
		}
		// The completion button appears when the earned points reach the required total; example:
		// 30 earned against clear 25 shows it, 20 against 25 does not.
		if(imgCount >= clear){
			MyImageButton imageBtn1 = new MyImageButton(ctx);
			imageBtn1.setBackgroundResource(R.drawable.stamp_btn3);
			imageBtn1.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					stampComplete();
				}
			});
			RelativeLayout thisContents3 = new RelativeLayout(ctx);
			LinearLayout.LayoutParams param23 = new LinearLayout.LayoutParams((int)(640*per),ViewGroup.LayoutParams.WRAP_CONTENT);
			param23.setMargins((int)(0*per), (int)(0*per), 0, 0);
			RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams((int)(280*per),(int)(65*per));
			param5.setMargins((int)(180*per), (int)(0*per), 0, 0);
			thisContents3.addView(imageBtn1, param5);
			contentsLine.addView(thisContents3, param23);
			
		}
	}
	/**
	 * Opens the completion page in WebActivity with the rally id and this device's id as query
	 * values.
	 */
	public static void stampComplete(){
		Intent intent = new Intent(ctx, WebActivity.class);
		intent.putExtra("url", "http://"+YoshizouUtil.baseDomain+"/quiz_complete.php?id="+stampId+"&did="+YoshizouUtil.getUUID(ctx));
		intent.setAction(Intent.ACTION_VIEW);
		ctx.startActivity(intent);
	}
	
	/**
	 * Opens the help page for this rally in WebActivity; only the rally id is passed.
	 */
	public static void help(){
		Intent intent = new Intent(ctx, WebActivity.class);
		intent.putExtra("url", "http://"+YoshizouUtil.baseDomain+"/stamp_help.php?id="+stampId);
		intent.setAction(Intent.ACTION_VIEW);
		ctx.startActivity(intent);
	}
	
	/**
	 * Each onClickBtn method returns RESULT_OK with its own retId, 1 to 4, to the caller and
	 * closes the screen.
	 */
	public void onClickBtn1() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 1);
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}
	public void onClickBtn2() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 2);
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}
	public void onClickBtn3() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 3);
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}
	public void onClickBtn4() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 4);
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}
	/**
	 * The four button handlers differ only in the action code they store; each then goes through
	 * startGpsGet so location rules apply the same way.
	 */
	public static void cameraBtnPush(MyImageButton v) {
		no = v.no;
		action = 1;
		startGpsGet();
	}
	public static void quizBtnPush(MyImageButton v) {
		no = v.no;
		action = 3;
		startGpsGet();
	}
	public static void snsBtnPush(MyImageButton v) {
		no = v.no;
		action = 2;
		startGpsGet();
	}
	public static void doBtnPush(MyImageButton v) {
		no = v.no;
		action = 4;
		startGpsGet();
	}
	
	private static boolean canPresentShareDialog;
	/**
	 * Location lookup that runs the chosen action once a fix close enough to be useful arrives, or
	 * shows an alert when no provider or no fix is available.
	 */
	final class SimpleLocationManager extends BetterLocationManager {

		public SimpleLocationManager(LocationManager locationManager) {
			super(locationManager);
		}


		/**
		 * The progress dialog is removed before the alert so the user can read and dismiss the
		 * message.
		 */
		protected void onLocationProviderNotAvailable() {
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss(); 
			}
			new AlertDialog.Builder(ctx)
			.setMessage("位置情報の取得に失敗しました。\nGPSの設定を確認して再度実行してください。")
			.setCancelable(true)
			 .setNegativeButton("OK", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id) {
					 dialog.cancel();
				}
			}).show();
		}
    	


    	
		/**
		 * A toast is shown only when the countdown has reached zero and no location has been found
		 * yet.
		 */
		protected void onLocationProgress(long millisecondsLeft) {
			if ((getCurrentLocation() == null) && (millisecondsLeft == 0) ) {
				   Toast.makeText(getApplicationContext(),"現在地を特定しています。",Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * On timeout the dialog is closed and the user is asked to retry somewhere with a clearer
		 * sky view.
		 */
		protected void onLocationTimeout() {
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss(); 
			}
		    new AlertDialog.Builder(ctx)
		       .setMessage("位置情報の取得に失敗しました。\n屋外など見晴らしのよいところで再度実行してください。")
		       .setCancelable(true)
		       .setNegativeButton("OK", new DialogInterface.OnClickListener(){
                  public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                  }
		    }).show();
		}

		/**
		 * The manager's stored location must have an accuracy value and the new fix must be
		 * accurate to under 500 metres before the distance check runs; weaker fixes are ignored
		 * and the wait goes on.
		 */
		protected void onUpdateLocation(Location currentLocation, int bestAccuracyTime) {
        	if ((this.currentLocation != null && this.currentLocation.hasAccuracy() && currentLocation.getAccuracy() < 500)) {
		   	   checkGps();
			}
        }    	
    }	
	/**
	 * Stops location updates, then allows the stored action only within 50 metres of the entry's
	 * lat and lon; a JSONException from the entry aborts without any message.
	 */
	public void checkGps(){
		String  shopId =  ht.shopData.shopList.get(no);
		JSONObject js = (JSONObject)ht.shopData.shopData.get(shopId);
		try{
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			simpleLocationManager.stop();
			// The provider name is only a label; this Location serves as the target point for
			// distanceTo.
			Location lc = new Location("FourSqareApi");
			stamp_object_id = js.getInt("object_id");
			lc.setLatitude(js.getDouble("lat"));
			lc.setLongitude(js.getDouble("lon"));
			// Example: a fix 80 metres away is refused with an alert naming the entry's title,
			// while one 30 metres away runs the action.
			if(simpleLocationManager.currentLocation.distanceTo(lc) > 50.0f){
				new AlertDialog.Builder(ctx)
					.setMessage(js.getString("title") + "の近くにいないので参加できません。"+ "" )
					.setCancelable(true)
					.setNegativeButton("OK", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).show();
			}else{
				// At most one branch matches, since action holds a single code from 1 to 4.
				if(action == 1){
					startCamera();
				}
					if(action == 2){
					startSNS();
				}
				if(action == 3){
					startQuiz();
				}
				if(action == 4){
					photoToken();
				}
			}
		
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	/**
	 * Lets the user choose Facebook or Twitter for the post; cancel just closes the dialog and
	 * nothing is submitted.
	 */
	public static void startSNS(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
		alertDialogBuilder.setTitle("ソーシャルメディアへの投稿");
		//アラート本文:setMessage()
		alertDialogBuilder.setMessage("ソーシャルメディアへ投稿を行うことでポイントを獲得できます");
		//ボタン設定1：setPositiveButton()
		alertDialogBuilder.setPositiveButton("facebookへ投稿",new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialog, int which) {
            	startFacebook();
            }
        });
		//ボタン設定2：setNeutralButton()
		alertDialogBuilder.setNeutralButton("twitterへ投稿",new DialogInterface.OnClickListener() {
		   public void onClick( DialogInterface dialog, int which) {
			   startTwitter();
		   }
		});
		//ボタン設定3：setNegativeButton()
		alertDialogBuilder.setNegativeButton("キャンセル",new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialog, int which) {
            	
            }
        });
		alertDialogBuilder.setCancelable(true);
		//アラートダイアログのインスタンス生成
		AlertDialog alertDialog = alertDialogBuilder.create ();
 		//アラートダイアログを表示
		alertDialog.show();
	}
	//twitter
	public static void startTwitter(){
		// Opens a tweet composer with the app name as a hashtag; request code 1001 makes
		// onActivityResult submit the entry when the composer returns OK.
		TweetComposer.Builder builder = new TweetComposer.Builder(ctx)
	    .text("#"+app_name);
		Intent intent = builder.createIntent();
		ac.startActivityForResult(intent, 1001);
	}
	//facebook
	public static void startFacebook(){
	    // The shared link points to the app's store page built from the package name.
	    Profile profile = Profile.getCurrentProfile();
	    ShareLinkContent linkContent =
	            new ShareLinkContent.Builder().setContentTitle(app_name)
	                    .setContentDescription(
	                    		app_name + " のポイントラリーより投稿")
	                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="+app_url))
	                    .build();

	    // The native share dialog is preferred; without it a direct API share needs a logged-in
	    // profile and publish permission, and both routes report to shareCallback.
	    if (canPresentShareDialog) {
	        shareDialog.show(linkContent);
	    } else if (profile != null && hasPublishPermission()){
	    	ShareApi.share(linkContent, shareCallback);
	    } else {
	        // With no way to share, the action is only recorded as pending and nothing is posted
	        // now.
	        pendingAction = PendingAction.POST_STATUS_UPDATE;
	    }		
	}
    
	/**
	 * Reads the selected entry's "gps" flag: any value other than 1 runs the action at once
	 * without location, while 1, or a JSONException while reading the flag, starts a location
	 * lookup.
	 */
	public static void startGpsGet(){
		
		String  shopId =  ht.shopData.shopList.get(no);
		JSONObject js = (JSONObject)ht.shopData.shopData.get(shopId);
		try {
			Log.d("itours","GPS:"+js.getInt("gps"));
			if(js.getInt("gps") != 1){
				if(action == 1){
					startCamera();
				}
				if(action == 2){
					startSNS();
				}
				if(action == 3){
					startQuiz();
				}
				if(action == 4){
					photoToken();
				}
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dialog cannot be cancelled, so the user waits until a fix, the timeout or a provider
		// error closes it.
		mDialog.setCancelable(false);
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		mDialog.setMessage("位置情報を取得しています....\n最長で15秒間検索します");
		mDialog.show();
			// 15 * 1000 = 15000 milliseconds, the same 15-second limit the dialog message tells
			// the user.
			simpleLocationManager.timeout = 15 * 1000;
			simpleLocationManager.start();
	}
	/**
	 * Request code 1000 marks the camera result; any OK result from it leads to a submit without
	 * looking at the photo.
	 */
	public static void startCamera(){
		Intent intent = new Intent();
		intent.setAction( MediaStore.ACTION_IMAGE_CAPTURE );
		ac.startActivityForResult(intent, 1000);
	}
	/**
	 * Opens the quiz page with the device id, rally id and the selected entry's key from shopList.
	 */
	public static void startQuiz(){
		Intent intent = new Intent(ctx, WebActivity.class);
		String  shopId =  ht.shopData.shopList.get(no);
		intent.putExtra("url", "http://"+YoshizouUtil.baseDomain+"/quiz.php?did="+YoshizouUtil.getUUID(ctx)+"&id="+stampId+"&stamp_id="+shopId);
		intent.setAction(Intent.ACTION_VIEW);
		ctx.startActivity(intent);
	}

	/**
	 * Opens the detail screen for the pressed entry's object_id; any failure, such as a missing
	 * field, is silently skipped.
	 */
	public static void objectDetail(MyImageButton v){
		String  shopId =  ht.shopData.shopList.get(v.no);
		JSONObject js = (JSONObject)ht.shopData.shopData.get(shopId);
		
		Intent intent = new Intent(ctx, ShopDetailActivity.class);
		try {
			intent.putExtra("ShopId", ""+js.getInt("object_id"));
			intent.setAction(Intent.ACTION_VIEW);
			ctx.startActivity(intent);
		} catch (Exception e) {}
	}
    
    //----------------------------------------------------------------------------------------------------------------
    protected String getPicFileName(){
    	//カレンダーのインスタンス生成
    	Calendar c = Calendar.getInstance();
    	// The name is year, month, day, hour, minute and second joined by underscores with no zero
    	// padding, so two photos in the same second get the same name.
    	String s = ""+c.get(Calendar.YEAR)+"_"+(c.get(Calendar.MONTH)+1)+"_"+c.get(Calendar.DATE)+"_"+c.get(Calendar.HOUR_OF_DAY)+"_"+c.get(Calendar.MINUTE)+"_"+c.get(Calendar.SECOND)+".jpg";
    	return s;
    }
    
    /**
     * width and height hold the screen size read in onResume; they feed the scale factor per.
     */
    File picFile;
    int 	width;
    int 	height;
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.d("itours","D:onActivityResult:"+requestCode+"/"+resultCode+"/");
    	// Request 1001 is the tweet composer and 1000 the camera; either returning OK submits the
    	// selected entry.
    	if(requestCode == 1001 && resultCode == RESULT_OK ) {
    		photoToken();
    	}
    	// 写真
    	if(requestCode == 1000 && resultCode == RESULT_OK ) {
    		Log.d("itours","D:onActivityResult OK");
    		if ((data == null) || (data.getData() == null)) {
    		} else {
    		}
    		BitmapFactory.Options mOptions = new BitmapFactory.Options();
    		mOptions.inSampleSize = 10;
    		mOptions.inJustDecodeBounds = false;
    		photoToken();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    	// Results are forwarded to the Facebook callback manager after the local handling so login
    	// and share callbacks still fire.
    	callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Shows the loading dialog and sends the submit request for entry no, tagged 33, with the
     * entry's id as subId and its stamp_id as shopId.
     */
    public static void photoToken() {
		mDialog.setCancelable(false);
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss(); 
		}
		mDialog.setMessage("データを読み込み中です");
		mDialog.show();           
    	
		ht = new DataDownloadTask();
		ht.returnId = 33;
		// The entry is found through the new task's shopData, so the list loaded by loadData must
		// still be there.
		String  shopId = ht.shopData.shopList.get(no);
		JSONObject josn = (JSONObject)ht.shopData.shopData.get(shopId);
		try {
			ht.subId = josn.getString("id");
			ht.shopId = josn.getString("stamp_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// make is set before the request starts so that returning from the camera or composer does
		// not trigger a reload in onResume.
		make = 1;
		ht.ctx = ctx;
		ht.mode = "2";
		ht.order = "3";
		ht.did = YoshizouUtil.getUUID(ctx);
		ht.execute();
    }
	 

}
