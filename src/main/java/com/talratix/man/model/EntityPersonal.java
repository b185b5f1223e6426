/*
 * Wraps a user's profile (avatar address, name and mail) in a read-only Data object reached
 * through getData().
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 个人信息
 */
@SuppressWarnings("serial")
public class EntityPersonal extends EntityBase {
    /**
     * Null until set.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String userHead;
        private String userName;
        private String mail;

        public String getUserHead() {
            return userHead;
        }

        public String getUserName() {
            return userName;
        }

        public String getMail() {
            return mail;
        }
    }
}
