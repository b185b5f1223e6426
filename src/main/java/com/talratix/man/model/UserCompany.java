/*
 * Holds one company's profile as flat fields covering identity, contact, address, shop and bank
 * details, each with a getter and setter that store the value unchanged. No field is checked or
 * initialised, so the strings start null and the two ints start at 0.
 */
package com.talratix.man.model;

/**
 * Unlike Address and StartImage, this class does not implement Serializable, so it cannot be
 * written through Java object serialization on its own.
 */
public class UserCompany {

    /**
     * accountType is a bare int with no declared set of values; a new instance reports 0 until
     * setAccountType runs.
     */
    private int accountType;
    private String bank;
    private String business;
    private String businessImg;
    /**
     * companyId is 0 on a new instance, so 0 cannot be told apart from an unset id.
     */
    private int companyId;
    private String companyName;
    /**
     * connect is declared between companyName and dateilAddress, but its accessors come last in
     * the class, after getWeb.
     */
    private String connect;
    /**
     * dateilAddress uses the same field name as in Address, but the two classes share no type, so
     * values must be copied between them by hand.
     */
    private String dateilAddress;
    private String email;
    private String gallery;
    private String identityBack;
    private String identityJust;
    private String mobile;
    /**
     * openName and openNumber repeat the same-named fields in Financial and are stored as strings
     * here too.
     */
    private String openName;
    private String openNumber;
    private String shopAddress;
    private String shopDescribe;
    private String subbranch;
    private String web;

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDateilAddress() {
        return dateilAddress;
    }

    public void setDateilAddress(String dateilAddress) {
        this.dateilAddress = dateilAddress;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGallery() {
        return gallery;
    }

    public void setGallery(String gallery) {
        this.gallery = gallery;
    }

    public String getIdentityBack() {
        return identityBack;
    }

    public void setIdentityBack(String identityBack) {
        this.identityBack = identityBack;
    }

    public String getIdentityJust() {
        return identityJust;
    }

    public void setIdentityJust(String identityJust) {
        this.identityJust = identityJust;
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

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopDescribe() {
        return shopDescribe;
    }

    public void setShopDescribe(String shopDescribe) {
        this.shopDescribe = shopDescribe;
    }

    public String getSubbranch() {
        return subbranch;
    }

    public void setSubbranch(String subbranch) {
        this.subbranch = subbranch;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getConnect() {
        return connect;
    }

    public void setConnect(String connect) {
        this.connect = connect;
    }

    public String getBusinessImg() {
        return businessImg;
    }

    public void setBusinessImg(String businessImg) {
        this.businessImg = businessImg;
    }
}
