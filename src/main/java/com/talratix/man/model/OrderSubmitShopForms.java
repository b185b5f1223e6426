/*
 * Groups one shop's items for an order: a company id and its list of OrderSubmitInfoForms.
 */
package com.talratix.man.model;

import java.io.Serializable;
import java.util.List;

/**
 * 提交订单：一个店铺的商品
 */
public class OrderSubmitShopForms implements Serializable {
    private int companyId;
    private List<OrderSubmitInfoForms> orderSubmitInfoForms;

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public List<OrderSubmitInfoForms> getOrderSubmitInfoForms() {
        return orderSubmitInfoForms;
    }

    /**
     * Keeps the given list reference, so later changes to that list show through here.
     */
    public void setOrderSubmitInfoForms(List<OrderSubmitInfoForms> orderSubmitInfoForms) {
        this.orderSubmitInfoForms = orderSubmitInfoForms;
    }
}
