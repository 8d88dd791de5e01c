package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh frame around a PullableListView. Only the pull-down refresh is handled here: the
 * list asks for its next page itself when scrolled to its end.
 */
public class PullToRefreshLayoutListView extends PullToRefreshLayout {

	/**
	 * This is a separate listener type. The overridden notifyRefresh calls only this one, never
	 * the parent's listener.
	 */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayoutListView pullToRefreshLayout);
	}

	private OnRefreshListener mListener;

	public PullToRefreshLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void notifyRefresh() {
		if (mListener != null)
			mListener.onRefresh(this);
	}

	/**
	 * Pull-up is turned off because PullableListView asks for its next page itself.
	 */
	@Override
	protected boolean canLoadMore() {
		return false;
	}
}
