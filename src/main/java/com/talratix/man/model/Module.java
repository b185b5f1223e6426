/*
 * One home-screen entry, a display name and a drawable id, with setters for both.
 */
package com.talratix.man.model;

import java.io.Serializable;

/**
 * 首页功能模块
 */
public class Module implements Serializable {

    private String name;
    /**
     * Drawable resource id.
     */
    private int pic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Pass it to an image view as a resource id, not as a URL.
     */
    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }
}
