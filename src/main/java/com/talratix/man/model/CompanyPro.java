/*
 * Groups one Ship, Fuel, Product, Recruitment and Service object in a single container, and each
 * getter returns exactly the reference last passed to its setter.
 */
package com.talratix.man.model;

public class CompanyPro {


    /**
     * No field is initialised, so each of the five getters returns null until its setter runs. The
     * accessor names differ from the types: getBoatVo carries a Ship and getOilVo a Fuel.
     */
    private Ship boatVo;
    private Fuel oilVo;
    private Product productVo;
    private Recruitment recruitVo;
    private Service serviceVo;

    public Ship getBoatVo() {
        return boatVo;
    }

    public void setBoatVo(Ship boatVo) {
        this.boatVo = boatVo;
    }

    public Fuel getOilVo() {
        return oilVo;
    }

    public void setOilVo(Fuel oilVo) {
        this.oilVo = oilVo;
    }

    public Product getProductVo() {
        return productVo;
    }

    public void setProductVo(Product productVo) {
        this.productVo = productVo;
    }

    public Recruitment getRecruitVo() {
        return recruitVo;
    }

    public void setRecruitVo(Recruitment recruitVo) {
        this.recruitVo = recruitVo;
    }

    public Service getServiceVo() {
        return serviceVo;
    }

    public void setServiceVo(Service serviceVo) {
        this.serviceVo = serviceVo;
    }
}
