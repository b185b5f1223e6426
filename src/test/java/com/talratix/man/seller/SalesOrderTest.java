/*
 * Robolectric tests of a seller's sales orders, with rows placed straight into the server's orders
 * table by placeOrder() and changed in place through the returned JSON objects. The helpers open
 * the sales screen, switch tabs through the tab strip and wait until a tab's adapter lists exactly
 * the expected order numbers in order. Order actions are driven through footer views built from
 * the list adapter, or through the order detail screen. Server rules are then checked on the same
 * JSON objects or through direct API calls: a price change is refused once an order is paid, and
 * only closed or done orders can be deleted or shipped.
 */
package com.talratix.man.seller;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
import com.talratix.man.window.ChangePriceDialog;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.LogisticsInformationDialog;
import com.talratix.man.window.ModifyPrieceDialog;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The seller's sales orders by state, price changes, shipping, cancel, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActiveKeyboard.class)
public class SalesOrderTest extends SellerTestSupport {

    /**
     * The application context used to build each screen's intent.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by unpaidOrder(); the tests change fields on it to act as the buyer and read it to see
     * what the server saved.
     */
    private JSONObject order;

    /**
     * setup() takes the activity through create, start and resume, so its first tab has loaded
     * before the test continues.
     */
    private MyTransactionActivity openSales() {
        return Robolectric.buildActivity(MyTransactionActivity.class, MyTransactionActivity.createIntent(app)).setup().get();
    }

    /** A new seller's unpaid order (kept in order), the seller logged in on the sales list's unpaid tab. */
    private TransactionUnPayFragment unpaidOrder(String name) throws Exception {
        String seller = newSeller(name);
        order = placeOrder(companyOf(seller), 1);
        loginAs(seller);
        // Tab 1 holds unpaid orders; waiting for the new order's number there means the list is
        // ready for footer().
        return showTab(openSales(), 1, TransactionUnPayFragment.class, order.getString("orderNumber"));
    }

    /** Clicks the tab and waits until its list shows the expected order numbers. */
    private static <F extends Fragment> F showTab(FragmentActivity a, int tab, Class<F> type, String... expected) throws Exception {
        F f = tab(a, tab, type);
        // The order numbers must equal the expected list exactly and in order; with no expected
        // numbers this waits for an empty list.
        waitFor("orders of tab " + tab, () -> groups(list(f).getExpandableListAdapter(), "getOrderNumber").equals(Arrays.asList(expected)));
        return f;
    }

    private static ExpandableListView list(Fragment f) {
        return f.getView().findViewById(R.id.elv_order_list);
    }

    /** The footer row (last goods line) of an order in a sales list, as the list draws it. */
    private static View footer(Fragment f, int group) {
        ExpandableListView elv = list(f);
        // Each order in these fixtures has two goods lines, so last is 1 and the view is the row
        // that carries the order's buttons.
        int last = elv.getExpandableListAdapter().getChildrenCount(group) - 1;
        // No convert view is passed, so the adapter builds a fresh row from its current data;
        // clicks on it run the adapter's own listeners.
        return elv.getExpandableListAdapter().getChildView(group, last, true, null, elv);
    }

    private void confirmGeneralDialog(Fragment f) {
        // The click that opened the dialog only queues the fragment transaction, so idling lets
        // the dialog exist before it is looked up.
        idle();
        fragment(f.getFragmentManager(), GeneralDialog.class).getView().findViewById(R.id.tv_confirm).performClick();
    }

    /** The change-total dialog of the list's first order. */
    private static View totalDialog(Fragment tab) {
        footer(tab, 0).findViewById(R.id.tv_change_all_price).performClick();
        // Lets the dialog fragment be added and its view built before the view is read.
        frames(200);
        return fragment(tab.getFragmentManager(), ModifyPrieceDialog.class).getView();
    }

