package com.talratix.man;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.Before;

/** Starts the stand-in server before each test and waits for the app's replies on the main looper. */
public abstract class AppTestSupport {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.ensureStarted();
    }

    /** A new account in the stand-in's store (password 123456); returns its mobile. */
    protected String newUser(String userName) {
        String mobile;
        synchronized (server.store) {
            int userId = server.store.nextId("users", "userId");
            mobile = String.format("139%08d", userId);
            JSONObject user = new JSONObject();
            user.put("userId", userId);
            user.put("mobile", mobile);
            user.put("password", "123456");
            user.put("userName", userName);
            user.put("mail", "");
            user.put("userHead", "");
            user.put("companyId", 0);
            server.store.table("users").add(user);
        }
        return mobile;
    }

    /** Logs in through the stand-in's app/login and keeps the session in HttpManager, as LoginActivity does. */
    protected void loginAs(String mobile) throws Exception {
        String body = HttpRequest.postLogin(mobile, "123456", 3);
        Request request = new Request.Builder().url(HttpRequest.URL_BASE + "app/login")
                .post(RequestBody.create(HttpModel.JSON_TYPE, body)).build();
        try (Response response = HttpManager.getInstance().getClient().newCall(request).execute()) {
            JSONObject data = JSON.parseObject(response.body().string()).getJSONObject("data");
            HttpManager m = HttpManager.getInstance();
            m.saveToken(data.getString("token"));
            m.saveUserId(data.getIntValue("userId"));
            m.saveUserName(data.getString("userName"));
            m.saveMobile(data.getString("mobile"));
            m.savePassword("123456");
            m.saveCompany(data.getString("companyName"));
            m.saveCompanyStatus(data.getIntValue("companyStatus"));
        }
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

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
