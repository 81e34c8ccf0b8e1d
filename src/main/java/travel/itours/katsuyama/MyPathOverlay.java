/*
 * Map overlay that draws a route as one connected blue line through a list of GeoPoints. On each
 * draw call every point is projected to screen pixels again, so the line follows panning and
 * zooming.
 */
package travel.itours.katsuyama;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public class MyPathOverlay extends Overlay{
	
	List<GeoPoint> listGeoPoint = new ArrayList<GeoPoint>();
	/**
	 * Keeps a reference to the caller's list in place of the initial empty one, so later changes
	 * to that list show on the next draw.
	 */
	public MyPathOverlay(List _listGeoPoint){
	  // 描画する座標のリストを保持
		
		listGeoPoint = _listGeoPoint;
		
	}
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow){
		super.draw(canvas, mapView, shadow);
		
		Projection projection = mapView.getProjection();
		Path	path = new Path();
		Point pt;
		int count = listGeoPoint.size();
		
		for( int i = 0 ; i < count  ; i++)
		{
			pt = new Point();
			projection.toPixels(listGeoPoint.get(i), pt);	  
			
			
			// The first point starts the path and each later one adds a segment, so an empty list
			// or a single point draws no visible line.
			if( i == 0){
				path.moveTo(pt.x, pt.y);
			}
			else{
				path.lineTo(pt.x, pt.y);
			}
					
		}
		
		  
	    Paint paint = new Paint();
	    paint.setStrokeCap(Paint.Cap.ROUND);
	    paint.setStrokeJoin(Paint.Join.ROUND);
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setColor(Color.BLUE);
	    paint.setStrokeWidth(4.0f);
	    paint.setAlpha(255);
	    paint.setAntiAlias(true);
	    	    
	    canvas.drawPath(path, paint);			
		
		
	}

}
