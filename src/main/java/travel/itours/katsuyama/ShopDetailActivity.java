/*
 * Shows the detail page of one shop, picked by the "ShopId" intent extra, by turning its
 * downloaded JSON record into rows of views inside a scrolling container. onResume scales the
 * fixed header views to a design 640 units wide, then loadShopData shows a progress dialog and
 * starts a DataDownloadTask. showShop reads the record keyed by shopId from downloadTask.shopData,
 * so it must run after that task has filled it; it then rebuilds contentsLine. Nearly all state is
 * static (context, shop id, scale factors, views, dialog and task), so the static click handlers
 * can reread the current record when tapped. Opening a related object starts another instance of
 * this activity, which overwrites those statics, and each instance takes them back in its own
 * onResume.
 */
package travel.itours.katsuyama;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * Static state is shared by every open instance of this screen, and the instance that most
 * recently ran onCreate or onResume owns it. The image-download callbacks it implements have empty
 * bodies here.
 */
public class ShopDetailActivity extends Activity implements DownloadImageTaskCallback {
	/**
	 * Replaced by each loadShopData call. showShop and every start* handler read shopData through
	 * it, so none of them may run before a load has completed.
	 */
	static DataDownloadTask downloadTask;
	/**
	 * Key into downloadTask.shopData.shopData and part of each image URL. startObjectDetail leads
	 * a new instance to overwrite it, and onResume restores it from this instance's intent.
	 */
	public static String shopId;
	/**
	 * showShop sets this to null once the load finishes, and loadShopData creates a new dialog on
	 * the current ctx when it finds null.
	 */
	static ProgressDialog mDialog;
	
	/**
	 * Context used by static code to build views and start activities; reset in both onCreate and
	 * onResume so it points at the visible instance.
	 */
	static Context ctx;
	static RelativeLayout topLayout;
	static ScrollView scrollView;
	
	
	/**
	 * Appended after a "#" in the text that startTwitter posts.
	 */
	static String app_name = null;
	static String app_url = null;
	
	private LinearLayout layout;
	static LinearLayout contentsLine;
	static LinearLayout telLine;
	static LinearLayout addressLine;
	static LinearLayout img1Line;
	static LinearLayout img2Line;
	static LinearLayout img3Line;
	static ResizeTextView shopName;
	static ImageView addressBtn;
	static TextView tel;
	static TextView address;
	static ImageButton yokaneBtn;
	/**
	 * Screen height in pixels. onResume stores the full display height, and onWindowFocusChanged
	 * then subtracts the status bar; the bottom call button is placed from this value.
	 */
	static float height;
	/**
	 * Pixels per design unit, equal to the display width divided by 640. For example, a 1080 px
	 * wide screen gives 1.6875, so a 100-unit button becomes 168 px.
	 */
	static float per;
	static int prevWindowTag;
	/**
	 * Taken from the "play" extra. When it is 1, showShop starts the voice player once and resets
	 * it to 0, so later reloads on resume do not replay it.
	 */
	static int play = 0;
	private static final UrlImageView.OnImageLoadListener imageLoadListener = new UrlImageView.OnImageLoadListener() {
		public void onComplete(String url) {}
		public void onStart(String url) {}
    };
    /**
     * Builds the player URL from field_100 of the current record and opens it in WebActivity with
     * voice=1. If field_100 is missing, the JSONException is swallowed and nothing opens.
     */
    static public void startVoice(){
    	try {
    		JSONObject shopJson = (JSONObject)downloadTask.shopData.shopData.get(shopId);
    		Intent intent = new Intent(ShopDetailActivity.ctx, WebActivity.class);
    		intent.putExtra("url","http://img." + YoshizouUtil.baseDomain + "/movie/player/?id=" + shopJson.getString("field_100"));
    		intent.putExtra("voice",1);
    		
    		intent.setAction(Intent.ACTION_VIEW);
    		ShopDetailActivity.ctx.startActivity(intent);
		} catch (JSONException e) {}
    }
    /**
     * Has an empty body; the header back button calls finish directly instead.
     */
    public void backBtnPush(){
    	
    }
    /**
     * Closes the progress dialog if it is up; a null dialog is ignored.
     */
    static public void doneYokane(){
    	if (mDialog != null && mDialog.isShowing()) {  
    		mDialog.dismiss();
    	}
    }
    /**
     * Shows a non-cancelable progress dialog and starts a fresh DataDownloadTask for the current
     * shopId with mode "0" and returnId 1. The result is left in downloadTask.shopData for
     * showShop to read.
     */
    static public void loadShopData(){
    	Log.d("itours","loadShopData");
    	// The dialog can be null here because showShop clears it after each load.
    	if(mDialog == null) mDialog = new ProgressDialog(ShopDetailActivity.ctx);
    	mDialog.setCancelable(false);
   		// If an earlier load's dialog is still showing, it is dismissed and then shown again with
   		// the loading message, so only one dialog is ever up.
   		if (mDialog != null && mDialog.isShowing()) {
   			mDialog.dismiss();
   		}
   		mDialog.setMessage("データを読み込み中です");
       	mDialog.show();
		
       	// The static field now points at the new task, so every handler reads data from this load
       	// rather than from any earlier one.
       	downloadTask = new DataDownloadTask();
       	downloadTask.ctx = ShopDetailActivity.ctx;
       	downloadTask.shopId = shopId;
       	downloadTask.mode = "0";
       	downloadTask.returnId = 1;
       	downloadTask.execute();
    }
    
