/*
 * Pairs an int id with a shipInspec string, both read and replaced through plain accessors; id
 * reads 0 until it is set.
 */
package com.talratix.man.model;

public class Examine {


    private int id;
    private String shipInspec;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShipInspec() {
        return shipInspec;
    }

    public void setShipInspec(String shipInspec) {
        this.shipInspec = shipInspec;
    }
}
