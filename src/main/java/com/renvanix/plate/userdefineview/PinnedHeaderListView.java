/*
 * Draws a copy of the current section's header over the top of the list after the rows are drawn,
 * pushed up by the next section's header as it arrives. On each scroll, onScroll finds the section
 * of the first visible row, has the adapter bind the header view, measures and lays it out by
 * hand, and stores it with a vertical offset that dispatchDraw then uses. The list registers
 * itself as its own scroll listener, so another setOnScrollListener call replaces it and pinning
 * stops.
 */
package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List of a SectionedBaseAdapter that keeps the header of the section at the top of the screen
 * pinned there while its items scroll under it; the next section's header pushes it away.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * The header to draw, or null when nothing is pinned; only onScroll sets it.
	 */
	private View pinned;
	/**
	 * Handed back to getSectionHeaderView as convertView so the adapter can rebind one view
	 * instead of building a new one on every scroll.
	 */
	private View pinnedCache;
	/**
	 * Zero or negative: how far the pinned header is pushed up.
	 */
	private float pinnedOffset;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	private SectionedBaseAdapter sectioned() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		return adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		SectionedBaseAdapter adapter = sectioned();
		// Adapter positions leave out the list's header views, so with one header view and
		// firstVisibleItem 1, first is 0.
		int first = firstVisibleItem - getHeaderViewsCount();
		pinned = null;
		// Nothing is pinned while list header views or footer rows are at the top; invalidate
		// still runs so a header drawn earlier goes away.
		if (adapter == null || first < 0 || first >= adapter.getCount() || visibleItemCount == 0) {
			invalidate();
			return;
		}
		// The header is not a child of the list, so it must be measured at the list's inner width
		// and laid out here before it can be drawn.
		pinnedCache = adapter.getSectionHeaderView(adapter.getSectionForPosition(first), pinnedCache, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedCache.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = pinnedCache.getMeasuredHeight();
		pinnedCache.layout(0, 0, width, height);
		pinned = pinnedCache;
		pinnedOffset = 0;
		// Child i shows list position firstVisibleItem + i, which is adapter position first + i.
		for (int i = 1; i < visibleItemCount; i++) {
			int position = first + i;
			if (position >= adapter.getCount())
				break;
			if (adapter.isSectionHeader(position)) {
				int top = getChildAt(i).getTop();
				// With height 40 and the next header's top at 25, the offset is -15, so the pinned
				// header's bottom meets the next header's top.
				if (top < height)
					pinnedOffset = top - height;
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinned == null)
			return;
		int save = canvas.save();
		// Layout placed the header at x 0, so the left padding is added here.
		canvas.translate(getPaddingLeft(), pinnedOffset);
		pinned.draw(canvas);
		canvas.restoreToCount(save);
	}
}
