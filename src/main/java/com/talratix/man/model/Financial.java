/*
 * Holds one bill record: payment fields, appeal and handling progress, a confirmation state, the
 * user's name, id and mobile, and a list of FinancialInfo entries. Every field is reached through
 * a getter and setter that store and return the value unchanged. No cross-field checks exist, so
 * nothing ties total or orderTotal to the per-entry totals in orderViewList or keeps orderNumbers
 * in step with that list.
 */
package com.talratix.man.model;

import java.io.Serializable;
import java.util.List;

/**
 * 账单信息
 */

public class Financial implements Serializable{


    /**
     * Dates and times in this class are plain strings with no parsing, so their format is whatever
     * the producer supplied.
     */
    private String appealDate;
    /**
     * The three status fields are primitive ints with no declared range; each reads 0 on a new
     * instance until its setter runs, so 0 cannot be told apart from never set.
     */
    private int appealStatus;
    private String createTime;
    private String handleDate;
    private int handleStatus;
    private int confirmStatus;
    /**
     * Null until setOrderViewList is called; the setter keeps the caller's list reference, so
     * later changes to that list show through getOrderViewList.
     */
    private List<FinancialInfo> orderViewList;
    private String mobile;
    private String openName;
    private String openNumber;
    private String payDate;
    private String payImg;
    private String payNumber;
    private String userName;
    /**
     * orderTotal and total are strings, so summing or comparing amounts needs parsing by the
     * caller, and a null or non-numeric value is stored without complaint.
     */
    private String orderTotal;
    private String total;
    /**
     * userId is a String here, unlike the int ids in other model classes such as Address, so it
     * must be compared with equals rather than ==.
     */
    private String userId;
    /**
     * orderNumbers is a single string, not a list, so splitting it into separate numbers is left
     * to the caller.
     */
    private String orderNumbers;
    private String appealContent;
    private String handleContent;

    public String getAppealDate() {
        return appealDate;
    }

    public void setAppealDate(String appealDate) {
        this.appealDate = appealDate;
    }

    public int getAppealStatus() {
        return appealStatus;
    }

    public void setAppealStatus(int appealStatus) {
        this.appealStatus = appealStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getHandleDate() {
        return handleDate;
    }

    public void setHandleDate(String handleDate) {
        this.handleDate = handleDate;
    }

    public int getHandleStatus() {
        return handleStatus;
    }

    public void setHandleStatus(int handleStatus) {
        this.handleStatus = handleStatus;
    }

    public int getConfirmStatus() {
        return confirmStatus;
    }

    public void setConfirmStatus(int confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public List<FinancialInfo> getOrderViewList() {
        return orderViewList;
    }

    public void setOrderViewList(List<FinancialInfo> orderViewList) {
        this.orderViewList = orderViewList;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOpenName() {
        return openName;
    }

    public void setOpenName(String openName) {
        this.openName = openName;
    }

    public String getOpenNumber() {
        return openNumber;
    }

    public void setOpenNumber(String openNumber) {
        this.openNumber = openNumber;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getPayImg() {
        return payImg;
    }

    public void setPayImg(String payImg) {
        this.payImg = payImg;
    }

    public String getPayNumber() {
        return payNumber;
    }

    public void setPayNumber(String payNumber) {
        this.payNumber = payNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(String orderTotal) {
        this.orderTotal = orderTotal;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotal() {
        return total;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getOrderNumbers() {
        return orderNumbers;
    }

    public void setOrderNumbers(String orderNumbers) {
        this.orderNumbers = orderNumbers;
    }

    public String getAppealContent() {
        return appealContent;
    }

    public void setAppealContent(String appealContent) {
        this.appealContent = appealContent;
    }

    public String getHandleContent() {
        return handleContent;
    }

    public void setHandleContent(String handleContent) {
        this.handleContent = handleContent;
    }
}
