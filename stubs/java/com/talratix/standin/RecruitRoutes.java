package com.talratix.standin;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in server paths of the job posts (recruits): the list (status 1 = the published posts of
 * everyone or of one company, status 2 = mine; keywords; the market's filter keys), one post with
 * its company, save (create or edit my own) and delete (my own). A post's status is text, 发布 or
 * 关闭, as the editor sends it; role is the review state (the stand-in has no reviewer: 1 at once).
 */
final class RecruitRoutes {
    /** The editor's text fields, stored as sent. */
    private static final String[] FIELDS = {"position", "shipType", "tagOne", "tagTwo", "major", "sex", "age",
            "workExp", "education", "salary", "certificate", "number", "connect", "mobile", "address", "email",
            "status", "treatment", "duty", "condition"};

    private RecruitRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        s.route("app/getRecruitList", req -> {
            int status = req.intParam("status", 1);
            int companyId = req.intParam("companyId", 0);
            Integer userId = status == 2 ? store.user(req).getInteger("userId") : null;
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject recruit : newestFirst(store.table("recruits"))) {
                boolean shown = userId != null
                        ? recruit.getIntValue("userId") == userId
                        : "发布".equals(recruit.getString("status")) && recruit.getIntValue("role") == 1;
                if (!shown || companyId != 0 && recruit.getIntValue("companyId") != companyId) {
                    continue;
                }
                JSONObject item = item(store, recruit);
                if (matches(req, item)) {
                    out.add(item);
                }
            }
            return StandInServer.page(out, req);
        });
        s.route("app/getRecruitInfo/", req -> item(store, store.get("recruits", "recruitId", req.rest[0])));
        s.route("app/saveRecruitInfo", req -> {
            JSONObject user = store.user(req);
            JSONObject recruit;
            if (req.intParam("recruitId", 0) != 0) {
                recruit = own(store, req, req.param("recruitId"));
            } else {
                recruit = new JSONObject();
                recruit.put("recruitId", store.nextId("recruits", "recruitId"));
                recruit.put("userId", user.get("userId"));
                recruit.put("companyId", user.getIntValue("companyId"));
                recruit.put("role", 1);
                recruit.put("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                store.table("recruits").add(recruit);
            }
            for (String key : FIELDS) {
                recruit.put(key, req.param(key));
            }
            return null;
        });
        s.route("app/deleteRecruit/", req -> {
            store.table("recruits").remove(own(store, req, req.rest[0]));
            return null;
        });
    }

    /** A post as the lists and the detail read it: with its company's name and companyVo. */
    private static JSONObject item(Store store, JSONObject recruit) {
        JSONObject item = (JSONObject) recruit.clone();
        JSONObject company = store.find("companies", "companyId", recruit.get("companyId"));
        item.put("company", company == null ? "" : company.getString("companyName"));
        JSONObject companyVo = new JSONObject();
        companyVo.put("companyId", recruit.getIntValue("companyId"));
        item.put("companyVo", companyVo);
        return item;
    }

    /** The keywords (position, certificate, ship type or company) and the filter keys. */
    private static boolean matches(StandInServer.Req req, JSONObject item) {
        String keywords = req.param("keywords");
        if (!isEmpty(keywords) && !contains(item, keywords, "position", "certificate", "shipType", "company")) {
            return false;
        }
        if (!contains(item, req.param("position"), "position") || !contains(item, req.param("shipType"), "shipType")) {
            return false;
        }
        // a post open to either sex suits a seeker of each
        String sex = req.param("sex");
        if (!isEmpty(sex) && !"不限".equals(sex) && !sex.equals(item.getString("sex")) && !"不限".equals(item.getString("sex"))) {
            return false;
        }
        String education = req.param("education");
        if (!isEmpty(education) && !"学历不限".equals(education) && !education.equals(item.getString("education"))) {
            return false;
        }
        String salary = req.param("salary");
        if (!isEmpty(salary) && !"选填".equals(salary) && !salary.equals(item.getString("salary"))) {
            return false;
        }
        for (String key : new String[]{"certificate", "age", "workExp"}) {
            String value = req.param(key);
            if (!isEmpty(value) && !value.equals(item.getString(key))) {
                return false;
            }
        }
        return true;
    }

    private static boolean contains(JSONObject item, String text, String... keys) {
        if (isEmpty(text)) {
            return true;
        }
        for (String key : keys) {
            String value = item.getString(key);
            if (value != null && value.contains(text.trim())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Newest first: by createdTime, then by id. */
    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        out.sort((a, b) -> {
            int c = String.valueOf(b.getString("createdTime")).compareTo(String.valueOf(a.getString("createdTime")));
            return c != 0 ? c : b.getIntValue("recruitId") - a.getIntValue("recruitId");
        });
        return out;
    }

    /** A post of the request's user, or a refusal. */
    private static JSONObject own(Store store, StandInServer.Req req, String recruitId) {
        JSONObject user = store.user(req);
        JSONObject recruit = store.get("recruits", "recruitId", recruitId);
        if (recruit.getIntValue("userId") != user.getIntValue("userId")) {
            throw new StandInServer.Refused("只能修改自己的招聘信息");
        }
        return recruit;
    }
}
