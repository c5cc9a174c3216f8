package com.briveria.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * A drawer that slides its content out over the screen when its handle is tapped or dragged. The
 * layout names the two children with android:handle and android:content, and android:orientation
 * picks the side it opens from: vertical slides up from the bottom, horizontal in from the right.
 */
public class MultipleOrientationSlidingDrawer extends SlidingDrawer {

	public MultipleOrientationSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
