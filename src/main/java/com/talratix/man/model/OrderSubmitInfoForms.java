/*
 * One item of an order being submitted, filled through setters on the client. It holds the product
 * id, name, image, brand, model, certificate, spec text, quantity and unit price.
 * OrderSubmitShopForms groups these items per shop.
 */
package com.talratix.man.model;

import java.io.Serializable;

/**
 * 提交订单：一件商品
 */
public class OrderSubmitInfoForms implements Serializable {
    private String brand;
    private String certificate;
    private String commodityName;
    private String headImage;
    private String model;
    /**
     * Quantity; no check for zero or negative values is made here.
     */
    private int number;
    /**
     * Unit price as a double, unlike the string prices of the detail records. Binary rounding
     * applies, for example 0.1 * 3 gives 0.30000000000000004.
     */
    private double price;
    /**
     * Id of the product being ordered; reads 0 if never set.
     */
    private int productId;
    private String specifications;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Stores the value as given, with no range check.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }
}
