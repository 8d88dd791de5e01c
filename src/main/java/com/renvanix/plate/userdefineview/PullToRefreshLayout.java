package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh frame around one scrolling child (a PullableScrollView or PullableListView in
 * the layouts). Dragging the child down while it is at its top shows a head above it; letting go
 * once the head is fully out calls onRefresh and keeps the head until refreshFinish. Dragging the
 * child up the same distance while it is at its bottom calls onLoadMore.
 */
public class PullToRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener mListener;
	private final TextView head;
	private final int refreshDist;
	private final int touchSlop;
	private float downY;
	private float pullY;
	private boolean refreshing;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This is both the head's height and the pull needed to refresh: 60 dp, which is 180 px at
		// density 3.
		refreshDist = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		head = new TextView(context);
		head.setGravity(Gravity.CENTER);
		head.setTextColor(Color.GRAY);
		addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, refreshDist, Gravity.TOP));
		// Starts the head one refreshDist above the top, out of sight.
		setPull(0);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Hides the head after a refresh; the callers pass 0 (done) as refreshResult, which shows nothing. */
	public void refreshFinish(int refreshResult) {
		refreshing = false;
		setPull(0);
	}

	protected void notifyRefresh() {
		if (mListener != null)
			mListener.onRefresh(this);
	}

	protected void notifyLoadMore() {
		if (mListener != null)
			mListener.onLoadMore(this);
	}

	/** Whether pulling up at the bottom asks for more. */
	protected boolean canLoadMore() {
		return true;
	}

	/**
	 * The head is added in the constructor and the scrolling child comes from the layout, so any
	 * child that is not the head counts; the last one wins.
	 */
	private View content() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i) != head)
				return getChildAt(i);
		}
		return null;
	}

	/**
	 * No pull while refreshing, so a second refresh cannot start before refreshFinish.
	 */
	private boolean canPull(float dy) {
		View content = content();
		if (content == null || refreshing)
			return false;
		// A positive dy is a pull down, allowed only when the child cannot scroll further up.
		if (dy > 0)
			return !content.canScrollVertically(-1);
		return dy < 0 && canLoadMore() && !content.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// The gesture is taken from the child only past the touch slop, so taps and ordinary
			// scrolls still reach it.
			return Math.abs(dy) > touchSlop && canPull(dy);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Half the finger's travel, so the pull feels resisted.
			float dy = (ev.getY() - downY) / 2;
			// Pulling the way that is not allowed leaves the child at 0 rather than moving it.
			setPull(canPull(dy) ? dy : 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			release();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void release() {
		// While refreshing, the head stays fully out at refreshDist.
		if (pullY >= refreshDist) {
			refreshing = true;
			setPull(refreshDist);
			notifyRefresh();
		} else {
			// Read before setPull(0) resets pullY.
			boolean loadMore = pullY <= -refreshDist;
			setPull(0);
			if (loadMore)
				notifyLoadMore();
		}
	}

	private void setPull(float y) {
		pullY = y;
		View content = content();
		if (content != null)
			content.setTranslationY(y);
		// The head sits refreshDist above the top and follows only downward pulls. Example: y = 30
		// with refreshDist 180 puts it at -150.
		head.setTranslationY(Math.max(y, 0) - refreshDist);
		if (refreshing)
			head.setText("正在刷新...");
		else
			head.setText(y >= refreshDist ? "释放立即刷新" : "下拉刷新");
	}
}
