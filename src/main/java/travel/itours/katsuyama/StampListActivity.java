/*
 * Shows a scrollable list of stamps loaded from a server. onResume scales the header to the
 * screen, clears the list container and calls loadData, which shows a blocking progress dialog and
 * starts a DataDownloadTask. showShop rebuilds the list from ht.shopData, adding one tappable row
 * per entry, and tapping a row opens StampActivity for that entry's stamp_id. Static fields (ctx,
 * ht, mDialog, scrollView, per) carry the state between these calls, so onCreate and onResume must
 * run before showShop or stampDetail. After a Facebook share returns a post ID, another download
 * is started for the entry at index no.
 */
package travel.itours.katsuyama;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * スタンプ一覧画面を表示する
 */

public class StampListActivity extends Activity {

	int width;
	int height;
	/**
	 * Converts the 640-unit design width to real pixels, e.g. a 1080 px wide screen gives 1.6875,
	 * so a 600-unit row becomes 1012 px.
	 */
	static float per;
	static Context ctx;
	static File dir;
	/**
	 * When nonzero, onResume skips one rebuild and then resets this to 0, so a skip lasts for a
	 * single resume.
	 */
	static int make = 0;

	File picFile;
	static volatile Location curLocation = null;
	static LocationManager locMan;

	static Activity ac;
	static DataDownloadTask ht;
	static int lang = 1;
	static ProgressDialog mDialog;
	static int action;

