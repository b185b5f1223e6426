/*
 * Plain mutable holder for one address record: each private field has a getter and setter that
 * read or overwrite it with no checks, so any value, null strings included, is stored exactly as
 * given.
 */
package com.talratix.man.model;

import java.io.Serializable;

public class Address implements Serializable{

    private int addressId;
    private String city;
    private String dateilAddress;
    private String mobile;
    private String receivingUser;
    /**
     * Stored as a bare int with no declared range; a new Address keeps 0 here until setStatus is
     * called, so 0 cannot be told apart from a status that was never set.
     */
    private int status;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDateilAddress() {
        return dateilAddress;
    }

    public void setDateilAddress(String dateilAddress) {
        this.dateilAddress = dateilAddress;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReceivingUser() {
        return receivingUser;
    }

    public void setReceivingUser(String receivingUser) {
        this.receivingUser = receivingUser;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
