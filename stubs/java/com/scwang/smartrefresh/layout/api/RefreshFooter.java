package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** Stand-in for SmartRefreshLayout 1.x (not served): the view shown below the content while loading more. */
public interface RefreshFooter {
    View getView();

    void setLoading(boolean loading, boolean noMoreData);
}
