/*
 * Keeps buyer orders in the shared store, where a confirm token must be fetched before each
 * submit. Submit turns the shops into unpaid orders that share one deal number. appPay builds the
 * payment string for that deal's open unpaid orders, and the notify moves those orders from status
 * 1 to 2.
 */
package com.talratix.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server paths of the buyer's orders: the one-use confirm token, submit (one unpaid order
 * per shop, totals from the lines), the Alipay order string of a deal and the payment service's
 * notify that marks it paid, pay again, the buyer's list by state, detail, cancel, confirm
 * receipt, delete, and the track of a shipped order.
 * <p>Table "orders", one record per shop order: orderNumber, dealNumber, userId (buyer), companyId,
 * companyName, companyMobile, status (1 unpaid, 2 paid = to ship, 3 shipped, 4 done), type
 * (0 open, 1 closed), total, logNumber, remark, receivingUser, mobile, address, addressDetail,
 * createTime, payTime, deletedByUser, deletedByCompany, shoppingInfoVoList. The seller's paths
 * (SellerRoutes) work on the same records.
 */
final class OrderRoutes {
    private OrderRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        // a new one-use token each time the user opens the confirm page's submit
        s.route("app/order/form/confirm", req -> {
            JSONObject user = store.user(req);
            JSONObject token = new JSONObject();
            token.put("confirm_token", UUID.randomUUID().toString().replace("-", ""));
            token.put("userId", user.get("userId"));
            token.put("used", false);
            store.table("confirmTokens").add(token);
            JSONObject data = new JSONObject();
            data.put("confirm_token", token.get("confirm_token"));
            return data;
        });
        s.route("app/order/form/submit", req -> {
            JSONObject user = store.user(req);
            JSONObject token = store.find("confirmTokens", "confirm_token", req.param("confirm_token"));
            if (token == null || token.getIntValue("userId") != user.getIntValue("userId") || token.getBooleanValue("used")) {
                throw new StandInServer.Refused("请勿重复提交订单");
            }
            JSONArray shops = req.body.getJSONArray("orderSubmitShopForms");
            if (shops == null || shops.isEmpty()) {
                throw new StandInServer.Refused("请选择商品");
            }
            String dealNumber = "D" + System.currentTimeMillis() + store.nextId("deals", "n");
            double pay = 0;
            List<JSONObject> orders = new ArrayList<>();
            for (int i = 0; i < shops.size(); i++) {
                JSONObject shop = shops.getJSONObject(i);
                JSONObject company = store.get("companies", "companyId", shop.get("companyId"));
                JSONArray lines = new JSONArray();
                double total = 0;
                JSONArray forms = shop.getJSONArray("orderSubmitInfoForms");
                for (int j = 0; forms != null && j < forms.size(); j++) {
                    JSONObject form = forms.getJSONObject(j);
                    JSONObject line = new JSONObject();
                    for (String key : new String[]{"productId", "commodityName", "brand", "model", "headImage",
                            "specifications", "certificate"}) {
                        line.put(key, form.get(key));
                    }
                    line.put("price", money(form.getDoubleValue("price")));
                    line.put("number", form.getIntValue("number"));
                    line.put("status", 1);
                    line.put("type", 0);
                    line.put("companyName", company.get("companyName"));
                    lines.add(line);
                    total += form.getDoubleValue("price") * form.getIntValue("number");
                }
                if (lines.isEmpty()) {
                    throw new StandInServer.Refused("请选择商品");
                }
                JSONObject order = new JSONObject();
                order.put("orderNumber", nextOrderNumber(store));
                order.put("dealNumber", dealNumber);
                order.put("userId", user.get("userId"));
                order.put("companyId", company.get("companyId"));
                order.put("companyName", company.get("companyName"));
                order.put("companyMobile", company.get("mobile"));
                order.put("status", 1);
                order.put("type", 0);
                order.put("total", money(total));
                order.put("remark", req.param("remark"));
                order.put("receivingUser", req.param("receivingUser"));
                order.put("mobile", req.param("mobile"));
                order.put("address", req.param("address"));
                order.put("addressDetail", req.param("addressDetail"));
                order.put("createTime", now());
                order.put("deletedByUser", false);
                order.put("deletedByCompany", false);
                order.put("shoppingInfoVoList", lines);
                orders.add(order);
                pay += total;
            }
            token.put("used", true);
            store.table("orders").addAll(orders);
            // the ordered goods (same product and spec) leave the buyer's cart
            for (JSONObject order : orders) {
                for (Object o : order.getJSONArray("shoppingInfoVoList")) {
                    JSONObject line = (JSONObject) o;
                    store.table("carts").removeIf(c -> c.getIntValue("userId") == user.getIntValue("userId")
                            && c.getIntValue("productId") == line.getIntValue("productId")
                            && String.valueOf(c.get("specifications")).equals(String.valueOf(line.get("specifications"))));
                }
            }
            return deal(dealNumber, pay);
        });
        // pay again: the unpaid order gets a deal of its own
        s.route("app/order/form/twoSubmit/", req -> {
            JSONObject order = buyerOrder(store, req, req.rest[0]);
            if (order.getIntValue("type") == 1 || order.getIntValue("status") != 1) {
                throw new StandInServer.Refused("该订单不是待付款订单");
            }
            String dealNumber = "D" + System.currentTimeMillis() + store.nextId("deals", "n");
            order.put("dealNumber", dealNumber);
            return deal(dealNumber, order.getDoubleValue("total"));
        });
        // {dealNumber, phoneType, totalMoney}, no token: the order string for the Alipay SDK, top level
        s.route("app/appPay", req -> {
            String dealNumber = req.param("dealNumber");
            double amount = 0;
            List<String> names = new ArrayList<>();
            for (JSONObject order : store.where("orders", "dealNumber", dealNumber)) {
                if (order.getIntValue("type") == 0 && order.getIntValue("status") == 1) {
                    amount += order.getDoubleValue("total");
                    names.add(order.getJSONArray("shoppingInfoVoList").getJSONObject(0).getString("commodityName"));
                }
            }
            if (names.isEmpty()) {
                throw new StandInServer.Refused("订单不存在或已支付");
            }
            JSONObject reply = StandInServer.envelope(200, "成功", null);
            reply.put("orderString", orderString(s.baseUrl(), dealNumber, amount, String.join(",", names)));
            return reply;
        });
        // the payment service's asynchronous notify (form fields as Alipay posts them); answers "success"
        s.route("app/alipay/notify", req -> {
            // Neither the notify's sign field nor its amount or app_id is checked here: any post
            // with a success trade_status marks the deal's orders paid, whereas Alipay signs each
            // notify for the receiving server to verify with Alipay's public key.
            Map<String, String> form = new LinkedHashMap<>(req.query);
            for (String pair : new String(req.raw, StandardCharsets.UTF_8).split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            String tradeStatus = form.get("trade_status");
            if ("TRADE_SUCCESS".equals(tradeStatus) || "TRADE_FINISHED".equals(tradeStatus)) {
                for (JSONObject order : store.where("orders", "dealNumber", form.get("out_trade_no"))) {
                    if (order.getIntValue("type") == 0 && order.getIntValue("status") == 1) {
                        order.put("status", 2);
                        order.put("payTime", now());
                    }
                }
            }
            return "success".getBytes(StandardCharsets.UTF_8);
        });
        // {keywords?, status, page, size}: status 0 all (closed ones too), 1..4 open orders in that state
        s.route("app/order/getUserOrderList", req -> {
            JSONObject user = store.user(req);
            int status = req.intParam("status", 0);
            String keywords = req.param("keywords");
            List<JSONObject> mine = store.where("orders", "userId", user.get("userId"));
            List<JSONObject> out = new ArrayList<>();
            for (int i = mine.size() - 1; i >= 0; i--) {
                JSONObject order = mine.get(i);
                if (order.getBooleanValue("deletedByUser")
                        || status != 0 && (order.getIntValue("type") == 1 || order.getIntValue("status") != status)
                        || keywords != null && !keywords.isEmpty() && !matches(order, keywords)) {
                    continue;
                }
                out.add(order);
            }
            return StandInServer.page(out, req);
        });
        // detail for the buyer or the shop; the detail reads "flag" and "shoppingInfoVos"
        s.route("app/order/getWebOrderInfo/", req -> {
            JSONObject order = visibleOrder(store, req, req.rest[0]);
            JSONObject data = (JSONObject) order.clone();
            data.put("flag", order.getIntValue("type"));
            data.put("shoppingInfoVos", order.get("shoppingInfoVoList"));
            return data;
        });
        // cancel, by the buyer or the shop: unpaid orders only
        s.route("app/order/outOrder/", req -> {
            JSONObject order = visibleOrder(store, req, req.rest[0]);
            if (order.getIntValue("type") == 1 || order.getIntValue("status") != 1) {
                throw new StandInServer.Refused("只能取消待付款的订单");
            }
            order.put("type", 1);
            return null;
        });
        s.route("app/order/confirmGoods/", req -> {
            JSONObject order = buyerOrder(store, req, req.rest[0]);
            if (order.getIntValue("type") == 1 || order.getIntValue("status") != 3) {
                throw new StandInServer.Refused("只能确认待收货的订单");
            }
            order.put("status", 4);
            return null;
        });
        s.route("app/order/deleteUserOrder/", req -> {
            JSONObject order = buyerOrder(store, req, req.rest[0]);
            if (order.getIntValue("type") != 1 && order.getIntValue("status") != 4) {
                throw new StandInServer.Refused("只能删除已关闭或已完成的订单");
            }
            order.put("deletedByUser", true);
            return null;
        });
        // the track of a shipped order by its waybill number, newest entry first; no data when unknown
        s.route("app/order/logistics/", req -> {
            JSONObject order = store.find("orders", "logNumber", req.rest.length > 0 ? req.rest[0] : null);
            JSONObject data = new JSONObject();
            if (order == null || order.getIntValue("status") < 3) {
                data.put("state", "暂无物流信息");
                return data;
            }
            String from = order.getString("payTime") != null ? order.getString("payTime") : order.getString("createTime");
            String city = String.valueOf(order.get("address")).trim().split(" ")[0];
            JSONArray track = new JSONArray();
            if (order.getIntValue("status") == 4) {
                track.add(step(later(from, 50), "快件已签收，签收人：" + order.getString("receivingUser")));
            }
            track.add(step(later(from, 30), "快件已到达【" + city + "转运中心】，正在派送"));
            track.add(step(later(from, 2), order.getString("companyName") + " 已发货，运单号：" + order.getString("logNumber")));
            data.put("state", order.getIntValue("status") == 4 ? "已签收" : "运输中");
            data.put("data", track);
            return data;
        });
    }

