package com.talratix.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in server paths of the company area: a company's home (its fields and a preview of its
 * first ship, product, service, fuel offer and job post), products (detail, categories, the public
 * search with keyword, accreditation, category, company and sort, the seller's own products and
 * deleting one of them).
 */
final class CompanyRoutes {
    private CompanyRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        // the previews are the first record each company-filtered list would show
        s.route("app/getCompany", req -> {
            JSONObject company = (JSONObject) store.get("companies", "companyId", req.q("companyId")).clone();
            int companyId = company.getIntValue("companyId");
            JSONObject pro = new JSONObject();
            JSONObject ship = first(store, "ships", companyId, "role", "1");
            pro.put("boatVo", ship == null ? idOnly("id") : ship);
            JSONObject product = null;
            for (JSONObject row : store.where("products", "companyId", companyId)) {
                if (product == null && row.getIntValue("isOnline") == 1 && row.getIntValue("role") == 1) {
                    product = row;
                }
            }
            pro.put("productVo", product == null ? idOnly("id") : productItem(product));
            JSONObject service = first(store, "services", companyId, "status", "2");
            if (service != null) {
                service = (JSONObject) service.clone();
                service.put("serviceType", names(store, "serviceTypes", "typeId", "typeName", service.getString("serviceType")));
                service.put("authentication", names(store, "inspects", "id", "shipInspec", service.getString("authentication")));
            }
            pro.put("serviceVo", service == null ? idOnly("serviceId") : service);
            JSONObject oil = first(store, "fuels", companyId, "status", "2");
            pro.put("oilVo", oil == null ? idOnly("oilId") : oil);
            JSONObject recruit = null;
            for (JSONObject row : store.where("recruits", "companyId", companyId)) {
                if ("发布".equals(row.getString("status")) && row.getIntValue("role") == 1
                        && (recruit == null || row.getString("createdTime").compareTo(recruit.getString("createdTime")) > 0)) {
                    recruit = row;
                }
            }
            if (recruit != null) {
                recruit = (JSONObject) recruit.clone();
                recruit.put("company", company.getString("companyName"));
            }
            pro.put("recruitVo", recruit == null ? idOnly("recruitId") : recruit);
            company.put("companyProVo", pro);
            return company;
        });
        s.route("app/myproduct/detail", req -> {
            JSONObject product = (JSONObject) store.get("products", "id", req.q("id")).clone();
            JSONObject company = store.find("companies", "companyId", product.get("companyId"));
            product.put("companyName", company == null ? "" : company.getString("companyName"));
            return product;
        });
        s.route("app/myproduct/getProductCategoryTable", req -> store.table("categories"));
        s.route("app/index/search2", req -> {
            String keywords = req.param("keywords");
            String certificate = req.param("certificate");
            String classify = req.param("classify");
            int companyId = req.intParam("companyId", 0);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject product : store.table("products")) {
                if (product.getIntValue("isOnline") != 1 || product.getIntValue("role") != 1
                        || companyId != 0 && product.getIntValue("companyId") != companyId
                        || classify != null && !classify.equals(product.getString("classify"))
                        // the filter dialog joins the chosen accreditation ids with no separator
                        || certificate != null && !certificate.contains(String.valueOf(product.get("certificateId")))
                        || !matches(product, keywords)) {
                    continue;
                }
                out.add(product);
            }
            sort(out, req.intParam("sort", 0));
            return StandInServer.page(items(out), req);
        });
        s.route("app/myproduct/index", req -> {
            JSONObject user = store.user(req);
            String keywords = req.param("keywords");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject product : store.where("products", "companyId", user.getIntValue("companyId"))) {
                if (user.getIntValue("companyId") != 0 && matches(product, keywords)) {
                    out.add(product);
                }
            }
            return StandInServer.page(items(out), req);
        });
        s.route("app/myproduct/delete", req -> {
            JSONObject user = store.user(req);
            JSONObject product = store.get("products", "id", req.q("id"));
            if (user.getIntValue("companyId") == 0 || product.getIntValue("companyId") != user.getIntValue("companyId")) {
                throw new StandInServer.Refused("只能删除本店铺的产品");
            }
            store.table("products").remove(product);
            return null;
        });
    }

    /** The newest record of a company's table with key == value, as the lists put it first. */
    private static JSONObject first(Store store, String table, int companyId, String key, String value) {
        List<JSONObject> rows = store.where(table, "companyId", companyId);
        Collections.reverse(rows);
        for (JSONObject row : rows) {
            if (value.equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    /** The names of comma-joined ids, comma-joined. */
    private static String names(Store store, String table, String idKey, String nameKey, String ids) {
        List<String> out = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            JSONObject row = store.find(table, idKey, id.trim());
            if (row != null) {
                out.add(row.getString(nameKey));
            }
        }
        return String.join(",", out);
    }

    /** An empty preview: the client reads its id and takes 0 for "none". */
    private static JSONObject idOnly(String idKey) {
        JSONObject o = new JSONObject();
        o.put(idKey, 0);
        return o;
    }

    /** No keywords, or the name, brand or accreditation holds them. */
    private static boolean matches(JSONObject product, String keywords) {
        if (keywords == null || keywords.isEmpty()) {
            return true;
        }
        for (String key : new String[]{"name", "brand", "certificate"}) {
            if (String.valueOf(product.get(key)).contains(keywords)) {
                return true;
            }
        }
        return false;
    }

    /** sort 1: by sales (热度), most first; 2: by price, lowest first; 0: as stored. */
    private static void sort(List<JSONObject> list, int sort) {
        if (sort == 1) {
            Collections.sort(list, (a, b) -> Double.compare(b.getDoubleValue("sales"), a.getDoubleValue("sales")));
        } else if (sort == 2) {
            Collections.sort(list, (a, b) -> Double.compare(a.getDoubleValue("price"), b.getDoubleValue("price")));
        }
    }

    private static List<JSONObject> items(List<JSONObject> products) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject product : products) {
            out.add(productItem(product));
        }
        return out;
    }

    /** A product as the lists read it (Product). */
    private static JSONObject productItem(JSONObject product) {
        JSONObject item = new JSONObject();
        for (String key : new String[]{"id", "name", "mainPic", "brand", "certificate", "price", "pricek", "role"}) {
            item.put(key, product.get(key));
        }
        return item;
    }
}
