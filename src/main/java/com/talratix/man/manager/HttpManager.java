/*
 * Shares one OkHttp client and keeps the login session as keyed values in a private
 * SharedPreferences file. The constructor builds both and publishes itself as the instance
 * getInstance returns, so it must run before any request or session read. Getters return empty
 * string or 0 for keys never saved; setters write one key each.
 */
package com.talratix.man.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 网络请求管理：持有 OkHttp 客户端，并把登录会话（token、用户、公司状态等）保存在应用的
 * SharedPreferences 里。Created once in DemoApplication.
 */
public class HttpManager {
    private static final String PREFS = "http_manager";

    /**
     * Null until the constructor has run once; a later construction replaces it.
     */
    private static HttpManager instance;

    private final SharedPreferences preferences;
    private final OkHttpClient client;

    public HttpManager(Context context) {
        // Uses the application context, so this long-lived object does not keep a screen's context
        // alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Connect attempts give up after 15 seconds and reads after 30; a timeout reaches
        // HttpModel as an IOException in onFailure.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Assigned last, after both final fields are set, so getInstance never hands out a
        // half-built manager on this thread.
        instance = this;
    }

    public static HttpManager getInstance() {
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    private String getString(String key) {
        // A missing key reads as an empty string, so callers cannot tell an unset value from a
        // saved empty one.
        return preferences.getString(key, "");
    }

    private void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a save already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getToken() {
        return getString("token");
    }

    public void saveToken(String token) {
        putString("token", token);
    }

    public int getUserId() {
        // 0 is returned both for a saved 0 and for no saved user.
        return preferences.getInt("userId", 0);
    }

    public void saveUserId(int userId) {
        putInt("userId", userId);
    }

    public String getUserName() {
        return getString("userName");
    }

    public void saveUserName(String userName) {
        putString("userName", userName);
    }

    public String getMobile() {
        return getString("mobile");
    }

    public void saveMobile(String mobile) {
        putString("mobile", mobile);
    }

    /**
     * Write-only here: no matching getter reads this key back.
     */
    public void saveMail(String mail) {
        putString("mail", mail);
    }

    public void saveUserImg(String userImg) {
        putString("userImg", userImg);
    }

    public String getPassword() {
        return getString("password");
    }

    public void savePassword(String password) {
        putString("password", password);
    }

    public String getCompany() {
        return getString("company");
    }

    public void saveCompany(String company) {
        putString("company", company);
    }

    /**
     * Defaults to 0 when never saved, as do userId and noticeStatus.
     */
    public int getCompanyStatus() {
        return preferences.getInt("companyStatus", 0);
    }

    public void saveCompanyStatus(int companyStatus) {
        putInt("companyStatus", companyStatus);
    }

    public int getNoticeStatus() {
        return preferences.getInt("noticeStatus", 0);
    }

    public void saveNoticeStatus(int noticeStatus) {
        putInt("noticeStatus", noticeStatus);
    }

    public String getConnectMobile() {
        return getString("connectMobile");
    }

    public void saveConnectMobile(String connectMobile) {
        putString("connectMobile", connectMobile);
    }
}
