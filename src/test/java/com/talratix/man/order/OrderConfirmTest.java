/*
 * Drives OrderConfirmActivity the way the product page's buy-now opens it, with one shop and one
 * item of 3 × 1200, and checks the order the submit writes to the store. submitted() waits for the
 * seeded default address to show, types a remark, taps commit and polls until the buyer has an
 * order. Paying then starts with no further tap, and PayTask's test result decides whether the
 * paid or the unpaid branch runs. The tests check the stored fields, both pay outcomes, the
 * refusal of a second submit and the missing-address check.
 */
package com.talratix.man.order;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.talratix.man.R;
import com.talratix.man.activity.cart.OrderConfirmActivity;
import com.talratix.man.model.ShoppingCompanyInfo;
import com.talratix.man.model.ShoppingInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Confirm an order and pay. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest extends OrderTestSupport {

    /** Opened as the product page's "buy now" opens it: shop 1, 3 x anchor chain 标准型 at 1200. */
    private OrderConfirmActivity openFromProductPage() throws Exception {
        ShoppingInfo item = new ShoppingInfo();
        item.setProductId(1);
        item.setCommodityName("船用锚链");
        item.setBrand("海通");
        item.setModel("甲板设备");
        item.setCertificate("中国船级社");
        item.setSpecifications("标准型");
        item.setPrice("1200");
        // Price "1200" times number 3 is 3600, matching the "3600.0" passed to the screen as its
        // total.
        item.setNumber(3);
        List<ShoppingInfo> items = new ArrayList<>();
        items.add(item);
        ShoppingCompanyInfo shop = new ShoppingCompanyInfo();
        shop.setCompanyId(1);
        shop.setCompanyName("海通船舶服务有限公司");
        shop.setShoppingInfoVoList(items);
        List<ShoppingCompanyInfo> shops = new ArrayList<>();
        shops.add(shop);
        // The total is passed as a string. It is shown as "¥ 3600.0" but stored as the integer
        // 3600.
        final OrderConfirmActivity activity = Robolectric.buildActivity(OrderConfirmActivity.class,
                OrderConfirmActivity.createIntent(RuntimeEnvironment.getApplication(), shops, "3600.0")).setup().get();
        return activity;
    }

    private OrderConfirmActivity submitted() throws Exception {
        final OrderConfirmActivity activity = openFromProductPage();
        final TextView name = activity.findViewById(R.id.tv_connect_name);
        // The default address loads after the screen opens, and committing before it shows would
        // stop at the no-address check.
        waitFor("default address", () -> "李四".equals(name.getText().toString()));
        type(activity, R.id.edt_remarks, "请尽快发货");
        activity.findViewById(R.id.tv_commit_order).performClick();
        // The order's arrival in the store is the sign that the submit went through.
        waitFor("order in the store", () -> !myOrders().isEmpty());
        return activity;
    }

    /** A new buyer whose default address is 李四's, who submitted the order. */
    private OrderConfirmActivity submittedBy(String name) throws Exception {
        buyer(name);
        // A single address with status 1, so it is also the one the screen picks.
        address("李四", "滨江大道9号", 1);
        return submitted();
    }

    @Test
    public void submitCreatesAnUnpaidOrderForTheDefaultAddressAndPayingEndsUnpaid() throws Exception {
        buyer("下单甲");
        address("张三", "港口路2号", 0);
        // 李四 is the default though seeded second, so the order must use the default address, not
        // the first one.
        address("李四", "滨江大道9号", 1);
        OrderConfirmActivity activity = submitted();
        assertEquals("¥ 3600.0", text(activity, R.id.tv_total_price));
        JSONObject order = myOrders().get(0);
        assertEquals(1, order.getIntValue("status"));
        assertEquals(0, order.getIntValue("type"));
        assertEquals(3600, order.getIntValue("total"));
        assertEquals(1, order.getIntValue("companyId"));
        assertEquals("李四", order.getString("receivingUser"));
        assertEquals("滨江大道9号", order.getString("addressDetail"));
        assertEquals("请尽快发货", order.getString("remark"));
        assertEquals(3, order.getJSONArray("shoppingInfoVoList").getJSONObject(0).getIntValue("number"));

        // the payment stand-in answers unpaid: the "not paid" branch runs, the order stays unpaid
        waitFor("pay answer", () -> "支付失败".equals(toast()));
        // The unpaid branch keeps the screen open and leaves the order at status 1 with no
        // payTime.
        assertFalse(activity.isFinishing());
        assertEquals(1, order.getIntValue("status"));
        assertNull(order.get("payTime"));
    }

    @Test
    public void aPaidAnswerRunsThePaidBranchAndTheOrderWaitsForShipping() throws Exception {
        // Set before submitting, because payment starts right after the submit.
        PayTask.setTestResult("9000");
        final OrderConfirmActivity activity = submittedBy("下单乙");
        waitFor("paid", activity::isFinishing);
        assertEquals("支付成功", toast());
        JSONObject order = myOrders().get(0);
        // The paid branch sets status 2 and a payTime, and finishes the screen.
        assertEquals(2, order.getIntValue("status"));
        assertNotNull(order.get("payTime"));
    }

    @Test
    public void submittingAgainWithTheUsedConfirmTokenIsRefused() throws Exception {
        final OrderConfirmActivity activity = submittedBy("下单丙");
        waitFor("pay answer", () -> "支付失败".equals(toast()));
        // A second tap on the same screen resends the confirm token the first submit already used,
        // and the server refuses it, so the buyer still has one order.
        activity.findViewById(R.id.tv_commit_order).performClick();
        waitFor("refusal", () -> "请勿重复提交订单".equals(toast()));
        assertEquals(1, myOrders().size());
    }

    @Test
    public void withoutAnAddressNothingIsSubmitted() throws Exception {
        buyer("下单丁");
        final OrderConfirmActivity activity = openFromProductPage();
        // With no address the submit stops on the screen at once, so the toast is there without
        // waiting and nothing is stored.
        activity.findViewById(R.id.tv_commit_order).performClick();
        assertEquals("请选择收货地址", toast());
        assertEquals(0, myOrders().size());
    }
}
