/*
 * Stand-in for the CanRefresh library's com.canyinghao.canrefresh.CanRefreshLayout (not served by
 * any registry), written from its callers (activity/*, fragment/*): a pull-to-refresh and
 * pull-to-load-more layout.
 *
 * Layout: CanRefreshLayout wraps exactly one child, the content view (the callers give it the id
 * can_content_view: a ListView, RecyclerView or other scrolling view). The refresh indicator above
 * it and the load-more indicator below it are plain texts this layout makes itself.
 *
 * Pulling the content down while it is scrolled to its top (refresh enabled) and releasing past
 * the indicator's height calls OnRefreshListener.onRefresh; pulling up at its bottom (load more
 * enabled) calls OnLoadMoreListener.onLoadMore. The indicator stays open until refreshComplete /
 * loadMoreComplete. autoRefresh starts a refresh from code whether or not pulling is enabled.
 * With setHideTopView, hideTopView is called when a pull starts and showTopView when the content
 * is back in place.
 */
package com.canyinghao.canrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

public class CanRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnShowOrHideTopView {
        void hideTopView();

        void showTopView();
    }

    private static final String PULL_DOWN = "下拉刷新";
    private static final String RELEASE_REFRESH = "松开刷新";
    private static final String REFRESHING = "正在刷新...";
    private static final String PULL_UP = "上拉加载更多";
    private static final String RELEASE_LOAD = "松开加载";
    private static final String LOADING = "正在加载...";

    private final TextView header;
    private final TextView footer;
    private final int indicatorHeight;
    private final int touchSlop;
    private View content;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnShowOrHideTopView topViewListener;
    private boolean topViewHidden;

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;

    /** Positive while the refresh indicator shows, negative while the load-more one does. */
    private int offset;
    private float downY;
    private boolean dragging;

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = newIndicator(context, PULL_DOWN);
        footer = newIndicator(context, PULL_UP);
    }

    private static TextView newIndicator(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setText(text);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
        addView(header);
        addView(footer);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setHideTopView(OnShowOrHideTopView listener) {
        this.topViewListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * Chooses the library's indicator animations; this stand-in shows every style the same way
     * (the indicator moves with the content).
     */
    public void setStyle(int headStyle, int footStyle) {
    }

    /**
     * Opens the refresh indicator and calls onRefresh, also while pulling is disabled. Like a
     * pull, the refresh starts after the caller's current work on the main thread, so state the
     * caller sets right after this call (a list's tab, say) is what onRefresh sees.
     */
    public void autoRefresh() {
        loadingMore = false;
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    public void refreshComplete() {
        refreshing = false;
        header.setText(PULL_DOWN);
        if (offset > 0) {
            setOffset(0);
        }
    }

    public void loadMoreComplete() {
        loadingMore = false;
        footer.setText(PULL_UP);
        if (offset < 0) {
            setOffset(0);
        }
    }

    private void startRefresh() {
        refreshing = true;
        header.setText(REFRESHING);
        setOffset(indicatorHeight);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        loadingMore = true;
        footer.setText(LOADING);
        setOffset(-indicatorHeight);
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    private void setOffset(int newOffset) {
        offset = newOffset;
        if (content != null) {
            content.setTranslationY(offset);
        }
        header.setTranslationY(offset);
        footer.setTranslationY(offset);
        if (topViewListener != null) {
            if (offset > 0 && !topViewHidden) {
                topViewHidden = true;
                topViewListener.hideTopView();
            } else if (offset == 0 && topViewHidden) {
                topViewHidden = false;
                topViewListener.showTopView();
            }
        }
    }

    private boolean canPullDown() {
        return refreshEnabled && !refreshing && !loadingMore
                && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return loadMoreEnabled && !refreshing && !loadingMore
                && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (!dragging && ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp()))) {
                    dragging = true;
                }
                if (dragging) {
                    // Half the finger's travel, kept on the side the pull started on.
                    int pulled = (int) (dy / 2);
                    if (pulled > 0 && canPullDown()) {
                        header.setText(pulled >= indicatorHeight ? RELEASE_REFRESH : PULL_DOWN);
                        setOffset(pulled);
                    } else if (pulled < 0 && canPullUp()) {
                        footer.setText(-pulled >= indicatorHeight ? RELEASE_LOAD : PULL_UP);
                        setOffset(pulled);
                    } else {
                        setOffset(0);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= indicatorHeight) {
                        startRefresh();
                    } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && -offset >= indicatorHeight) {
                        startLoadMore();
                    } else {
                        header.setText(PULL_DOWN);
                        footer.setText(PULL_UP);
                        setOffset(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (content != null) {
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                    && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                content.measure(widthMeasureSpec, heightMeasureSpec);
            } else {
                measureChild(content, widthMeasureSpec, heightMeasureSpec);
            }
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                width = content.getMeasuredWidth();
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = content.getMeasuredHeight();
            }
        }
        int indicatorWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int indicatorHeightSpec = MeasureSpec.makeMeasureSpec(indicatorHeight, MeasureSpec.EXACTLY);
        header.measure(indicatorWidthSpec, indicatorHeightSpec);
        footer.measure(indicatorWidthSpec, indicatorHeightSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        header.layout(0, -indicatorHeight, width, 0);
        footer.layout(0, height, width, height + indicatorHeight);
    }
}
