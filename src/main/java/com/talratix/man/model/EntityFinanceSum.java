/*
 * Wraps a set of finance totals in an EntityBase subclass: the outer object holds one Data
 * instance, and Data keeps five totals as strings with plain accessors. Because the totals are
 * strings, any arithmetic needs parsing by the caller, and a null or non-numeric value passes
 * through untouched.
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * Silences the serialVersionUID warning for this class and for its nested Data class.
 */
@SuppressWarnings("serial")
public class EntityFinanceSum extends EntityBase {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is an inner, non-static class, so each instance is tied to an enclosing
     * EntityFinanceSum and cannot be created without one. Serializing a Data also tries to write
     * that enclosing instance.
     */
    public class Data implements Serializable{
        private String confirmTotal;
        private String financialTotal;
        private String noConfirmTotal;
        private String orderTotal;
        private String noGathering;

        public String getConfirmTotal() {
            return confirmTotal;
        }

        public void setConfirmTotal(String confirmTotal) {
            this.confirmTotal = confirmTotal;
        }

        public String getNoConfirmTotal() {
            return noConfirmTotal;
        }

        public void setNoConfirmTotal(String noConfirmTotal) {
            this.noConfirmTotal = noConfirmTotal;
        }

        public String getNoGathering() {
            return noGathering;
        }

        public void setNoGathering(String noGathering) {
            this.noGathering = noGathering;
        }

        public String getFinancialTotal() {
            return financialTotal;
        }

        public void setFinancialTotal(String financialTotal) {
            this.financialTotal = financialTotal;
        }

        public String getOrderTotal() {
            return orderTotal;
        }

        public void setOrderTotal(String orderTotal) {
            this.orderTotal = orderTotal;
        }
    }



}
