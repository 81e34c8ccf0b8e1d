package jp.ogwork.gesturetransformableview.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for GestureTransformableView's GestureTransformableImageView: an ImageView that one finger drags
 * (its translation) and two fingers pinch (its scale), as its gesture flags allow.
 */
public class GestureTransformableImageView extends ImageView {
	public static final int GESTURE_DRAGGABLE = 1;
	public static final int GESTURE_SCALABLE = 4;
	private final int gestureFlag;
	private float downX;
	private float downY;
	private double startDistance;
	private float startScale;

	public GestureTransformableImageView(Context context, int gestureFlag) {
		super(context);
		this.gestureFlag = gestureFlag;
	}

	private void startDrag(MotionEvent event, int index) {
		downX = event.getRawX(index) - getTranslationX();
		downY = event.getRawY(index) - getTranslationY();
	}

	private double distance(MotionEvent event) {
		return Math.hypot(event.getRawX(0) - event.getRawX(1), event.getRawY(0) - event.getRawY(1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startDrag(event, 0);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			startScale = getScaleX();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays goes on dragging from where it is.
			startDrag(event, event.getActionIndex() == 0 ? 1 : 0);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && (gestureFlag & GESTURE_DRAGGABLE) != 0) {
				setTranslationX(event.getRawX() - downX);
				setTranslationY(event.getRawY() - downY);
			} else if (event.getPointerCount() > 1 && (gestureFlag & GESTURE_SCALABLE) != 0 && startDistance > 0) {
				float scale = (float)(startScale * distance(event) / startDistance);
				setScaleX(scale);
				setScaleY(scale);
			}
			break;
		}
		return true;
	}
}
