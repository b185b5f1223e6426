/*
 * One product row for lists, holding its id, name, main picture, brand, certificate, a single
 * price text, the list of spec prices and an audit code.
 */
package com.talratix.man.model;

import java.io.Serializable;
import java.util.List;

/**
 * 产品信息
 */
public class Product implements Serializable {

    private int id;
    private String name;
    private String mainPic;
    private String brand;
    private String certificate;
    /**
     * A single price text, kept apart from the per-spec list pricek.
     */
    private String price;
    /**
     * Prices of the specs, joined with " - " by the match list.
     */
    private List<String> pricek;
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

    public String getMainPic() {
        return mainPic;
    }

    public String getBrand() {
        return brand;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getPrice() {
        return price;
    }

    /**
     * May be null. For example ["10", "20"], joined as noted, gives "10 - 20".
     */
    public List<String> getPricek() {
        return pricek;
    }

    public int getRole() {
        return role;
    }
}
