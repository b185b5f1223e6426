package com.talratix.man.seller;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talratix.man.AppTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/** Orders, shops and screens' pieces the seller tests share. */
abstract class SellerTestSupport extends AppTestSupport {
    private static int numbers;

    /** The search boxes act only while the keyboard is active, as a phone's is while the user types. */
    @Implements(InputMethodManager.class)
    public static class ActiveKeyboard extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean isActive() {
            return true;
        }
    }

    /** A new user with an open shop of its own; returns its mobile. */
    String newSeller(String name) {
        String mobile = newUser(name);
        synchronized (server.store) {
            JSONObject user = server.store.find("users", "mobile", mobile);
            JSONObject company = new JSONObject();
            company.put("companyId", server.store.nextId("companies", "companyId"));
            company.put("userId", user.get("userId"));
            company.put("companyName", name + "船舶");
            company.put("mobile", mobile);
            company.put("openCompanyStatus", 4);
            server.store.table("companies").add(company);
            user.put("companyId", company.get("companyId"));
        }
        return mobile;
    }

    int companyOf(String mobile) {
        return server.store.find("users", "mobile", mobile).getIntValue("companyId");
    }

    /**
     * An order of user 2 with the shop of companyId, in the orders table's shape: two anchor chains
     * (1200, spec 标准型) and four life jackets (85), total 2740.
     */
    JSONObject placeOrder(int companyId, int status) {
        JSONObject order = new JSONObject();
        String no = "T" + System.currentTimeMillis() % 100000000 + (numbers++ % 10);
        order.put("orderNumber", no);
        order.put("dealNumber", "D" + no);
        order.put("userId", 2);
        order.put("companyId", companyId);
        order.put("companyName", "海通船舶服务有限公司");
        order.put("companyMobile", "13800000001");
        order.put("status", status);
        order.put("type", 0);
        order.put("total", 2740);
        order.put("remark", "尽快发货");
        order.put("receivingUser", "李先生");
        order.put("mobile", "13800000002");
        order.put("address", "上海市 上海市 浦东新区");
        order.put("addressDetail", "滨江大道8号");
        order.put("createTime", "2026-12-01 09:00:00");
        order.put("payTime", status >= 2 ? "2026-12-01 09:30:00" : null);
        order.put("deletedByUser", false);
        order.put("deletedByCompany", false);
        JSONArray lines = new JSONArray();
        lines.add(line(1, "船用锚链", "海通", 1200, 2, "标准型"));
        lines.add(line(2, "救生衣", "安航", 85, 4, "标准型"));
        order.put("shoppingInfoVoList", lines);
        synchronized (server.store) {
            server.store.table("orders").add(order);
        }
        return order;
    }

    private static JSONObject line(int productId, String name, String brand, int price, int number, String spec) {
        JSONObject l = new JSONObject();
        l.put("productId", productId);
        l.put("commodityName", name);
        l.put("brand", brand);
        l.put("model", "");
        l.put("headImage", "");
        l.put("price", price);
        l.put("number", number);
        l.put("specifications", spec);
        l.put("certificate", "中国船级社");
        l.put("status", 0);
        l.put("type", 0);
        l.put("companyName", "海通船舶服务有限公司");
        return l;
    }

    /** The shown fragment (or dialog) of a class in an activity's fragment manager, or null. */
    static <F extends Fragment> F fragment(FragmentManager fm, Class<F> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && (!(f instanceof DialogFragment) || f.isAdded())) {
                return type.cast(f);
            }
        }
        return null;
    }

    static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
        return fragment(a.getSupportFragmentManager(), type);
    }

    /** Clicks the first shown view whose text is exactly the given one (or its clickable parent). */
    static void clickText(View root, String text) {
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("no view with text " + text);
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The order numbers an order list's adapter shows. */
    static List<String> groups(ExpandableListAdapter adapter, String getter) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            Object g = adapter.getGroup(i);
            out.add(String.valueOf(g.getClass().getMethod(getter).invoke(g)));
        }
        return out;
    }
}
