package com.talratix.man.model;

import java.io.Serializable;

/**
 * 招聘信息
 */
public class Recruitment implements Serializable {

    private int recruitId;
    private String position;
    private String salary;
    private String company;
    private String certificate;
    private String shipType;
    /**
     * tagOne and tagTwo are two fixed slots; a third tag has no field here.
     */
    private String tagOne;
    private String tagTwo;
    private String workExp;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    private String createdTime;
    /**
     * Shown as text.
     */
    private String status;
    /**
     * Audit state: 0 pending, 1 passed, 2 rejected.
     */
    private int role;

    public int getRecruitId() {
        return recruitId;
    }

    public String getPosition() {
        return position;
    }

    public String getSalary() {
        return salary;
    }

    public String getCompany() {
        return company;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getShipType() {
        return shipType;
    }

    public String getTagOne() {
        return tagOne;
    }

    public String getTagTwo() {
        return tagTwo;
    }

    public String getWorkExp() {
        return workExp;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    /**
     * status is display text, unlike role, which is an audit code.
     */
    public String getStatus() {
        return status;
    }

    /**
     * An unset role reads 0, the same as pending.
     */
    public int getRole() {
        return role;
    }
}
