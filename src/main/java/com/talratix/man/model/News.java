/*
 * One news item for a list, holding its id, title, head image, source and view count text.
 */
package com.talratix.man.model;

import java.io.Serializable;

/**
 * 资讯
 */
public class News implements Serializable {

    /**
     * Plain int, so it reads 0 when not set.
     */
    private int id;
    private String title;
    private String headImage;
    private String source;
    /**
     * Page views, shown as text.
     */
    private String number;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getSource() {
        return source;
    }

    public String getNumber() {
        return number;
    }
}
