/*
 * Drives the account screens in Robolectric against a local server and reads its store back to
 * check the results. The tests cover registering with the code the server issued, the refusals
 * from the register form and the server, logging in, and resetting a forgotten password. Each test
 * opens a screen, types into its fields and clicks, then waits until the screen finishes or a
 * toast appears before checking the stored users and the HttpManager session. A code must be
 * requested before the form is filled, because requestCode is what reads the issued code from the
 * store's smsCodes map.
 */
package com.talratix.man.account;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.login.ForgetPswActivity;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.activity.login.RegisterActivity;
import com.talratix.man.activity.news.NewsDetailActivity;
import com.talratix.man.manager.HttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register with the stand-in's SMS code, log in, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /**
     * Call counter shared by every test in the class; its last digit becomes the mobile's final
     * digit, so two calls in the same millisecond still differ.
     */
    private static int mobiles;

    /** A mobile no account has yet. */
    private static String freshMobile() {
        // The millisecond clock modulo 10^7 gives at most 7 digits; times 10 plus the counter's
        // last digit gives at most 8, padded by %08d. For example, a clock ending in 1234567 with
        // counter 3 gives 12345673 and so "13712345673", which is 11 digits.
        return String.format("137%08d", (System.currentTimeMillis() % 10000000) * 10 + mobiles++ % 10);
    }

    private LoginActivity login() {
        // Builds a new login screen from its own intent and takes it through setup, so each call
        // returns a separate, resumed instance.
        return Robolectric.buildActivity(LoginActivity.class, LoginActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    /** Opens the screen the login screen's link starts. */
    private <A extends Activity> A openFromLogin(int link, Class<A> screen) {
        LoginActivity login = login();
        login.findViewById(link).performClick();
        // The click is expected to start the requested screen; next returns that started screen as
        // the given type.
        return next(login, screen);
    }

    /** Asks the stand-in for a code on the screen's button; returns the code it made. */
    private String requestCode(final Activity a, final String mobile) throws Exception {
        type(a, R.id.edt_phone, mobile);
        a.findViewById(R.id.btn_getVerifyCode).performClick();
        // The code is read from the store only after the button has turned disabled, so the read
        // comes after the request has been handled.
        waitFor("sms code", () -> !a.findViewById(R.id.btn_getVerifyCode).isEnabled());
        assertEquals("发送成功", toast());
        // Returns null if the server stored no code for this mobile; the reset test asserts that
        // it is non-null.
        return server.store.smsCodes.get(mobile);
    }

    /**
     * Fills every register field except the mobile, which requestCode has already typed. The
     * agreement box is set directly rather than clicked, so its final state does not depend on its
     * previous one.
     */
    private void fillRegister(RegisterActivity r, String code, String password, String again, boolean agree) {
        type(r, R.id.edt_nickname, "新船东");
        type(r, R.id.edt_code, code);
        type(r, R.id.edt_password, password);
        type(r, R.id.edt_confirm_psw, again);
        ((CheckBox) r.findViewById(R.id.cbtn_agreement)).setChecked(agree);
    }

    @Test
    public void registerWithTheStandInCode() throws Exception {
        RegisterActivity r = openFromLogin(R.id.tv_register, RegisterActivity.class);
        Intent agreement = started(r, R.id.tv_agreement, NewsDetailActivity.class);
        // The agreement link opens the news detail with both id and type equal to 2.
        assertEquals(2, agreement.getIntExtra("id", 0));
        assertEquals(2, agreement.getIntExtra("type", 0));

        String mobile = freshMobile();
        String code = requestCode(r, mobile);
        fillRegister(r, code, "abc123", "abc123", true);
        // the ticked agreement link stays readable on the white page
        assertNotEquals(Color.WHITE, ((TextView) r.findViewById(R.id.tv_agreement)).getCurrentTextColor());
        // Success is judged by the screen finishing, followed by the toast and a new user row
        // found by mobile.
        r.findViewById(R.id.tv_register).performClick();
        waitFor("register", r::isFinishing);
        assertEquals("注册成功", toast());
        JSONObject user = server.store.find("users", "mobile", mobile);
        assertEquals("新船东", user.getString("userName"));
        // The stored password equals the typed text "abc123".
        assertEquals("abc123", user.getString("password"));
    }

    @Test
    public void registerRefusedForWrongCodeAndTakenMobile() throws Exception {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String mobile = freshMobile();
        String code = requestCode(r, mobile);
        // Chooses a code that surely differs from the issued one: "111111" if the issued code is
        // "000000", otherwise "000000".
        fillRegister(r, code.equals("000000") ? "111111" : "000000", "abc123", "abc123", true);
        r.findViewById(R.id.tv_register).performClick();
        waitFor("wrong code", () -> "验证码错误".equals(toast()));
        // No user row exists for the mobile, so the wrong code stopped the registration before any
        // account was created.
        assertNull(server.store.find("users", "mobile", mobile));

        final RegisterActivity taken = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A mobile that already has an account in the store, with password "123456", as checked at
        // the end of this test.
        String seller = "13800000001";
        fillRegister(taken, requestCode(taken, seller), "abc123", "abc123", true);
        taken.findViewById(R.id.tv_register).performClick();
        waitFor("mobile taken", () -> "该手机号已注册".equals(toast()));
        assertFalse(taken.isFinishing());
        // The refused registration left the existing account's password unchanged.
        assertEquals("123456", server.store.find("users", "mobile", seller).getString("password"));
    }

    @Test
    public void registerChecksItsFieldsBeforeAsking() {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The get-code button checks the mobile locally first: an empty field gives one toast, and
        // the 7-digit "1380000" gives the wrong-format toast.
        r.findViewById(R.id.btn_getVerifyCode).performClick();
        assertEquals("请输入手机号", toast());
        type(r, R.id.edt_phone, "1380000");
        r.findViewById(R.id.btn_getVerifyCode).performClick();
        assertEquals("请输入正确的手机号", toast());

        // Each row breaks exactly one field of an otherwise valid form, so the toast names that
        // field's check whatever order the screen checks in. The agree column is ticked when it is
        // non-empty.
        String[][] cases = {
                // nickname, mobile, code, password, again, agree, toast
                {"", "13712345678", "1", "abc123", "abc123", "1", "请输入昵称"},
                {"船东", "", "1", "abc123", "abc123", "1", "请输入手机号"},
                {"船东", "1371234", "1", "abc123", "abc123", "1", "请输入正确的手机号"},
                {"船东", "13712345678", "", "abc123", "abc123", "1", "请输入验证码"},
                {"船东", "13712345678", "1", "", "abc123", "1", "请输入密码"},
                {"船东", "13712345678", "1", "密码abc123", "密码abc123", "1", "密码不能包含中文"},
                {"船东", "13712345678", "1", "abc", "abc", "1", "密码长度为6-16位"},
                {"船东", "13712345678", "1", "abc123", "", "1", "请再次输入密码"},
                {"船东", "13712345678", "1", "abc123", "abc124", "1", "两次输入的密码不一致"},
                {"船东", "13712345678", "1", "abc123", "abc123", "", "请先阅读并同意用户协议"},
        };
        for (String[] c : cases) {
            type(r, R.id.edt_nickname, c[0]);
            type(r, R.id.edt_phone, c[1]);
            type(r, R.id.edt_code, c[2]);
            type(r, R.id.edt_password, c[3]);
            type(r, R.id.edt_confirm_psw, c[4]);
            ((CheckBox) r.findViewById(R.id.cbtn_agreement)).setChecked(!c[5].isEmpty());
            r.findViewById(R.id.tv_register).performClick();
            assertEquals(c[6], toast());
        }
        // No row submitted successfully, so the register screen is still open.
        assertFalse(r.isFinishing());
    }

    @Test
    public void loginKeepsTheSessionAndCloses() throws Exception {
        // newUser returns the mobile of a new account; the login below relies on that account's
        // password being "123456".
        String mobile = newUser("登录者");
        LoginActivity login = login();
        type(login, R.id.edt_account, mobile);
        type(login, R.id.edt_password, "123456");
        login.findViewById(R.id.tv_login).performClick();
        waitFor("login", login::isFinishing);
        assertEquals("登录成功", toast());
        HttpManager m = HttpManager.getInstance();
        // The token held by HttpManager maps, in the server's tokens, to the userId of the account
        // that logged in.
        assertEquals(server.store.find("users", "mobile", mobile).getIntValue("userId"),
                (int) server.store.tokens.get(m.getToken()));
        assertEquals("登录者", m.getUserName());
        assertEquals(mobile, m.getMobile());
        assertEquals("123456", m.getPassword());
        boolean refreshed = false;
        // Scans every broadcast the application sent; any one with the login refresh action is
        // enough.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            refreshed |= "action_login_refresh".equals(sent.getAction());
        }
        assertTrue(refreshed);
    }

    @Test
    public void loginWithWrongPasswordShowsTheServerMessage() throws Exception {
        final LoginActivity login = login();
        type(login, R.id.edt_account, "13800000001");
        type(login, R.id.edt_password, "654321");
        login.findViewById(R.id.tv_login).performClick();
        waitFor("refusal", () -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        // After the refusal the session token is the empty string.
        assertEquals("", HttpManager.getInstance().getToken());
    }

    @Test
    public void resetForgottenPasswordThenLogInWithIt() throws Exception {
        String mobile = newUser("忘记密码");
        ForgetPswActivity f = openFromLogin(R.id.tv_forget_psw, ForgetPswActivity.class);
        String code = requestCode(f, mobile);
        assertNotNull(code);
        type(f, R.id.edt_code, code);
        type(f, R.id.edt_password, "newpwd88");
        type(f, R.id.edt_confirm_psw, "newpwd88");
        f.findViewById(R.id.tv_reset_pwd).performClick();
        waitFor("reset", f::isFinishing);
        assertEquals("修改成功", toast());

        // A fresh login with "newpwd88" succeeds only if the reset changed the stored password.
        LoginActivity login = login();
        type(login, R.id.edt_account, mobile);
        type(login, R.id.edt_password, "newpwd88");
        login.findViewById(R.id.tv_login).performClick();
        waitFor("login with the new password", login::isFinishing);
        assertEquals(mobile, HttpManager.getInstance().getMobile());
    }
}
