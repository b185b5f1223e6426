package com.talratix.man.model;

import java.io.Serializable;

/**
 * 订单商品
 */
public class ShoppingInfo implements Serializable {

    /**
     * commodityId is a long and productId an int. OrderSubmitInfoForms has productId but no
     * commodityId, so keep both types when copying between them.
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
    /**
     * number defaults to 0 when it is not set.
     */
    private int number;

    public long getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(long commodityId) {
        this.commodityId = commodityId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Any text is accepted here. When the price is summed, Double.valueOf throws
     * NumberFormatException on non-numeric text and NullPointerException on null.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
