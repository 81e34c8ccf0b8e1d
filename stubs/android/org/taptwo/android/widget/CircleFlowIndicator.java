package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Stand-in for the CircleFlowIndicator of android-viewflow (org.taptwo): a circle for each view of its
 * ViewFlow, spacing apart centre to centre, the current one filled.
 */
public class CircleFlowIndicator extends View {
	public float mRadius = 4;
	public float mRadiusActive = 4;
	public float mRadiusInactive = 4;
	public float spacing = 12;
	private int count;
	private int current;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		super(context);
		paint.setColor(Color.DKGRAY);
	}

	void onSwitched(int position, int count) {
		this.current = position;
		this.count = count;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(mRadius + i * spacing, cy, i == current ? mRadiusActive : mRadiusInactive, paint);
		}
	}
}
