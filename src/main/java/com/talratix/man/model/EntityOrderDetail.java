/*
 * Carries one order's detail as read-only data. The outer EntityBase subclass holds a single Data
 * object. Data holds the order number, status and closed codes, receiver and shop contacts, the
 * list of goods, the amount and the times. Callers go through getData() and then a Data getter,
 * since neither class has setters.
 */
package com.talratix.man.model;

import java.io.Serializable;
import java.util.List;

import zuo.biao.library.model.EntityBase;

/**
 * 订单详情
 */
@SuppressWarnings("serial")
public class EntityOrderDetail extends EntityBase {
    /**
     * Null until set, and getData() returns it as is, so check it before reading any field.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Static nested, so a Data can be created and passed around without an outer instance.
     */
    public static class Data implements Serializable {
        private String orderNumber;
        /**
         * 1 unpaid, 2 to ship, 3 to receive, 4 done.
         */
        private int status;
        /**
         * 1 closed (the list item calls it type).
         */
        private int flag;
        private String receivingUser;
        private String mobile;
        private String address;
        private String addressDetail;
        private String companyName;
        private String companyMobile;
        /**
         * Goods of the order as ShoppingInfo entries; the field is null, not an empty list, when
         * nothing was set.
         */
        private List<ShoppingInfo> shoppingInfoVos;
        /**
         * Amount and all times are plain strings, so no number or date parsing happens here.
         */
        private String total;
        private String remark;
        private String createTime;
        /**
         * Null until the order is paid.
         */
        private String payTime;
        private String logNumber;

        public String getOrderNumber() {
            return orderNumber;
        }

        /**
         * Returns the code as stored; values outside 1 to 4 pass through unchecked, and an unset
         * status reads 0.
         */
        public int getStatus() {
            return status;
        }

        /**
         * Stored apart from status; nothing here ties the two codes together.
         */
        public int getFlag() {
            return flag;
        }

        public String getReceivingUser() {
            return receivingUser;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getAddressDetail() {
            return addressDetail;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyMobile() {
            return companyMobile;
        }

        public List<ShoppingInfo> getShoppingInfoVos() {
            return shoppingInfoVos;
        }

        public String getTotal() {
            return total;
        }

        public String getRemark() {
            return remark;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getLogNumber() {
            return logNumber;
        }
    }
}
