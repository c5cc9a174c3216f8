/*
 * Keeps a progress value clamped to 0–100 and draws a faint full circle with an arc over it whose
 * sweep follows the value; every setter invalidates so changes redraw.
 */
package com.briveria.others;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to 100.
 */
public class CircleProgressBar extends View {

	private float progress = 0;
	private float strokeWidth = 4;
	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rectF = new RectF();

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		foregroundPaint.setStyle(Paint.Style.STROKE);
		setColor(0xFF2E7D32);
		setStrokeWidth(strokeWidth);
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setProgressWithAnimation(float progress) {
		// The animator finds setProgress and getProgress by the name "progress", so renaming them
		// breaks it; given one value it starts from the current progress.
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", progress);
		animator.setDuration(300);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}

	public void setColor(int color) {
		// Same RGB at alpha 0x44, dropping the colour's own alpha.
		backgroundPaint.setColor((color & 0x00FFFFFF) | 0x44000000);
		foregroundPaint.setColor(color);
		invalidate();
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		backgroundPaint.setStrokeWidth(strokeWidth);
		foregroundPaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Inset by half the stroke so the stroke, centred on the path, isn't clipped at the edges.
		rectF.set(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
		canvas.drawOval(rectF, backgroundPaint);
		// Starts at -90 degrees, the top; progress 25 sweeps 90 degrees.
		canvas.drawArc(rectF, -90, 360 * progress / 100, false, foregroundPaint);
	}
}
