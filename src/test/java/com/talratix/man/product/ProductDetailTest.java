/*
 * Robolectric tests of the product page, opened for product 1 or a copy of it. The buyer tests
 * pick a spec and a number in the spec dialog and send the choice either to the server's cart
 * table or to the order confirm screen's intent. A logged-out buyer is sent to login first, and
 * the same open dialog is confirmed again after logging in. Further tests check the hidden buy bar
 * for own and off-shelf products, the QR code dialog, the share result and the login rule on the
 * shop link.
 */
package com.talratix.man.product;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.cart.OrderConfirmActivity;
import com.talratix.man.activity.company.CompanyMainActivity;
import com.talratix.man.activity.home.home_product.ProductDetailActivity;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.model.ShoppingCompanyInfo;
import com.talratix.man.model.ShoppingInfo;
import com.talratix.man.window.ScaleImgDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The product page: spec and number to the cart or to buy now, own products, QR code, share. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest extends AppTestSupport {

    /**
     * The wait matches product 1's price of 1200, so it only succeeds for product 1 and copies of
     * it.
     */
    private ProductDetailActivity openProduct(int which, int productId) throws Exception {
        final ProductDetailActivity page = open(ProductDetailActivity.class,
                ProductDetailActivity.createIntent(RuntimeEnvironment.getApplication(), which, productId));
        waitFor("product", () -> shows(page, "价格: ¥1200"));
        return page;
    }

    /** Opens the spec dialog with the given bottom button, picks a spec and one more piece. */
    private void chooseSpec(ProductDetailActivity page, int button, String spec) throws Exception {
        // The bottom button decides where the choice goes: iv_add_cart sends it to the cart,
        // tv_pay_now to order confirmation.
        page.findViewById(button).performClick();
        waitFor("spec dialog", () -> shownDialog(page) != null);
        click(dialogView(page), spec);
        // One "+" raises the number from 1 to 2, the number the tests expect.
        click(dialogView(page), "+");
        click(dialogView(page), "确定");
    }

    @Test
    public void specAndNumberGoToTheCartAfterLogin() throws Exception {
        // The buyer is registered but not yet logged in, so the first confirm must ask for login.
        String mobile = newUser("买家甲");
        ProductDetailActivity page = openProduct(0, 1);
        assertTrue(shows(page, "海通船舶服务有限公司"));
        chooseSpec(page, R.id.iv_add_cart, "加强型");
        // Adding while logged out starts the login screen and leaves the dialog open with its
        // choice still highlighted.
        started(page, LoginActivity.class);
        assertNotEquals(look(withText(dialogView(page), "标准型")), look(withText(dialogView(page), "加强型")));

        loginAs(mobile);
        // After logging in, confirming the same dialog again sends the kept choice to the server.
        click(dialogView(page), "确定");
        final int userId = userId(mobile);
        waitFor("cart line", () -> !server.store.where("carts", "userId", userId).isEmpty());
        JSONObject line = server.store.where("carts", "userId", userId).get(0);
        assertEquals("加强型", line.getString("specifications"));
        // The 加强型 spec is priced at 1800, not the base price of 1200 shown on the page.
        assertEquals(1800, line.getDoubleValue("price"), 0);
        assertEquals(2, line.getIntValue("number"));
        assertEquals("船用锚链", line.getString("commodityName"));
        waitFor("toast", () -> "已加入购物车".equals(toast()));
        // A successful add closes the dialog.
        assertNull(shownDialog(page));
        // the same spec again adds up
        chooseSpec(page, R.id.iv_add_cart, "加强型");
        // Adding the same spec again merges into the existing row: 2 + 2 = 4, and there is still
        // one row.
        waitFor("added up", () -> server.store.where("carts", "userId", userId).get(0).getIntValue("number") == 4);
        assertEquals(1, server.store.where("carts", "userId", userId).size());
    }

    @Test
    public void buyNowOpensOrderConfirmWithTheChoice() throws Exception {
        loginAs(newUser("买家乙"));
        ProductDetailActivity page = openProduct(0, 1);
        chooseSpec(page, R.id.tv_pay_now, "标准型");
        Intent intent = started(page, OrderConfirmActivity.class);
        // Spec 标准型 at 1200 x 2 = 2400.0, sent as a string.
        assertEquals("2400.0", intent.getStringExtra("total_price"));
        List<ShoppingCompanyInfo> shops = (List<ShoppingCompanyInfo>) intent.getSerializableExtra("orderConfirmList");
        assertEquals(1, shops.get(0).getCompanyId());
        ShoppingInfo item = shops.get(0).getShoppingInfoVoList().get(0);
        assertEquals("标准型", item.getSpecifications());
        assertEquals(2, item.getNumber());
        assertEquals(1, item.getProductId());
    }

    @Test
    public void ownOrOffShelfProductHasNoBuyBar() throws Exception {
        // With which = 1 the buy bar is hidden and the off-shelf label is not shown either.
        ProductDetailActivity page = openProduct(1, 1);
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_invalid).getVisibility());

        // The copy keeps product 1's price of 1200, so openProduct's wait still matches; only
        // isOnline differs.
        JSONObject offShelf = copy("products", "id", 1, "isOnline", 0);
        page = openProduct(0, offShelf.getIntValue("id"));
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom).getVisibility());
        // An offline product also hides the buy bar, and the page shows 商品已失效 instead.
        assertTrue(shows(page, "商品已失效"));
    }

    @Test
    public void qrCodeZoomsShareReachesTheListenerCompanyNeedsLogin() throws Exception {
        ProductDetailActivity page = openProduct(0, 1);
        page.findViewById(R.id.iv_qr_code).performClick();
        idle();
        // Tapping the QR code opens an enlarging image dialog; it is dismissed so later clicks
        // reach the page.
        assertTrue(shownDialog(page) instanceof ScaleImgDialog);
        shownDialog(page).dismiss();
        idle();

        page.findViewById(R.id.iv_right).performClick();
        idle();
        // The share button's result reaches the share listener, which shows a success toast.
        assertEquals("QQ 分享成功啦", toast());

        // The shop link asks a logged-out visitor to log in; after logging in, the same link opens
        // the shop's page with companyId 1.
        click(page.getWindow().getDecorView(), "海通船舶服务有限公司");
        started(page, LoginActivity.class);
        loginAs(newUser("买家丙"));
        click(page.getWindow().getDecorView(), "海通船舶服务有限公司");
        Intent intent = started(page, CompanyMainActivity.class);
        assertEquals(1, intent.getIntExtra("companyId", 0));
    }
}
