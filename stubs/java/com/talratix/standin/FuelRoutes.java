package com.talratix.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server paths of the fuel area: the list of fuel offers (status 1: the public list of
 * published offers, status 2: the user's own), with company, keyword and the filter keys (oil type,
 * sulphur and price ranges, address); detail, create/edit and delete of the user's own offers.
 * A new offer is placed at the user's company address.
 */
final class FuelRoutes {
    private FuelRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        s.route("app/getOilList", req -> {
            List<JSONObject> rows = store.table("fuels");
            boolean mine = req.intParam("status", 1) == 2;
            if (mine) {
                rows = store.where("fuels", "userId", store.user(req).get("userId"));
            }
            int companyId = req.intParam("companyId", 0);
            int oilType = req.intParam("oilType", 0);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject oil : ServiceRoutes.newestFirst(rows)) {
                if (!mine && oil.getIntValue("status") != 2
                        || companyId != 0 && oil.getIntValue("companyId") != companyId
                        || oilType != 0 && oil.getIntValue("oilType") != oilType
                        || !inRange(oil.getDoubleValue("sulphurContent"), req.param("minSulphurContent"), req.param("maxSulphurContent"))
                        || !inRange(oil.getDoubleValue("price"), req.param("minPrice"), req.param("maxPrice"))
                        || !ServiceRoutes.inPlace(oil.getString("address"), req.param("address"))) {
                    continue;
                }
                JSONObject item = (JSONObject) oil.clone();
                JSONObject company = store.find("companies", "companyId", oil.get("companyId"));
                item.put("companyName", company == null ? "" : company.getString("companyName"));
                if (ServiceRoutes.hasKeyword(req.param("keywords"), item, "companyName", "address", "model", "serviceProvider")) {
                    out.add(item);
                }
            }
            return StandInServer.page(out, req);
        });
        s.route("app/getOilInfo/", req -> store.get("fuels", "oilId", req.rest[0]));
        s.route("app/saveOil", req -> {
            JSONObject user = store.user(req);
            JSONObject oil;
            if (req.param("oilId") == null) {
                oil = new JSONObject();
                oil.put("oilId", store.nextId("fuels", "oilId"));
                oil.put("userId", user.get("userId"));
                ServiceRoutes.owner(store, user, oil);
                // the contact name is the provider of an offer
                oil.remove("serviceProvider");
                // the stand-in has no reviewer: a saved offer passes at once
                oil.put("role", 1);
                store.table("fuels").add(oil);
            } else {
                oil = store.get("fuels", "oilId", req.param("oilId"));
                if (oil.getIntValue("userId") != user.getIntValue("userId")) {
                    throw new StandInServer.Refused("只能修改自己的燃料供应");
                }
            }
            oil.put("oilType", req.intParam("oilType", 0));
            oil.put("model", req.param("model"));
            oil.put("sulphurContent", req.body.getDoubleValue("sulphurContent"));
            oil.put("price", req.body.getDoubleValue("price"));
            oil.put("serviceProvider", req.param("serviceProvider"));
            oil.put("mobile", req.param("mobile"));
            oil.put("status", req.intParam("status", 1));
            return null;
        });
        s.route("app/deleteOilInfo/", req -> {
            JSONObject user = store.user(req);
            JSONObject oil = store.get("fuels", "oilId", req.rest[0]);
            if (oil.getIntValue("userId") != user.getIntValue("userId")) {
                throw new StandInServer.Refused("只能删除自己的燃料供应");
            }
            store.table("fuels").remove(oil);
            return null;
        });
    }

    /** True when the value is within the bounds that are given (both ends included). */
    static boolean inRange(double value, String min, String max) {
        return (min == null || min.isEmpty() || value >= Double.parseDouble(min))
                && (max == null || max.isEmpty() || value <= Double.parseDouble(max));
    }
}
