package com.talratix.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server paths of the news area: banners, the recommended list, the lists by category
 * (keyword filter on the title, paging), an article, a user notice and a platform notice.
 */
final class NewsRoutes {
    private NewsRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        // type 1: banner of the news tab, 2: home tickers
        s.route("app/getNewsBanner", req -> store.where("news", "banner", req.intParam("type", 1)));
        s.route("app/getNewsIndex", req -> StandInServer.page(filter(store.where("news", "recommend", 1), req), req));
        s.route("app/getNews", req -> StandInServer.page(
                filter(store.where("news", "newsType", req.intParam("newsType", 0)), req), req));
        s.route("app/getNewsDetail/", req -> store.get("news", "id", req.rest[0]));
        s.route("app/getUserNoticeInfo", req -> {
            JSONObject user = store.user(req);
            JSONObject notice = store.get("userNotices", "id", req.q("id"));
            if (notice.getIntValue("userId") != user.getIntValue("userId")) {
                throw new StandInServer.Refused("记录不存在");
            }
            notice.put("isRead", 1);
            return notice;
        });
        s.route("app/getNotice/", req -> store.get("notices", "id", req.rest[0]));
    }

    /** Newest first, titles containing the keywords. */
    private static List<JSONObject> filter(List<JSONObject> news, StandInServer.Req req) {
        String keywords = req.param("keywords");
        List<JSONObject> out = new ArrayList<>();
        for (int i = news.size() - 1; i >= 0; i--) {
            if (keywords == null || news.get(i).getString("title").contains(keywords)) {
                out.add(news.get(i));
            }
        }
        return out;
    }
}
