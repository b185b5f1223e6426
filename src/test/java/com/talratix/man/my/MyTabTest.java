/*
 * Tests of the main screen's My tab and the screens reached from it: login state, menu entries,
 * profile editing, settings, password change, logout and the FAQ. Most tests log in first, open
 * `MainActivity` on tab 3 through `openMyTab`, and wait for the tab's asynchronous data before
 * tapping. Each tap is checked either by the Intent it started, read through Robolectric's shadow
 * of the activity, or by the dialog or toast it produced. The store's user record is read back
 * afterwards to confirm what reached the server. The shared `HttpManager` singleton holds the
 * session values that several tests assert on.
 */
package com.talratix.man.my;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.MainActivity;
import com.talratix.man.activity.home.home_market.ResumeDetailActivity2;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.activity.my.ModifyPswActivity;
import com.talratix.man.activity.my.PersonalActivity;
import com.talratix.man.activity.my.QuestionActivity;
import com.talratix.man.activity.my.my_address.AddressActivity;
import com.talratix.man.activity.my.my_finance.TransferRecordActivity;
import com.talratix.man.activity.my.my_finance.UnsettledFinanceActivity;
import com.talratix.man.activity.my.my_fuel.MyFuelActivity;
import com.talratix.man.activity.my.my_information.InformationPublishActivity;
import com.talratix.man.activity.my.my_order.MyOrderActivity;
import com.talratix.man.activity.my.my_product.MyProductActivity;
import com.talratix.man.activity.my.my_recruitment.MyRecruitmentActivity;
import com.talratix.man.activity.my.my_service.MyShipServiceActivity;
import com.talratix.man.activity.my.my_ship.MyShipActivity;
import com.talratix.man.activity.my.my_shop.CreateShopActivity;
import com.talratix.man.activity.my.my_transaction.MyTransactionActivity;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.window.ConnectUsDialog;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.SettingDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The My tab, its menus, profile, settings, password, FAQ and contact. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends AppTestSupport {

    /**
     * Mobile of the seeded seller account, which owns a shop, so the seller menu appears when
     * logged in with it.
     */
    private static final String SELLER = "13800000001";

    /** The app's main screen on its My tab (tab 3). */
    private MainActivity openMyTab() throws Exception {
        // `setup` runs the activity through create, start and resume, so its views exist before
        // the tab is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(3).performClick();
        // The tab's views appear only after the tab's content has been inflated, so its account
        // field being found marks the tab as ready.
        waitFor("my tab", () -> main.findViewById(R.id.tv_account) != null);
        return main;
    }

    private static boolean shown(Activity a, int id) {
        // Only `VISIBLE` counts; both `GONE` and `INVISIBLE` return false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a view and returns the screen it started. */
    private static Intent tap(Activity a, View v) {
        v.performClick();
        idle();
        // Reading the next started activity also consumes it, so each call sees only what that tap
        // started; it is null when the tap started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Each entry ({view id, screen}) opens its screen. */
    private static void entriesOpen(MainActivity main, Object[][] entries) {
        // Each entry is {view id, screen class}; a wrongly typed entry fails with a
        // `ClassCastException` at the casts below.
        for (Object[] entry : entries) {
            Intent started = tap(main, main.findViewById((Integer) entry[0]));
            // Compares class names because a started Intent's component holds the target only as a
            // name; a tap that starts nothing fails here with a `NullPointerException`.
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void loggedOutTabAsksToLogInThenShowsTheUser() throws Exception {
        final MainActivity main = openMyTab();
        // Logged out, the account field reads "登录" and the seller part is hidden.
        assertEquals("登录", text(main, R.id.tv_account));
        assertFalse(shown(main, R.id.ll_seller));
        main.findViewById(R.id.ll_personal_message).performClick();
        // While logged out, the personal row only toasts and starts the login screen, which `next`
        // below picks up.
        assertEquals("您还没有登录，请先登录", toast());
        // 联系我们 opens its dialog before any contact data has come
        main.findViewById(R.id.ll_connect).performClick();
        // The contact phone is still blank because the app has not yet received the contact data.
        assertEquals("", text(dialog(main, ConnectUsDialog.class).getDialog().getWindow().getDecorView(), R.id.tv_connect_phone));
        // The dialog is dismissed so that the later `dialog` lookup and login do not meet a
        // leftover fragment.
        dialog(main, ConnectUsDialog.class).dismiss();

        String mobile = newUser("买家小张");
        LoginActivity l = next(main, LoginActivity.class);
        type(l, R.id.edt_account, mobile);
        type(l, R.id.edt_password, "123456");
        l.findViewById(R.id.tv_login).performClick();
        // This text appears only once the logged-in user's company state has come back; it means
        // the user has no shop.
        waitFor("company state", () -> "您还没有开通供方中心哦！".equals(text(main, R.id.tv_company)));
        assertEquals("买家小张", text(main, R.id.tv_account));
        assertFalse(shown(main, R.id.ll_seller));
        assertTrue(shown(main, R.id.ll_buyer_content));
    }

    @Test
    public void everyMenuEntryOpensItsScreen() throws Exception {
        loginAs(SELLER);
        final MainActivity main = openMyTab();
        // The seller menu appears only after the seeded seller's company reply, so the wait
        // precedes every tap.
        waitFor("seller menu", () -> shown(main, R.id.ll_seller));
        assertEquals("海通船舶服务有限公司", text(main, R.id.tv_company));
        // the buyer side stays the one shown until 供方 is tapped
        assertFalse(shown(main, R.id.ll_seller_content));
        Object[][] buyer = {
                {R.id.ll_personal_message, PersonalActivity.class},
                {R.id.ll_order, MyOrderActivity.class},
                {R.id.ll_information, InformationPublishActivity.class},
                {R.id.ll_resume, ResumeDetailActivity2.class},
                {R.id.ll_address, AddressActivity.class},
                {R.id.ll_feedback, QuestionActivity.class},
        };
        Object[][] seller = {
                {R.id.ll_shop, CreateShopActivity.class},
                {R.id.ll_ship, MyShipActivity.class},
                {R.id.ll_product, MyProductActivity.class},
                {R.id.ll_service, MyShipServiceActivity.class},
                {R.id.ll_fuel, MyFuelActivity.class},
                {R.id.ll_recruitment, MyRecruitmentActivity.class},
                {R.id.ll_transaction, MyTransactionActivity.class},
                {R.id.ll_finance_1, UnsettledFinanceActivity.class},
                {R.id.ll_finance_2, TransferRecordActivity.class},
        };
        entriesOpen(main, buyer);
        // Switching to the seller side swaps which content block is shown; the seller entries are
        // tapped only after that.
        main.findViewById(R.id.tv_seller).performClick();
        assertTrue(shown(main, R.id.ll_seller_content));
        assertFalse(shown(main, R.id.ll_buyer_content));
        // The finance row expands a sub-menu whose two rows are among the seller entries, so it
        // must be opened first.
        main.findViewById(R.id.ll_finance).performClick();
        assertTrue(shown(main, R.id.ll_finance_down));
        entriesOpen(main, seller);

        // 联系我们: the service number from app/getContact (once its reply is in), a call or QQ
        waitFor("contact", () -> "4008001234".equals(HttpManager.getInstance().getConnectMobile()));
        main.findViewById(R.id.ll_connect).performClick();
        DialogFragment connect = dialog(main, ConnectUsDialog.class);
        View view = connect.getDialog().getWindow().getDecorView();
        assertEquals("4008001234", text(view, R.id.tv_connect_phone));
        assertEquals("800012345", text(view, R.id.tv_connect_qq_1));
        // The phone row starts an `ACTION_DIAL` Intent, which only opens the dialer with the
        // number filled in.
        Intent call = tap(main, view.findViewById(R.id.ll_phone));
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:4008001234"), call.getData());
        // The second QQ row opens a web page; only its data string is compared.
        Intent qq = tap(main, view.findViewById(R.id.tv_connect_qq_2));
        assertEquals("https://im.qq.com/immobile/android", qq.getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editTheProfile() throws Exception {
        String mobile = newUser("旧昵称");
        loginAs(mobile);
        final MainActivity main = openMyTab();
        final PersonalActivity p = next(main, R.id.ll_personal_message, PersonalActivity.class);
        // The nickname field is filled from the profile reply, so editing waits until the old name
        // is there.
        waitFor("profile", () -> "旧昵称".equals(text(p, R.id.edt_nickname)));

        // 头像: the camera's photo goes to the crop screen; gallery, crop, upload
        takePhotoToCrop(p, p.findViewById(R.id.ll_head_img), picture(p, 120, 90, Color.RED));
        // The blue gallery picture replaces the red camera picture, so the upload that follows
        // concerns the gallery picture.
        choosePhoto(p, p.findViewById(R.id.ll_head_img), picture(p, 120, 90, Color.BLUE));
        waitFor("upload", () -> "图片上传成功".equals(toast()));

        type(p, R.id.edt_nickname, "新昵称");
        type(p, R.id.edt_email, "zhang@example.com");
        p.findViewById(R.id.tv_operate).performClick();
        // Saving closes the screen, so `isFinishing` marks that the save reply came back.
        waitFor("save", p::isFinishing);
        JSONObject user = user(mobile);
        assertEquals("新昵称", user.getString("userName"));
        assertEquals("zhang@example.com", user.getString("mail"));
        // The stored head image is a URL under the server's `files/` path; the next line checks
        // that the name after that prefix is a stored file.
        assertTrue(user.getString("userHead"), user.getString("userHead").startsWith(server.baseUrl() + "files/"));
        assertNotNull(server.store.files.get(user.getString("userHead").substring((server.baseUrl() + "files/").length())));
        // The session singleton also takes the new name, and the tab then shows it.
        assertEquals("新昵称", HttpManager.getInstance().getUserName());
        waitFor("tab refreshed", () -> "新昵称".equals(text(main, R.id.tv_account)));
    }

    /** Opens the settings (the tab's top right) and taps one of its rows. */
    private static void setting(MainActivity main, int row) throws Exception {
        main.findViewById(R.id.iv_right).performClick();
        // The settings dialog is a fragment, so its rows are found through its `Dialog` rather
        // than through the activity.
        dialog(main, SettingDialog.class).getDialog().findViewById(row).performClick();
        idle();
    }

    /** Answers the confirmation the settings opened; returns its title. */
    private static String confirm(MainActivity main) throws Exception {
        View view = dialog(main, GeneralDialog.class).getDialog().getWindow().getDecorView();
        // The title is read before confirming, since confirming closes the dialog.
        String title = text(view, R.id.tv_title);
        view.findViewById(R.id.tv_confirm).performClick();
        idle();
        return title;
    }

    @Test
    public void changeThePasswordThenLogInWithIt() throws Exception {
        String mobile = newUser("改密码");
        loginAs(mobile);
        MainActivity main = openMyTab();
        setting(main, R.id.tv_modify_psw);
        ModifyPswActivity m = next(main, ModifyPswActivity.class);
        // Each case breaks one rule and fills the fields before it correctly, so each expected
        // toast names the first check that fails.
        String[][] cases = {
                // old, new, again, toast
                {"", "abc123", "abc123", "请输入原密码"},
                {"123456", "", "", "请输入新密码"},
                {"123456", "新abc123", "新abc123", "密码不能包含中文"},
                {"123456", "abc", "abc", "密码长度为6-16位"},
                {"123456", "abc123", "", "请再次输入密码"},
                {"123456", "abc123", "abc124", "两次输入的密码不一致"},
        };
        for (String[] c : cases) {
            type(m, R.id.edt_old_password, c[0]);
            type(m, R.id.edt_password, c[1]);
            type(m, R.id.edt_confirm_psw, c[2]);
            m.findViewById(R.id.tv_modify_pwd).performClick();
            assertEquals(c[3], toast());
        }
        // These inputs pass every local check, so the request reaches the server, which refuses
        // the wrong old password.
        type(m, R.id.edt_old_password, "654321");
        type(m, R.id.edt_password, "pass7788");
        type(m, R.id.edt_confirm_psw, "pass7788");
        m.findViewById(R.id.tv_modify_pwd).performClick();
        waitFor("wrong old password", () -> "原密码错误".equals(toast()));
        // A refused change leaves the stored password unchanged.
        assertEquals("123456", user(mobile).getString("password"));

        // Only the old password is retyped; the new and confirm fields still hold "pass7788".
        type(m, R.id.edt_old_password, "123456");
        m.findViewById(R.id.tv_modify_pwd).performClick();
        waitFor("changed", m::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("pass7788", user(mobile).getString("password"));

        // the login screen fills in the saved mobile and the new password
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("pass7788", text(l, R.id.edt_password));
        l.findViewById(R.id.tv_login).performClick();
        waitFor("login with the new password", l::isFinishing);
    }

    @Test
    public void settingsOpenTheSupplierCentreAndClearTheCache() throws Exception {
        loginAs(newUser("没有店铺"));
        final MainActivity main = openMyTab();
        // A fresh user has no shop, which is why the settings offer the supplier-centre row used
        // next.
        waitFor("company state", () -> "您还没有开通供方中心哦！".equals(text(main, R.id.tv_company)));
        setting(main, R.id.tv_open_provide);
        started(main, CreateShopActivity.class);

        // Glide's cache folder is emptied so that only the file written below counts toward the
        // size shown.
        settle(); // the images shown so far lie in Glide's folder of the same cache
        for (File image : Glide.getPhotoCacheDir(main).listFiles()) {
            image.delete();
        }
        File cached = new File(main.getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 zero bytes show as 2048 / 1024 = 2.00 KB in the confirmation title.
            out.write(new byte[2048]);
        }
        setting(main, R.id.tv_clean_cache);
        assertEquals("是否清除2.00KB缓存?", confirm(main));
        // Confirming deletes files in the cache directory, including the file written here.
        assertFalse(cached.exists());
    }

    @Test
    public void logOutClearsTheSession() throws Exception {
        loginAs(SELLER);
        final MainActivity main = openMyTab();
        waitFor("seller menu", () -> shown(main, R.id.ll_seller));
        main.findViewById(R.id.iv_right).performClick();
        View view = dialog(main, SettingDialog.class).getDialog().getWindow().getDecorView();
        // A user who already has a shop does not see the open-supplier row.
        assertFalse(view.findViewById(R.id.ll_open_provider).isShown());
        tap(main, view.findViewById(R.id.tv_exit));
        assertEquals("是否退出当前账号?", confirm(main));
        waitFor("logged out", () -> "登录".equals(text(main, R.id.tv_account)));
        assertEquals("已退出登录", toast());
        // Logging out empties the token and user name in the session singleton, and the seller
        // parts go hidden again.
        assertEquals("", HttpManager.getInstance().getToken());
        assertEquals("", HttpManager.getInstance().getUserName());
        assertFalse(shown(main, R.id.ll_seller));
        assertFalse(shown(main, R.id.ll_seller_content));
        // After logout, a menu entry that needs a login starts the login screen instead.
        started(main, R.id.ll_order, LoginActivity.class);
    }

    @Test
    public void faqRowsOpenAndClose() throws Exception {
        MainActivity main = openMyTab();
        final QuestionActivity q = next(main, R.id.ll_feedback, QuestionActivity.class);
        final RecyclerView list = q.findViewById(R.id.recyclerView);
        // The seeded FAQ has three questions.
        waitFor("questions", () -> list.getChildCount() == 3);
        View row = list.getChildAt(0);
        TextView content = row.findViewById(R.id.tv_content);
        assertEquals("如何开通店铺？", text(row, R.id.tv_title));
        // The answer starts collapsed; each tap on the row toggles it.
        assertFalse(content.isShown());
        row.performClick();
        assertTrue(content.isShown());
        assertTrue(content.getText().toString().startsWith("在“我的”页面点击设置"));
        row.performClick();
        assertFalse(content.isShown());
    }
}
