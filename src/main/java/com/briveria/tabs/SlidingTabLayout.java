/*
 * setViewPager clears the strip, installs its own page listener on the pager and builds one tab
 * per adapter page from the layout given to setCustomTabView, so that call and tabIconIndex must
 * come first. As the pager scrolls, the listener passes the position and offset to TabStrip, which
 * slides the indicator between tabs, scrolls the bar to keep the tab in view and forwards each
 * event to the listener from setOnPageChangeListener. Tapping a tab moves the pager to its page.
 * No indicator is drawn until setCustomTabColorizer supplies a colour.
 */
package com.briveria.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveria.locate.R;

/**
 * The tab bar above a ViewPager: one tab per page, showing the icon and title that belong to the
 * screen named by tabIconIndex, with an indicator under the current tab that follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	/**
	 * Which screen's tabs to show, one of SharedData.TAB_*_TYPE (1 home ... 6 circles). Each screen
	 * sets it before calling setViewPager.
	 */
	public static int tabIconIndex;

	/**
	 * Row tabIconIndex - 1, column the page position: tabIconIndex 5 gives checkins then history.
	 * TAB_ICONS is indexed the same way, so both tables need the same shape.
	 */
	private static final int[][] TAB_TITLES = {
			{ R.string.main_tab_map, R.string.main_tab_chat },
			{ R.string.main_tab_location, R.string.main_tab_chat },
			{ R.string.main_tab_received, R.string.main_tab_sent },
			{ R.string.main_tab_received, R.string.main_tab_sent },
			{ R.string.main_tab_checkins, R.string.main_tab_history },
			{ R.string.main_tab_tracking_me, R.string.main_tab_i_track } };
	private static final int[][] TAB_ICONS = {
			{ R.drawable.main_tab_map, R.drawable.main_tab_chat },
			{ R.drawable.main_tab_map, R.drawable.main_tab_chat },
			{ R.drawable.main_tab_received, R.drawable.main_tab_sent },
			{ R.drawable.main_tab_received, R.drawable.main_tab_sent },
			{ R.drawable.main_tab_checkins, R.drawable.main_tab_history },
			{ R.drawable.main_tab_people, R.drawable.main_tab_people } };

	private int tabViewLayoutId, tabViewIconId, tabViewTextId;
	private boolean distributeEvenly;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
	private final TabStrip tabStrip;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.colorizer = tabColorizer;
		tabStrip.invalidate();
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		viewPagerPageChangeListener = listener;
	}

	public void setCustomTabView(int layoutResId, int iconViewId, int textViewId) {
		tabViewLayoutId = layoutResId;
		tabViewIconId = iconViewId;
		tabViewTextId = textViewId;
	}

	public void setViewPager(ViewPager viewPager) {
		tabStrip.removeAllViews();
		this.viewPager = viewPager;
		if (viewPager != null) {
			// Replaces any listener set on the pager directly; others must go through
			// setOnPageChangeListener to keep getting events.
			viewPager.setOnPageChangeListener(new InternalViewPagerListener());
			populateTabStrip();
		}
	}

	private void populateTabStrip() {
		final PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Inflating with tabStrip as parent, unattached, gives the view LinearLayout params,
			// which the cast below relies on.
			View tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
			((ImageView) tabView.findViewById(tabViewIconId)).setImageResource(TAB_ICONS[tabIconIndex - 1][i]);
			((TextView) tabView.findViewById(tabViewTextId)).setText(TAB_TITLES[tabIconIndex - 1][i]);
			if (distributeEvenly) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
				// Zero width with weight 1 shares the strip's width equally among the tabs.
				lp.width = 0;
				lp.weight = 1;
			}
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// Marks the current page's tab selected before any page change.
			tabView.setSelected(i == viewPager.getCurrentItem());
			tabStrip.addView(tabView);
		}
		tabStrip.selectedPosition = viewPager.getCurrentItem();
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			tabStrip.selectedPosition = position;
			tabStrip.selectionOffset = positionOffset;
			tabStrip.invalidate();
			View selected = tabStrip.getChildAt(position);
			if (selected != null) {
				// Scrolls by the page offset's share of the tab width: offset 0.5 on a tab at left
				// 200, 100 wide, scrolls to 250.
				smoothScrollTo(selected.getLeft() + (int) (positionOffset * selected.getWidth()), 0);
			}
			if (viewPagerPageChangeListener != null) {
				viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Exactly one tab ends up selected; the offset reset puts the indicator wholly under
			// it.
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				tabStrip.getChildAt(i).setSelected(i == position);
			}
			tabStrip.selectedPosition = position;
			tabStrip.selectionOffset = 0f;
			tabStrip.invalidate();
			if (viewPagerPageChangeListener != null) {
				viewPagerPageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (viewPagerPageChangeListener != null) {
				viewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	/** The row of tabs; draws the indicator under the current one. */
	private static class TabStrip extends LinearLayout {
		private final Paint paint = new Paint();
		private final int indicatorHeight;
		TabColorizer colorizer;
		int selectedPosition;
		float selectionOffset;

		TabStrip(Context context) {
			super(context);
			// A LinearLayout skips onDraw unless this is turned off, so the indicator would never
			// appear.
			setWillNotDraw(false);
			// 3 dp in pixels: density 2 gives 6.
			indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			View selected = getChildAt(selectedPosition);
			if (selected == null || colorizer == null) {
				return;
			}
			int left = selected.getLeft();
			int right = selected.getRight();
			View next = getChildAt(selectedPosition + 1);
			// While scrolling, both edges blend toward the next tab: offset 0.25 from a tab
			// spanning 0–100 to one spanning 100–250 gives 25 to 137.
			if (selectionOffset > 0f && next != null) {
				left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
				right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
			}
			// The colour stays that of the current position even while sliding toward the next.
			paint.setColor(colorizer.getIndicatorColor(selectedPosition));
			canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
		}
	}
}
