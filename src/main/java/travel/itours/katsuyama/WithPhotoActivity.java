/*
 * Shows a full-screen camera preview, finds the user's position, looks up which character picture
 * belongs there, and lets the user place that picture over the preview and save both together as
 * one photo. onResume starts a location search with a progress dialog, and a fix with accuracy
 * under 500 metres triggers checkNishii, which stops the search and starts a DataDownloadTask for
 * that latitude and longitude. searchDone checks the task's JSON result, and setNishii shows the
 * matching drawable in a gesture-transformable view. The camera button autofocuses and shoots, and
 * savePicture draws the overlay onto the rotated JPEG at the view's on-screen position. Layout
 * sizes come from a 640-unit-wide design multiplied by per, and many fields are static so the
 * static callbacks can reach them.
 */
package travel.itours.katsuyama;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import jp.ogwork.gesturetransformableview.view.GestureTransformableImageView;

import org.json.JSONException;

public class WithPhotoActivity extends Activity implements Camera.PictureCallback {
	static SimpleLocationManager simpleLocationManager;
	/**
	 * One progress dialog, created in onCreate and reused for both the location search and the
	 * download; it is static so searchDone can dismiss it.
	 */
	static ProgressDialog mDialog;
	static RelativeLayout rl;
	/**
	 * Overlay view, reset to null in each onCreate and created on the first setNishii; savePicture
	 * reads its screen position and scale.
	 */
	static GestureTransformableImageView charaImageView; 
	static LocationManager locMan;
	static Context ctx;
	private static final int MATRIX_SIZE = 16;
	private static final int DIMENSION = 3;
	
	static CustomCameraView cv;
	static Thread thread;
	static TextView scrollView;
	/**
	 * Last download started by checkNishii; searchDone, setNishii, savePicture and sendConfirm all
	 * read its shopData.rootObject, so it must have finished before they run.
	 */
	static DataDownloadTask downloadTask;
	static DataDownloadTask ht;
	private Location lastLocation;
	static volatile Location curLocation=null;
	static ArrayList<String> searchGenre = new ArrayList<String>();
	static int searchLength=0;
	public static SensorManager sensorMan;
	static volatile Vector arViews = new Vector();
	/**
	 * Screen size in pixels; activityMake sets both, and onWindowFocusChanged then replaces height
	 * with the display height minus the status bar.
	 */
	static int width;
	static int height;
	/**
	 * Screen width divided by 640, set in activityMake; every number in the 640-wide design is
	 * multiplied by it, e.g. a 1080 px wide screen gives 1.6875.
	 */
	static float per;
	static public MainActivity mainActivity;
	boolean sensorReady;
	Uri imageUri;
	File picFile;
	static int doFlag=0;
	static final long FRAME_TIME = 10000L;
	static final long FPS= 1L;
	TextView lengthView;
	int cHeight;
	RelativeLayout mainLayout;
	private static Activity me;
	private GestureDetector gesDetect;


    public double inclination;
    SensorEventListener mSensorEventListener;


	static int range = 3;
	int topDiff =0;
	int OpenFlag =0;
	public int startId = 0;
	
	double SmoothFactorCompass = 0.2;
	double SmoothThresholdCompass = 30;
	double oldCompass = 0;
    private final float xAngleWidth=50;
    private final float yAngleWidth=19;
	
	public float screenWidth=480;
	public float screenHeight=320;
	
	public float direction=22.4f;
	public double rollingX=0;
	public double rollingZ=0;
	
	public float kFilteringFactor = 0.05f;
	
	public float one =0, two =0, three =0;
	
	private boolean locationChanged = false;
	
	public boolean debug = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// プログレスダイアログのインスタンス・生成
	    mDialog = new ProgressDialog(this);
		
		// Static copies of this instance let the static callbacks searchDone and setNishii reach a
		// Context and finish the activity.
		ctx = this;
		me = this;
		// Cleared so that setNishii builds a new overlay and adds it to this instance's rl instead
		// of only updating an old view.
		charaImageView = null;
		 
        try
        {
        	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        	
        	cv = new CustomCameraView(this.getApplicationContext());
        
			WindowManager wm = this.getWindowManager();
			Display disp = wm.getDefaultDisplay();
			int disH = disp.getHeight(); 
			int disW = disp.getWidth();
			
		
			// Swaps the values so that disW is the longer side and disH the shorter one in either
			// orientation; the preview is then sized portrait, with the shorter side as its width.
			if(disW<disH){
				int tmp = disH;
				disH= disW;
				disW = tmp;
			}
			height = disW;

			cHeight = disW;
			
			rl = new RelativeLayout(ctx);
			rl.addView(cv,disH,disW);
				
			screenWidth = disH;
			setContentView(rl);
			
			simpleLocationManager = new SimpleLocationManager((LocationManager) getSystemService(Context.LOCATION_SERVICE));
			
			mainActivity = (MainActivity)this.getParent();
			
			doFlag=1;
			
			lengthView = new TextView(this);
			
		}catch(Exception e){e.printStackTrace();}
		
