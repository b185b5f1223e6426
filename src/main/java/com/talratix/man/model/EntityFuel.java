/*
 * Reply model for one fuel-supply offer: fuel kind, grade, sulphur content, price, provider and
 * contact under data, with kind and publish state as int codes.
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 燃料供应详情
 */
@SuppressWarnings("serial")
public class EntityFuel extends EntityBase {
    /**
     * Null when the reply carries no data object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * Stays 0 when absent.
         */
        private int oilId;
        /**
         * 1 heavy oil, 2 light oil.
         */
        private int oilType;
        private String model;
        /**
         * Kept as received text; the form trims it with subZeroAndDot.
         */
        private String sulphurContent;
        /**
         * Text as received, not a number, so no rounding happens here.
         */
        private String price;
        private String serviceProvider;
        private String mobile;
        /**
         * 1 unpublished, 2 published.
         */
        private int status;

        public int getOilId() {
            return oilId;
        }

        public int getOilType() {
            // Returns 0 for a reply without oilType, which matches neither 1 nor 2.
            return oilType;
        }

        public String getModel() {
            return model;
        }

        public String getSulphurContent() {
            return sulphurContent;
        }

        public String getPrice() {
            return price;
        }

        public String getServiceProvider() {
            return serviceProvider;
        }

        public String getMobile() {
            return mobile;
        }

        public int getStatus() {
            // Returns 0 for a reply without status, which matches neither 1 nor 2.
            return status;
        }
    }
}