    @Test
    public void salesOrdersListedByStateAndSearched() throws Exception {
        String seller = newSeller("状态");
        int companyId = companyOf(seller);
        // Statuses 1 to 4 are unpaid, paid, shipped and done; each goes to its own tab.
        String unpaid = placeOrder(companyId, 1).getString("orderNumber");
        String paid = placeOrder(companyId, 2).getString("orderNumber");
        String shipped = placeOrder(companyId, 3).getString("orderNumber");
        String done = placeOrder(companyId, 4).getString("orderNumber");
        JSONObject closed = placeOrder(companyId, 1);
        // Type 1 marks the order closed while its status stays 1 (unpaid).
        closed.put("type", 1);
        // An order the shop has deleted must appear in no tab.
        placeOrder(companyId, 4).put("deletedByCompany", true);
        loginAs(seller);

        MyTransactionActivity a = openSales();
        String c = closed.getString("orderNumber");
        // The all tab lists orders in reverse order of placing and leaves out the order deleted by
        // the shop.
        TransactionAllFragment all = showTab(a, 0, TransactionAllFragment.class, c, done, shipped, paid, unpaid);
        // a closed order reads as closed
        ExpandableListView elv = list(all);
        // The closed order shows 交易关闭 rather than a status label, even though its status is
        // unpaid.
        assertEquals("交易关闭", ((TextView) elv.getExpandableListAdapter().getGroupView(0, true, null, elv)
                .findViewById(R.id.tv_order_state)).getText().toString());
        // Searching by an order number narrows the all tab to that order.
        search(all.getView(), shipped);
        showTab(a, 0, TransactionAllFragment.class, shipped);

        // The closed order is left out of the unpaid tab despite its status 1.
        showTab(a, 1, TransactionUnPayFragment.class, unpaid);
        showTab(a, 2, TransactionSendFragment.class, paid);
        showTab(a, 3, TransactionReceiveFragment.class, shipped);
        showTab(a, 4, TransactionCompletedFragment.class, done);
    }

    @Test
    public void changeUnpaidOrderTotalFromTheList() throws Exception {
        TransactionUnPayFragment tab = unpaidOrder("改价");
        String no = order.getString("orderNumber");

        View dialog = totalDialog(tab);
        // 2 x 1200 + 4 x 85 = 2740.
        assertEquals("¥ 2740", text(dialog, R.id.tv_price));
        type(dialog, R.id.edt_price, "2500");
        dialog.findViewById(R.id.tv_confirm).performClick();

        waitFor("saved", () -> "修改成功".equals(toast()));
        // The new total is saved on the server's order row and read back here as a string.
        assertEquals("2500", server.store.find("orders", "orderNumber", no).getString("total"));
        // footer() rebuilds the row from the adapter, so this sees the list's refreshed subtotal.
        waitFor("list shows it", () -> text(footer(tab, 0), R.id.tv_subtotal).equals("¥ 2500"));
    }

    @Test
    public void totalOfAnOrderPaidMeanwhileStaysUnchanged() throws Exception {
        TransactionUnPayFragment tab = unpaidOrder("已付");
        // The stored row changes underneath the list, so the server sees a paid order while the
        // dialog still offers a price change.
        order.put("status", 2); // the buyer pays while the seller's list still shows it unpaid

        View dialog = totalDialog(tab);
        type(dialog, R.id.edt_price, "1");
        dialog.findViewById(R.id.tv_confirm).performClick();

        // No reply signals a refusal, so the loop gives the request about one second of sleeps and
        // looper runs before asserting.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
        // The refused change leaves the total at 2740 and shows no success toast.
        assertEquals(2740, order.getIntValue("total"));
        assertNotEquals("修改成功", toast());
    }

    @Test
    public void sellerChangesLinePriceShipsAndBuyerSeesItToReceive() throws Exception {
        String buyer = newUser("买家");
        JSONObject order = placeOrder(1, 1);
        // The order is placed for shop 1, then handed to the new buyer so the buyer's own list can
        // show it at the end.
        order.put("userId", userId(buyer));
        String no = order.getString("orderNumber");
        // Logs in with the mobile that placeOrder() records as the shop's mobile.
        loginAs("13800000001");

        MyOrderDetailActivity2 detail = Robolectric.buildActivity(MyOrderDetailActivity2.class,
                MyOrderDetailActivity2.createIntent(app, 1, 1, no)).setup().get();
        TextView total = detail.findViewById(R.id.tv_total);
        waitFor("detail", () -> total.getText().toString().equals("¥ 2740"));
        RecyclerView goods = detail.findViewById(R.id.rcl_goods);
        // Position 0 is the anchor chain line, priced 1200 x 2.
        goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_change_price).performClick();
        idle();
        ChangePriceDialog dialog = fragment(detail, ChangePriceDialog.class);
        assertEquals("船用锚链", text(dialog.getView(), R.id.tv_product_name));
        type(dialog.getView(), R.id.edt_price, "1000");
        dialog.getView().findViewById(R.id.ll_confirm).performClick();
        // The line drops to 1000: 2 x 1000 + 4 x 85 = 2340.
        waitFor("new total shown", () -> total.getText().toString().equals("¥ 2340"));
        assertEquals(1000, order.getJSONArray("shoppingInfoVoList").getJSONObject(0).getIntValue("price"));

