package travel.itours.katsuyama;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size, from the size it was made with, until the text fits its
 * width on one line.
 */
public class ResizeTextView extends TextView {
	private float maxTextSize;

	public ResizeTextView(Context context) {
		super(context);
		// In pixels. Every resize starts again from this size, so the text grows back when it
		// fits.
		maxTextSize = getTextSize();
	}

	public ResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		resize();
	}

	private void resize() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Nothing to fit before the first layout (also while the constructor sets the text).
		if (width <= 0 || maxTextSize <= 0) {
			return;
		}
		// A copy, so measuring doesn't change the size on screen.
		Paint paint = new Paint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		String text = getText().toString();
		// Steps down 1 px at a time, stopping at 1 px even if the text still doesn't fit.
		while (size > 1 && paint.measureText(text) > width) {
			size -= 1;
			paint.setTextSize(size);
		}
		// Pixels, because maxTextSize comes from getTextSize.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
