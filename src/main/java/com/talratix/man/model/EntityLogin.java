/*
 * Reply model for login: token, user identity and contact, avatar, company name and two status
 * ints under data.
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 登录结果
 */
@SuppressWarnings("serial")
public class EntityLogin extends EntityBase {
    /**
     * Null when the reply carries no data object, for example on a failed login.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String token;
        private String userName;
        /**
         * Stays 0 when absent, the same value HttpManager.getUserId gives when nothing was saved.
         */
        private int userId;
        private String mobile;
        private String mail;
        /**
         * Avatar, under the key userHead.
         */
        private String userHead;
        private String companyName;
        /**
         * Both status fields default to 0 when absent, as HttpManager's matching getters also do.
         */
        private int companyStatus;
        private int noticeStatus;

        public String getToken() {
            return token;
        }

        public String getUserName() {
            return userName;
        }

        public int getUserId() {
            return userId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getMail() {
            return mail;
        }

        public String getUserHead() {
            return userHead;
        }

        public String getCompanyName() {
            return companyName;
        }

        public int getCompanyStatus() {
            return companyStatus;
        }

        public int getNoticeStatus() {
            return noticeStatus;
        }
    }
}
