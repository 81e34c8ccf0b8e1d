/*
 * Shows a list of courses. onCreate wires up the list view, the back button and the progress
 * dialog. onResume scales the layout to the screen width and calls loadData, which shows the
 * dialog and starts a DataDownloadTask. showShop later turns the task's courceData into
 * NaviItemBean rows, adds one trailing blank row, and hands them to a NaviItemBeanAdapter. The
 * static methods rely on the static fields ctx, listView, mDialog, ht, per and lang, so onCreate
 * must have run before loadData or showShop. Tapping a row opens CourceDetailActivity for a
 * result, and onActivityResult may pass a choice on to this activity's own caller.
 */
package travel.itours.katsuyama;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNaviActivity extends Activity {
	int width;
	int height;
	static Context ctx;
	/**
	 * Scale factor from a 640-pixel-wide design to the real screen width; it is set in onResume
	 * and copied into each row bean.
	 */
	static float per;
	static ListView listView;
	static List<NaviItemBean> list = new ArrayList<NaviItemBean>();
	static int genre;
	
	/**
	 * A value of 1 selects the Japanese dialog text and any other id gets English; it is also sent
	 * as the task's appId.
	 */
	static int lang = 1;
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.navi_list_view);
		ctx = this;

		listView = (ListView)findViewById(R.id.navilist);
		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(new ImageViewOnClick());

		// 初期選択ジャンル取得
		Intent intent = getIntent();
		genre = intent.getIntExtra("genre", 0);
		
		mDialog = new ProgressDialog(this);

		ImageButton backButton =(ImageButton)findViewById(R.id.header_btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});


		lang = YoshizouUtil.getLangId(ctx);
		
		
	}
	@Override
	public void onResume(){
		super.onResume();
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		width = d.getWidth();
		height = d.getHeight();

		// Example: a 1080-pixel-wide screen gives per = 1.6875, so the list's 80-unit top margin
		// becomes 135 pixels and the 100x60 back button becomes 168x101.
		per = (float) width / 640;
		
		// リストのview
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) listView.getLayoutParams();
		param.topMargin = (int) (per * 80);
		listView.setLayoutParams(param);

    	
		// ヘッダーボタン
		ImageButton imageBtn = (ImageButton)findViewById(R.id.header_btn_back);					
		imageBtn.setImageResource(getResources().getIdentifier("header_btn_back", "drawable", getPackageName()));		
		RelativeLayout.LayoutParams param1 = new	RelativeLayout.LayoutParams((int) (per * 100), (int) (per * 60));
		param1.setMargins((int) (0 * per), (int)(0 * per), 0, 0);
		imageBtn.setLayoutParams(param1);		
		
		// 背景画像
		ImageView imageView = (ImageView)findViewById(R.id.bg);					
		RelativeLayout.LayoutParams param2 = new	RelativeLayout.LayoutParams((int) (per * 640), (int) (per * 1096));	
		param2.setMargins(0, 0, 0, 0);
		imageView.setLayoutParams(param2);		

		
		// Runs on every resume, so returning from a detail screen reloads the list.
		loadData();
	}
	static DataDownloadTask	ht;
	static ProgressDialog	mDialog;

	public static void loadData(){
	    
		mDialog.setCancelable(false);
        // A dialog still open from an earlier load is dismissed before it is reconfigured and
        // shown again.
        if (mDialog != null && mDialog.isShowing()) {
	        mDialog.dismiss();
	    }

        if(lang == 1){
	        mDialog.setMessage("データを読み込み中です");
    	}else{
	        mDialog.setMessage("Loading");
        	
        }
        
	    mDialog.show();
		
	    // A new task is built on each load because an AsyncTask can be executed only once; the
	    // fields below set up the request before execute.
	    MyNaviActivity.ht = new DataDownloadTask();

	    MyNaviActivity.ht.returnId = 11;
	    MyNaviActivity.ht.ctx = ctx;
	    MyNaviActivity.ht.mode = "2";
	    MyNaviActivity.ht.order = "3";
	    MyNaviActivity.ht.shopId = "";
	    MyNaviActivity.ht.appId = "" + lang;
	    MyNaviActivity.ht.execute();
	    
	}
	

	
	/**
	 * Reads the results that the task started in loadData left in ht.courceData, so it has to run
	 * after that download; row order follows the order of shopList.
	 */
	public static void showShop(){

		// プログレスバーを閉じる
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		try{
			// The static list is cleared first so that repeated loads don't append duplicate rows.
			list.clear();
			int i;
			for(	i = 0; i < ht.courceData.shopList.size(); i++){
				String shopId = ht.courceData.shopList.get(i);    
				// Name and description always come from the _lng1 keys whatever lang is. A missing
				// key throws JSONException, which ends the loop and leaves the adapter unset.
				JSONObject data = (JSONObject)ht.courceData.shopData.get(shopId);
				
				NaviItemBean rowItem = new NaviItemBean();
				rowItem.cource_name = data.getString("name_lng1");
				rowItem.description = data.getString("description_lng1");
				rowItem.id = data.getString("id");
				rowItem.per = per;
				list.add(rowItem);		
			}	
			
			// Trailing filler row with blankData 1 and per left at 0; the click listener ignores
			// it.
			NaviItemBean naviItemBean = new NaviItemBean();
			naviItemBean.blankData = 1;
			list.add(naviItemBean);
			
			adapter = new NaviItemBeanAdapter(ctx, 0, list);
			listView.setAdapter(adapter);

		}catch (JSONException e) {
			Log.d("itours", "Err:" + e);
		}

	}
		
	
	/**
	 * onClickBtn1 to onClickBtn4 each return a fixed retId (0, 3, 2 and 1 in turn) to this
	 * activity's caller and close this screen.
	 */
	public void onClickBtn1()	{
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 0);
		setResult(RESULT_OK, returnIntent);
		finish();
    }
	public void onClickBtn2()	{
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 3);
		setResult(RESULT_OK, returnIntent);
		finish();
    }
	public void onClickBtn3()	{
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 2);
		setResult(RESULT_OK, returnIntent);
		finish();
    }
	public void onClickBtn4()	{
		Intent returnIntent = new Intent();
		returnIntent.putExtra("retId", 1);
		setResult(RESULT_OK, returnIntent);
		finish();
    }
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the detail screen started with request code 0 are handled. A retId of
		// 2 calls onClickBtn2 and passes 3 up, 3 passes 2 up, and 4 passes 1 up. A retId of 1, 0
		// or any other value leaves this screen open.
		if( resultCode == RESULT_OK && requestCode == 0) {
			if( data.getIntExtra("retId", 0) != 1) {
				if( data.getIntExtra("retId", 0) == 2) {
					onClickBtn2();
				}else if( data.getIntExtra("retId", 0) == 3) {
					onClickBtn3();
				}else if( data.getIntExtra("retId", 0) == 4) {
					onClickBtn4();
				}
			}
		}
	}
	

	static NaviItemBeanAdapter adapter;
	/**
	 * Opens the course detail for the tapped row, passing its id as CourceId; the result comes
	 * back to onActivityResult under request code 0.
	 */
	public class ImageViewOnClick implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			ListView listView = (ListView) parent;
			NaviItemBean item = (NaviItemBean) listView.getItemAtPosition(position);
			if(item.blankData != 1){
				Intent intent = new Intent(MyNaviActivity.this, CourceDetailActivity.class);
				intent.putExtra("CourceId", item.id);
				intent.setAction(Intent.ACTION_VIEW);
				startActivityForResult(intent, 0);
			}

		}
	};
	
	}
