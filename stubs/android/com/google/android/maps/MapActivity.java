package com.google.android.maps;

import android.app.Activity;

/**
 * Stand-in for the Maps v1 library's MapActivity: an Activity whose subclass says whether a route is shown.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
