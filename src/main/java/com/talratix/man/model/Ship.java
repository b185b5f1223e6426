package com.talratix.man.model;

import java.io.Serializable;

/**
 * 船舶信息
 */
public class Ship implements Serializable {

    private int id;
    private String name;
    private String image;
    /**
     * status11 and status22 are separate text fields; this class does not check their content.
     */
    private String status11;
    private String status22;
    private String boatType;
    private String label1;
    private String label2;
    /**
     * Kept as received text; callers trim it with subZeroAndDot.
     */
    private String carryTon;
    /**
     * fiYear stays text. An unset role reads 0, the same as pending.
     */
    private String fiYear;
    /**
     * Audit state: 0 pending, 1 passed, 2 rejected.
     */
    private int role;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getStatus11() {
        return status11;
    }

    public String getStatus22() {
        return status22;
    }

    public String getBoatType() {
        return boatType;
    }

    public String getLabel1() {
        return label1;
    }

    public String getLabel2() {
        return label2;
    }

    public String getCarryTon() {
        return carryTon;
    }

    public String getFiYear() {
        return fiYear;
    }

    public int getRole() {
        return role;
    }
}
