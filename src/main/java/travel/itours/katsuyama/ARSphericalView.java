/*
 * Draws one shop's AR label and keeps the shop's distance and bearing from the current location.
 * The four-argument constructor computes both at once, and updateLocation must run again whenever
 * the current location moves. The fields inclination, per, open, visible, posX and posY are not
 * read anywhere inside this class. The view always draws at its own fixed measured size.
 */
package travel.itours.katsuyama;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.view.View;

/**
 * AR label of one shop: its name and distance in a box coloured by objectType. ArActivity places
 * it at posX/posY from azimuth (bearing from the current location) and inclination.
 */
public class ARSphericalView extends View {
	// objectType(ジャンル)ごとのラベルの色
	static final int[] COLORS = { Color.rgb(0, 102, 204), Color.rgb(204, 51, 0), Color.rgb(0, 153, 51),
			Color.rgb(204, 153, 0), Color.rgb(153, 51, 153), Color.rgb(0, 153, 153) };

	public float azimuth;		// 方位(0〜360)
	public float inclination;
	public float per;
	public String name = "";
	public Location location;	// 店舗の位置
	public float distance;		// 現在地からの距離(m)
	public int objectId;
	public int objectType;
	public int open;
	public boolean visible;
	public int posX;
	public int posY;

	Location current;			// 現在地

	public ARSphericalView(Context context) {
		super(context);
	}

	public ARSphericalView(Context context, Location current, Location shop, int genre) {
		super(context);
		this.current = current;
		this.location = shop;
		this.objectType = genre;
		updateLocation();
	}

	/**
	 * 現在地から距離と方位を計算し直す
	 */
	public void updateLocation() {
		// distanceTo gives metres and bearingTo gives degrees in -180..180; both need current and
		// location to be non-null, and the one-argument constructor sets neither.
		distance = current.distanceTo(location);
		azimuth = current.bearingTo(location);
		// Maps the bearing into 0..360, so -90 becomes 270.
		if (azimuth < 0) {
			azimuth = 360 + azimuth;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// ArActivity.rePaintが置く枠(300x75)と同じ大きさ
		setMeasuredDimension(300, 75);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The abs and modulo keep any genre within the six colours, so type 7 takes COLORS[1] and
		// type -2 takes COLORS[2].
		paint.setColor(COLORS[Math.abs(objectType) % COLORS.length]);
		paint.setAlpha(200);
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 10, 10, paint);

		paint.setColor(Color.WHITE);
		paint.setTextSize(26);
		canvas.drawText(name, 10, 32, paint);
		// Loadingのラベルには位置がない
		if (location != null) {
			paint.setTextSize(20);
			// Below 1000 the metres are truncated, so 999.8 shows 999m; from 1000 on it shows one
			// decimal of km, so 1234 shows 1.2km.
			canvas.drawText(distance < 1000 ? (int) distance + "m" : String.format("%.1fkm", distance / 1000f), 10, 62, paint);
		}
	}
}
