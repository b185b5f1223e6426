/*
 * Reply model for one delivery address: recipient, mobile, city and street detail under data.
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 收货地址详情
 */
@SuppressWarnings("serial")
public class EntityAddress extends EntityBase {
    /**
     * Null when the reply has no data object, so callers reading fields through it need a check.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Serializable on its own, so the address can be kept or passed on without the reply wrapper.
     */
    public static class Data implements Serializable {
        private String receivingUser;
        private String mobile;
        private String city;
        /**
         * dateilAddress is spelled this way because the name is the data key.
         */
        private String dateilAddress;

        public String getReceivingUser() {
            return receivingUser;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCity() {
            return city;
        }

        public String getDateilAddress() {
            return dateilAddress;
        }
    }
}
