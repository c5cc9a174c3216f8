/*
 * Lays every adapter row side by side from the left edge, each as a real child view, and scrolls
 * the whole strip sideways under the finger. The data observer rebuilds all children and returns
 * to the start whenever the adapter's data changes. Measuring gives each child its own width, and
 * layout places the children left to right with dividerWidth between them. The two touch methods
 * share lastX, turning drags into a scroll clamped between 0 and the width by which the content
 * overflows the view.
 */
package com.briveria.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right that scrolls sideways. Every row of the adapter is a child, so each
 * row keeps its own click and long-click listeners.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int dividerWidth = 0;
	private float lastX;
	private boolean dragging;
	/**
	 * Distance in pixels that a finger must move sideways before the gesture counts as a drag and
	 * is taken away from the children.
	 */
	private final int touchSlop;

	/**
	 * A change and an invalidation are handled the same way: all rows are rebuilt from scratch.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDividerWidth(int width) {
		dividerWidth = width;
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		// Unregistering from the old adapter stops its later changes from rebuilding this view.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillChildren();
	}

	/**
	 * Discards every child and asks the adapter for a new view for each row, passing no view to
	 * reuse, so the cost grows with the number of rows. A row without layout params gets
	 * wrap-content width and full height.
	 */
	private void fillChildren() {
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// Adds each child during layout without a layout request per child; the single
				// requestLayout below covers them all.
				addViewInLayout(child, -1, params, true);
			}
		}
		// The scroll is reset because the old offset may lie past the end of the new content.
		scrollTo(0, 0);
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public int getFirstVisiblePosition() {
		return 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A child may be at most the view's own measured height, unless it asks for a fixed
		// height.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// A fixed width is honoured exactly; otherwise the child is measured unbounded and
			// takes its natural width. For example, a 120px row stays 120px wide and a
			// wrap-content row keeps the width of its content.
			int childWidthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, params.height > 0
					? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children sit at the top edge. Two 100px children with dividerWidth 8 span 0–100 and
			// 108–208.
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth() + dividerWidth;
		}
	}

	private int maxScroll() {
		int content = 0;
		for (int i = 0; i < getChildCount(); i++) {
			// Dividers count only between children, as in onLayout. With children of 100 and 100,
			// a divider of 8 and a view width of 150, the content is 208 and the maximum scroll is
			// 58. Content that fits gives 0.
			content += getChildAt(i).getMeasuredWidth() + (i > 0 ? dividerWidth : 0);
		}
		return Math.max(0, content - getWidth());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// A down records the start point and leaves the gesture to the children, so taps still
		// reach their listeners. Once a move passes touchSlop, the gesture is taken over and later
		// events go to onTouchEvent.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			dragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - lastX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Moving the finger left increases the scroll. Going from lastX 200 to x 180 at scroll
			// 10 gives target 30, which is then clamped into the range 0..maxScroll.
			int target = (int) (getScrollX() + lastX - event.getX());
			scrollTo(Math.max(0, Math.min(maxScroll(), target)), 0);
			lastX = event.getX();
		}
		// Always consumes the event, so the rest of the gesture keeps arriving here.
		return true;
	}
}
