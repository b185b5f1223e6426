package com.talratix.man.model;

import java.io.Serializable;

/**
 * 常见问题
 */
public class Question implements Serializable {

    /**
     * Both fields stay null until filled by deserialization.
     */
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
