/*
 * One fuel supply listing holding an oil type code and model, sulphur and price text, provider and
 * address, the owning company, and publish and audit codes. It is read-only.
 */
package com.talratix.man.model;

import java.io.Serializable;

/**
 * 燃料供应信息
 */
public class Fuel implements Serializable {

    /**
     * Plain int, so it reads 0 when not set.
     */
    private int oilId;
    /**
     * 1 heavy oil, 2 light oil.
     */
    private int oilType;
    private String model;
    /**
     * Numbers are kept as received text; callers trim them with subZeroAndDot.
     */
    private String sulphurContent;
    private String price;
    private String serviceProvider;
    private String mobile;
    private String address;
    private String addressDetail;
    /**
     * Owning company's id; companyName holds its name.
     */
    private int companyId;
    private String companyName;
    /**
     * 1 unpublished, 2 published.
     */
    private int status;
    /**
     * Audit state: 0 pending, 1 passed, 2 rejected.
     */
    private int role;

    public int getOilId() {
        return oilId;
    }

    /**
     * Returns 1 or 2 as stored; an unset value reads 0.
     */
    public int getOilType() {
        return oilType;
    }

    public String getModel() {
        return model;
    }

    public String getSulphurContent() {
        return sulphurContent;
    }

    public String getPrice() {
        return price;
    }

    public String getServiceProvider() {
        return serviceProvider;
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

    public String getCompanyName() {
        return companyName;
    }

    /**
     * Publish code, stored apart from role; nothing here ties the two.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Returns the audit code noted on the field, not a user role.
     */
    public int getRole() {
        return role;
    }
}
