package travel.itours.katsuyama;

/**
 * Keeps a loop at a fixed frame rate: state() is called once a frame and gives the nanoseconds
 * left until the next frame is due (0 when the loop is late).
 */
public class FPSManager {
	long frameTime;		// 1フレームの長さ(ns)
	long nextTime;		// 次のフレームの時刻(ns)

	public FPSManager(int fps) {
		// E.g. 30 fps gives 33,333,333 ns per frame.
		frameTime = 1000000000L / fps;
		nextTime = System.nanoTime();
	}

	public long state() {
		long now = System.nanoTime();
		nextTime += frameTime;
		// 遅れたときは今から数え直す
		if (nextTime < now) {
			// Resetting to now keeps frames missed while late from being made up in a burst.
			nextTime = now;
		}
		return nextTime - now;
	}
}
