/*
 * Serializable list item for one ship purchase or charter request, filled from reply JSON by field
 * name and read only through getters. Counts, tonnages and years arrive as text; only id and role
 * are ints.
 */
package com.talratix.man.model;

import java.io.Serializable;

/**
 * 船舶求购/求租信息
 */
public class BuyRent implements Serializable {

    /**
     * Stays 0 when the reply omits id.
     */
    private int id;
    private String title;
    private String type1;
    private String type2;
    private String type3;
    /**
     * Tonnages, container count and year are kept as text exactly as received; comparing them
     * numerically needs parsing first.
     */
    private String carryTon1;
    private String carryTon2;
    private String carryTon3;
    private String packNum3;
    private String fiYear3;
    private String checkName;
    /**
     * Text flag rather than a boolean.
     */
    private String isDanger;
    private String userName;
    private String phone;
    /**
     * Shown as text, e.g. "已发布".
     */
    private String status;
    /**
     * Audit state: 0 pending, 1 passed, 2 rejected.
     */
    private int role;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType1() {
        return type1;
    }

    public String getType2() {
        return type2;
    }

    public String getType3() {
        return type3;
    }

    public String getCarryTon1() {
        return carryTon1;
    }

    public String getCarryTon2() {
        return carryTon2;
    }

    public String getCarryTon3() {
        return carryTon3;
    }

    public String getPackNum3() {
        return packNum3;
    }

    public String getFiYear3() {
        return fiYear3;
    }

    public String getCheckName() {
        return checkName;
    }

    public String getIsDanger() {
        return isDanger;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the audit code described on the field; 0 is also what a reply without role produces.
     */
    public int getRole() {
        return role;
    }
}
