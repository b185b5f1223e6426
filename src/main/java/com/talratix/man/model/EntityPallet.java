/*
 * Holds one cargo pallet's detail behind getData(). The nested Data keeps goods, amount and price
 * text, a tax code, a time window, origin and destination strings, a contact and a publish status.
 * All of it is read-only.
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 货盘详情
 */
@SuppressWarnings("serial")
public class EntityPallet extends EntityBase {
    /**
     * Null until set; check it before use.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private int palletId;
        private String goodsName;
        /**
         * Kept as received text; the form trims it with subZeroAndDot.
         */
        private String goodsNumber;
        /**
         * Price is text as well, so formatting such as trailing zeros is left to the caller.
         */
        private String price;
        /**
         * 1 tax included, 2 tax excluded.
         */
        private int tax;
        /**
         * Start and end are strings; no order between them is checked here.
         */
        private String startTime;
        private String endTime;
        /**
         * "country province city port", space-separated; the form reads four parts.
         */
        private String originating;
        /**
         * Destination text; unlike originating, no layout is noted for it.
         */
        private String objective;
        private String contact;
        private String mobile;
        /**
         * 0 published, 1 unpublished.
         */
        private int status;

        public int getPalletId() {
            return palletId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsNumber() {
            return goodsNumber;
        }

        public String getPrice() {
            return price;
        }

        public int getTax() {
            return tax;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getOriginating() {
            return originating;
        }

        public String getObjective() {
            return objective;
        }

        public String getContact() {
            return contact;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * Returns 0 or 1 as stored. Here 0 means published, unlike Fuel, where 2 means published.
         */
        public int getStatus() {
            return status;
        }
    }
}
