package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Stand-in for the Maps v1 library's Overlay: draws nothing and takes no tap unless a subclass does.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
