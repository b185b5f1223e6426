package com.talratix.man.model;

import java.io.Serializable;

/**
 * 船舶库轮播图
 */
public class ShipBanner implements Serializable {

    private int id;
    /**
     * img is kept as received text; id reads 0 when it is not set.
     */
    private String img;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }
}
