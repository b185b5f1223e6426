package com.talratix.man.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.talratix.man.R;
import com.talratix.man.activity.MainActivity;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

/** Issue 18: my orders by state, pay again, cancel, track, confirm receipt, delete, details. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest extends OrderTestSupport {

    private MyOrderActivity open() {
        return Robolectric.buildActivity(MyOrderActivity.class, MyOrderActivity.createIntent(RuntimeEnvironment.getApplication()))
                .setup().get();
    }

    /** The tab's fragment, after showing the tab. */
    private static Fragment tab(MyOrderActivity activity, int position, Class<? extends Fragment> type) throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(position);
        final Fragment[] found = new Fragment[1];
        waitFor("tab " + position, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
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
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getExpandableListAdapter().getGroupCount(); i++) {
            out.add(((ShoppingCompanyInfo) list.getExpandableListAdapter().getGroup(i)).getOrderNumber());
        }
        return out;
    }

    private static void waitListed(String what, Fragment tab, String expected) throws Exception {
        try {
            waitFor(what, () -> expected.equals(listed(tab).toString()));
        } catch (AssertionError e) {
            throw new AssertionError(what + ": shows " + listed(tab) + ", last toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Taps a button of the first order row of the tab. */
    private static void tap(Fragment tab, int id) throws Exception {
        waitFor("button", () -> !shown(tab.getView(), id).isEmpty());
        shown(tab.getView(), id).get(0).performClick();
    }

    private String no(String suffix) {
        return "T" + userId + suffix;
    }

    /** The keyboard is up while the user types into the search box (Robolectric's never is). */
    @Implements(InputMethodManager.class)
    public static class ShadowTypingInputMethodManager extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean isActive() {
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowTypingInputMethodManager.class)
    public void ordersByStateWithSearch() throws Exception {
        buyer("订单甲");
        order(no("a"), 1, 0);
        order(no("b"), 2, 0);
        order(no("c"), 3, 0);
        order(no("d"), 4, 0);
        order(no("e"), 1, 1).getJSONArray("shoppingInfoVoList").getJSONObject(0).put("commodityName", "救生衣");
        // from the app's start: the My tab's "个人订单"
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectFragment(3);
        waitFor("my tab", () -> main.findViewById(R.id.ll_order) != null);
        main.findViewById(R.id.ll_order).performClick();
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Fragment all = tab(activity, 0, OrderAllFragment.class);
        waitListed("all", all, "[" + no("e") + ", " + no("d") + ", " + no("c") + ", " + no("b") + ", " + no("a") + "]");
        assertTrue(visibleTexts(all.getView()).contains("交易关闭"));
        waitListed("unpaid", tab(activity, 1, OrderUnPayFragment.class), "[" + no("a") + "]");
        waitListed("to ship", tab(activity, 2, OrderSendFragment.class), "[" + no("b") + "]");
        waitListed("to receive", tab(activity, 3, OrderReceiveFragment.class), "[" + no("c") + "]");
        waitListed("done", tab(activity, 4, OrderCompletedFragment.class), "[" + no("d") + "]");

        final Fragment shown = tab(activity, 0, OrderAllFragment.class);
        EditText search = shown.getView().findViewById(R.id.edt_search_content);
        search.setText("救生衣");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitListed("search", shown, "[" + no("e") + "]");
        shown.getView().findViewById(R.id.iv_close).performClick();
        waitFor("search cleared", () -> listed(shown).size() == 5);
    }

    @Test
    public void payAgainEndsUnpaidThenTheTestSetPaidAnswerMovesItToShip() throws Exception {
        buyer("订单乙");
        final JSONObject order = order(no("a"), 1, 0);
        MyOrderActivity activity = open();
        Fragment unpaid = tab(activity, 1, OrderUnPayFragment.class);
        waitListed("unpaid", unpaid, "[" + no("a") + "]");
        tap(unpaid, R.id.tv_pay);
        waitFor("unpaid answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, order.getIntValue("status"));

        PayTask.setTestResult("9000");
        tap(unpaid, R.id.tv_pay);
        waitFor("paid answer", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, order.getIntValue("status"));
        waitListed("unpaid list refreshed", unpaid, "[]");
        waitListed("to ship", tab(activity, 2, OrderSendFragment.class), "[" + no("a") + "]");
    }

    @Test
    public void cancelAnUnpaidOrderThenDeleteIt() throws Exception {
        buyer("订单丙");
        final JSONObject order = order(no("a"), 1, 0);
        Fragment all = tab(open(), 0, OrderAllFragment.class);
        waitListed("all", all, "[" + no("a") + "]");
        tap(all, R.id.tv_cancel);
        confirmDialog();
        waitFor("closed", () -> order.getIntValue("type") == 1);
        waitFor("shown closed", () -> visibleTexts(all.getView()).contains("交易关闭"));

        tap(all, R.id.tv_delete);
        confirmDialog();
        waitListed("deleted", all, "[]");
        assertTrue(order.getBooleanValue("deletedByUser"));
    }

    @Test
    public void trackAShippedOrderAndConfirmReceipt() throws Exception {
        buyer("订单丁");
        final JSONObject order = order(no("a"), 3, 0);
        order.put("logNumber", "SF" + userId);
        Fragment receive = tab(open(), 3, OrderReceiveFragment.class);
        waitListed("to receive", receive, "[" + no("a") + "]");
        tap(receive, R.id.tv_logistics_message);
        waitFor("track", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        List<String> track = visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(track.toString(), track.contains("运输中"));
        assertTrue(track.toString(), track.toString().contains("运单号：SF" + userId));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();

        tap(receive, R.id.tv_receive);
        confirmDialog();
        waitFor("received", () -> order.getIntValue("status") == 4);
        waitListed("to receive refreshed", receive, "[]");
    }

    @Test
    public void detailOfAnUnpaidOrderPaysCancelsAndOpensItsProducts() throws Exception {
        buyer("订单戊");
        final JSONObject order = order(no("a"), 1, 0);
        MyOrderActivity activity = open();
        Fragment all = tab(activity, 0, OrderAllFragment.class);
        waitListed("all", all, "[" + no("a") + "]");
        ((View) shown(all.getView(), R.id.tv_order_state).get(0).getParent()).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity2.class.getName(), intent.getComponent().getClassName());
        final MyOrderDetailActivity2 detail = Robolectric.buildActivity(MyOrderDetailActivity2.class, intent).setup().get();
        final TextView state = detail.findViewById(R.id.tv_order_state);
        waitFor("detail", () -> "待付款".equals(state.getText().toString()));
        assertEquals("¥ 2400", ((TextView) detail.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("订单编号: " + no("a"), ((TextView) detail.findViewById(R.id.tv_order_id)).getText().toString());

        RecyclerView goods = detail.findViewById(R.id.rcl_goods);
        waitFor("goods", () -> goods.getChildCount() == 1);
        goods.getChildAt(0).performClick();
        assertEquals(ProductDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.tv_pay).performClick();
        waitFor("unpaid answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.tv_cancel).performClick();
        confirmDialog();
        waitFor("cancelled", detail::isFinishing);
        assertEquals(1, order.getIntValue("type"));
    }

    @Test
    public void detailOfAShippedOrderTracksAndConfirmsReceipt() throws Exception {
        buyer("订单己");
        final JSONObject order = order(no("a"), 3, 0);
        order.put("logNumber", "YT" + userId);
        final MyOrderDetailActivity2 detail = Robolectric.buildActivity(MyOrderDetailActivity2.class,
                MyOrderDetailActivity2.createIntent(RuntimeEnvironment.getApplication(), 0, 3, no("a"))).setup().get();
        final TextView logistics = detail.findViewById(R.id.tv_logistics_state);
        waitFor("track", () -> "运输中".equals(logistics.getText().toString()));
        detail.findViewById(R.id.tv_receive).performClick();
        confirmDialog();
        waitFor("received", () -> order.getIntValue("status") == 4);
    }

    @Test
    public void theStateRulesRefuseWhatTheStateDoesNotAllow() throws Exception {
        buyer("订单庚");
        final JSONObject order = order(no("a"), 1, 0);
        Fragment unpaid = tab(open(), 1, OrderUnPayFragment.class);
        waitListed("unpaid", unpaid, "[" + no("a") + "]");
        synchronized (server.store) {
            order.put("status", 2); // paid meanwhile: the shown cancel button is out of date
        }
        tap(unpaid, R.id.tv_cancel);
        confirmDialog();
        waitFor("refusal", () -> "只能取消待付款的订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, order.getIntValue("type"));

        assertEquals("只能删除已关闭或已完成的订单", get("app/order/deleteUserOrder/" + no("a")).getString("msg"));
        assertEquals("只能确认待收货的订单", get("app/order/confirmGoods/" + no("a")).getString("msg"));
        assertEquals("该订单不是待付款订单", get("app/order/form/twoSubmit/" + no("a")).getString("msg"));
        int buyer = userId;
        buyer("订单辛");
        assertEquals("订单不存在", get("app/order/getWebOrderInfo/T" + buyer + "a").getString("msg"));
        assertEquals(1, server.store.where("orders", "userId", buyer).size());
    }
}
