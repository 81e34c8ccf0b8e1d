package travel.itours.katsuyama;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets background tasks finish: idles the main looper until the condition holds, 20 s at most. */
final class Wait {
	private Wait() {}

	static boolean until(BooleanSupplier done) {
		// The deadline is wall-clock time, because background threads run in real time.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idles before the check so that results posted from the background are seen; a
			// condition met at the deadline still returns true.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try {
				// The sleep lets background threads make progress between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Idles for a while when there is nothing to wait for but time (e.g. that nothing happens). */
	static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
