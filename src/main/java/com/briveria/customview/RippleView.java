/*
 * A RelativeLayout whose touch-down starts a short animation. On each frame, after the children
 * are drawn, a translucent white circle centred on the touch point grows by one tenth of the
 * larger side. It redraws about every 16 ms until ten steps are done.
 */
package com.briveria.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A clickable RelativeLayout that draws a ripple from the point it is touched.
 */
public class RippleView extends RelativeLayout {

	private static final int RIPPLE_STEPS = 10;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float rippleX, rippleY;
	/**
	 * Starts at RIPPLE_STEPS so that nothing is drawn until a touch resets it to 0.
	 */
	private int step = RIPPLE_STEPS;

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setWillNotDraw(false);
		paint.setColor(0x33FFFFFF);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			rippleX = event.getX();
			rippleY = event.getY();
			step = 0;
			invalidate();
		}
		// The superclass still handles the press, so clicks behave as on any clickable layout.
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (step < RIPPLE_STEPS) {
			step++;
			// The radius grows with the step in integer arithmetic. On a 300×200 view, step 5
			// gives 300*5/10 = 150.
			canvas.drawCircle(rippleX, rippleY, Math.max(getWidth(), getHeight()) * step / RIPPLE_STEPS, paint);
			postInvalidateDelayed(16);
		}
	}
}
