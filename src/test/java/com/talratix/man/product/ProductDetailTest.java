package com.talratix.man.product;

import static com.talratix.man.product.ShopUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The product page: spec and number to the cart or to buy now, own products, QR code, share. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest extends AppTestSupport {

    private ProductDetailActivity openProduct(int which, int productId) throws Exception {
        final ProductDetailActivity page = open(server, ProductDetailActivity.class,
                ProductDetailActivity.createIntent(RuntimeEnvironment.getApplication(), which, productId));
        waitFor("product", () -> shows(page, "价格: ¥1200"));
        return page;
    }

    /** Opens the spec dialog with the given bottom button, picks a spec and one more piece. */
    private void pick(ProductDetailActivity page, int button, String spec) throws Exception {
        page.findViewById(button).performClick();
        waitFor("spec dialog", () -> dialog(page) != null);
        click(dialogView(page), spec);
        click(dialogView(page), "+");
        click(dialogView(page), "确定");
    }

    @Test
    public void specAndNumberGoToTheCartAfterLogin() throws Exception {
        String mobile = newUser("买家甲");
        ProductDetailActivity page = openProduct(0, 1);
        assertTrue(shows(page, "海通船舶服务有限公司"));
        pick(page, R.id.iv_add_cart, "加强型");
        assertEquals(LoginActivity.class.getName(), started(page));

        loginAs(mobile);
        click(dialogView(page), "确定");
        final int userId = server.store.where("users", "mobile", mobile).get(0).getIntValue("userId");
        waitFor("cart line", () -> !server.store.where("carts", "userId", userId).isEmpty());
        JSONObject line = server.store.where("carts", "userId", userId).get(0);
        assertEquals("加强型", line.getString("specifications"));
        assertEquals(1800, line.getDoubleValue("price"), 0);
        assertEquals(2, line.getIntValue("number"));
        assertEquals("船用锚链", line.getString("commodityName"));
        waitFor("toast", () -> "已加入购物车".equals(toast()));
        assertNull(dialog(page));
        // the same spec again adds up
        pick(page, R.id.iv_add_cart, "加强型");
        waitFor("added up", () -> server.store.where("carts", "userId", userId).get(0).getIntValue("number") == 4);
        assertEquals(1, server.store.where("carts", "userId", userId).size());
    }

    @Test
    public void buyNowOpensOrderConfirmWithTheChoice() throws Exception {
        loginAs(newUser("买家乙"));
        ProductDetailActivity page = openProduct(0, 1);
        pick(page, R.id.tv_pay_now, "标准型");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), intent.getComponent().getClassName());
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
        ProductDetailActivity page = openProduct(1, 1);
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_invalid).getVisibility());

        JSONObject offShelf = (JSONObject) server.store.find("products", "id", 1).clone();
        synchronized (server.store) {
            offShelf.put("id", server.store.nextId("products", "id"));
            offShelf.put("isOnline", 0);
            server.store.table("products").add(offShelf);
        }
        page = openProduct(0, offShelf.getIntValue("id"));
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom).getVisibility());
        assertTrue(shows(page, "商品已失效"));
    }

    @Test
    public void qrCodeZoomsShareReachesTheListenerCompanyNeedsLogin() throws Exception {
        ProductDetailActivity page = openProduct(0, 1);
        page.findViewById(R.id.iv_qr_code).performClick();
        idle();
        assertTrue(dialog(page) instanceof ScaleImgDialog);
        dialog(page).dismiss();
        idle();

        page.findViewById(R.id.iv_right).performClick();
        idle();
        assertEquals("QQ 分享成功啦", toast());

        click(page.getWindow().getDecorView(), "海通船舶服务有限公司");
        assertEquals(LoginActivity.class.getName(), started(page));
        loginAs(newUser("买家丙"));
        click(page.getWindow().getDecorView(), "海通船舶服务有限公司");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(CompanyMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("companyId", 0));
    }
}
