/*
 * One unsettled order row, holding the order number, the total as text, the deal time and a status
 * code.
 */
package com.talratix.man.model;

import java.io.Serializable;

/**
 * 未结算订单
 */
public class MyUnsettledFinance implements Serializable {

    private String orderNumber;
    private String total;
    private String dealTime;
    private int status;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getTotal() {
        return total;
    }

    public String getDealTime() {
        return dealTime;
    }

    /**
     * Returns the code as stored; its values are not defined here.
     */
    public int getStatus() {
        return status;
    }
}
