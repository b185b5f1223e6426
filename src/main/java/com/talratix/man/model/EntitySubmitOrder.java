/*
 * Result of submitting an order: a read-only Data with the deal number and the amount to pay,
 * reached through getData().
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 提交订单结果
 */
@SuppressWarnings("serial")
public class EntitySubmitOrder extends EntityBase {
    /**
     * Null until set; check it before reading dealNumber or pay.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String dealNumber;
        /**
         * Amount to pay, sent on to appPay as text.
         */
        private String pay;

        public String getDealNumber() {
            return dealNumber;
        }

        public String getPay() {
            return pay;
        }
    }
}
