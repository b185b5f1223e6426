/*
 * One job seeker row, holding the user id, wanted position, monthly pay, ship type, certificate,
 * age, education, years of work and creation time.
 */
package com.talratix.man.model;

import java.io.Serializable;

/**
 * 求职者信息
 */
public class Obtain implements Serializable {

    private int userId;
    private String position;
    private String monthly;
    private String shipType;
    private String certificate;
    /**
     * age and workYear are ints, so a missing value reads 0 rather than empty.
     */
    private int age;
    private String education;
    private int workYear;
    /**
     * Time is kept as text; no parsing is done here.
     */
    private String createdTime;

    public int getUserId() {
        return userId;
    }

    public String getPosition() {
        return position;
    }

    public String getMonthly() {
        return monthly;
    }

    public String getShipType() {
        return shipType;
    }

    public String getCertificate() {
        return certificate;
    }

    public int getAge() {
        return age;
    }

    public String getEducation() {
        return education;
    }

    public int getWorkYear() {
        return workYear;
    }

    public String getCreatedTime() {
        return createdTime;
    }
}
