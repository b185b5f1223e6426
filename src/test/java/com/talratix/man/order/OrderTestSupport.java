package com.talratix.man.order;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A logged-in buyer with the phone permission that paying asks for, and the stand-in's records. */
abstract class OrderTestSupport extends AppTestSupport {
    protected int userId;

    protected void buyer(String name) throws Exception {
        String mobile = newUser(name);
        loginAs(mobile);
        userId = server.store.find("users", "mobile", mobile).getIntValue("userId");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void unpaidAgain() {
        PayTask.setTestResult(null);
    }

    /** An address record as app/saveAddress keeps it. */
    protected JSONObject address(String receiver, String detail, int status) {
        synchronized (server.store) {
            JSONObject a = new JSONObject();
            a.put("addressId", server.store.nextId("addresses", "addressId"));
            a.put("userId", userId);
            a.put("receivingUser", receiver);
            a.put("mobile", "13912345678");
            a.put("city", "浙江 舟山 定海");
            a.put("dateilAddress", detail);
            a.put("status", status);
            server.store.table("addresses").add(a);
            return a;
        }
    }

    /** An order record of shop 1 as app/order/form/submit writes it (two anchor chains at 1200). */
    protected JSONObject order(String orderNumber, int status, int type) {
        synchronized (server.store) {
            JSONObject line = new JSONObject();
            line.put("productId", 1);
            line.put("commodityName", "船用锚链");
            line.put("brand", "海通");
            line.put("specifications", "标准型");
            line.put("price", 1200);
            line.put("number", 2);
            JSONObject o = new JSONObject();
            o.put("orderNumber", orderNumber);
            o.put("dealNumber", "D" + orderNumber);
            o.put("userId", userId);
            o.put("companyId", 1);
            o.put("companyName", "海通船舶服务有限公司");
            o.put("companyMobile", "13800000001");
            o.put("status", status);
            o.put("type", type);
            o.put("total", 2400);
            o.put("receivingUser", "张三");
            o.put("mobile", "13912345678");
            o.put("address", "浙江 舟山 定海");
            o.put("addressDetail", "港口路2号");
            o.put("createTime", "2026-01-05 10:00:00");
            o.put("payTime", status > 1 ? "2026-01-05 10:05:00" : null);
            o.put("shoppingInfoVoList", new JSONArray().fluentAdd(line));
            server.store.table("orders").add(o);
            return o;
        }
    }

    protected List<JSONObject> myOrders() {
        synchronized (server.store) {
            return server.store.where("orders", "userId", userId);
        }
    }

    /** A GET as the app sends it, with the buyer's token after "/3/"; returns the reply envelope. */
    protected JSONObject get(String path) throws Exception {
        Request request = new Request.Builder().url(HttpRequest.URL_BASE + path + "/3/" + HttpManager.getInstance().getToken()).build();
        try (Response response = HttpManager.getInstance().getClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** Taps "确定" of the confirm dialog that is showing. */
    protected static void confirmDialog() throws Exception {
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /** The first shown TextView under root that reads text. */
    protected static View withText(View root, String text) {
        List<View> out = new ArrayList<>();
        collect(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()), out);
        return out.isEmpty() ? null : out.get(0);
    }

    /** The shown views with this id under root, in layout order. */
    protected static List<View> shown(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, v -> v.getId() == id, out);
        return out;
    }

    private static void collect(View v, Predicate<View> wanted, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (wanted.test(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), wanted, out);
            }
        }
    }
}
