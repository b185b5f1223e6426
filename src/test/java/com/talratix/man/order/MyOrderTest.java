/*
 * Exercises the five tabs of the orders screen and the order detail screen against orders seeded
 * in the store. Each test starts from a buyer whose order numbers embed the userId. The seeded
 * status picks the tab: 1 is unpaid, 2 to ship, 3 to receive and 4 done, while type 1 marks a
 * closed order that the unpaid tab leaves out. tab() switches the ViewPager and polls the fragment
 * manager for the shown fragment, listed() reads order numbers from its expandable list, and
 * waitListed() polls until they match. Actions tap the first row's buttons, confirm the dialog,
 * and are then checked on screen and on the record objects the test holds.
 */
package com.talratix.man.order;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.talratix.man.R;
import com.talratix.man.activity.home.home_product.ProductDetailActivity;
import com.talratix.man.activity.my.my_order.MyOrderActivity;
import com.talratix.man.activity.my.my_order.MyOrderDetailActivity2;
import com.talratix.man.activity.my.my_order.OrderAllFragment;
import com.talratix.man.activity.my.my_order.OrderCompletedFragment;
import com.talratix.man.activity.my.my_order.OrderReceiveFragment;
import com.talratix.man.activity.my.my_order.OrderSendFragment;
import com.talratix.man.activity.my.my_order.OrderUnPayFragment;
import com.talratix.man.model.ShoppingCompanyInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** My orders by state, pay again, cancel, track, confirm receipt, delete, details. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest extends OrderTestSupport {

    /**
     * Opens the orders screen directly, skipping the My tab route that ordersByStateWithSearch
     * takes.
     */
    private static MyOrderActivity ordersScreen() {
        return Robolectric.buildActivity(MyOrderActivity.class, MyOrderActivity.createIntent(RuntimeEnvironment.getApplication()))
                .setup().get();
    }

    /** The tab's fragment, after showing the tab. */
    private static Fragment tab(MyOrderActivity activity, int position, Class<? extends Fragment> type) throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(position);
        // A one-slot array lets the polling lambda hand the found fragment back, since a lambda
        // cannot assign a local variable.
        final Fragment[] found = new Fragment[1];
        waitFor("tab " + position, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Several tab fragments can be in the manager at once. The class picks the tab, a
                // non-null view means it can be read, and if more than one matches, the last one
                // in the list wins.
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The order numbers the tab's list holds, in order. */
    private static List<String> listed(Fragment tab) {
        ExpandableListView list = tab.getView().findViewById(R.id.elv_order_list);
        List<String> out = new ArrayList<>();
        // A list that is not visible counts as empty. That is how waitListed can expect "[]" once
        // a tab holds no orders, and visibility is checked again on every step.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getExpandableListAdapter().getGroupCount(); i++) {
            out.add(((ShoppingCompanyInfo) list.getExpandableListAdapter().getGroup(i)).getOrderNumber());
        }
        return out;
    }

    private static void waitListed(String what, Fragment tab, String expected) throws Exception {
        try {
            // The comparison uses the list's string form, so expected values must use
            // List.toString's brackets and ", " separator.
            waitFor(what, () -> expected.equals(listed(tab).toString()));
        } catch (AssertionError e) {
            // On timeout the failure is rethrown with what the tab did list and the last toast, to
            // show why it differs.
            throw new AssertionError(what + ": shows " + listed(tab) + ", last toast " + toast());
        }
    }

    /** Taps a button of the first order row of the tab. */
    private static void tap(Fragment tab, int id) throws Exception {
        // Buttons exist only once rows are bound, so the test waits for at least one before
        // tapping the first.
        waitFor("button", () -> !shown(tab.getView(), id).isEmpty());
        shown(tab.getView(), id).get(0).performClick();
    }

    /**
     * For example, userId 42 with suffix "a" gives T42a, so each buyer's order numbers differ from
     * other tests'.
     */
    private String no(String suffix) {
        return "T" + userId + suffix;
    }

    /** A new buyer, logged in, with one order no("a") in the state. */
    private JSONObject buyerWithOrder(String name, int status) throws Exception {
        buyer(name);
        // The order is seeded with type 0, not closed, so its status alone decides its tab.
        return order(no("a"), status, 0);
    }

    /** The tab of my orders, once it lists just the order no("a"). */
    private Fragment listing(MyOrderActivity activity, int position, Class<? extends Fragment> type, String what) throws Exception {
        Fragment f = tab(activity, position, type);
        // Waits until the tab lists exactly this one order, which also checks the tab's state
        // filter.
        waitListed(what, f, "[" + no("a") + "]");
        return f;
    }

    @Test
    @Config(shadows = ActiveKeyboard.class)
    public void ordersByStateWithSearch() throws Exception {
        buyer("订单甲");
        order(no("a"), 1, 0);
        order(no("b"), 2, 0);
        order(no("c"), 3, 0);
        order(no("d"), 4, 0);
        // Order e is unpaid but closed, and its product is renamed so that only it matches the
        // later search.
        order(no("e"), 1, 1).getJSONArray("shoppingInfoVoList").getJSONObject(0).put("commodityName", "救生衣");
        // from the app's start: the My tab's "个人订单"
        MyOrderActivity activity = fromMyTab(R.id.ll_order, MyOrderActivity.class);
        Fragment all = tab(activity, 0, OrderAllFragment.class);
        // The all tab lists the five orders in reverse of their seeding order, e first.
        waitListed("all", all, "[" + no("e") + ", " + no("d") + ", " + no("c") + ", " + no("b") + ", " + no("a") + "]");
        assertTrue(visibleTexts(all.getView()).contains("交易关闭"));
        // Only a is listed as unpaid: e also has status 1 but is closed, so this tab leaves it
        // out.
        listing(activity, 1, OrderUnPayFragment.class, "unpaid");
        waitListed("to ship", tab(activity, 2, OrderSendFragment.class), "[" + no("b") + "]");
        waitListed("to receive", tab(activity, 3, OrderReceiveFragment.class), "[" + no("c") + "]");
        waitListed("done", tab(activity, 4, OrderCompletedFragment.class), "[" + no("d") + "]");

        final Fragment shown = tab(activity, 0, OrderAllFragment.class);
        search(shown.getView(), "救生衣");
        // Searching by the renamed product narrows the all tab to e.
        waitListed("search", shown, "[" + no("e") + "]");
        shown.getView().findViewById(R.id.iv_close).performClick();
        // Closing the search brings back all five orders.
        waitFor("search cleared", () -> listed(shown).size() == 5);
    }

    @Test
    public void payAgainEndsUnpaidThenTheTestSetPaidAnswerMovesItToShip() throws Exception {
        final JSONObject order = buyerWithOrder("订单乙", 1);
        MyOrderActivity activity = ordersScreen();
        Fragment unpaid = listing(activity, 1, OrderUnPayFragment.class, "unpaid");
        tap(unpaid, R.id.tv_pay);
        // With no test result set, PayTask gives the unpaid answer. The failure toast shows and
        // the record keeps status 1.
        waitFor("unpaid answer", () -> "支付失败".equals(toast()));
        assertEquals(1, order.getIntValue("status"));

        // From here PayTask returns "9000", which the test expects to take the paid branch. The
        // support class's @After resets it to null for the next test.
        PayTask.setTestResult("9000");
        tap(unpaid, R.id.tv_pay);
        waitFor("paid answer", () -> "支付成功".equals(toast()));
        assertEquals(2, order.getIntValue("status"));
        // The paid order has status 2, so it leaves the unpaid tab and is then listed under to
        // ship.
        waitListed("unpaid list refreshed", unpaid, "[]");
        listing(activity, 2, OrderSendFragment.class, "to ship");
    }

    @Test
    public void cancelAnUnpaidOrderThenDeleteIt() throws Exception {
        final JSONObject order = buyerWithOrder("订单丙", 1);
        Fragment all = listing(ordersScreen(), 0, OrderAllFragment.class, "all");
        tap(all, R.id.tv_cancel);
        confirmDialog();
        // Cancelling sets type 1 and keeps the status, and the all tab then shows the closed label
        // on the row.
        waitFor("closed", () -> order.getIntValue("type") == 1);
        waitFor("shown closed", () -> visibleTexts(all.getView()).contains("交易关闭"));

        tap(all, R.id.tv_delete);
        confirmDialog();
        waitListed("deleted", all, "[]");
        // Deleting removes the row from the list, and the record object is flagged deletedByUser.
        assertTrue(order.getBooleanValue("deletedByUser"));
    }

    @Test
    public void trackAShippedOrderAndConfirmReceipt() throws Exception {
        final JSONObject order = buyerWithOrder("订单丁", 3);
        // A waybill number on a status 3 order, which the tracking dialog is expected to show.
        order.put("logNumber", "SF" + userId);
        Fragment receive = listing(ordersScreen(), 3, OrderReceiveFragment.class, "to receive");
        tap(receive, R.id.tv_logistics_message);
        Dialog tracking = lastDialog();
        List<String> track = visibleTexts(tracking.getWindow().getDecorView());
        assertTrue(track.toString(), track.contains("运输中"));
        // The label and number are matched inside the list's joined text, where ", " separates
        // views, so both must sit in one view's text.
        assertTrue(track.toString(), track.toString().contains("运单号：SF" + userId));
        tracking.findViewById(R.id.iv_close).performClick();

        tap(receive, R.id.tv_receive);
        confirmDialog();
        // Confirming receipt sets status 4, which drops the order from the to-receive tab.
        waitFor("received", () -> order.getIntValue("status") == 4);
        waitListed("to receive refreshed", receive, "[]");
    }

    @Test
    public void detailOfAnUnpaidOrderPaysCancelsAndOpensItsProducts() throws Exception {
        final JSONObject order = buyerWithOrder("订单戊", 1);
        MyOrderActivity activity = ordersScreen();
        Fragment all = listing(activity, 0, OrderAllFragment.class, "all");
        ((View) shown(all.getView(), R.id.tv_order_state).get(0).getParent()).performClick();
        final MyOrderDetailActivity2 detail = next(activity, MyOrderDetailActivity2.class);
        final TextView state = detail.findViewById(R.id.tv_order_state);
        waitFor("detail", () -> "待付款".equals(state.getText().toString()));
        // The seeded total is 2400, two lines of 1200.
        assertEquals("¥ 2400", text(detail, R.id.tv_total));
        assertEquals("订单编号: " + no("a"), text(detail, R.id.tv_order_id));

        RecyclerView goods = detail.findViewById(R.id.rcl_goods);
        // The seeded order has one product line, so one goods row, and tapping it must start the
        // product page.
        waitFor("goods", () -> goods.getChildCount() == 1);
        goods.getChildAt(0).performClick();
        started(detail, ProductDetailActivity.class);

        detail.findViewById(R.id.tv_pay).performClick();
        waitFor("unpaid answer", () -> "支付失败".equals(toast()));
        detail.findViewById(R.id.tv_cancel).performClick();
        confirmDialog();
        // Cancelling from the detail screen finishes it and sets type 1 on the record.
        waitFor("cancelled", detail::isFinishing);
        assertEquals(1, order.getIntValue("type"));
    }

    @Test
    public void detailOfAShippedOrderTracksAndConfirmsReceipt() throws Exception {
        final JSONObject order = buyerWithOrder("订单己", 3);
        order.put("logNumber", "YT" + userId);
        final MyOrderDetailActivity2 detail = Robolectric.buildActivity(MyOrderDetailActivity2.class,
                MyOrderDetailActivity2.createIntent(RuntimeEnvironment.getApplication(), 0, 3, no("a"))).setup().get();
        final TextView logistics = detail.findViewById(R.id.tv_logistics_state);
        // For a status 3 order with a waybill, this screen loads its tracking state by itself.
        waitFor("track", () -> "运输中".equals(logistics.getText().toString()));
        detail.findViewById(R.id.tv_receive).performClick();
        confirmDialog();
        waitFor("received", () -> order.getIntValue("status") == 4);
    }

    @Test
    public void theStateRulesRefuseWhatTheStateDoesNotAllow() throws Exception {
        final JSONObject order = buyerWithOrder("订单庚", 1);
        Fragment unpaid = listing(ordersScreen(), 1, OrderUnPayFragment.class, "unpaid");
        synchronized (server.store) {
            // The change is made under the store's lock, the same lock myOrders() takes when it
            // reads.
            order.put("status", 2); // paid meanwhile: the shown cancel button is out of date
        }
        // The cancel button still reflects status 1, so the server checks the current status,
        // refuses, and leaves type 0.
        tap(unpaid, R.id.tv_cancel);
        confirmDialog();
        waitFor("refusal", () -> "只能取消待付款的订单".equals(toast()));
        assertEquals(0, order.getIntValue("type"));

        // Each endpoint is called directly with the buyer's token to check its own state rule
        // against this status 2 order, and each reply's msg carries the refusal.
        assertEquals("只能删除已关闭或已完成的订单", get("app/order/deleteUserOrder/" + no("a")).getString("msg"));
        assertEquals("只能确认待收货的订单", get("app/order/confirmGoods/" + no("a")).getString("msg"));
        assertEquals("该订单不是待付款订单", get("app/order/form/twoSubmit/" + no("a")).getString("msg"));
        // The first buyer's id is kept before a second buyer logs in. That buyer's request for the
        // first buyer's order is refused as not found, while the order stays stored.
        int buyer = userId;
        buyer("订单辛");
        assertEquals("订单不存在", get("app/order/getWebOrderInfo/T" + buyer + "a").getString("msg"));
        assertEquals(1, server.store.where("orders", "userId", buyer).size());
    }
}
