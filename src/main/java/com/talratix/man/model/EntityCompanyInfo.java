/*
 * Reply model for a shop's home page: contact details, address, business text, images, a share
 * link and a nested CompanyPro object, all under data.
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 店铺主页信息
 */
@SuppressWarnings("serial")
public class EntityCompanyInfo extends EntityBase {
    /**
     * Null when the reply has no data object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String companyName;
        /**
         * Contact person name, separate from mobile and email.
         */
        private String connect;
        private String mobile;
        private String email;
        private String shopAddress;
        /**
         * Spelled as the data key, like the same field on EntityAddress.
         */
        private String dateilAddress;
        private String business;
        /**
         * Kept as text as received.
         */
        private String qrCode;
        private String shopDescribe;
        /**
         * Comma-separated image URLs.
         */
        private String gallerys;
        /**
         * Share link.
         */
        private String url;
        /**
         * Each Vo inside is read without a null check; id 0 means none.
         */
        private CompanyPro companyProVo;

        public String getCompanyName() {
            return companyName;
        }

        public String getConnect() {
            return connect;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public String getDateilAddress() {
            return dateilAddress;
        }

        public String getBusiness() {
            return business;
        }

        public String getQrCode() {
            return qrCode;
        }

        public String getShopDescribe() {
            return shopDescribe;
        }

        /**
         * Returns the raw joined string; splitting on commas gives the list, for example
         * "a.jpg,b.jpg" becomes two URLs, and an empty string gives one empty entry.
         */
        public String getGallerys() {
            return gallerys;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Null when the reply omits companyProVo, since nothing here defaults it.
         */
        public CompanyPro getCompanyProVo() {
            return companyProVo;
        }
    }
}
