/*
 * Shows a grid of book entries fetched by a DataDownloadTask and opens each entry's URL in a
 * viewer when tapped. onResume scales the fixed views from a 640-unit design width to the screen,
 * clears the grid and calls loadData, which shows a progress dialog and starts the task. showShop
 * then lays out the list held in ht.shopData. The static fields ctx, mDialog, scrollView, ht and
 * per carry state between these static methods, so onCreate and onResume must have run before
 * loadData or showShop.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import org.json.JSONObject;

public class BookActivity extends Activity {

	
	/**
	 * Screen size in pixels, read again on every onResume.
	 */
	int width,height;
	
	static RelativeLayout scrollView;
	static DataDownloadTask ht;
	static Context ctx;
	/**
	 * Pixels per design unit; for example a 1080-pixel-wide screen gives 1080 / 640 = 1.6875.
	 */
	static float per;
	
    static ProgressDialog mDialog;

	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
 	
        setContentView(R.layout.book);

        
        // loadData and showShop are static, so they reach the activity only through this field.
        ctx = this;

        
        ImageButton imageBtn = (ImageButton) findViewById(R.id.header_btn_back);
        
		imageBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
        // Created once here and reused by every loadData and showShop call.
        mDialog = new ProgressDialog(this);

		
	}

	
	@Override
	protected void onResume() {
		
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// Every size below is written in 640-wide design units and multiplied by this factor.
		per = width / 640f;
		
        ImageView imageView = (ImageView) findViewById(R.id.event_header);
        // At per 1.6875 the header becomes 1080 by 124 pixels, since 74 * 1.6875 = 124.875 is
        // truncated by the int cast.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( (int) (640*per), (int) (74*per) );
		param.setMargins((int) (0*per), (int) (0*per), 0, 0);
        
		imageView.setLayoutParams(param);
		
		
        ImageView bgImageView = (ImageView) findViewById(R.id.book_bg);
		
		YoshizouUtil.setImageScaleForRelativeLayout(windowManager, bgImageView, 640, 1096, 0, 0, 0, 0);

		
        ImageButton imageBtn = (ImageButton) findViewById(R.id.header_btn_back);

        param = new RelativeLayout.LayoutParams( (int) (100*per), (int) (61*per) );
		param.setMargins((int) (0*per), (int) (0*per), 0, 0);
        
		
		imageBtn.setLayoutParams(param);
		
        ScrollView parent = (ScrollView) findViewById(R.id.event_scrollview);
		param = (RelativeLayout.LayoutParams) parent.getLayoutParams();
		// Pushes the scroll view 100 design units down.
		param.setMargins((int) (0*per), (int) (100*per), 0, 0);
		parent.setLayoutParams(param);
		
        scrollView = (RelativeLayout) findViewById(R.id.event_contents);
        // The grid is emptied and downloaded again on every resume, so returning to the screen
        // never shows stale items.
        scrollView.removeAllViews();
       
        loadData();
        
		super.onResume();  
    }
	

	public static void loadData(){
		// Marked not cancelable, so the dialog stays up until showShop dismisses it.
		mDialog.setCancelable(false);
		
        // Dismisses a dialog left showing by an earlier call before it is reused.
        if(mDialog != null && mDialog.isShowing()){
        	mDialog.dismiss();
        }
    	mDialog.setMessage("データを読み込み中です");
        mDialog.show();	

		ht = new DataDownloadTask();
		ht.returnId = 51;
		ht.ctx = ctx;
		ht.mode = "2";
		ht.order = "3";
		ht.shopId = "";
		ht.execute();
		
	}

	private static final UrlImageView.OnImageLoadListener imageLoadListener = new UrlImageView.OnImageLoadListener() {

		public void onStart(String imageUrl) {
		}

		public void onComplete(String imageUrl) {
		}

	};
		
	/**
	 * Builds one cell per entry in ht.shopData.shopList, looking each key up in
	 * ht.shopData.shopData to get that entry's JSON. sx and sy are the cell row's origin in design
	 * units.
	 */
	public static void showShop(){
        if(mDialog != null && mDialog.isShowing()){
        	mDialog.dismiss();
        }
		int sx=0;
		int sy=-10;

		RelativeLayout.LayoutParams param;
        scrollView.removeAllViews();

       // If any entry lacks "url" or "id", the exception stops the loop, and only the cells built
       // before it stay on screen.
       try{
       for(int i=0;i<ht.shopData.shopList.size();i++){
    		   JSONObject jsonObj = (JSONObject) ht.shopData.shopData.get(
    				   ht.shopData.shopList.get(i));

    			ImageView imageView = new ImageView(ctx);
    		   imageView.setBackgroundResource(R.drawable.book_btn1);

    		   // A 141 by 200 frame; the four columns start at 18, 174, 330 and 486, which puts
    		   // them 156 units apart.
    		   param = new RelativeLayout.LayoutParams( (int) (141*per), (int) (200*per) );

    		   // four items per row
    		   if(i%4==0){
    			   param.setMargins((int)( (sx+18) *per), (int)( (sy+28) *per), 0, 0);
    		   }else if(i%4==1){
    			   param.setMargins((int)( (sx+174) *per), (int)( (sy+28) *per), 0, 0);
    		   }else if(i%4==2){
    			   param.setMargins((int)( (sx+330) *per), (int)( (sy+28) *per), 0, 0);
    		   }else if(i%4==3){
    			   param.setMargins((int)( (sx+486) *per), (int)( (sy+28) *per), 0, 0);
    		   }
    		   
    		   imageView.setLayoutParams(param);      
    		   
    		   scrollView.addView(imageView, param);

    		   MyImageButton imageBtn = new MyImageButton(ctx);
    		   // The button is 124 by 176 and is inset 6 units right and down inside its frame.
    		   // For example, i = 5 falls in column 1, so its button sits at (174 + 6, sy + 34).
    		   param = new RelativeLayout.LayoutParams( (int) (124*per), (int) (176*per) );

    		   if(i%4==0){
    			   param.setMargins((int)( (sx+24) *per), (int)( (sy+28+6) *per), 0, 0);
    			   
    		   }else if(i%4==1){
    			   param.setMargins((int)( (sx+180) *per), (int)( (sy+28+6) *per), 0, 0);
    		   }else if(i%4==2){
    			   param.setMargins((int)( (sx+336) *per), (int)( (sy+28+6) *per), 0, 0);
    		   }else if(i%4==3){
    			   param.setMargins((int)( (sx+492) *per), (int)( (sy+28+6) *per), 0, 0);
    		   
    			   // advance to the next row after the fourth item
    			   if(sy==480){
    				   sy=0;
    				   sx+=640;
    			   }else{
    				   sy+=240;
    			   }
    		   }

    		   imageBtn.setLayoutParams(param);                       				
    		   
    		   
    		   
    		   // Alpha 1 of 255 makes the button almost fully transparent, so the frame and the
    		   // image show through while taps still reach it.
    		   imageBtn.setBackgroundColor(Color.argb(1, 0, 0, 0));
    		   imageBtn.url = jsonObj.getString("url");
    		   imageBtn.setOnClickListener(new View.OnClickListener() { 
                   public void onClick(View v) { 
                       
                      String url = ((MyImageButton) v).url;
                       
                       Uri uri = Uri.parse(url);
                       Intent i = new Intent(Intent.ACTION_VIEW,uri);
                       
                       ctx.startActivity(i);
                       
                   }

               });
    		   
    		   scrollView.addView(imageBtn, param);
    		   
    		   UrlImageView imgView = new UrlImageView(ctx);
    		   imgView.setImageUrl("http://img."+ YoshizouUtil.baseDomain+"/book/201/" + jsonObj.getString("id") + ".jpg",imageLoadListener); 
    		   // The image uses the button's layout params, so it covers the same 124 by 176 area.
    		   scrollView.addView(imgView, param);
    		   
       }
    	   }catch(Exception e){
    	   	e.printStackTrace();
       }
		
		
	}

	
    /**
     * Each onClickBtn method hands its number back to the calling activity as "retId" with
     * RESULT_OK, then closes.
     */
    public void onClickBtn1(){
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId",1);
		setResult(RESULT_OK,returnIntent);
		finish();
    }
    
    public void onClickBtn2(){
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId",2);
		setResult(RESULT_OK,returnIntent);
		finish();
    }

    public void onClickBtn3(){
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId",3);
		setResult(RESULT_OK,returnIntent);
		finish();
    }
    public void onClickBtn4(){
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId",4);
		setResult(RESULT_OK,returnIntent);
		finish();
    }
    
}
