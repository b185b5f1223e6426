package com.talratix.man.seller;

import static com.talratix.man.Ui.*;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.CommonTabLayout;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;

import java.util.ArrayList;
import java.util.List;

/** Orders, shops and screens' pieces the seller tests share. */
abstract class SellerTestSupport extends AppTestSupport {
    /**
     * Static so numbers made in the same millisecond by one run still differ in their last digit;
     * it cycles 0 to 9, so ten orders in one window would repeat.
     */
    private static int numbers;

    /** A new user with an open shop of its own; returns its mobile. */
    String newSeller(String name) {
        String mobile = newUser(name);
        company(user(mobile), "companyName", name + "船舶", "mobile", mobile, "openCompanyStatus", 4);
        return mobile;
    }

    int companyOf(String mobile) {
        return user(mobile).getIntValue("companyId");
    }

    /**
     * An order of user 2 with the shop of companyId, in the orders table's shape: two anchor chains
     * (1200, spec 标准型) and four life jackets (85), total 2740.
     */
    JSONObject placeOrder(int companyId, int status) {
        // Up to eight digits of the clock plus one counter digit: clock remainder 12345678 with
        // counter 3 gives "T123456783". Leading zeros of the remainder are dropped, so the length
        // varies.
        String no = "T" + System.currentTimeMillis() % 100000000 + (numbers++ % 10);
        JSONArray lines = new JSONArray();
        lines.add(line(1, "船用锚链", "海通", 1200, 2, "标准型"));
        lines.add(line(2, "救生衣", "安航", 85, 4, "标准型"));
        // The total is 2 × 1200 + 4 × 85 = 2400 + 340 = 2740. payTime is filled only for status 2
        // and above and is null below that.
        return keep("orders", json("orderNumber", no, "dealNumber", "D" + no, "userId", 2, "companyId", companyId,
                "companyName", "海通船舶服务有限公司", "companyMobile", "13800000001", "status", status, "type", 0,
                "total", 2740, "remark", "尽快发货", "receivingUser", "李先生", "mobile", "13800000002",
                "address", "上海市 上海市 浦东新区", "addressDetail", "滨江大道8号", "createTime", "2026-12-01 09:00:00",
                "payTime", status >= 2 ? "2026-12-01 09:30:00" : null, "deletedByUser", false, "deletedByCompany", false,
                "shoppingInfoVoList", lines));
    }

    private static JSONObject line(int productId, String name, String brand, int price, int number, String spec) {
        return json("productId", productId, "commodityName", name, "brand", brand, "model", "", "headImage", "",
                "price", price, "number", number, "specifications", spec, "certificate", "中国船级社", "status", 0,
                "type", 0, "companyName", "海通船舶服务有限公司");
    }

    /** The fragment of a tab of the screen's tab strip (tl_7), once the tab shows it. */
    static <F extends Fragment> F tab(FragmentActivity a, int tab, Class<F> type) throws Exception {
        ((CommonTabLayout) a.findViewById(R.id.tl_7)).getChildAt(tab).performClick();
        // Waits for the view as well, because getView() stays null until the fragment's view is
        // created even after the fragment is attached.
        waitFor("tab " + tab, () -> fragment(a, type) != null && fragment(a, type).getView() != null);
        return fragment(a, type);
    }

    /** The order numbers an order list's adapter shows. */
    static List<String> groups(ExpandableListAdapter adapter, String getter) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            Object g = adapter.getGroup(i);
            // Each group's getter is looked up by name on its runtime class, so a wrong name
            // throws NoSuchMethodException. A null result is added as the text "null".
            out.add(String.valueOf(g.getClass().getMethod(getter).invoke(g)));
        }
        return out;
    }
}
