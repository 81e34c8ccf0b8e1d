package com.google.android.maps;

import android.graphics.Point;

/**
 * Stand-in for the Maps v1 library's Projection: Web Mercator (256-px tiles) around the MapView's centre at
 * its zoom level, the centre lying at the middle of the view.
 */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double world() {
		return 256 * Math.pow(2, mapView.zoom);
	}

	private double x(GeoPoint p) {
		return (p.getLongitudeE6() / 1E6 / 360 + 0.5) * world();
	}

	private double y(GeoPoint p) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
		return (0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI)) * world();
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) out = new Point();
		out.set((int)Math.round(x(in) - x(mapView.center) + mapView.getWidth() / 2.0),
				(int)Math.round(y(in) - y(mapView.center) + mapView.getHeight() / 2.0));
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double mx = x - mapView.getWidth() / 2.0 + x(mapView.center);
		double my = y - mapView.getHeight() / 2.0 + y(mapView.center);
		double lon = (mx / world() - 0.5) * 360;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my / world()))));
		return new GeoPoint((int)Math.round(lat * 1E6), (int)Math.round(lon * 1E6));
	}
}