    /** An order of the token user (the buyer), or a refusal. */
    private static JSONObject buyerOrder(Store store, StandInServer.Req req, String orderNumber) {
        JSONObject user = store.user(req);
        JSONObject order = store.find("orders", "orderNumber", orderNumber);
        if (order == null || order.getIntValue("userId") != user.getIntValue("userId") || order.getBooleanValue("deletedByUser")) {
            throw new StandInServer.Refused("订单不存在");
        }
        return order;
    }

    /** An order the token user bought, or one placed with the user's shop. */
    private static JSONObject visibleOrder(Store store, StandInServer.Req req, String orderNumber) {
        JSONObject user = store.user(req);
        JSONObject order = store.find("orders", "orderNumber", orderNumber);
        if (order != null && user.getIntValue("companyId") != 0 && order.getIntValue("companyId") == user.getIntValue("companyId")) {
            return order;
        }
        return buyerOrder(store, req, orderNumber);
    }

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

    private static String nextOrderNumber(Store store) {
        String orderNumber;
        do {
            orderNumber = "O" + (100000 + store.nextId("orderNumbers", "n"));
        } while (store.find("orders", "orderNumber", orderNumber) != null);
        return orderNumber;
    }

    /** EntitySubmitOrder's data: the deal number and the amount to pay, as text. */
    private static JSONObject deal(String dealNumber, double pay) {
        JSONObject data = new JSONObject();
        data.put("dealNumber", dealNumber);
        data.put("pay", String.valueOf(money(pay)));
        return data;
    }

