package com.talratix.man.order;

import static com.talratix.man.Ui.lastDialog;
import static com.talratix.man.Ui.next;
import static com.talratix.man.Ui.views;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.MainActivity;
import com.talratix.man.manager.HttpManager;

import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A logged-in buyer with the phone permission that paying asks for, and the stand-in's records. */
abstract class OrderTestSupport extends AppTestSupport {
    /**
     * Set by buyer(); order numbers and records use it.
     */
    protected int userId;

    protected void buyer(String name) throws Exception {
        userId = loggedIn(name).getIntValue("userId");
        // Granted after login; paying asks for this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Clears the test result so that paying in the next test answers unpaid again.
     */
    @After
    public void unpaidAgain() {
        PayTask.setTestResult(null);
    }

    /** An address record as app/saveAddress keeps it. */
    protected JSONObject address(String receiver, String detail, int status) {
        // Status 1 makes this the buyer's default address.
        return add("addresses", "addressId", "userId", userId, "receivingUser", receiver, "mobile", "13912345678",
                "city", "浙江 舟山 定海", "dateilAddress", detail, "status", status);
    }

    /** An order record of shop 1 as app/order/form/submit writes it (two anchor chains at 1200). */
    protected JSONObject order(String orderNumber, int status, int type) {
        // One line of 2 x 1200, matching the total 2400. payTime is set only for status above 1.
        JSONObject line = json("productId", 1, "commodityName", "船用锚链", "brand", "海通", "specifications", "标准型",
                "price", 1200, "number", 2);
        return keep("orders", json("orderNumber", orderNumber, "dealNumber", "D" + orderNumber, "userId", userId,
                "companyId", 1, "companyName", "海通船舶服务有限公司", "companyMobile", "13800000001", "status", status,
                "type", type, "total", 2400, "receivingUser", "张三", "mobile", "13912345678", "address", "浙江 舟山 定海",
                "addressDetail", "港口路2号", "createTime", "2026-01-05 10:00:00",
                "payTime", status > 1 ? "2026-01-05 10:05:00" : null, "shoppingInfoVoList", new JSONArray().fluentAdd(line)));
    }

    protected List<JSONObject> myOrders() {
        // Read under the store's lock, since the app's calls change it while the test runs.
        synchronized (server.store) {
            return server.store.where("orders", "userId", userId);
        }
    }

    /** A GET as the app sends it, with the buyer's token after "/3/"; returns the reply envelope. */
    protected JSONObject get(String path) throws Exception {
        // E.g. "app/order/confirmGoods/T7a" is sent as "app/order/confirmGoods/T7a/3/" followed by
        // the token.
        return call(path + "/3/" + HttpManager.getInstance().getToken(), null);
    }

    /** The screen an entry of the My tab opens, from the app's start. */
    protected static <A extends Activity> A fromMyTab(int entry, Class<A> screen) throws Exception {
        // Index 3 shows the My tab. Its entry views exist only after the tab is built, hence the
        // wait.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectFragment(3);
        waitFor("my tab", () -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        return next(main, screen);
    }

    /** Taps "确定" of the confirm dialog that is showing. */
    protected static void confirmDialog() throws Exception {
        lastDialog().findViewById(R.id.tv_confirm).performClick();
    }

    /** The shown views with this id under root, in layout order. */
    protected static List<View> shown(View root, int id) {
        // Only views under root are searched, so a dialog's buttons are never matched.
        return views(root, v -> v.getId() == id);
    }
}
