/*
 * Checks the text height that DrawTextView and JpnTextView compute, and that ImagingTask shows a
 * downscaled image from a file. Native graphics mode gives real text widths and bitmap sizes. The
 * views are built on the application context and drawn onto bitmap canvases, because the values
 * asserted are the ones the views set while drawing.
 */
package travel.itours.katsuyama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnusedViewsTest {
	Context ctx = RuntimeEnvironment.getApplication();

	/** DrawTextView wraps "mmmmm" at two per line: 20 + 3 lines of (20 + 5) = 95. */
	@Test
	public void drawTextViewHeight() {
		DrawTextView v = new DrawTextView(ctx);
		v.setTextSize(20);
		v.setText("mmmmm");
		Paint p = new Paint();
		p.setTextSize(20);
		// The canvas is exactly as wide as "mm", so only two characters fit on a line and "mmmmm"
		// needs three lines.
		v.draw(new Canvas(Bitmap.createBitmap((int) Math.ceil(p.measureText("mm")), 100, Bitmap.Config.ARGB_8888)));
		assertEquals(95, v.getTextHight());
	}

	/** JpnTextView puts five 20 px cells on a 100 px line, so 7 characters end one line below the first baseline. */
	@Test
	public void jpnTextViewHeight() {
		JpnTextView v = new JpnTextView(ctx);
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
		v.setText("あいうえおかき");
		// The width is exactly 100 px and the height may be at most 200 px.
		v.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, 100, v.getMeasuredHeight());
		v.draw(new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)));
		assertTrue(v.getBaseline() > 0);
		assertEquals(v.getBaseline() + 20, v.getMeasuredHeight());
	}

	/** A JpnTextView whose text needs more lines than its first height asks for a layout and then takes the drawn height. */
	@Test
	public void jpnTextViewTakesDrawnHeight() {
		JpnTextView v = new JpnTextView(ctx);
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
		v.setText("あいうえおかきくけこさ");
		// Eleven characters at five per line need three lines, more than the first measure allows
		// for.
		int width = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), height = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST);
		v.measure(width, height);
		v.layout(0, 0, 100, v.getMeasuredHeight());
		v.draw(new Canvas(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)));
		// Drawing found more lines than were measured and asked for a new layout.
		assertTrue(v.isLayoutRequested());
		v.measure(width, height);
		// Three lines means two 20 px cells below the first baseline, so the height is the
		// baseline plus 40.
		assertEquals(v.getBaseline() + 40, v.getMeasuredHeight());
	}

	/** ImagingTask shows a file's image at 1/16 of its size. */
	@Test
	public void imagingTaskShowsFile() throws Exception {
		File f = new File(ctx.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A 64×64 PNG is written to the cache folder to serve as the input file.
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageView iv = new ImageView(ctx);
		// The view starts hidden so the test can see the task make it visible.
		iv.setVisibility(View.GONE);
		new ImagingTask(iv).execute(f.getPath());
		assertTrue(Wait.until(() -> iv.getDrawable() != null));
		// 64 / 16 = 4 px wide.
		assertEquals(4, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, iv.getVisibility());
	}
}
