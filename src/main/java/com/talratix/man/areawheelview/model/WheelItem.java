package com.talratix.man.areawheelview.model;

import java.io.Serializable;

/**
 * WheelView 滚轮数据的父接口
 *
 */
public interface WheelItem extends Serializable {

    /**
     * 获取用于展示在WheelView中的字符串
     *
     * @return 显示的字符串
     */
    String getName();
}
