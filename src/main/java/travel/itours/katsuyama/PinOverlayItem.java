/*
 * Overlay item holding only a map position, with an empty title and snippet.
 */
package travel.itours.katsuyama;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * オーバーレイ用のデータの持ち方を拡張してみます.
 */
public class PinOverlayItem extends OverlayItem {
	public PinOverlayItem(GeoPoint pt) {  // 座標を引数にしています.
		super(pt, "", "");
	}
}
