/*
 * Reply model telling whether the seller centre is open for the user, plus the company name.
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 卖家中心开通状态
 */
@SuppressWarnings("serial")
public class EntityCompanyStatus extends EntityBase {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * 4 = seller centre open.
         */
        private int openCompanyStatus;
        private String companyName;

        /**
         * Returns 0 when the reply omits the field, which is not the open value 4.
         */
        public int getOpenCompanyStatus() {
            return openCompanyStatus;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
