/*
 * Holds the action strings for the app's refresh broadcasts, so that senders and receivers share
 * one value per module.
 */
package com.talratix.man.utils;

//广播Action，都定义到这里，便于维护并记录。
//控制action的规范：“action_”+“module”+“_refresh”
public class BroadcastAction {
    /**
     * Intent filters match actions by exact string, so a receiver only gets a broadcast if it
     * registers the very same value. Changing a value here changes it for both sides at once.
     */
    public static final String ACTION_LOGIN_REFRESH = "action_login_refresh";//登录
    public static final String ACTION_CART_REFRESH = "action_cart_refresh";//购物车

    public static final String ACTION_FUEL_REFRESH = "action_fuel_refresh";//新油提交
    public static final String ACTION_PRODUCT_REFRESH = "action_product_refresh";//入仓提交
    public static final String ACTION_SHIP_REFRESH = "action_ship_refresh";

    public static final String ACTION_ORDER_REFRESH = "action_order_refresh";
    public static final String ACTION_FINANCE_REFRESH = "action_order_refresh";

    public static final String ACTION_PALLET_REFRESH = "action_pallet_refresh";
    public static final String ACTION_SERVICE_REFRESH = "action_service_refresh";
    public static final String ACTION_RECRUITMENT_REFRESH = "action_recruitment_refresh";
    public static final String ACTION_RESUME_REFRESH = "action_resume_refresh";
    public static final String ACTION_ADDRESS_REFRESH = "action_address_refresh";
    public static final String ACTION_BUY_RENT_REFRESH = "action_buy_rent_refresh";

}
