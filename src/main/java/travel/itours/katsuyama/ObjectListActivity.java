/*
 * Lists shops for a fixed genre selection and opens a shop's detail screen on tap. onCreate reads
 * the mode, genre and init extras, creates the dialog and the list view, marks genre 110 in
 * searchGenre, and attaches the list under the header through makeListView. Each onResume rescales
 * the header and the background, rebuilds gStr from searchGenre and calls loadData to start a
 * DataDownloadTask. showShop then dismisses the dialog, and listMake turns ht.shopData into
 * ItemBean rows after a leading header row. The static methods get the context, list view, dialog
 * and task from static fields, so onCreate has to run first.
 */
package travel.itours.katsuyama;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectListActivity extends Activity {
	/** Called when the activity is first created. */

	static Context ctx;
	public static int mode = 0, genre = 0;
	static int initPage = 0;
	private SlidingDrawer mDialerDrawer;
	public static int pId; 
	
	static Drawable drawable1; 
	static Drawable drawable2; 
	


	/**
	 * Replaced with a new empty map on each onCreate; because it is static, all instances share
	 * it.
	 */
	public static HashMap genreId;
	public RelativeLayout mainLayout;
	public RelativeLayout barLayout;
	int width;
	int height;
	/**
	 * Width divided by 640, set in onResume and copied into each row by listMake.
	 */
	static float per;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		ctx = this;

		Intent intent = getIntent();
		
		mode = intent.getIntExtra("mode", 0);
		genre = intent.getIntExtra("genre", 0);
		initPage = intent.getIntExtra("init", 0);
		
		// 置き場
		this.genreId = new HashMap();

		setContentView(R.layout.study_list);

		mainLayout = (RelativeLayout)findViewById(R.id.mapMainLayout);
		barLayout = (RelativeLayout)findViewById(R.id.mapBarLayout);


		{
			// Only key 110 is set to 1 below, so onResume sends the single genre "110" to the
			// download.
			gStr = new ArrayList<String>();
			mDialog = new ProgressDialog(this);

			listView = new ListView(this);
			listView.setScrollingCacheEnabled(false);
			listView.setOnItemClickListener(new ImageViewOnClick());


			// 初期表示ジャンル

			searchGenre.put(110, 1);
							


		}


		ImageButton imageBtn = (ImageButton)findViewById(R.id.header_btn_back);
		imageBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// Attaches listView to mainLayout; calling it again (as modeChange does) moves it there anew.
		makeListView();
	}



	@Override
	protected void onResume() {
		
		  
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		width = d.getWidth();
		height = d.getHeight();
	    

		// On a 720-pixel screen per is 1.125, which makes the back button 122 by 74 pixels.
		per = (float) width / 640;

		
		// 背景画像
		ImageView imageView = (ImageView)findViewById(R.id.top_bg);					
		RelativeLayout.LayoutParams param = new	RelativeLayout.LayoutParams((int) (per * 640), (int) (per * 1096));	
		param.setMargins(0, 0, 0, 0);
		imageView.setLayoutParams(param);
		
		
		// ヘッダーボタン
		ImageButton imageBtn = (ImageButton)findViewById(R.id.header_btn_back);					
		RelativeLayout.LayoutParams param1 = new	RelativeLayout.LayoutParams((int) (per * 109), (int) (per * 66));
		param1.setMargins((int) (0 * per), (int)(0 * per), 0, 0);
		imageBtn.setLayoutParams(param1);		
		

		// gStr is rebuilt from scratch on each resume: every key from 0 to 1000 whose value is 1
		// is added as a string, and keys outside that range or set to another value are left out.
		gStr.clear();
		int i;
		for(i = 0 ; i <= 1000 ; i++){
			if(this.searchGenre.get(i, 0) == 1){
				gStr.add(String.valueOf(i));
			}
		}

		// loadData runs on every resume and before super.onResume, so returning from a shop detail
		// reloads the list.
		loadData();
		super.onResume();
	}


	static DataDownloadTask	ht;
	static ProgressDialog	mDialog;
	static ListView listView;
	static List<ItemBean> list = new ArrayList<ItemBean>();
	static List<String> gStr;
	/**
	 * Maps a genre id to 1 when that genre is selected; onResume reads it with get and a default
	 * of 0.
	 */
	SparseIntArray searchGenre = new SparseIntArray();
	static int pageSubType, pageType;


	//  戻るキーの処理
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back finishes the activity and reports the key as handled; every other key returns false
		// without calling super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			ret = true;
		}
		return ret;
	}



	@Override
	protected void onPause() {

		super.onPause();
	}
	
	public static void listMake(){

		try
		{
			list.clear();
			int i;

			// Row 0 is always a header bean of type 2 with no shop data, which is why the click
			// listener skips position 0.
			ItemBean rowItem = new ItemBean();
			rowItem.per = per;
			rowItem.ctx = ctx;
			rowItem.bean_type = 2;
			list.add(rowItem);
			
			for(	i = 0; i < ht.shopData.shopList.size(); i++)
			{
				String shopId;
				shopId = ht.shopData.shopList.get(i);    
				JSONObject data = (JSONObject)ht.shopData.shopData.get(shopId);

				rowItem = new ItemBean();
				rowItem.per = per;
				// The shop name must exist under field_1001, while the PR text is optional and is
				// set only when list_1 is present.
				rowItem.shop_name = data.getString("field_1001");
				if(data.has("list_1")){
					rowItem.pr = data.getString("list_1");
				}
		
				rowItem.ctx = ctx;
				rowItem.id = data.getString("id");
				list.add(rowItem);		
			}	

			// A JSONException skips this step and is swallowed, so the list view keeps whatever
			// adapter it had before.
			adapter = new ItemBeanAdapter(ctx, 0, list);
			listView.setAdapter(adapter);
		}


		catch (JSONException e) 
			{
		}
	}
	public static void showShop(){

		// プログレスバーを閉じる
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

	
		listMake();

	}

	public static void loadData(){
        
		mDialog.setCancelable(false);
        if (mDialog != null && mDialog.isShowing()) {
	        mDialog.dismiss();
	    }

        
        
        // The loading message here is always the Japanese text.
        mDialog.setMessage("データを読み込み中です");
	    mDialog.show();
			
	    // A new task is built on each load; it takes gStr by reference, along with fixed request
	    // settings, before execute.
	    ht = new DataDownloadTask();
	    ht.searchGenre = gStr;

	    ht.returnId = 2;
	    ht.ctx = ctx;
	    ht.type = 2;
	    ht.mode = "1";
	    ht.open = 1;
	    ht.top = 0;
	    ht.execute();	
	}

	/**
	 * Re-attaches the list and refills it from the last download without fetching again.
	 */
	protected void modeChange(){
		makeListView();
		showShop();
	}

	// リスト生成
	public void makeListView(){
		
		
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		int width = d.getWidth();

		// A local scale computed the same way as per, so this method works in onCreate before
		// onResume has set the static one.
		double per = (float) width / 640;

		
		
		RelativeLayout.LayoutParams param2 = new
				RelativeLayout.LayoutParams
				(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT); 
		param2.topMargin = (int) (per * 100);
			
		// A view can have only one parent, so the list is detached from any previous layout before
		// it is added.
		if (listView.getParent() != null) {
			((ViewGroup) listView.getParent()).removeView(listView);
		}
		mainLayout.addView(listView, param2);
		// Keeps the header bar drawn above the list that was just added.
		barLayout.bringToFront();
	}

	/**
	 * Opens the shop detail for an id from the static context, so callers need no activity
	 * instance.
	 */
	public static void onObjectTap(int objectId)
	{
		Intent intent = new Intent(ctx, ShopDetailActivity.class);
		intent.putExtra("ShopId", String.valueOf(objectId));
		intent.setAction(Intent.ACTION_VIEW);
		ctx.startActivity(intent);
	}

	
	static ItemBeanAdapter adapter;
	public class ImageViewOnClick implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Position 0 is the header row from listMake and opens nothing.
			if(position != 0){
				ListView listView = (ListView) parent;
				ItemBean item = (ItemBean) listView.getItemAtPosition(position);
				
				Intent intent = new Intent(ObjectListActivity.this, ShopDetailActivity.class);
				intent.putExtra("ShopId", item.id);
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
			}
		}
	};

}
