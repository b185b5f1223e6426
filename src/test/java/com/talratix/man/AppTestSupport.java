package com.talratix.man;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.standin.StandInServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the stand-in server before each test and waits for the app's replies on the main looper. */
public abstract class AppTestSupport {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.ensureStarted();
        // as on a phone, the public folders (DCIM) lie in external storage; FileProvider keeps the
        // roots it has read in a static map, and each test has folders of its own
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Lets no reply or image of this test land in the next one: waits for the app's requests, then stops Glide. */
    @After
    public void settle() throws Exception {
        waitForReplies();
        Glide.tearDown();
    }

    /** A new account in the stand-in's store (password 123456); returns its mobile. */
    protected String newUser(String userName) {
        synchronized (server.store) {
            JSONObject user = add("users", "userId", "password", "123456", "userName", userName, "mail", "", "userHead", "",
                    "companyId", 0);
            user.put("mobile", String.format("139%08d", user.getIntValue("userId")));
            return user.getString("mobile");
        }
    }

    /** Logs in through the stand-in's app/login and keeps the session in HttpManager, as LoginActivity does. */
    protected void loginAs(String mobile) throws Exception {
        JSONObject data = call("app/login", HttpRequest.postLogin(mobile, "123456", 3)).getJSONObject("data");
        HttpManager m = HttpManager.getInstance();
        m.saveToken(data.getString("token"));
        m.saveUserId(data.getIntValue("userId"));
        m.saveUserName(data.getString("userName"));
        m.saveMobile(data.getString("mobile"));
        m.savePassword("123456");
        m.saveCompany(data.getString("companyName"));
        m.saveCompanyStatus(data.getIntValue("companyStatus"));
    }

    /** A new account (see newUser), logged in; returns its record. */
    protected JSONObject loggedIn(String userName) throws Exception {
        String mobile = newUser(userName);
        loginAs(mobile);
        return user(mobile);
    }

    /** The account record of the mobile in the stand-in's store. */
    protected JSONObject user(String mobile) {
        synchronized (server.store) {
            return server.store.find("users", "mobile", mobile);
        }
    }

    protected int userId(String mobile) {
        return user(mobile).getIntValue("userId");
    }

    /** A shop (company record) of the user's, which the user's record then names. */
    protected JSONObject company(JSONObject user, Object... keyValues) {
        synchronized (server.store) {
            JSONObject company = new JSONObject();
            company.put("userId", user.get("userId"));
            insert("companies", "companyId", company, keyValues);
            user.put("companyId", company.get("companyId"));
            return company;
        }
    }

    /** A new record in a stand-in table, as a saved one would be. */
    protected JSONObject add(String table, String idKey, Object... keyValues) {
        return insert(table, idKey, new JSONObject(), keyValues);
    }

    /** A record of the user's in a stand-in table, audited (role 1), as a saved one would be. */
    protected JSONObject addOwn(String table, String idKey, JSONObject user, Object... keyValues) {
        JSONObject row = new JSONObject();
        row.put("userId", user.get("userId"));
        row.put("companyId", user.getIntValue("companyId"));
        row.put("role", 1);
        return insert(table, idKey, row, keyValues);
    }

    /** A copy of the stand-in record whose idKey is id, with these changes. */
    protected JSONObject copy(String table, String idKey, Object id, Object... keyValues) {
        synchronized (server.store) {
            return insert(table, idKey, (JSONObject) server.store.find(table, idKey, id).clone(), keyValues);
        }
    }

    /** Adds the row, its id (idKey) the table's next, with these keys and values, to a stand-in table. */
    private JSONObject insert(String table, String idKey, JSONObject row, Object... keyValues) {
        synchronized (server.store) {
            row.put(idKey, server.store.nextId(table, idKey));
            row.putAll(json(keyValues));
            return keep(table, row);
        }
    }

    /** Adds the record to a stand-in table; returns it. */
    protected JSONObject keep(String table, JSONObject row) {
        synchronized (server.store) {
            server.store.table(table).add(row);
            return row;
        }
    }

    /** A JSON object of these keys and values (key, value, key, value, ...). */
    public static JSONObject json(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** Calls the stand-in as the app does, a GET or (with a body) a JSON POST; returns the reply. */
    public static JSONObject call(String path, String body) throws IOException {
        Request.Builder request = new Request.Builder().url(HttpRequest.URL_BASE + path);
        if (body != null) {
            request.post(RequestBody.create(HttpModel.JSON_TYPE, body));
        }
        try (Response response = HttpManager.getInstance().getClient().newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** One field of each record of a list reply ({"data":{"list":[...]}}). */
    public static List<String> field(JSONObject reply, String key) {
        List<String> out = new ArrayList<>();
        JSONArray list = reply.getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < list.size(); i++) {
            out.add(list.getJSONObject(i).getString(key));
        }
        return out;
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp's threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    /** Waits until every request the app has sent is answered and its reply handled. */
    public static void waitForReplies() throws Exception {
        final okhttp3.Dispatcher calls = HttpManager.getInstance().getClient().dispatcher();
        do { // a reply handled last may send a request of its own
            waitFor("replies", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : Ui.views(root, t -> t instanceof TextView && ((TextView) t).getText().length() > 0)) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }
}
