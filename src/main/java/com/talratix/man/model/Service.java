package com.talratix.man.model;

import java.io.Serializable;

/**
 * 船舶服务信息
 */
public class Service implements Serializable {

    private int serviceId;
    private String serviceType;
    private String authentication;
    /**
     * Comma-separated image URLs.
     */
    private String certificate;
    private String serviceProvider;
    private String userName;
    private String mobile;
    private String address;
    private String addressDetail;
    private int companyId;
    /**
     * 1 unpublished, 2 published.
     */
    private int status;
    /**
     * Audit state: 0 pending, 1 passed, 2 rejected.
     */
    private int role;

    /**
     * An unset status reads 0, which is neither of its codes, while an unset role reads 0, meaning
     * pending.
     */
    public int getServiceId() {
        return serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getAuthentication() {
        return authentication;
    }

    /**
     * Returns the raw comma-joined text. Splitting an empty string gives one empty element, not an
     * empty array.
     */
    public String getCertificate() {
        return certificate;
    }

    public String getServiceProvider() {
        return serviceProvider;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getStatus() {
        return status;
    }

    public int getRole() {
        return role;
    }
}
