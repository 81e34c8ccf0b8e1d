/*
 * Shows one course. onCreate reads the course id from the intent, shows a progress dialog and
 * starts DataDownloadTask with returnId 12. showShop then builds the page from that task's
 * courceData, with every size set in a 640-wide design scaled by per. Because ctx, scrollView,
 * per, ht and courceId are static, showShop always works on the most recently created screen.
 */
package travel.itours.katsuyama;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One course on the info layout: its name, image, description, spots and a button to its
 * navigation map. Static fields let showShop reach this screen.
 */
public class CourceDetailActivity extends Activity {
	static Context ctx;
	static RelativeLayout scrollView;
	static float per;
	static DataDownloadTask ht;
	static String courceId;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.info);
		ctx = this;
		courceId = getIntent().getStringExtra("CourceId");
		// per scales the 640-unit design to the screen width; on a 1080-pixel display it is
		// 1.6875, so 100 units become 168 pixels after truncation.
		per = (float)getWindowManager().getDefaultDisplay().getWidth() / 640;

		ImageButton imageBtn = (ImageButton)findViewById(R.id.header_btn_back);
		imageBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		scrollView = (RelativeLayout)findViewById(R.id.sagemon_scrollview);

		ProgressDialog mDialog = new ProgressDialog(this);
		mDialog.setMessage("データを読み込み中です");
		mDialog.show();

		// The task is kept in ht because showShop reads its result from there, and shopId carries
		// the course id.
		ht = new DataDownloadTask();
		ht.returnId = 12;
		ht.ctx = ctx;
		ht.shopId = courceId;
		ht.mDialog = mDialog;
		ht.execute();
	}

	/**
	 * Builds the page from the loaded course; an unknown course leaves it empty.
	 */
	public static void showShop(){
		// Clears the earlier page so that a repeated call does not stack a second copy.
		scrollView.removeAllViews();
		LinearLayout lineLayout = new LinearLayout(ctx);
		lineLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pushes the content down by 100 design units.
		param.setMargins(0, (int)(per * 100), 0, 0);
		scrollView.addView(lineLayout, param);

		try{
			// Any failure, such as an unknown id or a missing key, ends the try and keeps the
			// views already added. For example, a course with no description still shows its name
			// and image.
			JSONObject data = (JSONObject)ht.courceData.shopData.get(courceId);

			TextView name = new TextView(ctx);
			name.setText(data.getString("name_lng1"));
			name.setTextSize(20);
			lineLayout.addView(name);

			UrlImageView image = new UrlImageView(ctx);
			image.setImageUrl("http://img." + YoshizouUtil.baseDomain + "/cource/201/" + courceId + ".jpg");
			// A size of 640x360 units keeps the image at full design width in a 16:9 shape.
			lineLayout.addView(image, new LinearLayout.LayoutParams((int)(per * 640), (int)(per * 360)));

			TextView description = new TextView(ctx);
			description.setText(data.getString("description_lng1"));
			lineLayout.addView(description);

			// スポットを順に、タップでそのお店へ
			JSONArray spot = data.getJSONArray("spot");
			for(int i = 0; i < spot.length(); i++){
				// Copied into a final local so that each listener opens its own spot.
				final String spotId = spot.getJSONObject(i).getString("id");
				TextView spotView = new TextView(ctx);
				spotView.setText(spot.getJSONObject(i).getString("field_1001"));
				spotView.setGravity(Gravity.CENTER_VERTICAL);
				spotView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(ctx, ShopDetailActivity.class);
						intent.putExtra("ShopId", spotId);
						intent.setAction(Intent.ACTION_VIEW);
						ctx.startActivity(intent);
					}
				});
				// Each spot row is 80 units tall, which is 135 pixels at a per of 1.6875.
				lineLayout.addView(spotView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(per * 80)));
			}

			Button naviBtn = new Button(ctx);
			naviBtn.setText("ナビ");
			naviBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// MyNaviDoActivity loads the same course by this id to draw its route.
					Intent intent = new Intent(ctx, MyNaviDoActivity.class);
					intent.putExtra("CourceId", courceId);
					intent.setAction(Intent.ACTION_VIEW);
					ctx.startActivity(intent);
				}
			});
			lineLayout.addView(naviBtn);
		}catch(Exception e){
		}
	}
}
