package com.talratix.man.model;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车店铺
 */
public class ShoppingCompanyInfoItem implements Serializable {

    private int companyId;
    private String companyName;
    /**
     * The list has no setter. Items change in place through their own setters, so the list object
     * stays the one received.
     */
    private List<ShoppingInfoItem> shoppingInfoVoList;
    /**
     * Selection state on the client, not a data key.
     */
    private boolean select;

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public List<ShoppingInfoItem> getShoppingInfoVoList() {
        return shoppingInfoVoList;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
