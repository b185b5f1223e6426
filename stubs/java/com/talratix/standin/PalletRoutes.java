package com.talratix.standin;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server paths of the cargo (pallet) area: the public list of published cargo (status 0)
 * or the token's own, with keyword and the filter keys of postPalletList; detail, create or update,
 * delete. "originating" and "objective" are "country province city port" (four space-separated
 * parts); the list item carries them as appOriginating / appObjective. New and edited cargo is
 * audited at once (role 1).
 */
final class PalletRoutes {
    private PalletRoutes() {
    }

    private static final String[] PALLET_KEYS = {"goodsName", "goodsNumber", "price", "tax", "startTime", "endTime",
            "originating", "objective", "contact", "mobile", "status"};

    static void register(final StandInServer s) {
        final Store store = s.store;
        s.route("app/queryPallet", req -> {
            List<JSONObject> out = new ArrayList<>();
            boolean mine = req.intParam("palletStatus", 1) == 2;
            int userId = mine ? store.user(req).getIntValue("userId") : 0;
            for (JSONObject pallet : store.table("pallets")) {
                if ((mine ? pallet.getIntValue("userId") == userId
                        : pallet.getIntValue("status") == 0 && pallet.getIntValue("role") == 1)
                        && matches(pallet, req)) {
                    JSONObject item = (JSONObject) pallet.clone();
                    item.put("appOriginating", pallet.get("originating"));
                    item.put("appObjective", pallet.get("objective"));
                    // the list shows amount and price as sent, "1200", not "1200.0"
                    item.put("goodsNumber", text(pallet.get("goodsNumber")));
                    item.put("price", text(pallet.get("price")));
                    out.add(0, item);
                }
            }
            return StandInServer.page(out, req);
        });
        s.route("app/getPalletInfo/", req -> store.get("pallets", "palletId", req.rest[0]));
        s.route("app/savePalletList", req -> {
            JSONObject user = store.user(req);
            JSONObject pallet;
            if (req.intParam("palletId", 0) != 0) {
                pallet = own(store, req, req.param("palletId"));
            } else {
                pallet = new JSONObject();
                pallet.put("palletId", store.nextId("pallets", "palletId"));
                pallet.put("userId", user.get("userId"));
                store.table("pallets").add(pallet);
            }
            for (String key : PALLET_KEYS) {
                pallet.put(key, req.body.get(key));
            }
            pallet.put("role", 1);
            return null;
        });
        s.route("app/deletePallet/", req -> {
            store.table("pallets").remove(own(store, req, req.rest[0]));
            return null;
        });
    }

    /**
     * Keyword in the goods name, origin or destination; the amount between minNumber and
     * maxNumber; the shipping window within startTime..endTime; origin and destination containing
     * the typed text.
     */
    private static boolean matches(JSONObject pallet, StandInServer.Req req) {
        String keywords = req.param("keywords");
        if (keywords != null && !(pallet.getString("goodsName").contains(keywords)
                || pallet.getString("originating").contains(keywords) || pallet.getString("objective").contains(keywords))) {
            return false;
        }
        double number = pallet.getDoubleValue("goodsNumber");
        String minNumber = req.param("minNumber");
        String maxNumber = req.param("maxNumber");
        String startTime = req.param("startTime");
        String endTime = req.param("endTime");
        String originating = req.param("originating");
        String objective = req.param("objective");
        return (minNumber == null || number >= Double.parseDouble(minNumber))
                && (maxNumber == null || number <= Double.parseDouble(maxNumber))
                && (startTime == null || pallet.getString("startTime").compareTo(startTime) >= 0)
                && (endTime == null || pallet.getString("endTime").compareTo(endTime) <= 0)
                && (originating == null || pallet.getString("originating").contains(originating))
                && (objective == null || pallet.getString("objective").contains(objective));
    }

    /** 1200.0 as "1200", 55.50 as "55.5". */
    private static String text(Object number) {
        return number == null ? null : new BigDecimal(String.valueOf(number)).stripTrailingZeros().toPlainString();
    }

    /** Cargo of the request's user, or a refusal. */
    private static JSONObject own(Store store, StandInServer.Req req, String palletId) {
        JSONObject user = store.user(req);
        JSONObject pallet = store.get("pallets", "palletId", palletId);
        if (pallet.getIntValue("userId") != user.getIntValue("userId")) {
            throw new StandInServer.Refused("只能修改自己发布的货盘");
        }
        return pallet;
    }
}
