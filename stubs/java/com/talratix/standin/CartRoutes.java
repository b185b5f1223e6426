package com.talratix.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server paths of the shopping cart, per user (table "carts", one line a product and
 * spec): add (the same product and spec add up), the list grouped by shop, set a quantity, delete
 * lines. A line whose product is gone or off the shelf is listed with disableStatus 1.
 */
final class CartRoutes {
    private CartRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        s.route("app/saveShoppingCart", req -> {
            JSONObject user = store.user(req);
            JSONObject product = store.get("products", "id", req.param("productId"));
            int number = req.intParam("number", 1);
            if (number < 1) {
                throw new StandInServer.Refused("数量不能小于1");
            }
            for (JSONObject line : store.where("carts", "userId", user.get("userId"))) {
                if (line.getIntValue("productId") == product.getIntValue("id")
                        && String.valueOf(line.get("specifications")).equals(req.param("specifications"))) {
                    line.put("number", line.getIntValue("number") + number);
                    return null;
                }
            }
            JSONObject line = new JSONObject();
            line.put("commodityId", store.nextId("carts", "commodityId"));
            line.put("userId", user.get("userId"));
            line.put("productId", product.get("id"));
            line.put("companyId", product.get("companyId"));
            for (String key : new String[]{"commodityName", "brand", "model", "headImage", "price", "specifications", "certificate"}) {
                line.put(key, req.body.get(key));
            }
            line.put("number", number);
            store.table("carts").add(line);
            return null;
        });
        s.route("app/getAppShoppingCartList", req -> {
            JSONObject user = store.user(req);
            Map<Integer, JSONObject> shops = new LinkedHashMap<>();
            for (JSONObject line : store.where("carts", "userId", user.get("userId"))) {
                int companyId = line.getIntValue("companyId");
                JSONObject shop = shops.get(companyId);
                if (shop == null) {
                    JSONObject company = store.find("companies", "companyId", companyId);
                    shop = new JSONObject();
                    shop.put("companyId", companyId);
                    shop.put("companyName", company == null ? "" : company.getString("companyName"));
                    shop.put("shoppingInfoVoList", new JSONArray());
                    shops.put(companyId, shop);
                }
                JSONObject item = (JSONObject) line.clone();
                item.remove("userId");
                item.remove("companyId");
                JSONObject product = store.find("products", "id", line.get("productId"));
                item.put("disableStatus", product != null && product.getIntValue("isOnline") == 1 ? 0 : 1);
                shop.getJSONArray("shoppingInfoVoList").add(item);
            }
            return new ArrayList<>(shops.values());
        });
        // app/updateShoppingCartNumber/{commodityId}/{number}/3/{token}
        s.route("app/updateShoppingCartNumber/", req -> {
            JSONObject line = own(store, req, req.rest[0]);
            int number = Integer.parseInt(req.rest[1]);
            if (number < 1) {
                throw new StandInServer.Refused("数量不能小于1");
            }
            line.put("number", number);
            return null;
        });
        s.route("app/deleteShoppingCart", req -> {
            JSONArray ids = req.body.getJSONArray("commodityId");
            List<JSONObject> lines = new ArrayList<>();
            for (int i = 0; ids != null && i < ids.size(); i++) {
                lines.add(own(store, req, ids.getString(i)));
            }
            store.table("carts").removeAll(lines);
            return null;
        });
    }

    /** A cart line of the request's user, or a refusal. */
    private static JSONObject own(Store store, StandInServer.Req req, String commodityId) {
        JSONObject user = store.user(req);
        JSONObject line = store.get("carts", "commodityId", commodityId);
        if (line.getIntValue("userId") != user.getIntValue("userId")) {
            throw new StandInServer.Refused("记录不存在");
        }
        return line;
    }
}
