/*
 * Every constructor applies one Typeface shared by all instances, loaded from assets when the
 * first instance is made.
 */
package com.briveria.others;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn in the app's font, fonts/centurygothic.ttf.
 */
public class CustomTextView extends TextView {

	private static Typeface typeface;

	public CustomTextView(Context context) {
		super(context);
		init(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Loading once means the font file is read a single time, not per view.
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/centurygothic.ttf");
		}
		setTypeface(typeface);
	}
}
