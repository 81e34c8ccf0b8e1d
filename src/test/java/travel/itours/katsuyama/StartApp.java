package travel.itours.katsuyama;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (mvn -B -ntp test -Dtest=StartApp): does the host's part, no more. Starts the backend
 * stand-in, launches MainActivity as the launcher does, lets the top data arrive, prints the top
 * screen's texts and saves the screen as target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// The server must be up before MainActivity asks for its top data.
		stub.ApiServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TextView msg = (TextView) activity.findViewById(R.id.top_text3);
		// The result is ignored: the texts and the screenshot are taken even if the message never
		// shows within 20 s.
		Wait.until(() -> msg.getVisibility() == View.VISIBLE);
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// Needs a laid-out root, since a width or height of 0 makes createBitmap throw; NATIVE
		// mode makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/main.png");
		// Creates target/screens when it is missing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Only the TextView's own visibility is checked, so texts under a hidden parent are still
		// printed.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			System.out.println("Top screen: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