	/**
	 * Index into ht.shopData.shopList read by shareCallback to pick the entry that was shared.
	 */
	static int no;
	static int stamp_object_id;
	static RelativeLayout scrollView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.stamp);


		ctx = this;
		ImageButton imageBtn = (ImageButton)findViewById(R.id.header_btn_back);
        imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	finish();
            }
        });


        mDialog = new ProgressDialog(this);
        ac = this;
	}

	public static void loadData(){
		mDialog.setCancelable(false);
		// Dismisses a dialog already on screen so it is shown again with the new message.
		if (mDialog!= null &&  mDialog.isShowing()) mDialog.dismiss();
		mDialog.setMessage("データを読み込み中です");


		mDialog.show();
		ht = new DataDownloadTask();
		// The list request uses returnId 34, while the post-share request uses 33.
		ht.returnId = 34;
		ht.ctx = ctx;

		ht.mode = "2";
		ht.did = YoshizouUtil.getUUID(ctx);

		ht.order = "3";
		ht.shopId = "";
		// Sends the language number as text, "1" by default.
		ht.appId = lang+"";
		ht.execute();

	}

	private void updateUI() {
	}

	@Override
	protected void onResume() {
		// Layout and loading happen only when make is 0.
		if(make == 0){
			WindowManager w = getWindowManager();
			Display d = w.getDefaultDisplay();
			width = d.getWidth();
			height = d.getHeight();
			// All sizes below are in 640-wide design units multiplied by per.
			per = width / 640f;
			dir = getFilesDir();

			ImageView topBg = (ImageView)findViewById(R.id.cource_top_bg1);
			RelativeLayout.LayoutParams topBg_param = new RelativeLayout.LayoutParams(
					(int)(640 * per), (int)(86 * per));
			topBg_param.setMargins((int)(0 * per),  (int)(0 * per), 0, 0);
			topBg.setLayoutParams(topBg_param);

			ImageButton imageBtn = (ImageButton)findViewById(R.id.header_btn_back);
			RelativeLayout.LayoutParams back_param = new RelativeLayout.LayoutParams(
					(int)(100 * per), (int)(60 * per));
			back_param.setMargins((int)(0 * per), (int)(0 * per), 0, 0);
			imageBtn.setLayoutParams(back_param);


			scrollView = (RelativeLayout)findViewById(R.id.sagemon_scrollview);
			// Clears old rows so a reload does not stack a second copy of the list.
			scrollView.removeAllViews();

			loadData();
		}
		make = 0;
		super.onResume();
	}


	static public void showShop(){
		if( mDialog !=null && mDialog.isShowing() )mDialog.dismiss();
		scrollView.removeAllViews();
		// Starts rows below the 86-unit header.
		int topMargin = 100;

		try {
			// Rows follow the order of shopList, each key looking up its JSON object in shopData.
			for(int i = 0; i<ht.shopData.shopList.size(); i++){
				String key = ht.shopData.shopList.get(i);
				JSONObject obj =  (JSONObject) ht.shopData.shopData.get(key);
				MyImageButton stampBtn =  new MyImageButton(ctx);
				stampBtn.setBackgroundResource(R.drawable.stamp_btn1);

				// stampDetail uses this index to find the row's entry again.
				stampBtn.no = i;
				stampBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						stampDetail((MyImageButton)v);
					}
				});
				RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(
						(int)(600 * per), (int)(210 * per));
				// For row i the top is 100 + 220*i units, e.g. row 1 sits at 320, its title at
				// 324, its image at 389 and its description at 390.
				param5.setMargins(  (int)(30 * per),  (int)(topMargin * per), 0, 0);
				scrollView.addView(stampBtn,param5);


				TextView titleView =  new TextView(ctx);
				RelativeLayout.LayoutParams param8 = new RelativeLayout.LayoutParams(
						(int)(460 * per), (int)(50 * per));
				param8.setMargins(  (int)( 90 * per),  (int)((topMargin+4) * per), 0, 0);
				titleView.setText(obj.getString("title"));
				titleView.setTextColor(Color.WHITE);
				titleView.setGravity(Gravity.CENTER_VERTICAL);
				scrollView.addView(titleView,param8);


				TextView descView =  new TextView(ctx);
				RelativeLayout.LayoutParams param10 = new RelativeLayout.LayoutParams(
						(int)(380 * per), (int)(130 * per));
				param10.setMargins(  (int)(230 * per),  (int)((topMargin+70) * per), 0, 0);

				descView.setText(obj.getString("desc"));
				descView.setTextColor(Color.BLACK);
				descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(20.00 * per));
				descView.setGravity(Gravity.CENTER_VERTICAL);
				scrollView.addView(descView,param10);

				UrlImageView stampImage =  new UrlImageView(ctx);
				RelativeLayout.LayoutParams param11 = new RelativeLayout.LayoutParams(
						(int)(180 * per), (int)(132 * per));
				param11.setMargins(  (int)(38 * per),  (int)((topMargin+69) * per), 0, 0);

				// Builds the image address from baseDomain and the entry's stamp_id.
				String url  = "http://img."+YoshizouUtil.baseDomain+"/stamp/101/"+obj.getString("stamp_id")+".jpg";
				stampImage.setImageUrl(url, imageLoadListener);
				scrollView.addView(stampImage,param11);

				// 220 units is the 210-unit row height plus a 10-unit gap.
				topMargin += 220;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final UrlImageView.OnImageLoadListener imageLoadListener = new UrlImageView.OnImageLoadListener() {
		@Override
		public void onStart(String url) {
		}

		@Override
		public void onComplete(String url) {
		}
	};


	public void onClickBtn1() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 1);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	public void onClickBtn2() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 2);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	public void onClickBtn3() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 3);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	public void onClickBtn4() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 4);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	// スタンプ詳細
	public static void stampDetail(MyImageButton v){

		// Uses the index set in showShop to look up the tapped entry.
		String key = ht.shopData.shopList.get(v.no);
		JSONObject row =  (JSONObject) ht.shopData.shopData.get(key);

		Intent intent = new Intent(ctx, StampActivity.class);



		try{
			intent.putExtra("StampId",row.getString("stamp_id"));
			intent.setAction(Intent.ACTION_VIEW);

			ctx.startActivity(intent);
		}catch (Exception e) {
		}

	}

	protected String getPicFileName(){

		Calendar c = Calendar.getInstance();
		// Month gets +1 because Calendar months start at 0, and fields are not zero-padded, giving
		// names like year_3_7_9_5_2.jpg.
		String s = c.get(Calendar.YEAR) + "_" + (c.get(Calendar.MONTH)+1) + "_" + c.get(Calendar.DATE) + "_" + c.get(Calendar.HOUR_OF_DAY) + "_" + c.get(Calendar.MINUTE) + "_" + c.get(Calendar.SECOND) + ".jpg";
		return s;
	}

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
			// Runs only when the share produced a post ID.
			if (result.getPostId() != null) {
				ht = new DataDownloadTask();
				ht.returnId = 33;
				// Picks the shared entry by no and sends its id as subId and its stamp_id as
				// shopId.
				String key = ht.shopData.shopList.get(no);
				JSONObject row =  (JSONObject) ht.shopData.shopData.get(key);
				try {
					ht.subId = row.getString("id");
					ht.shopId = row.getString("stamp_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ht.ctx = ctx;

				ht.mode = "2";

				ht.order = "3";
				ht.did = YoshizouUtil.getUUID(ctx);
				ht.execute();
			}
		}
	};

}
