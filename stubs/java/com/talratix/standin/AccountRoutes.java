package com.talratix.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;

/**
 * Stand-in server paths of the account area: SMS code, register, login, forgotten and changed
 * password. The SMS code is not sent anywhere: it is kept in the store and printed to standard
 * output as "[sms] {mobile}: {code}".
 */
final class AccountRoutes {
    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        s.route("app/sendCode", req -> {
            String mobile = req.q("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                throw new StandInServer.Refused("手机号格式不正确");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            store.smsCodes.put(mobile, code);
            System.out.println("[sms] " + mobile + ": " + code);
            return null;
        });
        s.route("app/register", req -> {
            String mobile = req.param("mobile");
            checkCode(store, mobile, req.param("megCode"));
            if (store.find("users", "mobile", mobile) != null) {
                throw new StandInServer.Refused("该手机号已注册");
            }
            JSONObject user = new JSONObject();
            user.put("userId", store.nextId("users", "userId"));
            user.put("mobile", mobile);
            user.put("password", req.param("password"));
            user.put("userName", req.param("userName"));
            user.put("mail", "");
            user.put("userHead", "");
            user.put("companyId", 0);
            store.table("users").add(user);
            return null;
        });
        s.route("app/login", req -> {
            JSONObject user = store.find("users", "mobile", req.param("mobile"));
            if (user == null || !user.getString("password").equals(req.param("password"))) {
                throw new StandInServer.Refused("手机号或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            store.tokens.put(token, user.getIntValue("userId"));
            JSONObject company = store.find("companies", "companyId", user.getIntValue("companyId"));
            JSONObject data = new JSONObject();
            data.put("token", token);
            for (String key : new String[]{"userName", "userId", "mobile", "mail", "userHead"}) {
                data.put(key, user.get(key));
            }
            data.put("companyName", company == null ? "" : company.getString("companyName"));
            data.put("companyStatus", company == null ? 0 : company.getIntValue("openCompanyStatus"));
            int unread = 0;
            for (JSONObject notice : store.where("userNotices", "userId", user.get("userId"))) {
                if (notice.getIntValue("isRead") == 0) {
                    unread++;
                }
            }
            data.put("noticeStatus", unread > 0 ? 1 : 0);
            return data;
        });
        s.route("app/pwdForget", req -> {
            String mobile = req.param("mobile");
            checkCode(store, mobile, req.param("megCode"));
            JSONObject user = store.find("users", "mobile", mobile);
            if (user == null) {
                throw new StandInServer.Refused("该手机号未注册");
            }
            user.put("password", req.param("newPwd"));
            return null;
        });
        s.route("app/pwdUpdate", req -> {
            JSONObject user = store.find("users", "mobile", req.param("mobile"));
            if (user == null || !user.getString("password").equals(req.param("oldPwd"))) {
                throw new StandInServer.Refused("原密码错误");
            }
            user.put("password", req.param("newPwd"));
            return null;
        });
    }

    /** The code sent to the mobile, used once. */
    private static void checkCode(Store store, String mobile, String code) {
        if (code == null || !code.equals(store.smsCodes.get(mobile))) {
            throw new StandInServer.Refused("验证码错误");
        }
        store.smsCodes.remove(mobile);
    }
}
