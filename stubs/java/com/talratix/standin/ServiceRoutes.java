package com.talratix.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server paths of the service area: the user's own ship services (search by type name,
 * detail, create/edit, delete), the public list of published services (status 2) with its filters
 * (address, accreditation, service type, keyword, company), and the type and accreditation lists.
 * Records keep their type and accreditation as comma-joined ids; the lists answer them by name.
 */
final class ServiceRoutes {
    private ServiceRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        s.route("app/getServiceTypeList", req -> store.table("serviceTypes"));
        s.route("app/myboat/getShipInspect", req -> store.table("inspects"));
        // mine, newest first; the search box text comes as typeName
        s.route("app/queryServiceByTypeName", req -> {
            JSONObject user = store.user(req);
            String typeName = req.param("typeName");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject service : newestFirst(store.where("services", "userId", user.get("userId")))) {
                JSONObject item = item(store, service);
                if (typeName == null || item.getString("serviceType").contains(typeName.trim())) {
                    out.add(item);
                }
            }
            return StandInServer.page(out, req);
        });
        // public: published services only
        s.route("app/queryService", req -> {
            int companyId = req.intParam("companyId", 0);
            String address = req.param("address");
            String authentication = req.param("authentication");
            String serviceType = req.param("serviceType");
            String keywords = req.param("keywords");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject service : newestFirst(store.table("services"))) {
                if (service.getIntValue("status") != 2
                        || companyId != 0 && service.getIntValue("companyId") != companyId
                        || !inPlace(service.getString("address"), address)
                        || !sharesId(service.getString("authentication"), authentication)
                        || !sharesId(service.getString("serviceType"), serviceType)) {
                    continue;
                }
                JSONObject item = item(store, service);
                if (hasKeyword(keywords, item, "serviceProvider", "serviceType", "authentication", "address", "userName")) {
                    out.add(item);
                }
            }
            return StandInServer.page(out, req);
        });
        s.route("app/getServiceInfo/", req -> {
            JSONObject service = (JSONObject) store.get("services", "serviceId", req.rest[0]).clone();
            service.put("serviceTypeName", names(store, "serviceTypes", "typeId", "typeName", service.getString("serviceType")));
            service.put("authenticationName", names(store, "inspects", "id", "shipInspec", service.getString("authentication")));
            return service;
        });
        s.route("app/saveService", req -> {
            JSONObject user = store.user(req);
            JSONObject service;
            if (req.param("serviceId") == null) {
                service = new JSONObject();
                service.put("serviceId", store.nextId("services", "serviceId"));
                service.put("userId", user.get("userId"));
                owner(store, user, service);
                // the stand-in has no reviewer: a saved service passes at once
                service.put("role", 1);
                store.table("services").add(service);
            } else {
                service = store.get("services", "serviceId", req.param("serviceId"));
                if (service.getIntValue("userId") != user.getIntValue("userId")) {
                    throw new StandInServer.Refused("只能修改自己的服务");
                }
            }
            for (String key : new String[]{"serviceType", "authentication", "userName", "mobile", "certificate"}) {
                service.put(key, req.param(key));
            }
            service.put("status", req.intParam("status", 1));
            return null;
        });
        s.route("app/deleteService/", req -> {
            JSONObject user = store.user(req);
            JSONObject service = store.get("services", "serviceId", req.rest[0]);
            if (service.getIntValue("userId") != user.getIntValue("userId")) {
                throw new StandInServer.Refused("只能删除自己的服务");
            }
            store.table("services").remove(service);
            return null;
        });
    }

    /** The provider fields of a new record: the user's company (its name and address), or the user. */
    static void owner(Store store, JSONObject user, JSONObject record) {
        JSONObject company = store.find("companies", "companyId", user.getIntValue("companyId"));
        record.put("companyId", company == null ? 0 : company.get("companyId"));
        record.put("serviceProvider", company == null ? user.getString("userName") : company.getString("companyName"));
        record.put("address", company == null ? "" : company.getString("shopAddress"));
        record.put("addressDetail", company == null ? "" : company.getString("dateilAddress"));
    }

    /** A service as the lists read it (Service): type and accreditation by name. */
    private static JSONObject item(Store store, JSONObject service) {
        JSONObject item = (JSONObject) service.clone();
        item.put("serviceType", names(store, "serviceTypes", "typeId", "typeName", service.getString("serviceType")));
        item.put("authentication", names(store, "inspects", "id", "shipInspec", service.getString("authentication")));
        return item;
    }

    /** The names of comma-joined ids, comma-joined. */
    private static String names(Store store, String table, String idKey, String nameKey, String ids) {
        List<String> out = new ArrayList<>();
        for (String id : split(ids)) {
            JSONObject row = store.find(table, idKey, id);
            if (row != null) {
                out.add(row.getString(nameKey));
            }
        }
        return String.join(",", out);
    }

    /** True when no ids are asked for, or the record has one of them. */
    static boolean sharesId(String recordIds, String wanted) {
        List<String> mine = split(recordIds);
        List<String> asked = split(wanted);
        if (asked.isEmpty()) {
            return true;
        }
        for (String id : asked) {
            if (mine.contains(id)) {
                return true;
            }
        }
        return false;
    }

    /** True when every word of the place filter ("省 市 区", "浙江 舟山") is in the address. */
    static boolean inPlace(String recordAddress, String place) {
        if (place == null) {
            return true;
        }
        for (String word : place.trim().split("\\s+")) {
            if (!word.isEmpty() && (recordAddress == null || !recordAddress.contains(word))) {
                return false;
            }
        }
        return true;
    }

    /** True when there is no keyword or one of the fields contains it. */
    static boolean hasKeyword(String keywords, JSONObject item, String... keys) {
        if (keywords == null || keywords.trim().isEmpty()) {
            return true;
        }
        for (String key : keys) {
            String value = item.getString(key);
            if (value != null && value.contains(keywords.trim())) {
                return true;
            }
        }
        return false;
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static List<String> split(String ids) {
        List<String> out = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    out.add(id.trim());
                }
            }
        }
        return out;
    }
}