    /**
     * An order string as the Alipay server SDK signs it for alipay.trade.app.pay: sorted, URL-encoded
     * parameters with the deal number and amount in biz_content, and this stand-in's notify_url.
     */
    private static String orderString(String base, String dealNumber, double amount, String subject) throws Exception {
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", dealNumber);
        biz.put("total_amount", String.format(Locale.US, "%.2f", amount));
        biz.put("subject", subject);
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("timeout_express", "30m");
        Map<String, String> params = new LinkedHashMap<>();
        // A fixed app id, not one that Alipay issued to an app.
        params.put("app_id", "2021000000000000");
        params.put("biz_content", JSON.toJSONString(biz));
        params.put("charset", "utf-8");
        params.put("format", "json");
        params.put("method", "alipay.trade.app.pay");
        params.put("notify_url", base + "app/alipay/notify");
        params.put("sign_type", "RSA2");
        params.put("timestamp", now());
        params.put("version", "1.0");
        StringBuilder content = new StringBuilder();
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            content.append(content.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            out.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        // With sign_type RSA2, Alipay expects an RSA signature made with the app's private key
        // over this sorted, unencoded content; here the sign is only the Base64 of a SHA-256
        // digest of it, so Alipay would not accept this string.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(content.toString().getBytes(StandardCharsets.UTF_8));
        return out.append("sign=").append(URLEncoder.encode(Base64.getEncoder().encodeToString(digest), "UTF-8")).toString();
    }

    private static JSONObject step(String time, String context) {
        JSONObject step = new JSONObject();
        step.put("time", time);
        step.put("context", context);
        return step;
    }

    /** A time some hours after a "yyyy-MM-dd HH:mm:ss" time. */
    private static String later(String time, int hours) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(new Date(format.parse(time).getTime() + hours * 3600000L));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Whole amounts as integers (3600, not 3600.0), others to two places. */
    private static Object money(double d) {
        d = Math.round(d * 100) / 100.0;
        return d == Math.rint(d) ? (Object) (long) d : (Object) d;
    }
}
