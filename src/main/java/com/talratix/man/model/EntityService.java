/*
 * Holds one ship service listing behind getData(). Data pairs comma-joined id strings with their
 * display names. It also holds the provider's name and phone, the certificate images as one text
 * and a publish status.
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 船舶服务详情
 */
@SuppressWarnings("serial")
public class EntityService extends EntityBase {
    /**
     * Null until set.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private int serviceId;
        /**
         * Comma-separated type ids.
         */
        private String serviceType;
        /**
         * Display text for serviceType, stored separately; nothing here keeps the ids and names in
         * step.
         */
        private String serviceTypeName;
        /**
         * Comma-separated examine ids.
         */
        private String authentication;
        /**
         * Display text for authentication, stored separately in the same way as serviceTypeName.
         */
        private String authenticationName;
        private String userName;
        private String mobile;
        /**
         * Comma-separated image URLs.
         */
        private String certificate;
        /**
         * 1 unpublished, 2 published.
         */
        private int status;

        public int getServiceId() {
            return serviceId;
        }

        public String getServiceType() {
            return serviceType;
        }

        public String getServiceTypeName() {
            return serviceTypeName;
        }

        public String getAuthentication() {
            return authentication;
        }

        public String getAuthenticationName() {
            return authenticationName;
        }

        public String getUserName() {
            return userName;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * Returns one string. Split it on commas to get the URLs, for example "a.jpg,b.jpg" gives
         * two entries.
         */
        public String getCertificate() {
            return certificate;
        }

        /**
         * Returns 1 or 2 as stored; an unset status reads 0, which is neither.
         */
        public int getStatus() {
            return status;
        }
    }
}
