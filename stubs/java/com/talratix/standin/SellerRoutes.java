package com.talratix.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server paths of the seller area: the orders placed with the token user's shop
 * (table "orders", one record per shop order, status 1 unpaid, 2 to ship, 3 to receive, 4 done,
 * type 1 closed), changing an unpaid order's total or one line's price, shipping, and deleting
 * closed or finished orders from the seller's list.
 */
final class SellerRoutes {
    private SellerRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        s.route("app/order/getCompanyOrderList", req -> {
            int companyId = store.user(req).getIntValue("companyId");
            int status = req.intParam("status", 0);
            String keywords = req.param("keywords");
            List<JSONObject> list = new ArrayList<>();
            List<JSONObject> orders = store.table("orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JSONObject order = orders.get(i);
                if (companyId == 0 || order.getIntValue("companyId") != companyId || order.getBooleanValue("deletedByCompany")) {
                    continue;
                }
                if (status != 0 && (order.getIntValue("status") != status || order.getIntValue("type") == 1)) {
                    continue;
                }
                if (keywords != null && !keywords.isEmpty() && !matches(order, keywords)) {
                    continue;
                }
                // the app re-reads list items through untyped maps, where a number would come back as "2740.0"
                JSONObject item = (JSONObject) order.clone();
                item.put("total", String.valueOf(number(order.getDoubleValue("total"))));
                list.add(item);
            }
            return StandInServer.page(list, req);
        });
        s.route("app/order/updateOrderPrice", req -> {
            JSONObject order = unpaidOrder(store, req, req.param("orderNumber"));
            order.put("total", number(Double.parseDouble(req.param("total"))));
            return null;
        });
        s.route("app/order/updatePrice", req -> {
            JSONObject order = unpaidOrder(store, req, req.param("orderId"));
            JSONObject line = null;
            JSONArray lines = order.getJSONArray("shoppingInfoVoList");
            for (int i = 0; i < lines.size(); i++) {
                JSONObject l = lines.getJSONObject(i);
                if (String.valueOf(l.get("productId")).equals(req.param("p_id"))
                        && String.valueOf(l.get("specifications")).equals(String.valueOf(req.param("p_spec")))) {
                    line = l;
                }
            }
            if (line == null) {
                throw new StandInServer.Refused("订单中没有该商品");
            }
            line.put("price", number(Double.parseDouble(req.param("price"))));
            double total = 0;
            for (int i = 0; i < lines.size(); i++) {
                total += lines.getJSONObject(i).getDoubleValue("price") * lines.getJSONObject(i).getIntValue("number");
            }
            order.put("total", number(total));
            return null;
        });
        s.route("app/order/deliverGoods", req -> {
            JSONObject order = companyOrder(store, req, req.param("orderNumber"));
            if (order.getIntValue("type") == 1 || order.getIntValue("status") != 2) {
                throw new StandInServer.Refused("只能对待发货的订单发货");
            }
            String logisticsNumber = req.param("logisticsNumber");
            if (logisticsNumber == null || logisticsNumber.trim().isEmpty()) {
                throw new StandInServer.Refused("请填写物流单号");
            }
            order.put("logNumber", logisticsNumber.trim());
            order.put("status", 3);
            return null;
        });
        // app/order/deleteCompanyOrder/{orderNumber}/3/{token}
        s.route("app/order/deleteCompanyOrder/", req -> {
            JSONObject order = companyOrder(store, req, req.rest[0]);
            if (order.getIntValue("type") != 1 && order.getIntValue("status") != 4) {
                throw new StandInServer.Refused("只能删除已关闭或已完成的订单");
            }
            order.put("deletedByCompany", true);
            return null;
        });
    }

    /** Keyword search: the order number or a goods name. */
    private static boolean matches(JSONObject order, String keywords) {
        if (String.valueOf(order.get("orderNumber")).contains(keywords)) {
            return true;
        }
        JSONArray lines = order.getJSONArray("shoppingInfoVoList");
        for (int i = 0; lines != null && i < lines.size(); i++) {
            if (String.valueOf(lines.getJSONObject(i).get("commodityName")).contains(keywords)) {
                return true;
            }
        }
        return false;
    }

    /** An order placed with the token user's shop, or a refusal. */
    static JSONObject companyOrder(Store store, StandInServer.Req req, String orderNumber) {
        int companyId = store.user(req).getIntValue("companyId");
        JSONObject order = store.find("orders", "orderNumber", orderNumber);
        if (order == null || companyId == 0 || order.getIntValue("companyId") != companyId) {
            throw new StandInServer.Refused("订单不存在");
        }
        return order;
    }

    private static JSONObject unpaidOrder(Store store, StandInServer.Req req, String orderNumber) {
        JSONObject order = companyOrder(store, req, orderNumber);
        if (order.getIntValue("type") == 1 || order.getIntValue("status") != 1) {
            throw new StandInServer.Refused("只能修改待付款订单的价格");
        }
        return order;
    }

    /** Whole amounts as integers, so the app shows 3600 rather than 3600.0. */
    static Object number(double d) {
        d = Math.round(d * 100) / 100.0;
        return d == Math.rint(d) ? (Object) (long) d : (Object) d;
    }
}
