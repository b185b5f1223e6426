package com.talratix.man.model;

import java.io.Serializable;

/**
 * 购物车商品
 */
public class ShoppingInfoItem implements Serializable {

    /**
     * Same data as ShoppingInfo plus disableStatus and select. Only number and select have
     * setters.
     */
    private long commodityId;
    private int productId;
    private String commodityName;
    private String brand;
    private String model;
    private String headImage;
    /**
     * Kept as text; parsed with Double.valueOf where it is summed.
     */
    private String price;
    private String specifications;
    private String certificate;
    private int number;
    /**
     * 0 valid.
     */
    private int disableStatus;
    /**
     * Selection state on the client, not a data key.
     */
    private boolean select;

    public long getCommodityId() {
        return commodityId;
    }

    public int getProductId() {
        return productId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getPrice() {
        return price;
    }

    public String getSpecifications() {
        return specifications;
    }

    public String getCertificate() {
        return certificate;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Changing the count leaves price untouched; only number and select can change after parsing.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Only 0 is listed as valid, and an unset value also reads 0.
     */
    public int getDisableStatus() {
        return disableStatus;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
