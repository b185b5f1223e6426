package com.talratix.man.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.CommonTabLayout;
import com.talratix.man.R;
import com.talratix.man.activity.my.my_order.MyOrderActivity;
import com.talratix.man.activity.my.my_order.MyOrderDetailActivity2;
import com.talratix.man.activity.my.my_order.OrderReceiveFragment;
import com.talratix.man.activity.my.my_transaction.MyTransactionActivity;
import com.talratix.man.activity.my.my_transaction.TransactionAllFragment;
import com.talratix.man.activity.my.my_transaction.TransactionCompletedFragment;
import com.talratix.man.activity.my.my_transaction.TransactionReceiveFragment;
import com.talratix.man.activity.my.my_transaction.TransactionSendFragment;
import com.talratix.man.activity.my.my_transaction.TransactionUnPayFragment;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.window.ChangePriceDialog;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.LogisticsInformationDialog;
import com.talratix.man.window.ModifyPrieceDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Issue 19, jobs 2 and 3: the seller's sales orders by state, price changes, shipping, cancel, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SellerTestSupport.ActiveKeyboard.class)
public class SalesOrderTest extends SellerTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();

    private MyTransactionActivity openSales() {
        return Robolectric.buildActivity(MyTransactionActivity.class, MyTransactionActivity.createIntent(app)).setup().get();
    }

    /** Clicks the tab and waits until its list shows the expected order numbers. */
    private <F extends Fragment> F showTab(MyTransactionActivity a, int tab, Class<F> type, String... expected) throws Exception {
        ((CommonTabLayout) a.findViewById(R.id.tl_7)).getChildAt(tab).performClick();
        waitFor("tab " + tab, () -> fragment(a, type) != null && fragment(a, type).getView() != null && groups(list(fragment(a, type)).getExpandableListAdapter(),
                "getOrderNumber").equals(Arrays.asList(expected)));
        return fragment(a, type);
    }

    private static ExpandableListView list(Fragment f) {
        return f.getView().findViewById(R.id.elv_order_list);
    }

    /** The footer row (last goods line) of an order in a sales list, as the list draws it. */
    private static View footer(Fragment f, int group) {
        ExpandableListView elv = list(f);
        int last = elv.getExpandableListAdapter().getChildrenCount(group) - 1;
        return elv.getExpandableListAdapter().getChildView(group, last, true, null, elv);
    }

    private void confirmGeneralDialog(Fragment f) {
        ShadowLooper.idleMainLooper();
        fragment(f.getFragmentManager(), GeneralDialog.class).getView().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void salesOrdersListedByStateAndSearched() throws Exception {
        String seller = newSeller("状态");
        int companyId = companyOf(seller);
        String unpaid = placeOrder(companyId, 1).getString("orderNumber");
        String paid = placeOrder(companyId, 2).getString("orderNumber");
        String shipped = placeOrder(companyId, 3).getString("orderNumber");
        String done = placeOrder(companyId, 4).getString("orderNumber");
        JSONObject closed = placeOrder(companyId, 1);
        closed.put("type", 1);
        placeOrder(companyId, 4).put("deletedByCompany", true);
        loginAs(seller);

        MyTransactionActivity a = openSales();
        String c = closed.getString("orderNumber");
        TransactionAllFragment all = showTab(a, 0, TransactionAllFragment.class, c, done, shipped, paid, unpaid);
        // a closed order reads as closed
        ExpandableListView elv = list(all);
        assertEquals("交易关闭", ((TextView) elv.getExpandableListAdapter().getGroupView(0, true, null, elv)
                .findViewById(R.id.tv_order_state)).getText().toString());
        EditText search = all.getView().findViewById(R.id.edt_search_content);
        search.setText(shipped);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        showTab(a, 0, TransactionAllFragment.class, shipped);

        showTab(a, 1, TransactionUnPayFragment.class, unpaid);
        showTab(a, 2, TransactionSendFragment.class, paid);
        showTab(a, 3, TransactionReceiveFragment.class, shipped);
        showTab(a, 4, TransactionCompletedFragment.class, done);
    }

    @Test
    public void changeUnpaidOrderTotalFromTheList() throws Exception {
        String seller = newSeller("改价");
        String no = placeOrder(companyOf(seller), 1).getString("orderNumber");
        loginAs(seller);
        TransactionUnPayFragment tab = showTab(openSales(), 1, TransactionUnPayFragment.class, no);

        footer(tab, 0).findViewById(R.id.tv_change_all_price).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ModifyPrieceDialog dialog = fragment(tab.getFragmentManager(), ModifyPrieceDialog.class);
        assertEquals("¥ 2740", ((TextView) dialog.getView().findViewById(R.id.tv_price)).getText().toString());
        ((EditText) dialog.getView().findViewById(R.id.edt_price)).setText("2500");
        dialog.getView().findViewById(R.id.tv_confirm).performClick();

        waitFor("saved", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2500", server.store.find("orders", "orderNumber", no).getString("total"));
        waitFor("list shows it", () -> ((TextView) footer(tab, 0).findViewById(R.id.tv_subtotal)).getText().toString().equals("¥ 2500"));
    }

    @Test
    public void totalOfAnOrderPaidMeanwhileStaysUnchanged() throws Exception {
        String seller = newSeller("已付");
        JSONObject order = placeOrder(companyOf(seller), 1);
        loginAs(seller);
        TransactionUnPayFragment tab = showTab(openSales(), 1, TransactionUnPayFragment.class, order.getString("orderNumber"));
        order.put("status", 2); // the buyer pays while the seller's list still shows it unpaid

        footer(tab, 0).findViewById(R.id.tv_change_all_price).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ModifyPrieceDialog dialog = fragment(tab.getFragmentManager(), ModifyPrieceDialog.class);
        ((EditText) dialog.getView().findViewById(R.id.edt_price)).setText("1");
        dialog.getView().findViewById(R.id.tv_confirm).performClick();

        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2740, order.getIntValue("total"));
        assertNotEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sellerChangesLinePriceShipsAndBuyerSeesItToReceive() throws Exception {
        String buyer = newUser("买家");
        JSONObject order = placeOrder(1, 1);
        order.put("userId", server.store.find("users", "mobile", buyer).get("userId"));
        String no = order.getString("orderNumber");
        loginAs("13800000001");

        MyOrderDetailActivity2 detail = Robolectric.buildActivity(MyOrderDetailActivity2.class,
                MyOrderDetailActivity2.createIntent(app, 1, 1, no)).setup().get();
        TextView total = detail.findViewById(R.id.tv_total);
        waitFor("detail", () -> total.getText().toString().equals("¥ 2740"));
        RecyclerView goods = detail.findViewById(R.id.rcl_goods);
        goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_change_price).performClick();
        ShadowLooper.idleMainLooper();
        ChangePriceDialog dialog = fragment(detail, ChangePriceDialog.class);
        assertEquals("船用锚链", ((TextView) dialog.getView().findViewById(R.id.tv_product_name)).getText().toString());
        ((EditText) dialog.getView().findViewById(R.id.edt_price)).setText("1000");
        dialog.getView().findViewById(R.id.ll_confirm).performClick();
        waitFor("new total shown", () -> total.getText().toString().equals("¥ 2340"));
        assertEquals(1000, order.getJSONArray("shoppingInfoVoList").getJSONObject(0).getIntValue("price"));

        order.put("status", 2); // the buyer pays
        detail = Robolectric.buildActivity(MyOrderDetailActivity2.class,
                MyOrderDetailActivity2.createIntent(app, 1, 2, no)).setup().get();
        View publish = detail.findViewById(R.id.tv_publish);
        waitFor("ship button", () -> publish.getVisibility() == View.VISIBLE);
        ((EditText) detail.findViewById(R.id.edt_logistics_number)).setText("SF1234567890");
        publish.performClick();
        MyOrderDetailActivity2 shipped = detail;
        waitFor("shipped", shipped::isFinishing);
        assertEquals(3, order.getIntValue("status"));
        assertEquals("SF1234567890", order.getString("logNumber"));

        loginAs(buyer);
        MyOrderActivity mine = Robolectric.buildActivity(MyOrderActivity.class, MyOrderActivity.createIntent(app)).setup().get();
        ((CommonTabLayout) mine.findViewById(R.id.tl_7)).getChildAt(3).performClick();
        waitFor("buyer's to-receive tab", () -> fragment(mine, OrderReceiveFragment.class) != null
                && groups(list(fragment(mine, OrderReceiveFragment.class)).getExpandableListAdapter(), "getOrderNumber")
                .equals(Collections.singletonList(no)));
    }

    @Test
    public void cancelUnpaidOrderFromTheList() throws Exception {
        String seller = newSeller("取消");
        JSONObject order = placeOrder(companyOf(seller), 1);
        loginAs(seller);
        TransactionUnPayFragment tab = showTab(openSales(), 1, TransactionUnPayFragment.class, order.getString("orderNumber"));

        footer(tab, 0).findViewById(R.id.tv_cancel).performClick();
        confirmGeneralDialog(tab);
        waitFor("closed", () -> order.getIntValue("type") == 1);
        showTab((MyTransactionActivity) tab.getActivity(), 1, TransactionUnPayFragment.class);
    }

    @Test
    public void trackAndDeleteOnlyClosedOrDoneOrders() throws Exception {
        String seller = newSeller("删除");
        JSONObject done = placeOrder(companyOf(seller), 4);
        done.put("logNumber", "SF" + done.getString("orderNumber"));
        JSONObject shipped = placeOrder(companyOf(seller), 3);
        loginAs(seller);
        TransactionAllFragment tab = showTab(openSales(), 0, TransactionAllFragment.class,
                shipped.getString("orderNumber"), done.getString("orderNumber"));

        // track it
        footer(tab, 1).findViewById(R.id.tv_logistics_message).performClick();
        waitFor("track", () -> fragment(tab.getFragmentManager(), LogisticsInformationDialog.class) != null);
        assertEquals("已签收", ((TextView) fragment(tab.getFragmentManager(), LogisticsInformationDialog.class).getView()
                .findViewById(R.id.tv_state)).getText().toString());

        assertNotEquals(View.VISIBLE, footer(tab, 0).findViewById(R.id.tv_delete).getVisibility());
        footer(tab, 1).findViewById(R.id.tv_delete).performClick();
        confirmGeneralDialog(tab);
        showTab((MyTransactionActivity) tab.getActivity(), 0, TransactionAllFragment.class, shipped.getString("orderNumber"));
        assertTrue(done.getBooleanValue("deletedByCompany"));
        assertFalse(done.getBooleanValue("deletedByUser"));

        JSONObject reply = get("app/order/deleteCompanyOrder/" + shipped.getString("orderNumber") + "/3/" + HttpManager.getInstance().getToken());
        assertEquals("只能删除已关闭或已完成的订单", reply.getString("msg"));
        assertFalse(shipped.getBooleanValue("deletedByCompany"));
    }

    @Test
    public void shippingAnUnpaidOrderIsRefused() throws Exception {
        String seller = newSeller("未付");
        JSONObject order = placeOrder(companyOf(seller), 1);
        loginAs(seller);
        JSONObject reply = post("app/order/deliverGoods", HttpRequest.postSendGoods("SF1", order.getString("orderNumber")));
        assertEquals("只能对待发货的订单发货", reply.getString("msg"));
        assertEquals(1, order.getIntValue("status"));
        assertEquals(null, order.get("logNumber"));
    }

    private JSONObject post(String path, String body) throws Exception {
        return call(new Request.Builder().url(HttpRequest.URL_BASE + path).post(RequestBody.create(HttpModel.JSON_TYPE, body)).build());
    }

    private JSONObject get(String path) throws Exception {
        return call(new Request.Builder().url(HttpRequest.URL_BASE + path).build());
    }

    private static JSONObject call(Request request) throws Exception {
        try (Response response = HttpManager.getInstance().getClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }
}
