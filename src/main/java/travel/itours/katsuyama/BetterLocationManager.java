package travel.itours.katsuyama;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Takes fixes from GPS and the network and keeps the best one in currentLocation. Until the first
 * fix it reports the time elapsed each second, and gives up at timeout (ms, 0 for never).
 */
public abstract class BetterLocationManager {
	public Location currentLocation;
	public long timeout;
	private LocationManager locationManager;
	private Handler handler = new Handler(Looper.getMainLooper());
	private int ticks;
	private int fixCount;

	private Runnable ticker = new Runnable() {
		public void run() {
			// ticks counts the seconds since start, so the first report is 0 ms.
			long elapsed = ticks * 1000L;
			// A timeout of 0 or less never fires. With 30000, progress is reported for 0 to 29000
			// ms and the 31st tick times out.
			if (timeout > 0 && elapsed >= timeout) {
				stop();
				onLocationTimeout();
				return;
			}
			onLocationProgress(elapsed);
			ticks++;
			handler.postDelayed(this, 1000);
		}
	};

	private LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// The first fix of a run is always taken; later ones only when newer or more accurate.
			if (fixCount > 0 && location.getTime() <= currentLocation.getTime()
					&& !(location.hasAccuracy() && location.getAccuracy() < currentLocation.getAccuracy())) {
				return;
			}
			// After the first accepted fix there is no more progress or timeout.
			handler.removeCallbacks(ticker);
			currentLocation = location;
			// locNumber counts accepted fixes from 0 within one start.
			onUpdateLocation(location, fixCount++);
		}
	};

	public BetterLocationManager(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	public void start() {
		// Stopping first keeps a repeated start from running two tickers on top of each other.
		stop();
		ticks = 0;
		fixCount = 0;
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gps && !network) {
			onLocationProviderNotAvailable();
			return;
		}
		if (gps) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
		}
		if (network) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
		}
		// Run directly so onLocationProgress(0) is called at once, before any delay.
		ticker.run();
	}

	public void stop() {
		locationManager.removeUpdates(listener);
		handler.removeCallbacks(ticker);
	}

	protected abstract void onLocationProviderNotAvailable();

	protected abstract void onLocationProgress(long timeElapsed);

	protected abstract void onLocationTimeout();

	protected abstract void onUpdateLocation(Location location, int locNumber);
}
