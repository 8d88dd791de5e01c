/*
 * Fills a horizontally scrolling container with one TextView per page title and keeps it in step
 * with the pager. setViewPager builds the tabs and listens for page changes. onPageScrolled
 * records the position and offset that onDraw uses to slide the indicator between tabs, and
 * onPageSelected recolors the current tab. The style setters store a value and then restyle or
 * redraw; updateTabStyles covers tabs that already exist and is called again after setViewPager
 * builds them.
 */
package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row of a ViewPager: one tab per page title, a tap on a tab turns to its page, and an
 * indicator bar under the tabs follows the pager as it is swiped.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	/**
	 * Page at the left of the current swipe, and with currentOffset, the fraction of the way to
	 * the next page, it places the indicator.
	 */
	private int currentPosition;
	private float currentOffset;
	private boolean shouldExpand;
	private int indicatorColor = 0xFF06C1AE;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	/**
	 * Kept in pixels; it starts as 14sp converted for this screen.
	 */
	private int textSize;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF06C1AE;
	private int tabBackgroundResId;
	private final int tabPadding;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tab container stretch to the full width, which the weighted layout of
		// shouldExpand needs.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default, and the lines and indicator are drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		underlineHeight = (int) (1 * density);
		tabPadding = (int) (12 * density);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics());
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentOffset = positionOffset;
				View tab = tabsContainer.getChildAt(position);
				if (tab != null)
					scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - tabPadding * 4, 0);
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				updateTabStyles();
			}
		});
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// A pager with no adapter gets no tabs.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setMaxLines(1);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		// Placing the indicator on the current page here means it is right before any swipe
		// happens.
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		// Every child is cast to TextView, which holds because only setViewPager fills the
		// container.
		int current = pager == null ? 0 : pager.getCurrentItem();
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// When shouldExpand is set, tabs share the width equally; otherwise each tab is as
			// wide as its text plus padding.
			tab.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == current ? selectedTextColor : textColor);
			tab.setBackgroundResource(tabBackgroundResId);
		}
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	/** The tabs' text size in pixels. */
	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabStyles();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}

	/** A drawable resource for each tab's background; 0 for none. */
	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (count == 0 || isInEditMode())
			return;
		int height = getHeight();
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		// Clamped so that a position left from a pager with more pages cannot index past the last
		// tab.
		View tab = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
		float left = tab.getLeft(), right = tab.getRight();
		if (currentOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			// Blends linearly toward the next tab. For example, at offset 0.25 with tab 0..100 and
			// next tab 100..220, the bar runs from 25 to 130.
			left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
			right = currentOffset * next.getRight() + (1f - currentOffset) * right;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(dividerColor);
		// Dividers are 1px lines at each tab's right edge except the last, inset by a quarter of
		// the height at top and bottom.
		int dividerPadding = height / 4;
		for (int i = 0; i < count - 1; i++) {
			View t = tabsContainer.getChildAt(i);
			canvas.drawRect(t.getRight(), dividerPadding, t.getRight() + 1, height - dividerPadding, paint);
		}
	}
}
