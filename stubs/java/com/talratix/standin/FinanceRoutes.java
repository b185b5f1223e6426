package com.talratix.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in server paths of the finance area: the seller's paid orders not yet settled (in no
 * transfer record's orderNumbers), the transfer records of the seller's company (table
 * "financials", seeded) by state, order number and dates, the sums, confirming a transfer and
 * appealing one.
 */
final class FinanceRoutes {
    private FinanceRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        s.route("app/queryOrders", req -> {
            String orderNumber = req.param("orderNumber");
            List<JSONObject> list = new ArrayList<>();
            double total = 0;
            for (JSONObject order : unsettledOrders(store, store.user(req).getIntValue("companyId"))) {
                if (orderNumber != null && !order.getString("orderNumber").contains(orderNumber)) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("orderNumber", order.get("orderNumber"));
                item.put("total", String.valueOf(SellerRoutes.number(order.getDoubleValue("total"))));
                item.put("dealTime", order.get("payTime"));
                item.put("status", order.get("status"));
                list.add(item);
                total += order.getDoubleValue("total");
            }
            JSONObject data = new JSONObject();
            data.put("page", StandInServer.page(list, req));
            data.put("total", SellerRoutes.number(total));
            return data;
        });
        s.route("app/financial/getList", req -> {
            int status = req.intParam("status", 0);
            String orderNumber = req.param("orderNumber");
            String first = day(req.param("firstTime"));
            String last = day(req.param("lastTime"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject f : financials(store, req)) {
                if (status == 1 && f.getIntValue("appealStatus") == 0
                        || status == 2 && f.getIntValue("confirmStatus") != 1
                        || status == 3 && (f.getIntValue("confirmStatus") != 0 || f.getIntValue("appealStatus") == 1)) {
                    continue;
                }
                if (orderNumber != null && !String.valueOf(f.get("orderNumbers")).contains(orderNumber)) {
                    continue;
                }
                String date = day(f.getString("payDate") != null ? f.getString("payDate") : f.getString("createTime"));
                if (!first.isEmpty() && date.compareTo(first) < 0 || !last.isEmpty() && date.compareTo(last) > 0) {
                    continue;
                }
                list.add(f);
            }
            list.sort((a, b) -> String.valueOf(b.get("payDate")).compareTo(String.valueOf(a.get("payDate"))));
            return StandInServer.page(list, req);
        });
        s.route("app/getSum", req -> {
            int companyId = store.user(req).getIntValue("companyId");
            double orderTotal = 0;
            for (JSONObject order : store.table("orders")) {
                if (companyId != 0 && order.getIntValue("companyId") == companyId && order.getIntValue("type") != 1
                        && order.getIntValue("status") >= 2) {
                    orderTotal += order.getDoubleValue("total");
                }
            }
            double noGathering = 0;
            for (JSONObject order : unsettledOrders(store, companyId)) {
                noGathering += order.getDoubleValue("total");
            }
            double confirmTotal = 0;
            double noConfirmTotal = 0;
            for (JSONObject f : financials(store, req)) {
                if (f.getIntValue("confirmStatus") == 1) {
                    confirmTotal += f.getDoubleValue("total");
                } else {
                    noConfirmTotal += f.getDoubleValue("total");
                }
            }
            JSONObject data = new JSONObject();
            data.put("orderTotal", String.valueOf(SellerRoutes.number(orderTotal)));
            data.put("noGathering", String.valueOf(SellerRoutes.number(noGathering)));
            data.put("confirmTotal", String.valueOf(SellerRoutes.number(confirmTotal)));
            data.put("noConfirmTotal", String.valueOf(SellerRoutes.number(noConfirmTotal)));
            data.put("financialTotal", String.valueOf(SellerRoutes.number(confirmTotal + noConfirmTotal)));
            return data;
        });
        s.route("app/financial/confirm", req -> {
            JSONArray payNumbers = req.body.getJSONArray("payNumbers");
            List<JSONObject> records = new ArrayList<>();
            for (int i = 0; payNumbers != null && i < payNumbers.size(); i++) {
                records.add(financial(store, req, payNumbers.getString(i)));
            }
            if (records.isEmpty()) {
                throw new StandInServer.Refused("请选择要确认的转账");
            }
            for (JSONObject f : records) {
                f.put("confirmStatus", 1);
            }
            return null;
        });
        s.route("app/financial/allege", req -> {
            JSONObject f = financial(store, req, req.param("payNumber"));
            String content = req.param("appealContent");
            if (content == null || content.trim().isEmpty()) {
                throw new StandInServer.Refused("请输入申诉内容");
            }
            f.put("appealContent", content.trim());
            f.put("appealStatus", 1);
            f.put("handleStatus", 0);
            f.put("appealDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            return null;
        });
    }

    /** The transfer records of the token user's company. */
    private static List<JSONObject> financials(Store store, StandInServer.Req req) {
        int companyId = store.user(req).getIntValue("companyId");
        return companyId == 0 ? new ArrayList<>() : store.where("financials", "companyId", companyId);
    }

    /** One transfer record of the token user's company by pay number, or a refusal. */
    private static JSONObject financial(Store store, StandInServer.Req req, String payNumber) {
        for (JSONObject f : financials(store, req)) {
            if (String.valueOf(f.get("payNumber")).equals(payNumber)) {
                return f;
            }
        }
        throw new StandInServer.Refused("转账记录不存在");
    }

    /** Paid orders of a shop (status 2..4, not closed) that no transfer record covers, newest payment first. */
    private static List<JSONObject> unsettledOrders(Store store, int companyId) {
        Set<String> settled = new HashSet<>();
        for (JSONObject f : store.table("financials")) {
            if (f.getString("orderNumbers") != null) {
                settled.addAll(Arrays.asList(f.getString("orderNumbers").split(",")));
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject order : store.table("orders")) {
            if (companyId != 0 && order.getIntValue("companyId") == companyId && order.getIntValue("type") != 1
                    && order.getIntValue("status") >= 2 && order.getIntValue("status") <= 4
                    && !settled.contains(order.getString("orderNumber"))) {
                out.add(order);
            }
        }
        out.sort((a, b) -> String.valueOf(b.get("payTime")).compareTo(String.valueOf(a.get("payTime"))));
        return out;
    }

    /** The day part "yyyy-MM-dd" of a date or date-time, "" when absent. */
    private static String day(String time) {
        return time == null ? "" : time.trim().length() > 10 ? time.trim().substring(0, 10) : time.trim();
    }
}
