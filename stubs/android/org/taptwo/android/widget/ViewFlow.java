package org.taptwo.android.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Stand-in for the ViewFlow pager of android-viewflow (org.taptwo): shows one adapter view at a time; a
 * horizontal swipe longer than 100 design units (scaled by per) moves to the next or previous view and
 * tells the indicator.
 */
public class ViewFlow extends FrameLayout {
	public float per = 1;
	private Adapter adapter;
	private CircleFlowIndicator indicator;
	private int current;
	private float downX;

	public ViewFlow(Context context) {
		super(context);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		this.adapter = adapter;
		show(initialPosition);
	}

	private void show(int position) {
		current = position;
		removeAllViews();
		addView(adapter.getView(position, null, this));
		if (indicator != null) indicator.onSwitched(position, adapter.getCount());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) downX = ev.getX();
		float dx = ev.getX() - downX;
		if (ev.getAction() == MotionEvent.ACTION_UP && adapter != null && Math.abs(dx) > 100 * per) {
			// A swipe, not a tap: the current view gets a cancel instead of the release.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			int next = current + (dx < 0 ? 1 : -1);
			if (next >= 0 && next < adapter.getCount()) show(next);
			return true;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}
}
