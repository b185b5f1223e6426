/*
 * Serves the profile and shop screens from the user and companies records; the first shop save
 * creates the company and links it to the user, and each save copies gallery into gallerys so that
 * both keys read the same.
 */
package com.talratix.standin;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in server paths of the "my" area: profile, FAQ, the service phone, the user's company
 * (shop) state, reading and saving the shop. A saved shop is open (openCompanyStatus 4) at once.
 */
final class MyRoutes {
    static final String[] COMPANY_KEYS = {"accountType", "bank", "business", "companyName", "dateilAddress",
            "connect", "email", "gallery", "identityBack", "identityJust", "mobile", "openName", "openNumber",
            "shopAddress", "shopDescribe", "subbranch", "businessImg"};

    private MyRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        s.route("app/userInfo", req -> {
            JSONObject user = (JSONObject) store.user(req).clone();
            user.remove("password");
            return user;
        });
        s.route("app/updateInfo", req -> {
            JSONObject user = store.user(req);
            // the head is left out of the body while the user has none and uploaded none
            if (req.param("userHead") != null) {
                user.put("userHead", req.param("userHead"));
            }
            user.put("userName", req.param("userName"));
            if (req.param("mail") != null) {
                user.put("mail", req.param("mail"));
            }
            return null;
        });
        s.route("app/getFeedbackList", req -> store.table("questions"));
        s.route("app/getContact", req -> store.table("contact").get(0));
        s.route("app/openCompany/", req -> {
            JSONObject company = store.find("companies", "companyId", store.user(req).getIntValue("companyId"));
            JSONObject data = new JSONObject();
            data.put("openCompanyStatus", company == null ? 0 : company.getIntValue("openCompanyStatus"));
            data.put("companyName", company == null ? "" : company.getString("companyName"));
            return data;
        });
        s.route("app/getUserCompanyInfo", req -> {
            JSONObject company = store.find("companies", "companyId", store.user(req).getIntValue("companyId"));
            if (company == null) {
                return new JSONObject();
            }
            // the shop screen reads the images as "gallery"; seeded shops only have "gallerys"
            JSONObject data = (JSONObject) company.clone();
            if (data.get("gallery") == null) {
                data.put("gallery", company.get("gallerys"));
            }
            return data;
        });
        s.route("app/saveUserCompany", req -> {
            JSONObject user = store.user(req);
            JSONObject company = store.find("companies", "companyId", user.getIntValue("companyId"));
            if (company == null) {
                company = new JSONObject();
                company.put("companyId", store.nextId("companies", "companyId"));
                company.put("userId", user.get("userId"));
                store.table("companies").add(company);
                user.put("companyId", company.get("companyId"));
            }
            for (String key : COMPANY_KEYS) {
                if (req.param(key) != null) {
                    company.put(key, req.body.get(key));
                }
            }
            company.put("gallerys", company.get("gallery"));
            company.put("openCompanyStatus", 4);
            return null;
        });
    }
}