        order.put("status", 2); // the buyer pays
        detail = Robolectric.buildActivity(MyOrderDetailActivity2.class,
                MyOrderDetailActivity2.createIntent(app, 1, 2, no)).setup().get();
        View publish = detail.findViewById(R.id.tv_publish);
        // The ship button only shows once the detail is opened for the paid order.
        waitFor("ship button", () -> publish.getVisibility() == View.VISIBLE);
        type(detail, R.id.edt_logistics_number, "SF1234567890");
        publish.performClick();
        MyOrderDetailActivity2 shipped = detail;
        // A successful shipment closes the detail screen, and the server sets status 3 and stores
        // the tracking number.
        waitFor("shipped", shipped::isFinishing);
        assertEquals(3, order.getIntValue("status"));
        assertEquals("SF1234567890", order.getString("logNumber"));

        loginAs(buyer);
        MyOrderActivity mine = Robolectric.buildActivity(MyOrderActivity.class, MyOrderActivity.createIntent(app)).setup().get();
        // Tab 3 of the buyer's order list holds orders waiting for receipt, where the shipped
        // order must now appear.
        showTab(mine, 3, OrderReceiveFragment.class, no);
    }

    @Test
    public void cancelUnpaidOrderFromTheList() throws Exception {
        TransactionUnPayFragment tab = unpaidOrder("取消");

        footer(tab, 0).findViewById(R.id.tv_cancel).performClick();
        confirmGeneralDialog(tab);
        // Cancelling closes the order by setting type 1, so the unpaid tab then shows no orders.
        waitFor("closed", () -> order.getIntValue("type") == 1);
        showTab(tab.getActivity(), 1, TransactionUnPayFragment.class);
    }

    @Test
    public void trackAndDeleteOnlyClosedOrDoneOrders() throws Exception {
        String seller = newSeller("删除");
        JSONObject done = placeOrder(companyOf(seller), 4);
        // Only the done order gets a tracking number, so only it can be tracked.
        done.put("logNumber", "SF" + done.getString("orderNumber"));
        JSONObject shipped = placeOrder(companyOf(seller), 3);
        loginAs(seller);
        TransactionAllFragment tab = showTab(openSales(), 0, TransactionAllFragment.class,
                shipped.getString("orderNumber"), done.getString("orderNumber"));

        // track it
        footer(tab, 1).findViewById(R.id.tv_logistics_message).performClick();
        waitFor("track", () -> fragment(tab.getFragmentManager(), LogisticsInformationDialog.class) != null);
        // The tracking dialog of the done order shows its state as 已签收.
        assertEquals("已签收", text(fragment(tab.getFragmentManager(), LogisticsInformationDialog.class).getView(), R.id.tv_state));

        // The shipped order offers no delete button.
        assertNotEquals(View.VISIBLE, footer(tab, 0).findViewById(R.id.tv_delete).getVisibility());
        footer(tab, 1).findViewById(R.id.tv_delete).performClick();
        confirmGeneralDialog(tab);
        showTab(tab.getActivity(), 0, TransactionAllFragment.class, shipped.getString("orderNumber"));
        // Deleting sets only the shop's flag, so the order leaves the seller's lists while the
        // buyer's flag stays false.
        assertTrue(done.getBooleanValue("deletedByCompany"));
        assertFalse(done.getBooleanValue("deletedByUser"));

        // The server refuses the delete for the shipped order when it is called directly, and the
        // flag stays false.
        JSONObject reply = call("app/order/deleteCompanyOrder/" + shipped.getString("orderNumber") + "/3/" + HttpManager.getInstance().getToken(), null);
        assertEquals("只能删除已关闭或已完成的订单", reply.getString("msg"));
        assertFalse(shipped.getBooleanValue("deletedByCompany"));
    }

    @Test
    public void shippingAnUnpaidOrderIsRefused() throws Exception {
        String seller = newSeller("未付");
        JSONObject order = placeOrder(companyOf(seller), 1);
        loginAs(seller);
        // The server refuses to ship an unpaid order, and the status and the absent tracking
        // number stay as they were.
        JSONObject reply = call("app/order/deliverGoods", HttpRequest.postSendGoods("SF1", order.getString("orderNumber")));
        assertEquals("只能对待发货的订单发货", reply.getString("msg"));
        assertEquals(1, order.getIntValue("status"));
        assertEquals(null, order.get("logNumber"));
    }
}
