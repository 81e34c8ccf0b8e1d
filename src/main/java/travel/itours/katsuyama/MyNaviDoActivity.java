package travel.itours.katsuyama;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A course's navigation map: its route through the spots in order and a pin on each spot.
 * Static fields let courceLoaded and showShop reach the map.
 */
public class MyNaviDoActivity extends PMapActivity {
	static Context ctx;
	static MapView mapView;
	static ProgressDialog mDialog;
	static DataDownloadTask ht;
	static String courceId;
	/**
	 * The course's spot ids; showShop pins only these.
	 */
	static List<String> spotIds = new ArrayList<String>();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.my_map);
		ctx = this;
		courceId = getIntent().getStringExtra("CourceId");

		mapView = (MapView)findViewById(R.id.mapView);
		mapView.getController().setZoom(14);

		ImageButton imageBtn = (ImageButton)findViewById(R.id.header_btn_back);
		imageBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 店舗リストの読み込みが終わるまで表示
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("データを読み込み中です");
		mDialog.show();

		ht = new DataDownloadTask();
		ht.returnId = 13;
		ht.ctx = ctx;
		ht.shopId = courceId;
		// No dialog goes with this task; mDialog goes with the shop-list task started in
		// courceLoaded.
		ht.execute();
	}

	/**
	 * Draws the route through the spots in order and centres the map on it, then asks the shop
	 * list for the pins.
	 */
	public static void courceLoaded(){
		// Cleared so a new load keeps no spots from an earlier course.
		spotIds.clear();
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		try{
			JSONArray spot = ((JSONObject)ht.courceData.shopData.get(courceId)).getJSONArray("spot");
			for(int i = 0; i < spot.length(); i++){
				JSONObject data = spot.getJSONObject(i);
				spotIds.add(data.getString("id"));
				// The spot order is the route order. On a bad spot the loop stops, and the route
				// runs through the spots read so far.
				points.add(new GeoPoint((int)(data.getDouble("lat") * 1E6), (int)(data.getDouble("lon") * 1E6)));
			}
		}catch(Exception e){
		}
		mapView.getOverlays().add(new MyPathOverlay(points));
		MyMapActivity.centerMap(mapView, points);

		// 全ジャンルの店舗リスト
		DataDownloadTask.searchGenre = new ArrayList<String>();
		// Replacing ht means showShop reads this task's shopData; the course data is no longer
		// reachable through ht.
		ht = new DataDownloadTask();
		ht.returnId = 5;
		ht.ctx = ctx;
		ht.mDialog = mDialog;
		ht.execute();
	}

	/**
	 * Pins the listed shops that are spots of the course.
	 */
	public static void showShop(){
		try{
			for(int i = 0; i < ht.shopData.shopList.size(); i++){
				String shopId = ht.shopData.shopList.get(i);
				// Ids are compared as strings against those read in courceLoaded.
				if(!spotIds.contains(shopId)) continue;
				JSONObject data = (JSONObject)ht.shopData.shopData.get(shopId);
				GeoPoint point = new GeoPoint((int)(data.getDouble("lat") * 1E6), (int)(data.getDouble("lon") * 1E6));
				mapView.getOverlays().add(new MyMapActivity.PinOverlay(new PinOverlayItem(point), shopId));
			}
		}catch(JSONException e){
		}
		mapView.invalidate();
	}
}
