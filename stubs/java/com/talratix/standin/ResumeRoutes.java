package com.talratix.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server paths of the resumes. Each user has one resume (made on first use: status 0 =
 * never published, 2 = published, 1 = closed) holding the personal part and the
 * self-introduction, one job intention, and lists of education, honour and work records. The
 * whole resume (mine by token, or a published one by userId), the toggle publish/close, each
 * part's get/save (saveUserResume merges its two body shapes), delete of the list records, and the
 * job seekers' list (published resumes, the market's filter keys).
 */
final class ResumeRoutes {
    private static final Pattern NUMBERS = Pattern.compile("(\\d+)(?:-(\\d+))?");
    /** The fields of the two saveUserResume bodies. */
    private static final String[] PERSONAL = {"photo", "name", "sex", "birthday", "address", "workExp",
            "workCertificate", "mobile", "email", "description"};
    private static final Pattern BIRTHDAY = Pattern.compile("^(\\d{4})-(\\d{1,2})");

    private ResumeRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        s.route("app/getUserResume", req -> {
            JSONObject resume;
            if (req.q("userId") != null) {
                resume = store.find("resumes", "userId", req.q("userId"));
                if (resume == null || resume.getIntValue("status") != 2) {
                    throw new StandInServer.Refused("该简历未公开");
                }
            } else {
                resume = resumeOf(store, store.user(req));
            }
            return whole(s, store, resume);
        });
        // the address default is "app/updateStatus"; this longer prefix is the resume toggle
        s.route("app/updateStatus/", req -> {
            JSONObject resume = resumeOf(store, store.user(req));
            int status = resume.getIntValue("status") == 2 ? 1 : 2;
            resume.put("status", status);
            if (status == 2) {
                resume.put("publishTime", now());
            }
            return status;
        });
        s.route("app/getResumeInfo/", req -> {
            JSONObject info = (JSONObject) store.get("resumes", "resumeId", req.rest[0]).clone();
            info.put("age", age(info.getString("birthday")));
            return info;
        });
        // two bodies: the personal part, or {birthday, description}; the fields sent are written
        s.route("app/saveUserResume", req -> {
            JSONObject resume = resumeOf(store, store.user(req));
            if (req.intParam("resumeId", 0) != 0 && req.intParam("resumeId", 0) != resume.getIntValue("resumeId")) {
                throw new StandInServer.Refused("记录不存在");
            }
            for (String key : PERSONAL) {
                if (req.body.containsKey(key)) {
                    resume.put(key, req.body.get(key));
                }
            }
            return null;
        });
        s.route("app/getIntentionInfo/", req -> store.get("intentions", "intentionId", req.rest[0]));
        s.route("app/saveUserIntention", req -> {
            JSONObject user = store.user(req);
            // one intention a user: a save without its id edits the one there is
            JSONObject intention = first(store, "intentions", user.get("userId"));
            if (req.intParam("intentionId", 0) != 0) {
                intention = own(store, req, "intentions", "intentionId", req.param("intentionId"));
            } else if (intention == null) {
                intention = new JSONObject();
                intention.put("intentionId", store.nextId("intentions", "intentionId"));
                intention.put("userId", user.get("userId"));
                store.table("intentions").add(intention);
            }
            for (String key : new String[]{"position", "monthly", "shipType", "status", "workTime"}) {
                intention.put(key, req.param(key));
            }
            // written as label1, read as label
            intention.put("label", req.param("label1"));
            return null;
        });
        records(s, "Education", "educations", "edicationId",
                "school", "education", "profession", "admissionTime", "graduationTime");
        records(s, "Honor", "honors", "honorId", "certificate", "issuingUnit", "lssuingTime", "certificateImage");
        records(s, "Work", "works", "workId", "company", "position", "startTime", "endTime", "count", "proof");
        // published resumes; no token
        s.route("app/getJobList", req -> {
            List<JSONObject> published = store.where("resumes", "status", 2);
            published.sort((a, b) -> String.valueOf(b.getString("publishTime")).compareTo(String.valueOf(a.getString("publishTime"))));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject resume : published) {
                JSONObject obtain = obtain(store, resume);
                if (matches(req, obtain)) {
                    out.add(obtain);
                }
            }
            return StandInServer.page(out, req);
        });
    }

    /** get{Name}Info/{id}, saveUser{Name} (create or edit my own), delete{Name}/{id}/3/{token}. */
    private static void records(StandInServer s, String name, final String table, final String idKey, final String... fields) {
        final Store store = s.store;
        s.route("app/get" + name + "Info/", req -> store.get(table, idKey, req.rest[0]));
        s.route("app/saveUser" + name, req -> {
            JSONObject user = store.user(req);
            JSONObject row;
            if (req.intParam(idKey, 0) != 0) {
                row = own(store, req, table, idKey, req.param(idKey));
            } else {
                row = new JSONObject();
                row.put(idKey, store.nextId(table, idKey));
                row.put("userId", user.get("userId"));
                store.table(table).add(row);
            }
            for (String key : fields) {
                row.put(key, req.param(key));
            }
            return null;
        });
        s.route("app/delete" + name + "/", req -> {
            store.table(table).remove(own(store, req, table, idKey, req.rest[0]));
            return null;
        });
    }

    /** The user's resume, made empty on first use. */
    private static JSONObject resumeOf(Store store, JSONObject user) {
        JSONObject resume = store.find("resumes", "userId", user.get("userId"));
        if (resume == null) {
            resume = new JSONObject();
            resume.put("resumeId", store.nextId("resumes", "resumeId"));
            resume.put("userId", user.get("userId"));
            resume.put("status", 0);
            store.table("resumes").add(resume);
        }
        return resume;
    }

    /** The whole resume as ResumeDetailActivity2 reads it; ids as text, empty lists left out. */
    private static JSONObject whole(StandInServer s, Store store, JSONObject resume) {
        Object userId = resume.get("userId");
        JSONObject data = new JSONObject();
        data.put("status", resume.getIntValue("status"));
        data.put("url", s.baseUrl() + "share/resume/" + userId);
        JSONObject intentionVo = new JSONObject();
        JSONObject intention = first(store, "intentions", userId);
        if (intention != null) {
            intentionVo.put("intentionId", intention.getString("intentionId"));
            intentionVo.put("position", intention.getString("position"));
        }
        data.put("intentionVo", intentionVo);
        JSONObject personal = (JSONObject) resume.clone();
        personal.put("resumeId", resume.getString("resumeId"));
        data.put("userResumeVo", personal);
        putList(data, "educationVoList", store.where("educations", "userId", userId));
        putList(data, "workVoList", store.where("works", "userId", userId));
        putList(data, "honorVoList", store.where("honors", "userId", userId));
        return data;
    }

    private static void putList(JSONObject data, String key, List<JSONObject> rows) {
        if (!rows.isEmpty()) {
            data.put(key, new JSONArray(new ArrayList<Object>(rows)));
        }
    }

    private static JSONObject first(Store store, String table, Object userId) {
        List<JSONObject> rows = store.where(table, "userId", userId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A job seekers' row: the intention, the personal part and the first education. */
    private static JSONObject obtain(Store store, JSONObject resume) {
        Object userId = resume.get("userId");
        JSONObject obtain = new JSONObject();
        obtain.put("userId", userId);
        JSONObject intention = first(store, "intentions", userId);
        if (intention != null) {
            obtain.put("position", intention.getString("position"));
            obtain.put("monthly", intention.getString("monthly"));
            obtain.put("shipType", intention.getString("shipType"));
        }
        obtain.put("certificate", resume.getString("workCertificate"));
        obtain.put("sex", resume.getString("sex"));
        obtain.put("age", age(resume.getString("birthday")));
        obtain.put("workYear", number(resume.getString("workExp")));
        JSONObject education = first(store, "educations", userId);
        if (education != null) {
            obtain.put("education", education.getString("education"));
        }
        obtain.put("createdTime", resume.getString("publishTime"));
        return obtain;
    }

    /** The keywords (position or certificate) and the filter keys; age and work years by range. */
    private static boolean matches(StandInServer.Req req, JSONObject obtain) {
        String keywords = req.param("keywords");
        if (!isEmpty(keywords) && !contains(obtain.getString("position"), keywords)
                && !contains(obtain.getString("certificate"), keywords)) {
            return false;
        }
        if (!isEmpty(req.param("position")) && !contains(obtain.getString("position"), req.param("position"))
                || !isEmpty(req.param("shipType")) && !contains(obtain.getString("shipType"), req.param("shipType"))) {
            return false;
        }
        for (String key : new String[]{"sex", "education", "certificate"}) {
            String value = req.param(key);
            if (!isEmpty(value) && !value.equals(obtain.getString(key))) {
                return false;
            }
        }
        return inRange(req.param("age"), obtain.getIntValue("age"))
                && inRange(req.param("workExp"), obtain.getIntValue("workYear"));
    }

    /** "18-25周岁" holds 18 to 25, "50周岁以上" / "10年以上" from 50 / 10 on; empty holds all. */
    private static boolean inRange(String range, int value) {
        if (isEmpty(range)) {
            return true;
        }
        Matcher m = NUMBERS.matcher(range);
        if (!m.find()) {
            return true;
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2) != null ? Integer.parseInt(m.group(2)) : Integer.MAX_VALUE;
        return value >= from && value <= to;
    }

    private static boolean contains(String value, String text) {
        return value != null && value.contains(text.trim());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Whole years since a "yyyy-MM" birthday, 0 when unknown. */
    private static int age(String birthday) {
        Matcher m = BIRTHDAY.matcher(birthday == null ? "" : birthday);
        if (!m.find()) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(m.group(1));
        return now.get(Calendar.MONTH) + 1 < Integer.parseInt(m.group(2)) ? age - 1 : age;
    }

    private static int number(String text) {
        Matcher m = NUMBERS.matcher(text == null ? "" : text);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** A record of the request's user, or a refusal. */
    private static JSONObject own(Store store, StandInServer.Req req, String table, String idKey, String id) {
        JSONObject user = store.user(req);
        JSONObject row = store.get(table, idKey, id);
        if (row.getIntValue("userId") != user.getIntValue("userId")) {
            throw new StandInServer.Refused("记录不存在");
        }
        return row;
    }
}
