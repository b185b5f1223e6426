/*
 * One notification in the message list, holding its id, title, creation time, read flag and
 * whether it is personal or system.
 */
package com.talratix.man.model;

import java.io.Serializable;

/**
 * 消息通知
 */
public class Message implements Serializable {

    private int id;
    private String title;
    private String createTime;
    /**
     * 0 unread, 1 read.
     */
    private int isRead;
    /**
     * 0 personal, 1 system.
     */
    private int noticeType;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * An int, not a boolean; compare it with 1 to test for read.
     */
    public int getIsRead() {
        return isRead;
    }

    public int getNoticeType() {
        return noticeType;
    }
}
