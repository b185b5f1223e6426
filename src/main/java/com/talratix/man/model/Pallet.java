/*
 * One pallet row for lists, holding goods, amount and price text, a tax code, a time window,
 * origin and destination, a contact, a publish status and an audit code.
 */
package com.talratix.man.model;

import java.io.Serializable;

/**
 * 货盘信息
 */
public class Pallet implements Serializable {

    private int palletId;
    private String goodsName;
    /**
     * Numbers are kept as received text.
     */
    private String goodsNumber;
    private String price;
    /**
     * 1 tax included, 2 tax excluded.
     */
    private int tax;
    private String startTime;
    private String endTime;
    /**
     * The list reads appOriginating/appObjective, the detail originating/objective.
     */
    private String appOriginating;
    private String appObjective;
    private String contact;
    private String mobile;
    /**
     * 0 published, 1 unpublished.
     */
    private int status;
    /**
     * Audit state: 0 pending, 1 passed, 2 rejected.
     */
    private int role;

    public int getPalletId() {
        return palletId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Returns 1 or 2 as stored; an unset value reads 0, which is neither.
     */
    public int getTax() {
        return tax;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getAppOriginating() {
        return appOriginating;
    }

    public String getAppObjective() {
        return appObjective;
    }

    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Here 0 means published, unlike Fuel, where 2 does; check which record you hold before
     * comparing.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Audit code, stored apart from status.
     */
    public int getRole() {
        return role;
    }
}
