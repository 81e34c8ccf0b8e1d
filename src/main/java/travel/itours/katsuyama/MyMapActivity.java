/*
 * Shows the shops of one genre as pins on a map. onCreate makes the intent's genre the only search
 * genre, then starts DataDownloadTask with returnId 0 and the intent's mode. showShop then pins
 * each listed shop and centres the map. MyNaviDoActivity shares centerMap and PinOverlay. mapView
 * and ht are static, so showShop works on the most recently created map.
 */
package travel.itours.katsuyama;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map of one genre's shops, a pin each; static fields let showShop reach the map.
 */
public class MyMapActivity extends PMapActivity {

	static MapView mapView;
	static DataDownloadTask ht;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.my_map);

		mapView = (MapView)findViewById(R.id.mapView);
		// The centre is set later by centerMap, but the zoom stays at this level.
		mapView.getController().setZoom(13);

		ImageButton imageBtn = (ImageButton)findViewById(R.id.header_btn_back);
		imageBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		ProgressDialog mDialog = new ProgressDialog(this);
		mDialog.setMessage("データを読み込み中です");
		mDialog.show();

		// 初期選択ジャンル
		DataDownloadTask.searchGenre = new ArrayList<String>();
		// The int extra becomes a string, with "0" when it is absent; a new list replaces the
		// static searchGenre of any earlier screen.
		DataDownloadTask.searchGenre.add("" + intent.getIntExtra("genre", 0));
		ht = new DataDownloadTask();
		ht.returnId = 0;
		ht.ctx = this;
		ht.mode = "" + intent.getIntExtra("mode", 0);
		ht.mDialog = mDialog;
		ht.execute();
	}

	/**
	 * Pins every listed shop that has a position, then centres the map on them.
	 */
	public static void showShop(){
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		try{
			for(int i = 0; i < ht.shopData.shopList.size(); i++){
				String shopId = ht.shopData.shopList.get(i);
				// shopList gives the order, and shopData maps each id to that shop's JSON.
				JSONObject data = (JSONObject)ht.shopData.shopData.get(shopId);
				// 位置のないお店は載せない
				if(data.optDouble("lat", 0) == 0 || data.optDouble("lon", 0) == 0) continue;
				// Coordinates become truncated microdegrees, so 136.5 becomes 136500000; shops
				// whose lat or lon is missing or exactly 0 were skipped above.
				GeoPoint point = new GeoPoint((int)(data.getDouble("lat") * 1E6), (int)(data.getDouble("lon") * 1E6));
				mapView.getOverlays().add(new PinOverlay(new PinOverlayItem(point), shopId));
				points.add(point);
			}
		}catch(JSONException e){
		}
		// Runs even when the loop stopped on a JSON error, centring on the pins placed so far.
		centerMap(mapView, points);
	}

	/**
	 * Centres the map on the middle of the points' span (when there are any) and redraws it.
	 */
	static void centerMap(MapView mapView, List<GeoPoint> points){
		// Each extreme starts at the opposite limit so the first point sets all four.
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE, minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
		for(GeoPoint p : points){
			minLat = Math.min(minLat, p.getLatitudeE6());
			maxLat = Math.max(maxLat, p.getLatitudeE6());
			minLon = Math.min(minLon, p.getLongitudeE6());
			maxLon = Math.max(maxLon, p.getLongitudeE6());
		}
		// With no points the centre stays where it was.
		if(points.size() > 0){
			// Uses the middle of the bounding box, so latitudes 36000000 and 36100000 give
			// 36050000.
			mapView.getController().setCenter(new GeoPoint((minLat + maxLat) / 2, (minLon + maxLon) / 2));
		}
		// Redraws so that newly added overlays show even when the centre did not move.
		mapView.invalidate();
	}

	/**
	 * One shop's pin, its tip on the point's pixel; a tap on it opens the shop. MyNaviDoActivity
	 * uses it too.
	 */
	static class PinOverlay extends Overlay{
		PinOverlayItem item;
		String shopId;

		public PinOverlay(PinOverlayItem _item, String _shopId){
			item = _item;
			shopId = _shopId;
		}

		// ピンの画面上の範囲（最下行が地点の画素）
		Rect bounds(MapView mapView, Drawable pin){
			Point pt = mapView.getProjection().toPixels(item.getPoint(), new Point());
			int w = pin.getIntrinsicWidth() / 2;
			// The pin is centred on the point, and its bottom row is the point's pixel. For a
			// 40x60 pin at (100, 200) the rect is left 80, top 141, right 120, bottom 201, and
			// that bottom edge is exclusive.
			return new Rect(pt.x - w, pt.y + 1 - pin.getIntrinsicHeight(), pt.x + w, pt.y + 1);
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow){
			// The rect comes from the current projection on every draw, so the pin follows panning
			// and zooming.
			Drawable pin = mapView.getResources().getDrawable(R.drawable.map_pin);
			pin.setBounds(bounds(mapView, pin));
			pin.draw(canvas);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView){
			Point pt = mapView.getProjection().toPixels(p, new Point());
			// A tap outside this pin's rect returns false, so this overlay does not handle it.
			if(!bounds(mapView, mapView.getResources().getDrawable(R.drawable.map_pin)).contains(pt.x, pt.y)) return false;
			Intent intent = new Intent(mapView.getContext(), ShopDetailActivity.class);
			intent.putExtra("ShopId", shopId);
			intent.setAction(Intent.ACTION_VIEW);
			mapView.getContext().startActivity(intent);
			return true;
		}
	}
}
