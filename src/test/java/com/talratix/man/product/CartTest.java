/*
 * Robolectric tests of the cart tab of the main screen, run against the in-process test server's
 * store. Each test builds its cart through cartTab(): it registers and logs in a buyer, writes
 * three cart rows straight into the server's "carts" table, and opens the tab. The tests then
 * drive the list rows through row() and tap(), and check the totals and counts shown, the intents
 * started and the server rows. cartTab() must run first in each test, because it sets the userId
 * that addToCart() and the store lookups use.
 */
package com.talratix.man.product;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.MainActivity;
import com.talratix.man.activity.cart.CartFragment;
import com.talratix.man.activity.cart.OrderConfirmActivity;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.model.ShoppingCompanyInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Cart tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CartTest extends AppTestSupport {
    /**
     * Set by cartTab() before any addToCart() call; later store lookups filter on it, so it must
     * hold the current test's buyer.
     */
    private int userId;

    /** A logged-in buyer with 锚链 x1 and 缆绳 x2 from shop 1 and 灭火器 x3 from shop 2 in the cart. */
    private MainActivity cartTab() throws Exception {
        // The cart holds one shop-1 line at 1200 x 1, one at 640 x 2 and one shop-2 line at 180 x
        // 3, so selecting everything totals 1200 + 1280 + 540 = 3020.
        String mobile = newUser("购物者");
        loginAs(mobile);
        userId = userId(mobile);
        addToCart(1, "标准型", 1200, 1);
        addToCart(4, "标准型", 640, 2);
        addToCart(6, "加强型", 180, 3);
        final MainActivity main = open(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication()));
        click(main.findViewById(R.id.tl_main), "购物车");
        // Waiting for the line count shows the cart has loaded the server rows before any test
        // reads the list.
        waitFor("cart", () -> shows(main, "共 3 件商品"));
        return main;
    }

    private void addToCart(int productId, String spec, double price, int number) {
        // Name, brand, model, picture, certificate and shop come from the stored product, so the
        // line matches the product page; spec, price and number come from the caller and are not
        // checked against the product.
        JSONObject product = server.store.find("products", "id", productId);
        add("carts", "commodityId", "userId", userId, "productId", productId, "companyId", product.get("companyId"),
                "commodityName", product.get("name"), "brand", product.get("brand"), "model", product.get("types"),
                "headImage", product.get("mainPic"), "certificate", product.get("certificate"),
                "specifications", spec, "price", price, "number", number);
    }

    /** The list row (shop or line) showing the text. */
    private static View row(MainActivity main, String text) {
        // Only the rows currently laid out are children of the list, so a row scrolled off screen
        // is not found and the method fails with the AssertionError below.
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
        // Runs the queued main-looper work so that the click's checkbox and total updates are
        // finished before the caller asserts.
        idle();
    }

    @Test
    public void cartByShopSelectShopAndCheckOut() throws Exception {
        final MainActivity main = cartTab();
        List<String> texts = visibleTexts(main.findViewById(R.id.elv_shopping_list));
        // The shop header must come before its first line, and the second shop's header must
        // follow the first shop's last line, so the list groups lines by shop.
        assertTrue(texts.indexOf("海通船舶服务有限公司") < texts.indexOf("船用锚链"));
        assertTrue(texts.indexOf("东海航运有限公司") > texts.indexOf("尼龙缆绳"));
        assertTrue(texts.contains("规格: 加强型"));

        // Choosing the shop checkbox chooses both of its lines: 1200 x 1 + 640 x 2 = 2480, and 2
        // lines are counted.
        tap(main, "海通船舶服务有限公司", R.id.cbtn_company_select);
        assertEquals("¥ 2480.0", text(main, R.id.tv_total_price));
        assertEquals("结算( 2 )", text(main, R.id.tv_pay));
        // Paying must start the confirm screen; its intent carries the total as a string and only
        // the chosen shop with its lines.
        Intent intent = started(main, R.id.tv_pay, OrderConfirmActivity.class);
        assertEquals("2480.0", intent.getStringExtra("total_price"));
        List<ShoppingCompanyInfo> shops = (List<ShoppingCompanyInfo>) intent.getSerializableExtra("orderConfirmList");
        assertEquals(1, shops.size());
        assertEquals(2, shops.get(0).getShoppingInfoVoList().size());
        // Index 1 is the rope line, added second with number 2, so the lines keep the cart's
        // order.
        assertEquals(2, shops.get(0).getShoppingInfoVoList().get(1).getNumber());

        // the ordered lines leave the cart; the third stays
        add("addresses", "addressId", "userId", userId, "receivingUser", "李四", "mobile", "13912345678",
                "city", "浙江 舟山 定海", "dateilAddress", "滨江大道9号", "status", 1);
        // Granted on the shadow application before the confirm activity is built, so its
        // permission check finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric records started activities without launching them, so the confirm screen is
        // built here from the captured intent.
        final OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        // The address row with status 1 is the one loaded as the default; the order cannot be
        // committed until it shows.
        waitFor("default address", () -> "李四".equals(text(confirm, R.id.tv_connect_name)));
        confirm.findViewById(R.id.tv_commit_order).performClick();
        // The committed lines are removed on the server and the main screen's cart reloads to the
        // one remaining line, the fire extinguisher.
        waitFor("cart reloaded", () -> shows(main, "共 1 件商品"));
        assertTrue(shows(main, "手提灭火器"));
        assertFalse(shows(main, "船用锚链") || shows(main, "尼龙缆绳"));

        // a line added elsewhere shows after a pull
        addToCart(2, "标准型", 85, 1);
        pull(fragment(main, CartFragment.class).getView().findViewById(R.id.smartRefreshLayout), false);
        waitFor("pulled", () -> shows(main, "共 2 件商品"));
    }

    @Test
    public void selectionRulesAndTotal() throws Exception {
        MainActivity main = cartTab();
        // With nothing chosen, paying only shows a toast and starts nothing.
        main.findViewById(R.id.tv_pay).performClick();
        assertEquals("请选择要结算的商品！", toast());

        tap(main, "船用锚链", R.id.cbtn_goods_select);
        // The chosen line's checkbox must look different from the unchosen one in the same shop.
        assertNotEquals(look(row(main, "尼龙缆绳").findViewById(R.id.cbtn_goods_select)),
                look(row(main, "船用锚链").findViewById(R.id.cbtn_goods_select)));
        // One of the shop's two lines chosen is not enough to choose the shop.
        assertFalse(row(main, "海通船舶服务有限公司").findViewById(R.id.cbtn_company_select).isSelected());
        tap(main, "尼龙缆绳", R.id.cbtn_goods_select);
        // every line of the shop chosen: the shop is chosen too
        assertTrue(row(main, "海通船舶服务有限公司").findViewById(R.id.cbtn_company_select).isSelected());
        // Select-all stays off while the second shop's line is unchosen.
        assertFalse(main.findViewById(R.id.tv_select_all).isSelected());
        tap(main, "手提灭火器", R.id.cbtn_goods_select);
        assertTrue(main.findViewById(R.id.tv_select_all).isSelected());
        // All three lines: 1200 + 2 x 640 + 3 x 180 = 3020.
        assertEquals("¥ 3020.0", text(main, R.id.tv_total_price));
        assertEquals("结算( 3 )", text(main, R.id.tv_pay));

        // Tapping select-all while everything is chosen clears every line and shop, so the total
        // drops to 0.0.
        main.findViewById(R.id.tv_select_all).performClick();
        idle();
        assertEquals("¥ 0.0", text(main, R.id.tv_total_price));
        assertFalse(row(main, "东海航运有限公司").findViewById(R.id.cbtn_company_select).isSelected());
        // A second tap chooses everything again, giving 3020 once more.
        main.findViewById(R.id.tv_select_all).performClick();
        idle();
        assertEquals("¥ 3020.0", text(main, R.id.tv_total_price));
    }

    @Test
    public void quantityChangeReachesTheServer() throws Exception {
        MainActivity main = cartTab();
        // Only this line is chosen, so the total reflects its number alone.
        tap(main, "手提灭火器", R.id.cbtn_goods_select);
        tap(main, "手提灭火器", R.id.tv_add);
        // Number 3 becomes 4, and 4 x 180 = 720.
        assertEquals("¥ 720.0", text(main, R.id.tv_total_price));
        // The waits below keep reading this same JSON object, so they see the server changing the
        // row in place.
        final JSONObject line = server.store.where("carts", "productId", 6).stream()
                .filter(l -> l.getIntValue("userId") == userId).findFirst().get();
        waitFor("number saved", () -> line.getIntValue("number") == 4);
        tap(main, "手提灭火器", R.id.tv_reduce);
        waitFor("number saved", () -> line.getIntValue("number") == 3);
        tap(main, "手提灭火器", R.id.tv_reduce);
        // Two reductions from 4 give 2, and 2 x 180 = 360.
        assertEquals("¥ 360.0", text(main, R.id.tv_total_price));
        waitFor("number saved", () -> line.getIntValue("number") == 2);
    }

    @Test
    public void manageModeDeletesTheChosenLines() throws Exception {
        final MainActivity main = cartTab();
        // Manage mode swaps the pay button for the delete button.
        main.findViewById(R.id.tv_manager).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_pay).getVisibility());
        tap(main, "船用锚链", R.id.cbtn_goods_select);
        tap(main, "手提灭火器", R.id.cbtn_goods_select);
        assertEquals("删除( 2 )", text(main, R.id.tv_delete));
        main.findViewById(R.id.tv_delete).performClick();
        idle();
        // The confirmation dialog quotes the count of chosen lines.
        assertTrue(visibleTexts(dialogView(main)).contains("确认将这2件商品删除?"));
        click(dialogView(main), "确定");
        waitFor("reloaded", () -> shows(main, "共 1 件商品"));
        // Only the rope line is left in the server's cart table for this buyer.
        assertEquals(1, server.store.where("carts", "userId", userId).size());
        assertEquals("删除成功", toast());
        // The second shop's header goes too, because its only line was deleted.
        assertFalse(shows(main, "东海航运有限公司"));
    }

    @Test
    public void loggedOutCartAsksForLogin() throws Exception {
        MainActivity main = open(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication()));
        // Index 2 selects the cart fragment directly, without a logged-in user.
        main.selectFragment(2);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
        // Tapping the logged-out prompt must open the login screen.
        click(main.getWindow().getDecorView(), "登录后查看购物车");
        started(main, LoginActivity.class);
    }
}
