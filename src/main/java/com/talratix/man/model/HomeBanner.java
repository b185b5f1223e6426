/*
 * One home-screen banner: an image, plus a type code that decides whether jump or typeId is used.
 */
package com.talratix.man.model;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class HomeBanner implements Serializable {

    /**
     * Image URL.
     */
    private String banner;
    /**
     * 1 web page (jump), 2 product, 3 ship (typeId).
     */
    private int type;
    private String jump;
    /**
     * Plain int, so it reads 0 when not set.
     */
    private int typeId;

    public String getBanner() {
        return banner;
    }

    public int getType() {
        return type;
    }

    public String getJump() {
        return jump;
    }

    public int getTypeId() {
        return typeId;
    }
}
