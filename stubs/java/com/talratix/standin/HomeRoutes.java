/*
 * Answers the home screen from store tables, reshaping online products into the home list's field
 * names and paging the user's notices in reverse table order.
 */
package com.talratix.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in server paths of the home area: start image, banners, recommended products, notices. */
final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        s.route("app/getStartImage", req -> store.table("startImages"));
        // status 2: shown on the home tab (the app asks "?&status=2")
        s.route("app/getBanner", req -> req.q("status") == null ? store.table("homeBanners")
                : store.where("homeBanners", "status", req.q("status")));
        s.route("app/index/proImg", req -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject product : store.table("products")) {
                if (product.getIntValue("isOnline") == 1) {
                    JSONObject item = new JSONObject();
                    item.put("id", product.get("id"));
                    item.put("img", product.get("mainPic"));
                    item.put("intrduceName", product.get("name"));
                    item.put("prices", product.get("pricek"));
                    item.put("certificate", product.get("certificate"));
                    out.add(item);
                }
            }
            return out;
        });
        // the user's notices, newest first
        s.route("app/getUserNoticeList", req -> {
            JSONObject user = store.user(req);
            List<JSONObject> mine = store.where("userNotices", "userId", user.get("userId"));
            List<JSONObject> out = new ArrayList<>();
            for (int i = mine.size() - 1; i >= 0; i--) {
                out.add(mine.get(i));
            }
            return StandInServer.page(out, req);
        });
    }
}