		// per is assigned only in activityMake, which runs in onResume after this, so the header
		// and back-button sizes are set again there and the camera button is placed again in
		// onWindowFocusChanged.
		ImageView headerImg = new ImageView(this);
		
		// IDs 101 to 103 are how activityMake and onWindowFocusChanged find these views again with
		// findViewById.
		headerImg.setId(101);
		headerImg.setBackgroundResource(R.drawable.header_bg);
		RelativeLayout.LayoutParams headerImgParam = new RelativeLayout.LayoutParams((int)(640*per),(int)(65*per));
		headerImgParam.setMargins(0, 0, 0, 0);
		headerImg.setId(101);
		rl.addView(headerImg,headerImgParam);
		
		ImageButton backBtn = new ImageButton(this);
		backBtn.setId(102);
		backBtn.setBackgroundResource(R.drawable.header_btn_back);
		RelativeLayout.LayoutParams backBtnParam = new RelativeLayout.LayoutParams((int)(85*per),(int)(65*per));
		backBtnParam.setMargins(0, 0, 0, 0);
		rl.addView(backBtn,backBtnParam);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WithPhotoActivity.this.finish();
			}
		});

		ImageButton cameraBtn = new ImageButton(this);
		cameraBtn.setId(103);
		cameraBtn.setBackgroundResource(R.drawable.withphoto_btn1);
		RelativeLayout.LayoutParams cameraParam = new RelativeLayout.LayoutParams((int)(472*per),(int)(128*per));
		// The top margin leaves 40 design units under the 128-unit button until
		// onWindowFocusChanged moves it flush to the visible bottom.
		cameraParam.setMargins((int)(84*per), height-(int)(168*per), 0, 0);
		rl.addView(cameraBtn,cameraParam);
		cameraBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				savePhoto();
			}
		});

	}
	/**
	 * Runs after layout, when the visible frame is known: frame.top is the status bar height, so
	 * height becomes the usable height and the button sits exactly its own height above it. For
	 * example, 1920 − 63 = 1857 px with per 1.6875 puts the top at 1857 − 216 = 1641. This height
	 * is also what setNishii uses later.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			height = disp.getHeight()-statusBarHeight;
			ImageButton cameraBtn = 	(ImageButton)findViewById(103);
			RelativeLayout.LayoutParams cameraParam = new RelativeLayout.LayoutParams((int)(472*per),(int)(128*per));
			cameraParam.setMargins((int)(84*per), height-(int)(128*per), 0, 0);
			cameraBtn.setLayoutParams(cameraParam);

		super.onWindowFocusChanged(hasFocus);
	}
	/**
	 * Recomputes width, height and per from the display, then sizes the header to 640 by 65 units
	 * and the back button to 85 by 65 units; a 1080 px wide screen gives a 1080 × 109 header.
	 * height here still includes the status bar until onWindowFocusChanged runs.
	 */
	public void activityMake(){
		WindowManager wm = this.getWindowManager();
		Display disp = wm.getDefaultDisplay();
		height = disp.getHeight();
		width = disp.getWidth();
		per = (float)disp.getWidth()/640;
		ImageView headerImg = 	(ImageView)findViewById(101);
		RelativeLayout.LayoutParams headerImgParam = (RelativeLayout.LayoutParams)headerImg.getLayoutParams();
		headerImgParam.width =(int)(640*per);
		headerImgParam.height = (int)(65*per);
		headerImg.setLayoutParams(headerImgParam);
		
		ImageButton backBtn = 	(ImageButton)findViewById(102);
		RelativeLayout.LayoutParams backBtnParam = (RelativeLayout.LayoutParams)backBtn.getLayoutParams();
		backBtnParam.width =(int)(85*per);
		backBtnParam.height = (int)(65*per);
		backBtn.setLayoutParams(backBtnParam);
	}

	/**
	 * Runs on every return to the screen, so each resume lays out the header again and starts a
	 * new location search, which is paired with the stop in onPause.
	 */
	@Override
	protected void onResume() {
		activityMake();
		
		startGpsGet();
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		// 画面を離れたら位置情報の取得をやめる。戻ったときは onResume が取り直す
		simpleLocationManager.stop();
		super.onPause();
	}

	/**
	 * Starts a 30000 ms location search and puts up a non-cancelable dialog, which stays until
	 * checkNishii, searchDone or the timeout handler dismisses it.
	 */
	public void startGpsGet() {
		simpleLocationManager.timeout = 30000;
		simpleLocationManager.start();
		
		// ダイアログのキャンセルが可能かどうかを設定
		mDialog.setCancelable(false);
	   
		//すでにプログレスダイアログが表示されている時は一旦閉じる
	    if (mDialog != null && mDialog.isShowing()) {
	    	 mDialog.dismiss();
	    }
	    // プログレスダイアログにメッセージを設定
	    mDialog.setMessage("位置情報を取得しています....\n最長で30秒間検索します");
	    // プログレスダイアログの表示
	    mDialog.show();
	}
	
	//simple locationManegerが完了したときに呼ばれる
	public void checkNishii(){		
		// Reached from onUpdateLocation once a fix is accurate enough; the search is stopped
		// before the download starts so that later fixes do not lead here again while it runs.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		
		//位置情報の取得を明示的に止めておく
        simpleLocationManager.stop();
		
		// ダイアログのキャンセルが可能かどうかを設定
		mDialog.setCancelable(false);
	   
		//すでにプログレスダイアログが表示されている時は一旦閉じる
	    if (mDialog != null && mDialog.isShowing()) {
	    	 mDialog.dismiss();
	    }
	    // プログレスダイアログにメッセージを設定
	    mDialog.setMessage("位置情報を取得中です....");
	    // プログレスダイアログの表示
	    mDialog.show();
	    	    
		downloadTask = new DataDownloadTask();
		downloadTask.ctx = ctx;
		downloadTask.returnId=42;
		// currentLocation must be non-null here; its coordinates are passed to the task as decimal
		// strings.
		downloadTask.searchLat=  Double.toString(simpleLocationManager.currentLocation.getLatitude());
		downloadTask.searchLon=  Double.toString(simpleLocationManager.currentLocation.getLongitude());
		downloadTask.execute();
		
	}

	
	/**
	 * Dismisses the download dialog and branches on errCode: any nonzero value shows the JSON's
	 * msg text and closes the activity when OK is pressed, and zero shows the overlay through
	 * setNishii. A missing key throws JSONException, which is only logged, and the activity stays
	 * open with no overlay.
	 */
	public static void searchDone(){
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		try {
			if(downloadTask.shopData.rootObject.getInt("errCode")!=0){
				new AlertDialog.Builder(ctx)
				.setMessage(downloadTask.shopData.rootObject.getString("msg"))
				.setCancelable(true)
				.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								me.finish();
							}
						}).show();
				}else{
					setNishii();
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	/**
	 * Shows the drawable named withphoto_ plus the JSON img number as a 400 × 400-unit square,
	 * right-aligned and 568 units above the bottom of height. With per 1.6875 on a 1080 × 1857
	 * area, the square is 675 px, its left margin is 405 and its top margin is 898. The view is
	 * added to rl only once; later calls swap the picture and reset the layout.
	 */
	public static void setNishii(){
		int newFlag=0;
		if(charaImageView==null){	
			charaImageView = new  GestureTransformableImageView(ctx,5);	
			newFlag=1;
		}
		
		int icon_id;
		try {
			// getIdentifier returns 0 when no drawable has that name.
			icon_id = ctx.getResources().getIdentifier("withphoto_"+ downloadTask.shopData.rootObject.getInt("img") , "drawable", ctx.getPackageName());
			charaImageView.setBackgroundResource(icon_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 
		if(newFlag==1){
			RelativeLayout.LayoutParams ilayout = new RelativeLayout.LayoutParams((int)(400*per),(int)(400*per) );
			ilayout.setMargins((int)(width-400*per), (int)(height-568*per), 0, 0);	
			rl.addView(charaImageView,ilayout);	
		}else{
			RelativeLayout.LayoutParams ilayout = new RelativeLayout.LayoutParams((int)(400*per),(int)(400*per) );
			ilayout.setMargins((int)(width-400*per), (int)(height-568*per), 0, 0);	
			charaImageView.setLayoutParams(ilayout);
		}
	}
	
	/**
	 * The picture is taken only after autofocus reports back, whether or not focus succeeded; the
	 * JPEG goes to mPicJpgListener, and cv.camera must already be open.
	 */
	void savePhoto(){
		cv.camera.autoFocus(
	            new Camera.AutoFocusCallback() {
	                public void onAutoFocus(boolean success, Camera cam) {
						cv.camera.takePicture(null, null, mPicJpgListener);
	                }
	            });
		
	}

	public void cameraBtnPush(){
	}
	
	/**
	 * Callbacks that drive the screen: progress shows a toast at the start, a timeout shows an
	 * error and closes the activity, and each accurate-enough fix calls checkNishii.
	 */
	final class SimpleLocationManager extends BetterLocationManager { 


	       public SimpleLocationManager(LocationManager locationManager) {
	               super(locationManager);
	       }

	       @Override
	       protected void onLocationProviderNotAvailable() {
	       }

	       @Override
	       protected void onLocationProgress(long elapsedTime) {
	               // elapsedTime 0 with no location yet marks the start of a search, so the toast
	               // appears then and not on later progress reports.
	               if (getCurrentLocation() == null && elapsedTime == 0L) {
	            	   Toast toast = Toast.makeText(getApplicationContext(),
	                           "現在地を特定しています。", Toast.LENGTH_LONG);
	                       toast.show();
	               }
	       }

	       @Override
	       protected void onLocationTimeout() {
				// The progress dialog is closed first so the alert is visible; pressing OK
				// finishes the activity, so the user must reopen the screen to search again.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				new AlertDialog.Builder(ctx)
				.setMessage("位置情報の取得に失敗しました。\n屋外など見晴らしのよいところで再度実行してください。")
				.setCancelable(true)
				.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								WithPhotoActivity.this.finish();
							}
						}).show();

	       }

	       @Override
	       protected void onUpdateLocation(Location location, int locationFixCount) {
	               // The new location's accuracy radius must be under 500 metres, while
	               // hasAccuracy is checked on the stored currentLocation.
	               if (this.currentLocation != null && this.currentLocation.hasAccuracy() && location.getAccuracy() < 500) {
	            	    checkNishii();
	               } 
	       }
	}


	
    
    /**
     * Required by Camera.PictureCallback; savePhoto passes mPicJpgListener instead of this, so the
     * camera button never reaches this method.
     */
    @Override
    @SuppressLint("NewApi")
    public void onPictureTaken(byte[] data, Camera camera) {
    }
    
	/**
	 * JPEG callback passed to takePicture; it hands the raw bytes and the camera to savePicture.
	 */
	Camera.PictureCallback mPicJpgListener = new Camera.PictureCallback() {
		@SuppressLint("NewApi")
		public void onPictureTaken(byte[] data, Camera c) {

			savePicture(data,c);
		
		}
	};

	
	
	/**
	 * Builds and saves the combined photo: it decodes the JPEG, rotates it by 90 degrees, copies
	 * it into a new ARGB_8888 bitmap, draws the overlay where the user left it, stores the result
	 * through ImageManager, reports the outcome and restarts the preview.
	 */
	@SuppressLint("NewApi")
	public void savePicture(byte[] data,Camera camera){
		camera.stopPreview();
		camera.setDisplayOrientation(90);
		
		//JPEG画像からbitmap生成
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inSampleSize = 1;
		mOptions.inJustDecodeBounds = false;
		// inSampleSize 1 decodes at full resolution, so memory use grows with the camera's picture
		// size.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, mOptions);  
		Matrix mtx = new Matrix();
		mtx.postRotate(90);
		// Width and height swap after the rotation, e.g. 2560 × 1920 becomes 1920 × 2560.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);

		
		
		
		
	    int icon_id;
		Bitmap bmp_nishi =null;
		boolean saved = false;
			try {
				{
				Resources	 r = getResources();
				BitmapFactory.Options o=new BitmapFactory.Options();
				o.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// Uses the same lookup as setNishii, so the saved overlay matches the one on
				// screen; a failed JSON read leaves bmp_nishi null and saved false.
				icon_id = ctx.getResources().getIdentifier("withphoto_"+ downloadTask.shopData.rootObject.getInt("img") , "drawable", ctx.getPackageName());
				
				bmp_nishi = BitmapFactory.decodeResource(r,icon_id,o);
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			// With no drawable found for the img value, nothing is saved, and the dialog below says so.
			if(bmp_nishi!=null){

				// A new bitmap gives a mutable canvas; the camera image is drawn into it first so
				// that the overlay lands on top.
				Bitmap offBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
				Canvas offScreen = new Canvas(offBitmap);
				offScreen.drawBitmap(bitmap,null,new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()),null);
				Rect src = new Rect(0,0,bmp_nishi.getWidth(),bmp_nishi.getHeight());
				// p maps 640 design units to photo pixels; e.g. a 1920 px wide rotated photo gives
				// p = 3.
				double p = (double)bitmap.getWidth()/640;
				int[] getRect=new int[2];
				// Fills getRect with the view's x and y on the whole screen, status bar included.
				charaImageView.getLocationOnScreen(getRect);     
				// This rectangle is overwritten below by one taken from where the view is
				// actually on screen.
				Rect dst = new Rect(bitmap.getWidth()-(int)(400.0*p),bitmap.getHeight()-(int)(568.0*p),(int)(400*p)+bitmap.getWidth()-(int)(400*p),(int)(400*p)+bitmap.getHeight()-(int)(568*p));

				double rectPoX = getRect[0];
				// 240 screen pixels are taken off the y position before scaling.
				double rectPoY= getRect[1]-240;
				double rectW = charaImageView.getWidth()*charaImageView.getScaleX();
				// getWidth and getHeight give the laid-out size; multiplying by getScaleX and
				// getScaleY adds any gesture scaling of the view.
				double rectH = charaImageView.getHeight()*charaImageView.getScaleY();
				
				// Dividing by per turns screen pixels into design units, and multiplying by p
				// turns those into photo pixels: with per 1.6875 and p 3, an x of 405 px becomes
				// 240 units and then 720 photo pixels.
				rectPoX = (rectPoX/per)*p;
				rectPoY = (rectPoY/per)*p;
				rectW = (rectW/per)*p;
				rectH = (rectH/per)*p;
				
				dst = new Rect((int)rectPoX,(int)rectPoY,(int)(rectPoX+rectW),(int)(rectPoY+rectH));
				// src covers the whole overlay bitmap, so it is stretched to fill dst.
				offScreen.drawBitmap(bmp_nishi,src,dst,null);
				
				try {
					ContentResolver cr = ctx.getContentResolver();
					// Errors from the media store insert are only logged.
					ImageManager.addImageAsApplication(cr,offBitmap);
				}catch(Exception e){
					Log.d("itours","Err:"+e);
				}
				// The photo is on the phone once its file is written, even if the media library refuses the entry.
				saved = new File(ImageManager.file_name).length() > 0;
				
			}
			
		//ユーザに通知
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
        // Title and message both follow saved; the OK handler is empty, so pressing it only closes
        // the dialog.
        alertDialogBuilder.setTitle(saved ? "完了" : "エラー");
 
        alertDialogBuilder.setMessage(saved ? "写真をスマートフォン内に保存しました。" : "写真を保存できませんでした。");
        alertDialogBuilder.setCancelable(true);
        
    	alertDialogBuilder.setCancelable(true);
    	alertDialogBuilder.setPositiveButton ("OK", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    		}
    	});
 
    	//ダイアログ表示
       
    	AlertDialog alertDialog = alertDialogBuilder.create();
    	alertDialog.show();
        
        // Restarts the preview stopped at the top of this method so another photo can be taken
        // without leaving the screen.
        camera.startPreview();
		
	}
	
	/**
	 * Acts on a menu position: 0 opens WebActivity on a fixed page, 1 starts a new
	 * WithPhotoActivity, and 2 shares the saved file by e-mail; any other value does nothing.
	 */
	public void sendConfirm(int pos){
		if(pos==0){
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url","http://app.example/p.html");
	        intent.setAction(Intent.ACTION_VIEW);
	        this.startActivity(intent);
		}
		if(pos==1){
			Intent intent = new Intent(this, WithPhotoActivity.class);
	        intent.setAction(Intent.ACTION_VIEW);
	        this.startActivity(intent);
		}
		if(pos==2){

		    Intent intent = new Intent();
		    intent.setAction(Intent.ACTION_SEND);
		    // Attaches the file at the same path that savePicture checks after saving.
		    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageManager.file_name)));

		 	 try {
				{ 
				  intent.setType("message/rfc822");
				}
				// Recipient, subject and body come from mail_to, mail_subject and mail_body in the
				// downloaded JSON; a missing key throws JSONException before startActivity, so
				// nothing is sent.
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] {downloadTask.shopData.rootObject.getString("mail_to")});
				intent.putExtra(Intent.EXTRA_SUBJECT,downloadTask.shopData.rootObject.getString("mail_subject"));
				intent.putExtra(Intent.EXTRA_TEXT, downloadTask.shopData.rootObject.getString("mail_body"));
				// Replaces the earlier message/rfc822 type, so only apps that accept a JPEG send
				// are offered.
				intent.setType("image/jpeg");

		          
		        getFilesDir();
		          
		         startActivity(intent);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
	}
	
	/**
	 * Formats the current local time as a 15-character stamp: eight date digits, an underscore,
	 * then six time digits.
	 */
	private static String getDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return sdf.format(new Date());
	}
	
	
}
