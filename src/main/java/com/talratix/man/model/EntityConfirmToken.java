/*
 * Reply model carrying a one-time token to send with an order submission, so the same order is not
 * created twice.
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 提交订单防重复令牌
 */
@SuppressWarnings("serial")
public class EntityConfirmToken extends EntityBase {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * confirm_token is the data key.
         */
        private String confirm_token;

        /**
         * Getter keeps the underscore so it lines up with the JSON key.
         */
        public String getConfirm_token() {
            return confirm_token;
        }
    }
}
