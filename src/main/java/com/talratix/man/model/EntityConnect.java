/*
 * Reply model for customer-service contact: one mobile and two QQ numbers under data.
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 客服联系方式
 */
@SuppressWarnings("serial")
public class EntityConnect extends EntityBase {
    /**
     * Pre-built so getData is non-null for a reply without data; an explicit null in the JSON
     * still replaces it with null.
     */
    private Data data = new Data();

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String mobile;
        private String qq1;
        private String qq2;

        public String getMobile() {
            return mobile;
        }

        public String getQq1() {
            return qq1;
        }

        public String getQq2() {
            return qq2;
        }
    }
}
