package com.talratix.man.model;

import zuo.biao.library.model.EntityBase;

/**
 * 支付宝支付参数
 */
@SuppressWarnings("serial")
public class EntityAliPay extends EntityBase {
    /**
     * Read at top level, beside code and msg, not under data.
     */
    private String orderString;

    /**
     * Null when the reply lacks orderString, even if the request succeeded.
     */
    public String getOrderString() {
        return orderString;
    }
}
