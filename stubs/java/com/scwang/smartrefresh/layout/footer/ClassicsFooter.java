package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/** Stand-in for SmartRefreshLayout 1.x (not served): a line of text while loading or at the end. */
public class ClassicsFooter extends TextView implements RefreshFooter {

    /**
     * Shows text only, where the library's footer also has arrow and progress images.
     */
    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setLoading(boolean loading, boolean noMoreData) {
        setText(noMoreData ? "没有更多数据了" : "正在加载...");
        setVisibility(loading ? VISIBLE : GONE);
    }
}
