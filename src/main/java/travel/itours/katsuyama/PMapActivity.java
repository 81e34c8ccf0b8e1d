/*
 * Base map activity that reports no route on the map. On each resume it fills a map with the
 * action "show View", adding the genre extra for MyMapActivity or the CourceId extra for
 * MyNaviDoActivity, chosen by the runtime class's simple name.
 */
package travel.itours.katsuyama;

import android.content.Intent;

import com.google.android.maps.MapActivity;

import java.util.HashMap;

public class PMapActivity extends MapActivity {
	
	protected boolean isRouteDisplayed(){
		return false;
	}
	
	@Override
	   protected void onResume() {
	   		HashMap<String, String> post = new HashMap<String, String>();
			String current = this.getClass().getSimpleName();
			Intent intent = getIntent();
			post.put("action", "show View");
			if(current.equals("MyMapActivity")){
				// 初期選択ジャンル取得
				post.put("topGenre", "" + intent.getIntExtra("genre", 0));
			}
			if(current.equals("MyNaviDoActivity")){
				post.put("courceId", "" + intent.getIntExtra("CourceId", 0));
			}
	   		super.onResume();
	    }

}