    @SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_detail);
        Bundle extras = getIntent().getExtras();
        // Requires the launching intent to carry extras; startObjectDetail supplies ShopId as a
        // string.
        shopId = extras.getString("ShopId");
        mDialog = new ProgressDialog(this);
        
        ShopDetailActivity.app_name = this.getString(R.string.app_name);
    	ShopDetailActivity.app_url = this.getPackageName();
        
        ctx = this;
        // Inflates shop_detail a second time into a detached LinearLayout. The findViewById calls
        // below search the activity's content view, not this copy.
        layout = new LinearLayout(this);
		LayoutInflater inflater =  (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		inflater.inflate(R.layout.shop_detail, layout);
		
		shopName = (ResizeTextView)findViewById(R.id.shopdetail_shop_name);
		contentsLine = (LinearLayout)findViewById(R.id.contents);
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		topLayout = (RelativeLayout)findViewById(R.id.shop_top);
		
        // Defaults to 0, which means no autoplay, when the extra is absent.
        play = extras.getInt("play",0);
        
        mDialog = new ProgressDialog(this);
        
        prevWindowTag = 0;
        
        // The header back button finishes this instance and returns to the previous screen, which
        // may be another detail screen.
        ImageButton imageBtn_back = (ImageButton)findViewById(R.id.header_btn_back);
        imageBtn_back.setOnClickListener(
        		new View.OnClickListener() {
        			public void onClick(View v) {
        				ShopDetailActivity.this.finish();;
        			}
        		}
        );
	}
    /**
     * A dialog still showing when the window goes away would stay attached to it, so it is
     * cancelled first.
     */
    protected void onStop() {
		if (mDialog != null && mDialog.isShowing()) {  
			mDialog.cancel();
		}
		super.onStop();
	}
	
	/**
	 * The same cancel is done on pause, which comes before onStop, so a dialog never stays up
	 * while another screen covers this one.
	 */
	protected void onPause() {
		if (mDialog != null && mDialog.isShowing()) {  
			mDialog.cancel();
		}
		super.onPause();
	}
    @SuppressWarnings("deprecation")
	public void onWindowFocusChanged(boolean hasFocus){
    	WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
		Rect rectgle= new Rect();
		Window window= getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
    	Display d = w.getDefaultDisplay();
    	// The top edge of the visible frame is the space taken by the status bar above the window.
    	int StatusBarHeight= rectgle.top;  
    	int width = d.getWidth();
    	height = d.getHeight() - StatusBarHeight;
		per = (float)width/640;
        
    	//下部ボタン
    	for(int i=0;i<topLayout.getChildCount();i++){
    		View v = topLayout.getChildAt(i);
    		if(v instanceof MyImageButton){
    			int w2 = (int)(640*per);
    			int h2 = (int)(100*per);
    			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(w2,h2);
    			// The top margin is the usable height minus the button's own 100 units, which puts
    			// the button's lower edge at the bottom of the window.
    			layoutParam.setMargins(0,(int)(height-100*per),0,0);
    			v.setLayoutParams(layoutParam);
    		}
    	}
    	super.onWindowFocusChanged(hasFocus);
    }
    public void onPostResume(){
    	super.onPostResume();
    	
    }
	/**
	 * Restores the statics from this instance, scales the fixed header views and then reloads.
	 * Because loadShopData runs on every resume, the record is downloaded again and the contents
	 * rebuilt each time the screen comes back.
	 */
	public void onResume(){
	   	super.onResume();
	   	// 関連施設の画面から戻ったときは、この画面の店舗とビューに戻す
	   	ctx = this;
	   	shopId = getIntent().getExtras().getString("ShopId");
	   	// A new dialog is bound to this window, since the old one may belong to another instance.
	   	mDialog = new ProgressDialog(this);
	   	shopName = (ResizeTextView)findViewById(R.id.shopdetail_shop_name);
	   	contentsLine = (LinearLayout)findViewById(R.id.contents);
	   	scrollView = (ScrollView)findViewById(R.id.scrollView);
	   	topLayout = (RelativeLayout)findViewById(R.id.shop_top);
    	//画面サイズ取得
	    WindowManager w = getWindowManager();
	    Display d = w.getDefaultDisplay();
	    float width = d.getWidth();
	    // This is the full display height; onWindowFocusChanged later replaces it with the height
	    // minus the status bar.
	    height = d.getHeight();
	    per = width/640;
        
	    
	    
	    //ショップ名
        ResizeTextView shopTitle = (ResizeTextView)findViewById(R.id.shopdetail_shop_name);
    	RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)shopTitle.getLayoutParams();
    	// The title sits 65 units from the top and is 70 units tall, so it ends at 135, which is
    	// where showShop starts the scroll view.
    	layoutParam.setMargins((int)(0*per),(int)(65*per),0,0);
    	layoutParam.height = (int)(70*per);
    	layoutParam.width = (int)(640*per);
    	shopTitle.setLayoutParams(layoutParam);
    	
    	//背景画像
    	ImageView bg_img = (ImageView)findViewById(R.id.bg);
    	int w2 = (int)(640*per);
    	// The background covers a 640x1096 unit canvas from the top-left corner.
    	int h2 = (int)(1096*per);
    	RelativeLayout.LayoutParams layoutParam2 = new RelativeLayout.LayoutParams(w2,h2);
    	layoutParam2.setMargins(0,0,0,0);
    	bg_img.setLayoutParams(layoutParam2);
    	
    	//戻るボタン
    	ImageButton imageBtn_back = (ImageButton)findViewById(R.id.header_btn_back);
    	// The back button is 100x60 units at the top-left corner.
    	int w3 = (int)(100*per);
    	int h3 = (int)(60*per);
    	
    	RelativeLayout.LayoutParams layoutParam3 = new RelativeLayout.LayoutParams(w3,h3);
    	layoutParam3.setMargins((int)(0*per),(int)(0*per),0,0);
    	imageBtn_back.setLayoutParams(layoutParam3);
        
        loadShopData();
    }
	/**
	 * Closes the dialog, then fills contentsLine from the current record in this order: title,
	 * image carousel, list_3 and list_4 text, contact rows, numbered field rows, related-object
	 * rows, a fallback map row, the SNS bar and the bottom call button. Any exception during the
	 * build is logged and stops the remaining rows, leaving whatever was already added.
	 */
	static public void showShop(){
       	try {
			// Exceptions while closing the dialog are ignored, and the finally block always clears
			// it, so the next loadShopData creates one on the current ctx.
			if(mDialog != null){
				if (mDialog.isShowing()) {
					mDialog.cancel();
				}
			}
		} catch (IllegalArgumentException e) {
		} catch (Exception e) {
		} finally {
			mDialog = null;
		}
	
		shopDataObject shopData = downloadTask.shopData;
		// If the map has no entry for shopId, the first shopJson call in the try throws after
		// contentsLine has been cleared, so the page is left empty.
		JSONObject shopJson = (JSONObject)shopData.shopData.get(shopId);
		
    	try {
    		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
    		// The scroll view starts just under the title at 135 units, with no bottom margin
    		// unless the call button is added below.
    		layoutParam.setMargins((int)(0*per),(int)(135*per),0,0);
    		scrollView.setLayoutParams(layoutParam);
    		// Clearing first keeps rows from doubling, because this runs again on every resume.
    		contentsLine.removeAllViews();
    		
    		
    		//ショップ名
    		if(shopJson.has("field_1001") && shopJson.getString("field_1001").length() > 0){
    			if(shopJson.has("field_1001") 
    			&& (!shopJson.isNull("field_1001")) ){
    				shopName.setText(shopJson.getString("field_1001"));
    			} 
    		}
    		
    		// A transparent 30-unit spacer separates the title from the content.
    		RelativeLayout line_blank = new RelativeLayout(ctx);
			line_blank.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			LinearLayout.LayoutParams line_blank_layoutParam = new LinearLayout.LayoutParams((int)(600*per),(int)(30*per));
			contentsLine.addView(line_blank,line_blank_layoutParam);
    		
        	//画像
    		int img_flag = 0;
    		ArrayList<String> images = new ArrayList<String>();
    		// Each imgN equal to 1 adds the URL <shopId>_N.jpg. For example, img1 and img3 set for
    		// shop 12 give 12_1.jpg and 12_3.jpg, two pages and two dots.
    		if(shopJson.has("img1") && (!shopJson.isNull("img1")) && shopJson.getInt("img1") == 1){
    			images.add("http://img." + YoshizouUtil.baseDomain + "/object/102/"+shopId+"_1.jpg");
    			img_flag = 1;
			}if(shopJson.has("img2") && (!shopJson.isNull("img2")) && shopJson.getInt("img2") == 1){
				images.add("http://img." + YoshizouUtil.baseDomain + "/object/102/"+shopId+"_2.jpg");
				img_flag = 1;
			}if(shopJson.has("img3") && (!shopJson.isNull("img3")) && shopJson.getInt("img3") == 1){
				images.add("http://img." + YoshizouUtil.baseDomain + "/object/102/"+shopId+"_3.jpg");
				img_flag = 1;
			}
    		if(img_flag == 1){
				// ViewFlow pages through the images from ImageAdapter. The carousel is 640x400
				// units and shares per so its pages scale with the rest of the page.
				ViewFlow vf = new ViewFlow(ctx);
				vf.per = per;
				
				CircleFlowIndicator indic = new CircleFlowIndicator(ctx);
				int radius = 10;
				// All three radii are 10 units, so active and inactive dots are the same size, and
				// dots are spaced 25 units apart.
				indic.mRadius = radius*per;
				indic.mRadiusActive =radius*per;
				indic.mRadiusInactive = radius*per;
				indic.spacing = 25*per;
				
				vf.setFlowIndicator(indic);      
				
				ImageAdapter adapter = new ImageAdapter(ctx);
				adapter.imageList = images;
				adapter.per = per;
				vf.setAdapter(adapter, 0);
				
				
				LinearLayout.LayoutParams vfLayoutParam = new LinearLayout.LayoutParams((int)(640*per),(int)(400*per));
				contentsLine.addView(vf,vfLayoutParam);
				
				
				//ブランク
				RelativeLayout line_blank2 = new RelativeLayout(ctx);
				line_blank2.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				LinearLayout.LayoutParams line_blank_layoutParam2 = new LinearLayout.LayoutParams((int)(600*per),(int)(30*per));
				contentsLine.addView(line_blank2,line_blank_layoutParam2);
				
				
				// The indicator width in units is radius*2*n plus radius*(n-1)*1/2 in integer
				// math. For n = 3: 60 + 10 = 70 units, and the row is centred horizontally.
				LinearLayout.LayoutParams indicatorLayoutParam = new LinearLayout.LayoutParams((int)((radius*2*images.size()+(radius*(images.size()-1)*1/2))*per),(int)(30*per));
				indicatorLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
				contentsLine.addView(indic,indicatorLayoutParam);
    		}
    		// list_3 and list_4 each become a plain black text block 620 units wide with 10-unit
    		// side margins, followed by a 10-unit spacer.
    		if(shopJson.has("list_3") && (!shopJson.isNull("list_3"))){
    			
    			LinearLayout.LayoutParams tvLayoutParam= new LinearLayout.LayoutParams((int)(620*per),WindowManager.LayoutParams.WRAP_CONTENT);
    			tvLayoutParam.leftMargin = (int)(10*per);
    			tvLayoutParam.rightMargin = (int)(10*per);
    			TextView tv = new TextView(ctx);
    			tv.setText(shopJson.getString("list_3"));
    			tv.setTextColor(Color.BLACK);
    			contentsLine.addView(tv,tvLayoutParam);
    			
    			//ブランク
				RelativeLayout line_blank2 = new RelativeLayout(ctx);
				line_blank2.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				LinearLayout.LayoutParams line_blank_layoutParam2 = new LinearLayout.LayoutParams((int)(600*per),(int)(10*per));
				contentsLine.addView(line_blank2,line_blank_layoutParam2);
    		}
    		if(shopJson.has("list_4") && (!shopJson.isNull("list_4"))){
    			LinearLayout.LayoutParams tvLayoutParam= new LinearLayout.LayoutParams((int)(620*per),WindowManager.LayoutParams.WRAP_CONTENT);
    			tvLayoutParam.leftMargin = (int)(10*per);
    			tvLayoutParam.rightMargin = (int)(10*per);
    			TextView tv = new TextView(ctx);
    			tv.setText(shopJson.getString("list_4"));
    			tv.setTextColor(Color.BLACK);
    			contentsLine.addView(tv,tvLayoutParam);
    			
    			//ブランク
				RelativeLayout line_blank2 = new RelativeLayout(ctx);
				line_blank2.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				LinearLayout.LayoutParams line_blank_layoutParam2 = new LinearLayout.LayoutParams((int)(600*per),(int)(10*per));
				contentsLine.addView(line_blank2,line_blank_layoutParam2);
    		}
    		
    		// Set to 1 when a type 6 row builds its own map link, which stops the fallback map row
    		// from being added below.
    		int map_flag = 0;
    		//field
    			String[] item_array = {"TEL","住所","email","URL"};
        		String[] field_array = {"field_1003","field_1002","field_1004","field_1005"};
    			
    			for( Integer set_i=0; set_i <item_array.length;set_i++){
        			String field = field_array[set_i];
        			// Only fields that are present and not null get a row.
        			if(shopJson.has(field) && !shopJson.isNull(field)){
	    				//adapterView
	    				RelativeLayout line = new RelativeLayout(ctx);
	    				// Each row is 600 units wide with 20-unit side margins, holding a 120-unit
	    				// label on the left and a 470-unit value starting at x 131.
	    				line.setBackgroundResource(R.drawable.detail_line_border);
	    				LinearLayout.LayoutParams line_layoutParam = new LinearLayout.LayoutParams((int)(600*per),WindowManager.LayoutParams.WRAP_CONTENT);
	    				line_layoutParam.setMargins((int)(20*per), 0, (int)(20*per), 0);
	    				contentsLine.addView(line,line_layoutParam);

	    				//labelAdapter
	    				TextView item_adapter = new TextView(ctx);
	    				item_adapter.setGravity(Gravity.CENTER);
	    				item_adapter.setTextSize(15);
	    				item_adapter.setTextColor(Color.parseColor("#FF000000"));
	    				item_adapter.setBackgroundResource(R.drawable.object_detail_field);
	    				item_adapter.setText(item_array[set_i]);
	    			
	    				item_adapter.setMinHeight((int)(60*per));
	    				
	    				RelativeLayout.LayoutParams field_layout = new RelativeLayout.LayoutParams((int)(120*per),WindowManager.LayoutParams.WRAP_CONTENT);
		    			field_layout.setMargins(0,0,0,0);
	    				line.addView(item_adapter,field_layout);
	    				
	    				//valueAdapter
	    				RelativeLayout.LayoutParams item_layout = new RelativeLayout.LayoutParams((int)(470*per),WindowManager.LayoutParams.WRAP_CONTENT);
	    				item_layout.setMargins((int)(131*per), 0,0,0);
	    				final TextView field_adapter = new TextView(ctx);
	    				field_adapter.setLayoutParams(item_layout);
	    				field_adapter.setGravity(Gravity.LEFT);
	    				field_adapter.setTextSize(15);
	    				field_adapter.setBackgroundColor(Color.parseColor("#55FFFFFF"));
	    				field_adapter.setTextColor(Color.parseColor("#FF000000"));
	    				
	    				
	    				// The whole value is underlined to mark the row as tappable.
	    				Spannable t = Spannable.Factory.getInstance().newSpannable(shopJson.getString(field));
	    				UnderlineSpan us = new UnderlineSpan();
	    				t.setSpan(us, 0,shopJson.getString(field).length(), t.getSpanFlags(us));
	    				field_adapter.setText(t, BufferType.SPANNABLE);
	    				
	    				field_adapter.setMinHeight((int)(60*per));
	    				line.addView(field_adapter,item_layout);
	    				// The handlers do not use the shown text; they reread the JSON through the
	    				// static start* methods, keyed by shopId at the moment of the tap.
	    				if(set_i == 0){
	    					line.setOnClickListener(new View.OnClickListener() {
			    				public void onClick(View v) {
			    					startTel();
			    				}
			    			});
	    				}
	    				if(set_i == 1){
	    					line.setOnClickListener(new View.OnClickListener() {
			    				public void onClick(View v) {
			    					startGoogleMap();
			    				}
			    			});
	    				}
	    				if(set_i == 2){
	    					line.setOnClickListener(new View.OnClickListener() {
			    				public void onClick(View v) {
			    					startEmail();
			    				}
			    			});
	    				}
	    				if(set_i == 3){
	    					line.setOnClickListener(new View.OnClickListener() {
			    				public void onClick(View v) {
			    					startUrl();
			    				}
			    			});
	    				}
	    				
    					//TEL
    					if(set_i == 0 && shopJson.has("field_1006") && !shopJson.isNull("field_1006")){
    						LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams((int)(470*per),WindowManager.LayoutParams.WRAP_CONTENT);
    		    			layoutParam3.setMargins((int)(85*per), 0,(int)(20*per),0);
    		    			
	    					TextView extraTv = new TextView(ctx);
	    					extraTv.setGravity(Gravity.LEFT);
		    				extraTv.setTextSize(15);
		    				extraTv.setBackgroundColor(Color.parseColor("#55FFFFFF"));
		    				extraTv.setTextColor(Color.parseColor("#FF000000"));
	    					extraTv.setText(shopJson.getString("field_1006"));
	    					contentsLine.addView(extraTv,layoutParam3);
	    				}
	    				//URL
	    				if(set_i == 3 && shopJson.has("field_1008") && !shopJson.isNull("field_1008")){
	    					LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams((int)(470*per),WindowManager.LayoutParams.WRAP_CONTENT);
	    					layoutParam3.setMargins((int)(85*per), 0,(int)(20*per),0);
		    			
	    					TextView extraTv = new TextView(ctx);
	    					extraTv.setGravity(Gravity.LEFT);
		    				extraTv.setTextSize(15);
		    				extraTv.setBackgroundColor(Color.parseColor("#55FFFFFF"));
		    				extraTv.setTextColor(Color.parseColor("#FF000000"));
	    					extraTv.setText(shopJson.getString("field_1008"));
	    					contentsLine.addView(extraTv,layoutParam3);
	    				}
	    				//MAIL
	    				if(set_i == 2 && shopJson.has("field_1007") && !shopJson.isNull("field_1007")){
	    					LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams((int)(470*per),WindowManager.LayoutParams.WRAP_CONTENT);
	    					layoutParam3.setMargins((int)(85*per), 0,(int)(20*per),0);
		    			
	    					TextView extraTv = new TextView(ctx);
	    					extraTv.setGravity(Gravity.LEFT);
		    				extraTv.setTextSize(15);
		    				extraTv.setBackgroundColor(Color.parseColor("#55FFFFFF"));
		    				extraTv.setTextColor(Color.parseColor("#FF000000"));
	    					extraTv.setText(shopJson.getString("field_1007"));
	    					contentsLine.addView(extraTv,layoutParam3);
	    				}
	    				
	    								
	    				//ブランク
	    				RelativeLayout line_blank2 = new RelativeLayout(ctx);
	    				line_blank2.setBackgroundColor(Color.parseColor("#00FFFFFF"));
	    				LinearLayout.LayoutParams line_blank_layoutParam2 = new LinearLayout.LayoutParams((int)(600*per),(int)(5*per));
	    				contentsLine.addView(line_blank2,line_blank_layoutParam2);
        			}
    			}
    			
        		//field
        		for( Integer set_i=1; set_i <= 200;set_i++){
	    			String field = "field_" + set_i.toString();
	    			String item = "item_" + set_i.toString();
	    			String type = "type_" + set_i.toString();
        			if(shopJson.has(field) && !shopJson.isNull(field) &&
	    			  shopJson.has(item) && !shopJson.isNull(item)){
	    				
	    				int type_int = 0;
	    				String item_text = shopJson.getString("item_" + set_i.toString());
	    						
	    				String field_text = shopJson.getString(field);
	    				// Values 1 to 7 are kept and any other value leaves type 0, which is plain
	    				// text. A type_N that is not a number makes getInt throw, which ends the
	    				// whole build in the outer catch.
	    				if(shopJson.has(type) && !shopJson.isNull(type)){
	    					if(shopJson.getInt(type) == 1){
	    						type_int = 1;
	    					}
	    					if(shopJson.getInt(type) == 2){
	    						type_int = 2;
	    					}
	    					if(shopJson.getInt(type) == 3){
	    						type_int = 3;
	    					}
	    					if(shopJson.getInt(type) == 4){
	    						type_int = 4;
	    					}
	    					if(shopJson.getInt(type) == 5){
	    						type_int = 5;
	    					}
	    					if(shopJson.getInt(type) == 6){
	    						type_int = 6;
	    					}
	    					if(shopJson.getInt(type) == 7){
	    						type_int = 7;
	    					}
	    					
	    				}
	    				
	    				// Rows of types 4 and 5 are skipped entirely, spacer included.
	    				if(type_int == 4 || type_int == 5) continue;
	    				//adapterView
	    				RelativeLayout line = new RelativeLayout(ctx);
	    				line.setBackgroundResource(R.drawable.detail_line_border);
	    				LinearLayout.LayoutParams line_layoutParam = new LinearLayout.LayoutParams((int)(600*per),WindowManager.LayoutParams.WRAP_CONTENT);
	    				line_layoutParam.setMargins((int)(20*per), 0, (int)(20*per), 0);
	    				contentsLine.addView(line,line_layoutParam);

	    				//labelAdapter
	    				TextView item_adapter = new TextView(ctx);
	    				item_adapter.setGravity(Gravity.CENTER);
	    				item_adapter.setTextSize(15);
	    				item_adapter.setTextColor(Color.parseColor("#FF000000"));
	    				item_adapter.setBackgroundResource(R.drawable.object_detail_field);
	    				item_adapter.setText(item_text);
	    			
	    				item_adapter.setMinHeight((int)(60*per));
	    				
	    				RelativeLayout.LayoutParams field_layout = new RelativeLayout.LayoutParams((int)(120*per),WindowManager.LayoutParams.WRAP_CONTENT);
		    			field_layout.setMargins(0,0,0,0);
	    				line.addView(item_adapter,field_layout);
	    				
	    				//valueAdapter
	    				RelativeLayout.LayoutParams item_layout = new RelativeLayout.LayoutParams((int)(470*per),WindowManager.LayoutParams.WRAP_CONTENT);
	    				item_layout.setMargins((int)(131*per), 0,0,0);
	    				final TextView field_adapter = new TextView(ctx);
	    				field_adapter.setLayoutParams(item_layout);
	    				field_adapter.setGravity(Gravity.LEFT);
	    				field_adapter.setTextSize(15);
	    				field_adapter.setBackgroundColor(Color.parseColor("#55FFFFFF"));
	    				
	    				if(type_int == 0){
	    					field_adapter.setTextColor(Color.parseColor("#FF000000"));
	    					field_adapter.setText(field_text);
	    				}else{
	    					//"表示文字列|リンク先" の形式
	    					String[] field_text_array = field_text.split("\\|",2);
		    				String shownText = "";
		    				String linkTarget = "";
		    				if(field_text_array.length == 2){
		    					shownText = field_text_array[0];
		    					linkTarget = field_text_array[1];
		    				}else{
		    					shownText = field_text;
		    					linkTarget = field_text;
		    				}
		    				field_text = shownText;
		    				final String final_target=linkTarget;
	    				
	    					field_adapter.setTextColor(Color.parseColor("#FF000000"));
		    				Spannable t = Spannable.Factory.getInstance().newSpannable(field_text);
		    				UnderlineSpan us = new UnderlineSpan();
		    				t.setSpan(us, 0,field_text.length(), t.getSpanFlags(us));
		    				field_adapter.setText(t, BufferType.SPANNABLE);
		    			
		    				// Type 1 opens the target with ACTION_VIEW; if no app can handle it,
		    				// only a stack trace is printed.
		    				if(type_int == 1){
			    				line.setOnClickListener(new View.OnClickListener() {
				    				public void onClick(View v) {
				    					//タイプ1
				    					Uri addressUri = Uri.parse(final_target);
				    					Intent intent = new Intent(Intent.ACTION_VIEW, addressUri);
				    					try {
				    						ShopDetailActivity.ctx.startActivity(intent);
				    					} catch (ActivityNotFoundException e) {
				    						e.printStackTrace();
				    					}
				    				}
				    			});
				    		}
				    		// Type 2 opens the dialer with the target filled in as a tel: number.
				    		if(type_int == 2){
			    				line.setOnClickListener(new View.OnClickListener() {
				    				public void onClick(View v) {
				    					//タイプ2
				    					
				    					Uri telUri = Uri.parse("tel:" + final_target);
				    					Intent i = new Intent(Intent.ACTION_DIAL, telUri);
				    					ShopDetailActivity.ctx.startActivity(i);
				    				}
				    			});
				    		}
				    		// Type 3 opens an email compose chooser addressed to the target.
				    		if(type_int == 3){
			    				line.setOnClickListener(new View.OnClickListener() {
				    				public void onClick(View v) {
				    					//タイプ3
				    					Intent intent = new Intent();
										intent.setAction(Intent.ACTION_SEND);
										intent.setType("message/rfc822");
										intent.putExtra(Intent.EXTRA_EMAIL,new String[]{final_target});
										ShopDetailActivity.ctx.startActivity(intent);
				    				}
				    			});
				    		}
				    		// Type 6 links to a map built from the record's lat and lon, not from
				    		// the field text. If lat or lon is missing, getString throws and ends
				    		// the build.
				    		if(type_int == 6){
				    			//タイプ6
				    			map_flag = 1;
				    			String lat = shopJson.getString("lat");
			    				String lon = shopJson.getString("lon");
		    					line.setOnClickListener(new View.OnClickListener() {
				    				public void onClick(View v) {
				    					// For example, lat 35.0 and lon 135.0 give
				    					// geo:35.0,135.0?q=35.0,135.0&z=15, a pin at zoom 15.
				    					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"+lat+","+lon+"?q="+lat+","+lon+"&z=15"));
				    					ShopDetailActivity.ctx.startActivity(intent);
				    				}
				    			});
				    		}
	    				}
	    				
	    				field_adapter.setMinHeight((int)(60*per));
	    				line.addView(field_adapter,item_layout);
	    				
	    				//ブランク
	    				RelativeLayout line_blank2 = new RelativeLayout(ctx);
	    				line_blank2.setBackgroundColor(Color.parseColor("#00FFFFFF"));
	    				LinearLayout.LayoutParams line_blank_layoutParam2 = new LinearLayout.LayoutParams((int)(600*per),(int)(5*per));
	    				contentsLine.addView(line_blank2,line_blank_layoutParam2);
        			}
    			}
        		
        		// Up to five related objects. Each row shows field_90N_text, and the object id
        		// comes from the matching numeric field.
        		String[] item_array2 = {"関連施設","関連施設","関連施設","関連施設","関連施設"};
        		String[] field_array2 = {"field_901_text","field_902_text","field_903_text","field_904_text","field_905_text"};
        		//ブランク
				RelativeLayout line_blank2 = new RelativeLayout(ctx);
				line_blank2.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				LinearLayout.LayoutParams line_blank_layoutParam2 = new LinearLayout.LayoutParams((int)(600*per),(int)(10*per));
				contentsLine.addView(line_blank2,line_blank_layoutParam2);
        		for( Integer set_i=0; set_i <field_array2.length; set_i++){
	    			String field = field_array2[set_i];
	    			if(shopJson.has(field) && !shopJson.isNull(field)){
	    				//adapterView
	    				RelativeLayout line = new RelativeLayout(ctx);
	    				line.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
	    				line.setBackgroundResource(R.drawable.detail_line_border);
	    				LinearLayout.LayoutParams line_layoutParam = new LinearLayout.LayoutParams((int)(600*per),WindowManager.LayoutParams.WRAP_CONTENT);
	    				line_layoutParam.setMargins((int)(20*per),0,(int)(20*per),0);
	    				contentsLine.addView(line,line_layoutParam);

	    				//labelAdapter
	    				TextView item_adapter = new TextView(ctx);
	    				item_adapter.setGravity(Gravity.CENTER);
	    				item_adapter.setTextSize(15);
	    				item_adapter.setTextColor(Color.parseColor("#FF000000"));
	    				item_adapter.setBackgroundResource(R.drawable.object_detail_field);
	    				item_adapter.setText(item_array2[set_i]);
	    			
	    				item_adapter.setMinHeight((int)(60*per));
	    				
	    				RelativeLayout.LayoutParams field_layout = new RelativeLayout.LayoutParams((int)(120*per),WindowManager.LayoutParams.FILL_PARENT);
		    			field_layout.setMargins(0,0,0,0);
		    			//ラベルは最初の行だけ表示
		    			if(set_i == 0){
		    				line.addView(item_adapter,field_layout);
		    			}
		    			
	    				
	    				//valueAdapter
	    				RelativeLayout.LayoutParams item_layout = new RelativeLayout.LayoutParams((int)(470*per),WindowManager.LayoutParams.WRAP_CONTENT);
	    				item_layout.setMargins((int)(131*per), 0,0,0);
	    				final TextView field_adapter = new TextView(ctx);
	    				field_adapter.setLayoutParams(item_layout);
	    				field_adapter.setGravity(Gravity.LEFT);
	    				field_adapter.setTextSize(15);
	    				field_adapter.setBackgroundColor(Color.parseColor("#55FFFFFF"));
	    				
	    				String value =  shopJson.getString(field) ;
	    				field_adapter.setTextColor(Color.parseColor("#FF000000"));
	    				Spannable t = Spannable.Factory.getInstance().newSpannable(value);
	    				UnderlineSpan us = new UnderlineSpan();
	    				t.setSpan(us, 0,value.length(), t.getSpanFlags(us));
	    				field_adapter.setText(t, BufferType.SPANNABLE);
	    				// For index i the id comes from field_(901+i); for example, i = 2 reads
	    				// field_903. If that field is missing or not a number, the build ends
	    				// here.
	    				final int o_no = shopJson.getInt("field_"+(set_i+901));
	    				line.setOnClickListener(new View.OnClickListener() {
		    				public void onClick(View v) {
		    					startObjectDetail(o_no);
		    				}
		    			});
	    				
	    				
	    				
	    				
	    				field_adapter.setMinHeight((int)(60*per));
	    				line.addView(field_adapter,item_layout);
	    										
	    				//ブランク
	    				RelativeLayout line_blank3 = new RelativeLayout(ctx);
	    				line_blank3.setBackgroundColor(Color.parseColor("#00FFFFFF"));
	    				LinearLayout.LayoutParams line_blank_layoutParam3 = new LinearLayout.LayoutParams((int)(600*per),(int)(5*per));
	    				contentsLine.addView(line_blank3,line_blank_layoutParam3);
        			}
    			}
        		//タイプ6がない場合
        		if(map_flag == 0){
        			// Both lat and lon must be present, non-empty and not the text "null", which
        			// is what getString returns for a JSON null.
        			if(shopJson.has("lat") && shopJson.getString("lat").length() > 0  && (shopJson.getString("lat") != null && shopJson.has("lon") && shopJson.getString("lon").length() > 0 && shopJson.getString("lon") != null && !shopJson.getString("lon").equals("null") && !shopJson.getString("lat").equals("null"))){
    					String item_text = "地図";
    					String field_text = "GoogleMapで表示";
		    			//adapterView
		    			RelativeLayout line = new RelativeLayout(ctx);
		    			line.setBackgroundResource(R.drawable.detail_line_border);
		    			LinearLayout.LayoutParams line_layoutParam = new LinearLayout.LayoutParams((int)(600*per),WindowManager.LayoutParams.WRAP_CONTENT);
		    			line_layoutParam.setMargins((int)(20*per), 0, (int)(20*per), 0);
		    			contentsLine.addView(line,line_layoutParam);

		    			//labelAdapter
		    			TextView item_adapter = new TextView(ctx);
		    			item_adapter.setGravity(Gravity.CENTER);
		    			item_adapter.setTextSize(15);
		    			item_adapter.setTextColor(Color.parseColor("#FF000000"));
		    			item_adapter.setBackgroundResource(R.drawable.object_detail_field);
		    			item_adapter.setText(item_text);
		    			
		    			item_adapter.setMinHeight((int)(60*per));
		    				
		    			RelativeLayout.LayoutParams field_layout = new RelativeLayout.LayoutParams((int)(120*per),WindowManager.LayoutParams.WRAP_CONTENT);
		    			field_layout.setMargins(0,0,0,0);
		    			line.addView(item_adapter,field_layout);
		    				
		    			//valueAdapter
		    			RelativeLayout.LayoutParams item_layout = new RelativeLayout.LayoutParams((int)(470*per),WindowManager.LayoutParams.WRAP_CONTENT);
		    			item_layout.setMargins((int)(131*per), 0,0,0);
		    			TextView field_adapter = new TextView(ctx);
		    			field_adapter.setLayoutParams(item_layout);
		    			field_adapter.setGravity(Gravity.LEFT);
		    			field_adapter.setTextSize(15);
		    			field_adapter.setBackgroundColor(Color.parseColor("#55FFFFFF"));
		    			
		    			String value = field_text;
		    			field_adapter.setTextColor(Color.parseColor("#FF000000"));
		    			Spannable t = Spannable.Factory.getInstance().newSpannable(value);
		    			UnderlineSpan us = new UnderlineSpan();
		    			t.setSpan(us, 0,value.length(), t.getSpanFlags(us));
		    			field_adapter.setText(t, BufferType.SPANNABLE);
		    							    			 
		    			final String lat = shopJson.getString("lat");
		    			final String lon = shopJson.getString("lon");
		    			line.setOnClickListener(new View.OnClickListener() {
		    				public void onClick(View v) {
		    					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"+lat+","+lon+"?q="+lat+","+lon+"&z=15"));
		    					ShopDetailActivity.ctx.startActivity(intent);
		    				}
		    			});
		    			
		    			field_adapter.setMinHeight((int)(60*per));
		    			line.addView(field_adapter,item_layout);
		    				
		    			//ブランク
		    			RelativeLayout line_blank3 = new RelativeLayout(ctx);
		    			line_blank3.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		    			LinearLayout.LayoutParams line_blank_layoutParam3 = new LinearLayout.LayoutParams((int)(600*per),(int)(5*per));
		    			contentsLine.addView(line_blank3,line_blank_layoutParam3);
        			}
        		}
        		
        		//ブランク
				line_blank2 = new RelativeLayout(ctx);
				line_blank2.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				line_blank_layoutParam2 = new LinearLayout.LayoutParams((int)(600*per),(int)(30*per));
				contentsLine.addView(line_blank2,line_blank_layoutParam2);
        		
        		// Facebook and Twitter are fixed on and Weibo off, so the SNS bar is always built
        		// with two buttons. Voice depends on field_100 being non-empty.
        		int facebook_flag = 1;
        		int twitter_flag = 1;
        		int weibo_flag = 0;
        		int voice_flag = 0;
        		if(shopJson.has("field_100") && (!shopJson.isNull("field_100")) &&
        		shopJson.getString("field_100").length() > 0){
        			voice_flag = 1;
        		}
        		if(facebook_flag == 1 || weibo_flag ==1 || twitter_flag == 1){
        			// A 600x130 unit grey bar with an "SNS" label, followed by the share buttons.
        			RelativeLayout rLayout  = new RelativeLayout (ctx);
    				rLayout.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
    				LinearLayout.LayoutParams rLayoutParams= new LinearLayout.LayoutParams((int)(600*per),(int)(130*per));
    				contentsLine.addView(rLayout,rLayoutParams);
    				
    				TextView tv = new TextView(ctx);
    				RelativeLayout.LayoutParams rLayoutParams2= new RelativeLayout.LayoutParams((int)(200*per),(int)(130*per));
    				rLayoutParams2.setMargins(20,0,0,0);
    				tv.setTextColor(Color.BLACK);
    				tv.setText("SNS");
    				tv.setGravity(Gravity.CENTER);
    				rLayout.addView(tv,rLayoutParams2);
    				
    				
    				
    				
    				// x starts at 180 and advances 215 per button; twitter's margin is fixed at 216,
    				// so after twitter, weibo or facebook lands at x+36=431 design units.
    				int x = 180;
    				
    				//twitter
        			if(twitter_flag == 1){
        				MyImageButton imageBtn = new MyImageButton(ctx);
        				imageBtn.setBackgroundResource(R.drawable.object_link_btn1);
        				imageBtn.setOnClickListener(
        	        		new OnClickListener() {
        	        			public void onClick(View v) {
        	        				startTwitter();
        	        				}
        	        			}
        	        		);
        				RelativeLayout.LayoutParams imageBtnLayoutParam2 = new RelativeLayout.LayoutParams((int)(142*per),(int)(88*per));
        				imageBtnLayoutParam2.setMargins((int)(216*per),(int)(20*per),0,0);
        				rLayout.addView(imageBtn,imageBtnLayoutParam2);
        				
        				x = x + 215;
        				
        			}
        			//weibo
        			if(weibo_flag == 1){
        				MyImageButton imageBtn = new MyImageButton(ctx);
        				imageBtn.setBackgroundResource(R.drawable.object_link_btn2);
        				imageBtn.setOnClickListener(
        					new OnClickListener() {
        						public void onClick(View v) {
        							startWeibo();
        						}
        					}
    					);
        				RelativeLayout.LayoutParams imageBtnLayoutParam2 = new RelativeLayout.LayoutParams((int)(142*per),(int)(88*per));
        				
        				imageBtnLayoutParam2.setMargins((int)((x+36)*per),(int)(20*per),0,0);
        				rLayout.addView(imageBtn,imageBtnLayoutParam2);
        				
        				x = x + 215;
        			}
    				
        			//facebook
        			if(facebook_flag == 1){
    					MyImageButton imageBtn = new MyImageButton(ctx);
    					imageBtn.setBackgroundResource(R.drawable.object_link_btn3);
	    				imageBtn.setOnClickListener(
	    			    		new OnClickListener() {
	    			    			public void onClick(View v) {
	    			    				startFacebook();
	    			    			}
	    			    		}
	    			    );
    					RelativeLayout.LayoutParams imageBtnLayoutParam2 = new RelativeLayout.LayoutParams((int)(142*per),(int)(88*per));
    					imageBtnLayoutParam2.setMargins((int)((x+36)*per),(int)(20*per),0,0);
    					rLayout.addView(imageBtn,imageBtnLayoutParam2);
    					
    					x = x + 215;
    				}
        		
					
    				
    				//ブランク
    				RelativeLayout line_blank3 = new RelativeLayout(ctx);
    				line_blank3.setBackgroundColor(Color.parseColor("#00FFFFFF"));
    				LinearLayout.LayoutParams line_blank_layoutParam3 = new LinearLayout.LayoutParams((int)(600*per),(int)(30*per));
    				contentsLine.addView(line_blank3,line_blank_layoutParam3);
        		}
    				
				// A call button from an earlier load is taken away before this load adds its own.
				for(int i=topLayout.getChildCount()-1;i>=0;i--){
					// Scans from the end so removing a child does not shift the indexes still to
					// be checked.
					if(topLayout.getChildAt(i) instanceof MyImageButton) topLayout.removeViewAt(i);
				}
				// With a voice id, the scroll view gets a 100-unit bottom margin so its last rows
				// are not hidden behind the 640x100 call button pinned at height-100*per.
				if(voice_flag == 1){
					RelativeLayout.LayoutParams layoutParam2 = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
		    		layoutParam2.setMargins((int)(0*per),(int)(135*per),0,(int)(100*per));
		    		scrollView.setLayoutParams(layoutParam2);
		    		
					final MyImageButton myImageBtn = new MyImageButton(ctx);
					myImageBtn.setBackgroundResource(R.drawable.call_btn);
					myImageBtn.setOnClickListener(
		    				new View.OnClickListener() {
			    			public void onClick(View v) {
			    				startVoice();
			    			}
			    		}
		    		);
					RelativeLayout.LayoutParams myImageBtnLayoutParam2 = new RelativeLayout.LayoutParams((int)(640*per),(int)(100*per));
			    	myImageBtnLayoutParam2.setMargins(0,(int)(height-100*per),0,0);
					topLayout.addView(myImageBtn,myImageBtnLayoutParam2);
				}
    		
        } catch (Exception e) {
        	Log.d("itours","E:" + e);
            e.printStackTrace();
        }
    	// Autoplay runs after the build even if it stopped early, and play is reset so resume
    	// reloads do not start it again.
    	if(play == 1){
    		startVoice();
    		play = 0;
		}
    }
    /**
     * Opens another detail screen for a related object; the new instance overwrites the static
     * shopId and views, and each screen takes them back when it resumes.
     */
    static public void startObjectDetail(int no){
		Intent i = new Intent(ShopDetailActivity.ctx, ShopDetailActivity.class);
		// Passed as a string because onCreate reads the extra with getString.
		i.putExtra("ShopId", String.valueOf(no));
		ShopDetailActivity.ctx.startActivity(i);
    }
    
    /**
     * Required by DownloadImageTaskCallback; nothing is done with the bitmap.
     */
    public void onSuccessDownloadImage(Bitmap result,int returnId){
    	
    }
    public void onFailedDownloadImage(int returnId){
    	
    }
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	        static public void onSuccessDownloadImage2(Bitmap result,int returnId){
	        	
	        }
	    
	        static public void onFailedDownloadImage2(int returnId){
	    	
	        }
	        /**
	         * Opens an image dialog for <shopId>_<index>.jpg; for example, index 2 loads shop 12's
	         * 12_2.jpg. requestFeature is called before show because the window feature must be
	         * requested before content is added.
	         */
	        static public void onClickImgBtn(int index){
	        	ImgDialog dlg = new ImgDialog(ctx);
				dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dlg.mainId = shopId;
				dlg.show();
				dlg.per = per;
				dlg.setImage("http://img." + YoshizouUtil.baseDomain + "/object/102/"+shopId+"_"+index+".jpg");
	        }
    	/**
    	 * Reads lat and lon from the current record when tapped. Missing values are swallowed and
    	 * no map opens.
    	 */
    	static public void startGoogleMap(){
    		try {
				shopDataObject shopData = downloadTask.shopData;
				JSONObject shopJson = (JSONObject)shopData.shopData.get(shopId);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"+shopJson.getString("lat")+","+shopJson.getString("lon")+"?q="+shopJson.getString("lat")+","+shopJson.getString("lon")+"&z=15"));
				ShopDetailActivity.ctx.startActivity(intent);
			} catch (JSONException e) {
			}
    	}
    	/**
    	 * Fills the dialer with field_1003 without placing the call.
    	 */
    	static public void startTel(){
    		try {
				Uri telUri = Uri.parse("tel:" + ((JSONObject)downloadTask.shopData.shopData.get(shopId)).getString("field_1003"));
				Intent i = new Intent(Intent.ACTION_DIAL, telUri);
				ShopDetailActivity.ctx.startActivity(i);
			} catch (JSONException e) {
			}
    	}
    	/**
    	 * Opens an email compose chooser addressed to field_1004.
    	 */
    	static public void startEmail(){
    		try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL,new String[]{((JSONObject)downloadTask.shopData.shopData.get(shopId)).getString("field_1004")});
				ShopDetailActivity.ctx.startActivity(intent);
			} catch (JSONException e) {
			}
    	}
    	/**
    	 * Opens field_1005 with ACTION_VIEW. A missing field does nothing, and a missing handler
    	 * only prints a stack trace.
    	 */
    	static public void startUrl(){
    		try {
    			Uri uri = Uri.parse(((JSONObject)downloadTask.shopData.shopData.get(shopId)).getString("field_1005"));
    			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				ShopDetailActivity.ctx.startActivity(intent);
			} catch (JSONException e) {
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
    	}
    	/**
    	 * Shares the title from field_1001. Unlike the Twitter path there is no check that the
    	 * field exists, so a missing title only prints the JSONException.
    	 */
    	static public void startFacebook(){
    		JSONObject object = (JSONObject)downloadTask.shopData.shopData.get(shopId);
    		try {
				shareFacebook(object.getString("field_1001"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}   
    	
    	
	    /**
	     * Searches the apps that handle a text/plain ACTION_SEND for one from package
	     * com.facebook.katana and sends the title to that activity directly. If none is found, an
	     * alert appears instead.
	     */
	    private static void shareFacebook(String title){
	    	String pkgName = "com.facebook.katana";
	    	PackageManager pm = ShopDetailActivity.ctx.getPackageManager();
		    String className = null;
		    Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		    sendIntent.setType("text/plain");
		    List <ResolveInfo> infolist = pm.queryIntentActivities(sendIntent,PackageManager.MATCH_DEFAULT_ONLY);
		    for(ResolveInfo info : infolist){
		        ActivityInfo actInfo = info.activityInfo;
		        if(actInfo.packageName.equals(pkgName)){
		            className = actInfo.name;
		            break;
		        }
		    }
		    if(className == null){
		        new AlertDialog.Builder(ShopDetailActivity.ctx)
	                .setMessage("facebook Error")
	                .setCancelable(true)
	                .setNegativeButton("cancel",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int id) {
	                            dialog.cancel();
	                        }
	                    }
	                ).show();
		    }else{
		        ComponentName cn = new ComponentName(pkgName, className);
		        sendIntent.setComponent(cn).putExtra(Intent.EXTRA_TEXT, title);
		        ShopDetailActivity.ctx.startActivity(sendIntent); 
	        }
	    }
	    
	    static public void startWeibo(){
	    	String url = "weibo://";
    		Intent intent2 = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
    		try{
    			ShopDetailActivity.ctx.startActivity(intent2);
    		}catch(ActivityNotFoundException e){
	    			new AlertDialog.Builder(ShopDetailActivity.ctx)//ActivityNotFoundExceptionが発生したら、キャッチします。
    				.setMessage("weibo公式アプリケーションがダウンロードされていません。")//Alertで小ウィンドウを出します。
    				.setCancelable(true)
    				.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {
    						dialog.cancel();
    					} })
    				.show();
	    	}
    	}
    	static public void startTwitter(){
	    	JSONObject shopJson = (JSONObject)downloadTask.shopData.shopData.get(shopId);
	    	String url = "twitter://post?message=";
	    	if(shopJson.has("field_1001") && !shopJson.isNull("field_1001")){
	    		try {
					url += Uri.encode(shopJson.getString("field_1001") + "#" + app_name);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
    		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
    		try{
    			ShopDetailActivity.ctx.startActivity(intent);
    		}catch(ActivityNotFoundException e){
	    		new AlertDialog.Builder(ShopDetailActivity.ctx)
                .setMessage("twitter error")
                .setCancelable(true)
                .setNegativeButton("cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }
                ).show();
	    	}
	    }
	    public class ImageViewOnClick implements View.OnClickListener {		
    			public void onClick(View v) {
    				
    			}
    		/**
    		 * Returns true only when start is 1 and a launcher activity from package
    		 * com.twitter.android is installed; any other start value returns false without
    		 * matching anything.
    		 */
    		private boolean existsTwitterApp(int start) {
    			Intent mainIntent = new Intent(Intent.ACTION_MAIN,null);
    			mainIntent	.addCategory(Intent.CATEGORY_LAUNCHER);
    			
    			List<ResolveInfo> appList = getPackageManager().queryIntentActivities(mainIntent,0);
    			boolean result = false;
    			for (ResolveInfo resolveInfo : appList) {
    				ActivityInfo activityInfo = resolveInfo.activityInfo;
    				if (start==1 && activityInfo.packageName.equals("com.twitter.android")){
    					result = true;
    					break;
    				}
    			}
    			return result;
    		}
    	}
}
