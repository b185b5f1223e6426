/*
 * Receives the index of the banner item that was tapped.
 */
package com.talratix.man.widget;

/**
 * TextBannerView 点击回调，position 为当前显示的文字在数据列表中的位置
 */
public interface ITextBannerItemClickListener {
    void onItemClick(int position);
}
