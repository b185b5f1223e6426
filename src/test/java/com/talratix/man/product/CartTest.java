package com.talratix.man.product;

import static com.talratix.man.product.ShopUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.MainActivity;
import com.talratix.man.activity.cart.CartFragment;
import com.talratix.man.activity.cart.OrderConfirmActivity;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.model.ShoppingCompanyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The Cart tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CartTest extends AppTestSupport {
    private int userId;

    /** A logged-in buyer with 锚链 x1 and 缆绳 x2 from shop 1 and 灭火器 x3 from shop 2 in the cart. */
    private MainActivity cartTab() throws Exception {
        String mobile = newUser("购物者");
        loginAs(mobile);
        userId = server.store.where("users", "mobile", mobile).get(0).getIntValue("userId");
        add(1, "标准型", 1200, 1);
        add(4, "标准型", 640, 2);
        add(6, "加强型", 180, 3);
        final MainActivity main = open(server, MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication()));
        click(main.findViewById(R.id.tl_main), "购物车");
        waitFor("cart", () -> shows(main, "共 3 件商品"));
        return main;
    }

    private void add(int productId, String spec, double price, int number) {
        synchronized (server.store) {
            JSONObject product = server.store.find("products", "id", productId);
            JSONObject line = new JSONObject();
            line.put("commodityId", server.store.nextId("carts", "commodityId"));
            line.put("userId", userId);
            line.put("productId", productId);
            line.put("companyId", product.get("companyId"));
            line.put("commodityName", product.get("name"));
            line.put("brand", product.get("brand"));
            line.put("model", product.get("types"));
            line.put("headImage", product.get("mainPic"));
            line.put("certificate", product.get("certificate"));
            line.put("specifications", spec);
            line.put("price", price);
            line.put("number", number);
            server.store.table("carts").add(line);
        }
    }

    /** The Cart tab's view. */
    private static View cart(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CartFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no cart tab");
    }

    /** The list row (shop or line) showing the text. */
    private static View row(MainActivity main, String text) {
        ExpandableListView list = main.findViewById(R.id.elv_shopping_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + visibleTexts(list));
    }

    private static void tap(MainActivity main, String rowText, int id) {
        row(main, rowText).findViewById(id).performClick();
        idle();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void cartByShopSelectShopAndCheckOut() throws Exception {
        final MainActivity main = cartTab();
        List<String> texts = visibleTexts(main.findViewById(R.id.elv_shopping_list));
        assertTrue(texts.indexOf("海通船舶服务有限公司") < texts.indexOf("船用锚链"));
        assertTrue(texts.indexOf("东海航运有限公司") > texts.indexOf("尼龙缆绳"));
        assertTrue(texts.contains("规格: 加强型"));

        tap(main, "海通船舶服务有限公司", R.id.cbtn_company_select);
        assertEquals("¥ 2480.0", text(main, R.id.tv_total_price));
        assertEquals("结算( 2 )", text(main, R.id.tv_pay));
        main.findViewById(R.id.tv_pay).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2480.0", intent.getStringExtra("total_price"));
        List<ShoppingCompanyInfo> shops = (List<ShoppingCompanyInfo>) intent.getSerializableExtra("orderConfirmList");
        assertEquals(1, shops.size());
        assertEquals(2, shops.get(0).getShoppingInfoVoList().size());
        assertEquals(2, shops.get(0).getShoppingInfoVoList().get(1).getNumber());

        // a line added elsewhere shows after a pull
        add(2, "标准型", 85, 1);
        drag(cart(main).findViewById(R.id.smartRefreshLayout), 600);
        waitFor("pulled", () -> shows(main, "共 4 件商品"));
    }

    @Test
    public void selectionRulesAndTotal() throws Exception {
        MainActivity main = cartTab();
        main.findViewById(R.id.tv_pay).performClick();
        assertEquals("请选择要结算的商品！", toast());

        tap(main, "船用锚链", R.id.cbtn_goods_select);
        assertFalse(row(main, "海通船舶服务有限公司").findViewById(R.id.cbtn_company_select).isSelected());
        tap(main, "尼龙缆绳", R.id.cbtn_goods_select);
        // every line of the shop chosen: the shop is chosen too
        assertTrue(row(main, "海通船舶服务有限公司").findViewById(R.id.cbtn_company_select).isSelected());
        assertFalse(main.findViewById(R.id.tv_select_all).isSelected());
        tap(main, "手提灭火器", R.id.cbtn_goods_select);
        assertTrue(main.findViewById(R.id.tv_select_all).isSelected());
        assertEquals("¥ 3020.0", text(main, R.id.tv_total_price));
        assertEquals("结算( 3 )", text(main, R.id.tv_pay));

        main.findViewById(R.id.tv_select_all).performClick();
        idle();
        assertEquals("¥ 0.0", text(main, R.id.tv_total_price));
        assertFalse(row(main, "东海航运有限公司").findViewById(R.id.cbtn_company_select).isSelected());
        main.findViewById(R.id.tv_select_all).performClick();
        idle();
        assertEquals("¥ 3020.0", text(main, R.id.tv_total_price));
    }

    @Test
    public void quantityChangeReachesTheServer() throws Exception {
        MainActivity main = cartTab();
        tap(main, "手提灭火器", R.id.cbtn_goods_select);
        tap(main, "手提灭火器", R.id.tv_add);
        assertEquals("¥ 720.0", text(main, R.id.tv_total_price));
        final JSONObject line = server.store.where("carts", "productId", 6).stream()
                .filter(l -> l.getIntValue("userId") == userId).findFirst().get();
        waitFor("number saved", () -> line.getIntValue("number") == 4);
        tap(main, "手提灭火器", R.id.tv_reduce);
        tap(main, "手提灭火器", R.id.tv_reduce);
        assertEquals("¥ 360.0", text(main, R.id.tv_total_price));
        waitFor("number saved", () -> line.getIntValue("number") == 2);
    }

    @Test
    public void manageModeDeletesTheChosenLines() throws Exception {
        final MainActivity main = cartTab();
        main.findViewById(R.id.tv_manager).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_pay).getVisibility());
        tap(main, "船用锚链", R.id.cbtn_goods_select);
        tap(main, "手提灭火器", R.id.cbtn_goods_select);
        assertEquals("删除( 2 )", text(main, R.id.tv_delete));
        main.findViewById(R.id.tv_delete).performClick();
        idle();
        assertTrue(visibleTexts(dialogView(main)).contains("确认将这2件商品删除?"));
        click(dialogView(main), "确定");
        waitFor("reloaded", () -> shows(main, "共 1 件商品"));
        assertEquals(1, server.store.where("carts", "userId", userId).size());
        assertEquals("删除成功", toast());
        assertFalse(shows(main, "东海航运有限公司"));
    }

    @Test
    public void loggedOutCartAsksForLogin() throws Exception {
        MainActivity main = open(server, MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication()));
        main.selectFragment(2);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
        click(main.getWindow().getDecorView(), "登录后查看购物车");
        assertEquals(LoginActivity.class.getName(), started(main));
    }
}
