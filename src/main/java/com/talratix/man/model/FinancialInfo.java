/*
 * Holds one order number with its total, both as strings, and serves as the element type of
 * Financial's orderViewList; the accessors store values unchanged and nothing here parses the
 * total.
 */
package com.talratix.man.model;

import java.io.Serializable;

/**
 * 账单详情信息
 */

public class FinancialInfo implements Serializable{

    private String orderNum;
    private String total;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
