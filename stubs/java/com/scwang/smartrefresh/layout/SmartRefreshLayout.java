/*
 * Turns a vertical drag past the header or footer height (scaled by dragRate and measured in dp)
 * into one refresh or load-more call, and keeps the refreshing, loading and no-more-data flags.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (not served). It lays out its content view, shows the
 * default header and footer, turns a pull down at the top into a refresh and a pull up at the end
 * into a load-more, and tracks the refreshing / loading / no-more-data state.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreater headerCreater;
    private static DefaultRefreshFooterCreater footerCreater;

    private OnRefreshListener refreshListener;
    private RefreshHeader header;
    private RefreshFooter footer;
    private float headerHeight = 60;
    private float footerHeight = 60;
    private float dragRate = 0.5f;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (headerCreater != null) {
            header = headerCreater.createRefreshHeader(context, this);
        }
        if (footerCreater != null) {
            footer = footerCreater.createRefreshFooter(context, this);
        }
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        headerCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        footerCreater = creater;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int size = (int) (headerHeight * getResources().getDisplayMetrics().density);
        if (header != null) {
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.TOP));
            header.setRefreshing(false);
        }
        size = (int) (footerHeight * getResources().getDisplayMetrics().density);
        if (footer != null) {
            addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.BOTTOM));
            footer.setLoading(false, false);
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = (ev.getY() - downY) * dragRate / getResources().getDisplayMetrics().density;
            View content = getContent();
            if (content == null) {
                return false;
            }
            if (dy > headerHeight && !content.canScrollVertically(-1)) {
                return true;
            }
            if (-dy > footerHeight && !content.canScrollVertically(1)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
            float dy = (ev.getY() - downY) * dragRate / getResources().getDisplayMetrics().density;
            // Refresh or load-more starts as soon as a move passes the height, unlike the library,
            // which waits for release.
            if (dy > headerHeight) {
                startRefresh();
            } else if (-dy > footerHeight) {
                startLoadmore();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        if (refreshing || loading || refreshListener == null) {
            return;
        }
        refreshing = true;
        if (header != null) {
            header.setRefreshing(true);
        }
        refreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        if (refreshing || loading || noMoreData || !enableLoadmore
                || !(refreshListener instanceof OnRefreshLoadmoreListener)) {
            return;
        }
        loading = true;
        if (footer != null) {
            footer.setLoading(true, false);
        }
        ((OnRefreshLoadmoreListener) refreshListener).onLoadmore(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void finishRefresh() {
        finishRefresh(true);
    }

    /**
     * success is ignored here; the library hands it to the header's finish.
     */
    public void finishRefresh(boolean success) {
        refreshing = false;
        if (header != null) {
            header.setRefreshing(false);
        }
    }

    public void finishLoadmore() {
        finishLoadmore(true);
    }

    public void finishLoadmore(boolean success) {
        loading = false;
        if (footer != null) {
            footer.setLoading(false, noMoreData);
        }
    }

    public void finishLoadmoreWithNoMoreData() {
        noMoreData = true;
        finishLoadmore(true);
    }

    public void resetNoMoreData() {
        noMoreData = false;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        if (primaryColorId.length > 0) {
            setBackgroundColor(getResources().getColor(primaryColorId[0]));
        }
        return this;
    }

    @Override
    public RefreshLayout setDragRate(float rate) {
        dragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setReboundDuration(int duration) {
        // The duration is ignored; nothing animates in this stub.
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float dp) {
        headerHeight = dp;
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float dp) {
        footerHeight = dp;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enable) {
        // The flag is ignored in this stub.
        return this;
    }
}
