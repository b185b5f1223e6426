/*
 * Registers the ship-market handlers on the server; they all read and change the shared store
 * tables "ships", "buyRents", "inspects" and "companies". A list handler scans its table in stored
 * order and inserts each match at the front, so the most recently added records come first, and
 * then cuts one page. Every filter passes when its request parameter is absent, and all of them
 * must pass for a record to be listed. Ship filters test a ship's own value against bounds sent in
 * the request, while post filters test one requested value against bounds stored on the post. Edit
 * and delete fetch the record through own, which throws Refused unless the record's userId is the
 * token user's. Create takes a fresh id from nextId and adds the record before the listed body
 * keys are copied onto it.
 */
package com.talratix.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in server paths of the ship market: the boat banner, ships (the public list of audited
 * ships with keyword, the filter keys of postShipList, the sale/rent state and a company; the
 * token's own ships with their audit state "role"; detail, create or update, delete) and the
 * wanted-to-buy / wanted-to-rent posts (public list of published posts or the token's own, buy or
 * rent, filters; detail, create or update, delete).
 *
 * <p>Ships keep "status" (2 for sale, 1 for rent, 3 rented) and, as the lists show it, the sale
 * label "status11" (待售) and the rent label "status22" (待租 / 已租). New and edited ships and
 * posts are audited at once (role 1), so a published one shows in the public lists.
 */
final class ShipRoutes {
    private ShipRoutes() {
    }

    /** Keys of postAddEditShip copied as sent. */
    private static final String[] SHIP_KEYS = {"name", "resignNo", "boatType", "label1", "label2", "checkOrg",
            "fiYear", "carryTon", "referTon", "packNum", "isDanger", "fridgeNum", "totalNum", "netNum", "zoon",
            "scale1", "scale2", "scale3", "speed", "boatMaker", "hostMaker", "hostType", "hostPower", "hostFuel",
            "mobile", "emptyTime11", "checkTime11", "pictures", "remarks", "connect"};

    /** Keys of postAddEditBuyRent copied as sent. */
    private static final String[] POST_KEYS = {"title", "types", "num", "type1", "carryTon1", "carryTon2", "packNum",
            "packNum2", "fiYear1", "fiYear2", "checkOrg", "isDanger", "type2", "type3", "userName", "phone", "status"};

    static void register(final StandInServer s) {
        final Store store = s.store;
        s.route("app/index/boatBanner", req -> store.table("boatBanners"));

        s.route("app/myboat/index", req -> {
            List<JSONObject> out = new ArrayList<>();
            boolean mine = req.intParam("boatStatus", 1) == 2;
            int userId = mine ? store.user(req).getIntValue("userId") : 0;
            int companyId = req.intParam("companyId", 0);
            for (JSONObject ship : store.table("ships")) {
                if ((mine ? ship.getIntValue("userId") == userId : ship.getIntValue("role") == 1)
                        && (companyId == 0 || ship.getIntValue("companyId") == companyId)
                        && shipMatches(ship, req)) {
                    out.add(0, ship);
                }
            }
            return StandInServer.page(out, req);
        });
        s.route("app/myboat/detail", req -> {
            JSONObject ship = (JSONObject) store.get("ships", "id", req.q("id")).clone();
            JSONObject company = store.find("companies", "companyId", ship.get("companyId"));
            ship.put("companyName", company == null ? "" : company.getString("companyName"));
            ship.put("qrCode", company == null ? "" : company.getString("qrCode"));
            ship.put("checkOrgVos", inspects(store, ship.getString("checkOrg")));
            return ship;
        });
        s.route("app/myboat/add", req -> {
            JSONObject user = store.user(req);
            JSONObject ship;
            if (req.intParam("id", 0) != 0) {
                ship = own(store, req, "ships", "id", req.param("id"));
            } else {
                ship = new JSONObject();
                int id = store.nextId("ships", "id");
                ship.put("id", id);
                ship.put("userId", user.get("userId"));
                ship.put("companyId", user.getIntValue("companyId"));
                ship.put("url", "{base}share/ship/" + id);
                store.table("ships").add(ship);
            }
            for (String key : SHIP_KEYS) {
                ship.put(key, req.body.get(key));
            }
            int status = req.intParam("status", 0);
            ship.put("status", status);
            ship.put("status11", status == 2 ? "待售" : "");
            ship.put("status22", status == 1 ? "待租" : status == 3 ? "已租" : "");
            // "浙江省,舟山市,定海区": the detail lists the parts
            ship.put("addresses", parts(req.param("address")));
            ship.put("emAddresses", parts(req.param("emAddress")));
            JSONArray pictures = req.body.getJSONArray("pictures");
            ship.put("image", pictures == null || pictures.isEmpty() ? "" : pictures.getString(0));
            ship.put("role", 1);
            return null;
        });
        s.route("app/myboat/delete", req -> {
            store.table("ships").remove(own(store, req, "ships", "id", req.q("id")));
            return null;
        });

        s.route("app/publish/index", req -> {
            List<JSONObject> out = new ArrayList<>();
            boolean mine = req.intParam("buyorrentStatus", 1) == 2;
            int userId = mine ? store.user(req).getIntValue("userId") : 0;
            int index = req.intParam("index", 1);
            for (JSONObject post : store.table("buyRents")) {
                if (post.getIntValue("types") == index
                        && (mine ? post.getIntValue("userId") == userId
                        : post.getIntValue("role") == 1 && "已发布".equals(post.getString("status")))
                        && postMatches(post, req)) {
                    out.add(0, postItem(store, post));
                }
            }
            return StandInServer.page(out, req);
        });
        s.route("app/publish/info", req -> postItem(store, store.get("buyRents", "id", req.q("id"))));
        s.route("app/publish/add", req -> {
            JSONObject user = store.user(req);
            JSONObject post;
            if (req.intParam("id", 0) != 0) {
                post = own(store, req, "buyRents", "id", req.param("id"));
            } else {
                post = new JSONObject();
                post.put("id", store.nextId("buyRents", "id"));
                post.put("userId", user.get("userId"));
                store.table("buyRents").add(post);
            }
            for (String key : POST_KEYS) {
                post.put(key, req.body.get(key));
            }
            post.put("role", 1);
            return null;
        });
        s.route("app/publish/delete", req -> {
            store.table("buyRents").remove(own(store, req, "buyRents", "id", req.q("id")));
            return null;
        });
    }

    /** The keyword (name, ship type, empty-load port) and the filter keys of postShipList. */
    private static boolean shipMatches(JSONObject ship, StandInServer.Req req) {
        String emAddress = String.join(" ", strings(ship.getJSONArray("emAddresses")));
        String keywords = req.param("keywords");
        if (keywords != null && !(ship.getString("name").contains(keywords)
                || ship.getString("boatType").contains(keywords) || emAddress.contains(keywords))) {
            return false;
        }
        int status = req.intParam("status", 0);
        return (status == 0 || ship.getIntValue("status") == status)
                && contains(ship.getString("boatType"), req.param("boatType"))
                && between(ship.get("carryTon"), req.param("carryTon1"), req.param("carryTon2"))
                && between(ship.get("referTon"), req.param("referTon1"), req.param("referTon2"))
                && between(ship.get("packNum"), req.param("packNum1"), req.param("packNum2"))
                && between(ship.get("fiYear"), req.param("fiYear1"), req.param("fiYear2"))
                && dateBetween(ship.getString("emptyTime11"), req.param("emptyTime1"), req.param("emptyTime2"))
                && anyInspect(ship.getString("checkOrg"), req.param("checkOrg"))
                && contains(emAddress, req.param("emAddress"))
                && equal(ship.getString("isDanger"), req.param("isDanger"))
                && equal(ship.getString("label1"), req.param("label1"))
                && equal(ship.getString("label2"), req.param("label2"));
    }

    /** The keyword (title, ship type) and the filters of postBuyRentList: a wanted value lies in the post's range. */
    private static boolean postMatches(JSONObject post, StandInServer.Req req) {
        String keywords = req.param("keywords");
        if (keywords != null && !(post.getString("title").contains(keywords)
                || post.getString("type1").contains(keywords))) {
            return false;
        }
        return contains(post.getString("type1"), req.param("type1"))
                && inRange(req.param("carryTon"), post.get("carryTon1"), post.get("carryTon2"))
                && inRange(req.param("packNums"), post.get("packNum"), post.get("packNum2"))
                && inRange(req.param("fiYear"), post.get("fiYear1"), post.get("fiYear2"))
                && anyInspect(post.getString("checkOrg"), req.param("checkOrg"))
                && equal(post.getString("isDanger"), req.param("isDanger"))
                && equal(post.getString("type2"), req.param("type2"))
                && equal(post.getString("type3"), req.param("type3"));
    }

    /** A post as BuyRent and EntityBuyRent read it: the ranges as text and the inspection body by name. */
    private static JSONObject postItem(Store store, JSONObject post) {
        JSONObject item = (JSONObject) post.clone();
        item.put("carryTon3", range(post.get("carryTon1"), post.get("carryTon2")));
        item.put("packNum3", range(post.get("packNum"), post.get("packNum2")));
        item.put("fiYear3", range(post.get("fiYear1"), post.get("fiYear2")));
        List<String> names = new ArrayList<>();
        for (JSONObject inspect : inspects(store, post.getString("checkOrg"))) {
            names.add(inspect.getString("shipInspec"));
        }
        item.put("checkName", String.join(",", names));
        return item;
    }

    /** A record of the request's user, or a refusal. */
    private static JSONObject own(Store store, StandInServer.Req req, String table, String idKey, String id) {
        JSONObject user = store.user(req);
        JSONObject row = store.get(table, idKey, id);
        if (row.getIntValue("userId") != user.getIntValue("userId")) {
            throw new StandInServer.Refused("只能修改自己发布的信息");
        }
        return row;
    }

    /** The inspection bodies {id, shipInspec} of comma-separated ids. */
    private static List<JSONObject> inspects(Store store, String ids) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : parts(ids)) {
            JSONObject inspect = store.find("inspects", "id", id.trim());
            if (inspect != null) {
                out.add(inspect);
            }
        }
        return out;
    }

    private static List<String> parts(String text) {
        return text == null || text.trim().isEmpty() ? new ArrayList<String>() : Arrays.asList(text.trim().split(","));
    }

    private static List<String> strings(JSONArray array) {
        List<String> out = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                out.add(array.getString(i));
            }
        }
        return out;
    }

    private static String range(Object low, Object high) {
        return number(low) + "-" + number(high);
    }

    /** 4000.0 as "4000". */
    private static String number(Object value) {
        if (value == null) {
            return "";
        }
        String text = String.valueOf(value);
        return text.contains(".") ? text.replaceAll("0+$", "").replaceAll("\\.$", "") : text;
    }

    private static boolean contains(String value, String wanted) {
        return wanted == null || value != null && value.contains(wanted);
    }

    private static boolean equal(String value, String wanted) {
        return wanted == null || wanted.equals(value);
    }

    /** A ship's value against the filter's lower and upper bound (either may be absent). */
    private static boolean between(Object value, String low, String high) {
        if (low == null && high == null) {
            return true;
        }
        if (value == null || String.valueOf(value).isEmpty()) {
            return false;
        }
        double v = Double.parseDouble(String.valueOf(value));
        return (low == null || v >= Double.parseDouble(low)) && (high == null || v <= Double.parseDouble(high));
    }

    /** "yyyy-MM-dd" dates compare as text. */
    private static boolean dateBetween(String value, String low, String high) {
        if (low == null && high == null) {
            return true;
        }
        return value != null && (low == null || value.compareTo(low) >= 0) && (high == null || value.compareTo(high) <= 0);
    }

    /** A wanted value against a post's range. */
    private static boolean inRange(String wanted, Object low, Object high) {
        if (wanted == null) {
            return true;
        }
        double v = Double.parseDouble(wanted);
        return (low == null || v >= Double.parseDouble(String.valueOf(low)))
                && (high == null || v <= Double.parseDouble(String.valueOf(high)));
    }

    /** True when the record's inspection bodies include one of the wanted ids. */
    private static boolean anyInspect(String ids, String wanted) {
        if (wanted == null) {
            return true;
        }
        for (String id : parts(wanted)) {
            for (String own : parts(ids)) {
                if (own.trim().equals(id.trim())) {
                    return true;
                }
            }
        }
        return false;
    }
}
