package com.talratix.man.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单（一个店铺的商品）
 * <p>
 * Serializable: a list of these is handed to the order confirm screen in an Intent.
 */
public class ShoppingCompanyInfo implements Serializable {

    private String orderNumber;
    private int companyId;
    private String companyName;
    /**
     * 1 unpaid, 2 to ship, 3 to receive, 4 done.
     */
    private int status;
    /**
     * 1 closed.
     */
    private int type;
    /**
     * total stays text, like ShoppingInfo.price.
     */
    private String total;
    private String logNumber;
    private List<ShoppingInfo> shoppingInfoVoList;

    /**
     * orderNumber has no setter, so it is null on instances built through the setters.
     */
    public String getOrderNumber() {
        return orderNumber;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * An unset status reads 0, outside the codes 1 to 4, so it matches none of them.
     */
    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getTotal() {
        return total;
    }

    public String getLogNumber() {
        return logNumber;
    }

    public List<ShoppingInfo> getShoppingInfoVoList() {
        return shoppingInfoVoList;
    }

    public void setShoppingInfoVoList(List<ShoppingInfo> shoppingInfoVoList) {
        this.shoppingInfoVoList = shoppingInfoVoList;
    }
}
