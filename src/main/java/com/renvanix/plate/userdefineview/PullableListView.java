package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List with a footer row that asks for the next page through OnLoadListener when the list is
 * scrolled to its end. setResultSize(true) tells it that another page exists and ends the current
 * load; until then it asks no more.
 */
public class PullableListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad();
	}

	private OnLoadListener onLoadListener;
	private final TextView footer;
	/**
	 * Starts false, so scrolling asks for nothing until the first setResultSize(true).
	 */
	private boolean hasMore;
	private boolean loading;

	public PullableListView(Context context) {
		this(context, null);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(Color.GRAY);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		footer.setPadding(0, pad, 0, pad);
		// The footer is not selectable and carries no data item.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	public void setResultSize(boolean hasMore) {
		showResult(hasMore, "没有更多了");
	}

	/** Same as setResultSize, with the end text of the news lists. */
	public void setResultSizeForNews(boolean hasMore) {
		showResult(hasMore, "已经到底了");
	}

	private void showResult(boolean hasMore, String endText) {
		this.hasMore = hasMore;
		// Ends the current load, so the next scroll to the end may ask again if hasMore is true.
		loading = false;
		footer.setText(hasMore ? "上拉加载更多" : endText);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (hasMore && !loading && onLoadListener != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Set before onLoad, so the onScroll calls made during a load do not ask again.
			loading = true;
			footer.setText("正在加载...");
			onLoadListener.onLoad();
		}
	}
}
