/*
 * Wraps the user's shop information as a UserCompany, with both a getter and a setter.
 */
package com.talratix.man.model;

import zuo.biao.library.model.EntityBase;

/**
 * 我的店铺（公司）信息 app/getUserCompanyInfo
 */
public class EntityUserCompany extends EntityBase {
    private UserCompany data;

    public UserCompany getData() {
        return data;
    }

    public void setData(UserCompany data) {
        this.data = data;
    }
}
