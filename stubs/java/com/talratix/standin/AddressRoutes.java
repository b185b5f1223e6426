package com.talratix.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server paths of the delivery addresses, per user: the list (the default first), one
 * address, save, delete, set the default (status 1; exactly one default while any address exists).
 */
final class AddressRoutes {
    private AddressRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        s.route("app/getUserAddressList", req -> {
            JSONObject user = store.user(req);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject address : store.where("addresses", "userId", user.get("userId"))) {
                if (address.getIntValue("status") == 1) {
                    out.add(0, address);
                } else {
                    out.add(address);
                }
            }
            return StandInServer.page(out, req);
        });
        s.route("app/getAddressInfo/", req -> own(store, req, req.rest[0]));
        s.route("app/saveAddress", req -> {
            JSONObject user = store.user(req);
            JSONObject address;
            if (req.intParam("addressId", 0) != 0) {
                address = own(store, req, req.param("addressId"));
            } else {
                address = new JSONObject();
                address.put("addressId", store.nextId("addresses", "addressId"));
                address.put("userId", user.get("userId"));
                address.put("status", store.where("addresses", "userId", user.get("userId")).isEmpty() ? 1 : 0);
                store.table("addresses").add(address);
            }
            for (String key : new String[]{"city", "dateilAddress", "mobile", "receivingUser"}) {
                address.put(key, req.param(key));
            }
            return null;
        });
        s.route("app/deleteAddress/", req -> {
            JSONObject address = own(store, req, req.rest[0]);
            store.table("addresses").remove(address);
            List<JSONObject> rest = store.where("addresses", "userId", address.get("userId"));
            if (address.getIntValue("status") == 1 && !rest.isEmpty()) {
                rest.get(0).put("status", 1);
            }
            return null;
        });
        // app/updateStatus?addressId=..&status=1: the resume toggle app/updateStatus/3/{token} is another route
        s.route("app/updateStatus", req -> {
            JSONObject address = own(store, req, req.q("addressId"));
            for (JSONObject other : store.where("addresses", "userId", address.get("userId"))) {
                other.put("status", 0);
            }
            address.put("status", 1);
            return null;
        });
    }

    /** An address of the request's user, or a refusal. */
    private static JSONObject own(Store store, StandInServer.Req req, String addressId) {
        JSONObject user = store.user(req);
        JSONObject address = store.get("addresses", "addressId", addressId);
        if (address.getIntValue("userId") != user.getIntValue("userId")) {
            throw new StandInServer.Refused("记录不存在");
        }
        return address;
    }
}
