package com.talratix.man.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌套在滚动布局里的 RecyclerView 用的 LinearLayoutManager：高度为 wrap_content 时
 * 自动测量全部子项（support 28 的 LinearLayoutManager 已支持）。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * No behaviour is overridden. It is vertical and not reversed, as LinearLayoutManager(Context)
     * sets.
     */
    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
