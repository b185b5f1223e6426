/*
 * Tests of a seller's finance screens: unsettled orders with their total, transfer records with
 * search, date filter and appeals, monthly finance tabs with a payment confirmation, and the
 * standalone appeal screen. Each test seeds orders and transfer records in the server store, logs
 * in, and drives the screen's lists. `column` and `rowWith` read a list's rows by the text of one
 * view. Records created through `transfer` are the stored objects themselves, so later assertions
 * read the server's updates directly from them.
 */
package com.talratix.man.seller;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.R;
import com.talratix.man.activity.MainActivity;
import com.talratix.man.activity.ScaleImgActivity;
import com.talratix.man.activity.my.my_finance.CreateFinanceAppealActivity;
import com.talratix.man.activity.my.my_finance.FinanceAllFragment;
import com.talratix.man.activity.my.my_finance.FinanceConfirmFragment;
import com.talratix.man.activity.my.my_finance.FinanceWaitFragment;
import com.talratix.man.activity.my.my_finance.MyFinanceActivity;
import com.talratix.man.activity.my.my_finance.TransferAllFragment;
import com.talratix.man.activity.my.my_finance.TransferAppealFragment;
import com.talratix.man.activity.my.my_finance.TransferRecordActivity;
import com.talratix.man.activity.my.my_finance.UnsettledFinanceActivity;
import com.talratix.man.activity.my.my_finance.WaitHandleFragment;
import com.talratix.man.activity.my.my_order.MyOrderDetailActivity2;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.window.FinanceAppealDialog;
import com.talratix.man.window.FinanceTransferSelectDialog;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.PostAppealDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Unsettled orders, transfer records and appeals, monthly finance. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActiveKeyboard.class)
public class FinanceTest extends SellerTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Formatted once per class load, so a test run across midnight could see dates that differ
     * from the server's day.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

    /** A transfer record of a shop paying for the given orders. */
    private JSONObject transfer(int companyId, String payNumber, String total, String payDate, int confirmStatus, String orders) {
        // Each record lists one order row carrying the given order numbers and total, with both
        // times at 10:00 on the given day and a receipt image under the server's files.
        return keep("financials", json("payNumber", payNumber, "companyId", companyId, "total", total, "orderTotal", total,
                "orderNumbers", orders, "orderViewList", Arrays.asList(json("orderNum", orders, "total", total)),
                "payDate", payDate + " 10:00:00", "payImg", server.baseUrl() + "files/receipt.png",
                "createTime", payDate + " 10:00:00", "confirmStatus", confirmStatus, "appealStatus", 0, "handleStatus", 0));
    }

    /** The texts of one view in each row. */
    private static List<String> column(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // Reads every row that `rows` returns, in that order.
        for (View row : rows(rv)) {
            out.add(text(row, id));
        }
        return out;
    }

    private static View rowWith(RecyclerView rv, int id, String text) {
        for (View row : rows(rv)) {
            if (text(row, id).equals(text)) {
                return row;
            }
        }
        // The failure message lists the whole column, so a missing row shows what was there
        // instead.
        throw new AssertionError("no row " + text + " in " + column(rv, id));
    }

    /** The appealed tab's row of the transfer shows the state; its dialog, the appeal and how it was handled. */
    private static void assertAppeal(TransferRecordActivity a, RecyclerView appealed, String payNumber, String state,
            String appeal, String handling) {
        // The state view text is compared exactly, so any trailing space in the expected text
        // matters.
        View row = rowWith(appealed, R.id.tv_list_item_transfer_pay_order_num, payNumber);
        assertEquals(state, text(row, R.id.tv_list_item_transfer_status));
        row.findViewById(R.id.tv_list_item_appeal).performClick();
        idle();
        // The appeal button opens a dialog fragment showing the appeal and the handling reply; the
        // handling text of an unhandled appeal is a placeholder.
        View shown = fragment(a, FinanceAppealDialog.class).getView();
        assertEquals(appeal, text(shown, R.id.tv_appeal_content));
        assertEquals(handling, text(shown, R.id.tv_handle_content));
    }

    @Test
    public void unsettledOrdersWithTheirTotalFromTheMyTab() throws Exception {
        String seller = newSeller("结算");
        int companyId = companyOf(seller);
        String paid = placeOrder(companyId, 2).getString("orderNumber");
        String done = placeOrder(companyId, 4).getString("orderNumber");
        placeOrder(companyId, 1);
        // Neither the order placed with 1 nor the order covered by this transfer record belongs in
        // the expected list, which holds only `paid` and `done`.
        transfer(companyId, "P" + paid + "x", "2740", TODAY, 0, placeOrder(companyId, 4).getString("orderNumber"));
        loginAs(seller);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectFragment(3);
        // The wait also covers the service number, which the customer-service dialog at the end
        // shows.
        waitFor("seller part", () -> main.findViewById(R.id.ll_seller).getVisibility() == View.VISIBLE
                && "4008001234".equals(HttpManager.getInstance().getConnectMobile()));
        main.findViewById(R.id.ll_finance).performClick();
        UnsettledFinanceActivity a = next(main, R.id.ll_finance_1, UnsettledFinanceActivity.class);

        RecyclerView rv = a.findViewById(R.id.recyclerView);
        TextView total = a.findViewById(R.id.tv_finance_total);
        waitFor("list", () -> column(rv, R.id.tv_list_item_my_unsettled_order_num).equals(Arrays.asList(paid, done)));
        // Two unsettled orders at 2740 each give 5480; after the search, one remains at 2740.
        assertEquals("￥5480.0", total.getText().toString());
        search(a, paid);
        waitFor("searched", () -> column(rv, R.id.tv_list_item_my_unsettled_order_num).equals(Arrays.asList(paid)));
        assertEquals("￥2740.0", total.getText().toString());

        rows(rv).get(0).performClick();
        Intent detail = started(a, MyOrderDetailActivity2.class);
        // The row opens the order detail with `which` = 1 and the order number as `orderId`.
        assertEquals(1, detail.getIntExtra("which", 0));
        assertEquals(paid, detail.getStringExtra("orderId"));

        a.findViewById(R.id.tv_right).performClick();
        idle();
        GeneralDialog press = fragment(a, GeneralDialog.class);
        assertEquals("客服电话: 4008001234", text(press.getView(), R.id.tv_title));
        press.getView().findViewById(R.id.tv_confirm).performClick();
        // Confirming the service dialog dials the number from its title.
        assertEquals("tel:4008001234", dialed(a));
    }

    @Test
    public void transferRecordsFilteredAndTheAppealedTab() throws Exception {
        // A time-based pay number is unique, so this record can be told apart from the seeded
        // ones.
        String today = "P" + System.currentTimeMillis();
        transfer(1, today, "800", TODAY, 0, "O" + today);
        loginAs("13800000001");
        TransferRecordActivity a = Robolectric.buildActivity(TransferRecordActivity.class, TransferRecordActivity.createIntent(app)).setup().get();
        TransferAllFragment all = tab(a, 0, TransferAllFragment.class);
        RecyclerView rv = list(all);
        waitFor("all", () -> column(rv, R.id.tv_list_item_transfer_pay_order_num).containsAll(
                Arrays.asList(today, "P202611002", "P202611001", "P202610003")));
        assertEquals("￥2400", ((TextView) rowWith(rv, R.id.tv_list_item_transfer_pay_order_num, "P202611002")
                .findViewById(R.id.tv_list_item_transfer_money)).getText().toString());

        // Searching by an order number finds the transfer that covers it.
        search(all.getView(), "O1002");
        waitFor("by order number", () -> column(rv, R.id.tv_list_item_transfer_pay_order_num).equals(Arrays.asList("P202611002")));

        // dates: from today to today, picked on the date wheels (the search cleared first)
        all.getView().findViewById(R.id.iv_close).performClick();
        // The search was cleared first; otherwise it would still narrow the date-filtered list.
        all.getView().findViewById(R.id.tv_button).performClick();
        idle();
        FinanceTransferSelectDialog filter = fragment(a, FinanceTransferSelectDialog.class);
        for (int field : new int[]{R.id.tv_min_transport, R.id.tv_max_transport}) {
            filter.getView().findViewById(field).performClick();
            // Picking the wheels without turning them takes today's date, so both ends become
            // `TODAY` and only today's record remains.
            pickWheel();
            assertEquals(TODAY, text(filter.getView(), field));
        }
        filter.getView().findViewById(R.id.tv_demand).performClick();
        waitFor("by dates", () -> column(rv, R.id.tv_list_item_transfer_pay_order_num).equals(Arrays.asList(today)));

        TransferAppealFragment appealed = tab(a, 1, TransferAppealFragment.class);
        RecyclerView arv = list(appealed);
        waitFor("appealed", () -> column(arv, R.id.tv_list_item_transfer_pay_order_num).contains("P202610003"));
        // The seeded P202611002 has no appeal, so it must be missing from the appealed tab.
        assertFalse(column(arv, R.id.tv_list_item_transfer_pay_order_num).contains("P202611002"));
        // The expected state text ends with a space, which must match the view exactly.
        assertAppeal(a, arv, "P202610003", "申诉已处理 ", "到账金额少于订单金额", "已核实，差额将随下次转账补齐");
    }

    @Test
    public void fileAnAppealOnATransferAndSeeIt() throws Exception {
        loginAs("13800000001");
        TransferRecordActivity a = Robolectric.buildActivity(TransferRecordActivity.class, TransferRecordActivity.createIntent(app)).setup().get();
        RecyclerView rv = list(tab(a, 0, TransferAllFragment.class));
        waitFor("all", () -> column(rv, R.id.tv_list_item_transfer_pay_order_num).contains("P202611001"));
        rowWith(rv, R.id.tv_list_item_transfer_pay_order_num, "P202611001").findViewById(R.id.tv_list_item_appeal).performClick();
        idle();
        PostAppealDialog post = fragment(a, PostAppealDialog.class);
        // Confirming with empty content is refused locally with a toast.
        post.getView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入要申诉的内容", toast());
        type(post.getView(), R.id.edt_appeal_content, "收到的金额与订单不符");
        post.getView().findViewById(R.id.tv_confirm).performClick();
        waitFor("appealed", () -> "申诉已提交".equals(toast()));
        JSONObject record = server.store.find("financials", "payNumber", "P202611001");
        // The store record now carries appeal status 1 and the typed content.
        assertEquals(1, record.getIntValue("appealStatus"));
        assertEquals("收到的金额与订单不符", record.getString("appealContent"));

        RecyclerView arv = list(tab(a, 1, TransferAppealFragment.class));
        waitFor("in the appealed tab", () -> column(arv, R.id.tv_list_item_transfer_pay_order_num).contains("P202611001"));
        // A fresh appeal shows "已申诉" and the placeholder handling text.
        assertAppeal(a, arv, "P202611001", "已申诉", "收到的金额与订单不符", "暂无处理内容");
    }

    @Test
    public void monthlyFinanceSumsAndConfirmAPayment() throws Exception {
        String seller = newSeller("财务");
        int companyId = companyOf(seller);
        placeOrder(companyId, 2);
        String settled = placeOrder(companyId, 4).getString("orderNumber");
        // Only this record is both unconfirmed and dated today, so it is the one under "to
        // handle".
        JSONObject waiting = transfer(companyId, "P" + settled, "2700", TODAY, 0, settled);
        transfer(companyId, "P" + settled + "c", "1000", TODAY, 1, "O1");
        // Dated in 2020, this record lies outside the current month and is left out of the All
        // tab.
        transfer(companyId, "P" + settled + "old", "500", "2020-01-05", 0, "O2");
        loginAs(seller);
        MyFinanceActivity a = Robolectric.buildActivity(MyFinanceActivity.class, MyFinanceActivity.createIntent(app)).setup().get();

        FinanceAllFragment all = tab(a, 0, FinanceAllFragment.class);
        ExpandableListView elv = all.getView().findViewById(R.id.elv_order_list);
        waitFor("this month", () -> groups(elv.getExpandableListAdapter(), "getPayNumber").equals(
                Arrays.asList("P" + settled, "P" + settled + "c")));
        waitForReplies();
        // The totals come from the two orders at 2740 each: 5480 in all, 2740 waiting.
        assertEquals("5480", text(all.getView(), R.id.tv_total));
        assertEquals("2740", text(all.getView(), R.id.tv_wait));

        // Child 0 of group 0 is the group's footer, built here straight from the adapter because
        // it is not on screen.
        View footer = elv.getExpandableListAdapter().getChildView(0, 0, true, null, elv);
        footer.findViewById(R.id.iv_finance).performClick();
        Intent receipt = started(a, ScaleImgActivity.class);
        assertEquals(server.baseUrl() + "files/receipt.png", receipt.getStringExtra("certificate_img"));
        footer.findViewById(R.id.tv_appeal).performClick();
        assertEquals("P" + settled, started(a, CreateFinanceAppealActivity.class).getStringExtra("payNumber"));

        // to handle: the payment that waits for the seller's confirmation
        WaitHandleFragment handle = tab(a, 3, WaitHandleFragment.class);
        ExpandableListView helv = handle.getView().findViewById(R.id.elv_order_list);
        waitFor("to handle", () -> groups(helv.getExpandableListAdapter(), "getPayNumber").equals(Arrays.asList("P" + settled)));
        helv.getExpandableListAdapter().getChildView(0, 0, true, null, helv).findViewById(R.id.tv_confirm).performClick();
        idle();
        fragment(a, GeneralDialog.class).getView().findViewById(R.id.tv_confirm).performClick();
        waitFor("confirmed", () -> "确认成功".equals(toast()));
        // `waiting` is the stored record, so the server's change of `confirmStatus` shows in it
        // directly.
        assertEquals(1, waiting.getIntValue("confirmStatus"));

        FinanceConfirmFragment confirmed = tab(a, 1, FinanceConfirmFragment.class);
        ExpandableListView celv = confirmed.getView().findViewById(R.id.elv_order_list);
        waitFor("confirmed tab", () -> groups(celv.getExpandableListAdapter(), "getPayNumber").size() == 2
                && "3700".equals(text(confirmed.getView(), R.id.tv_total)));
        FinanceWaitFragment wait = tab(a, 2, FinanceWaitFragment.class);
        // Only the 2020 record of 500 is still unconfirmed.
        waitFor("not confirmed sum", () -> "500".equals(text(wait.getView(), R.id.tv_total)));
    }

    @Test
    public void appealScreenFilesTheAppeal() throws Exception {
        String seller = newSeller("申诉");
        JSONObject record = transfer(companyOf(seller), "P" + System.currentTimeMillis() + "a", "900", TODAY, 0, "O3");
        loginAs(seller);
        CreateFinanceAppealActivity a = Robolectric.buildActivity(CreateFinanceAppealActivity.class,
                CreateFinanceAppealActivity.createIntent(app, record.getString("payNumber"))).setup().get();
        // The screen names the pay number it appeals.
        assertEquals("向转账编码" + record.getString("payNumber") + "发起申诉",
                text(a, R.id.tv_finance_number));
        type(a, R.id.edt_content, "转账金额少了100元");
        a.findViewById(R.id.tv_operate).performClick();
        // A successful submission closes the screen.
        waitFor("sent", a::isFinishing);
        assertEquals("申诉已提交", toast());
        assertEquals(1, record.getIntValue("appealStatus"));
        assertEquals("转账金额少了100元", record.getString("appealContent"));
    }

    @Test
    public void appealOnAnUnknownPayNumberIsRefused() throws Exception {
        loginAs(newSeller("无此"));
        CreateFinanceAppealActivity a = Robolectric.buildActivity(CreateFinanceAppealActivity.class,
                CreateFinanceAppealActivity.createIntent(app, "P404")).setup().get();
        type(a, R.id.edt_content, "没有收到");
        a.findViewById(R.id.tv_operate).performClick();
        waitFor("refused", () -> "转账记录不存在".equals(toast()));
        // A refused appeal leaves the screen open and writes no record for the unknown pay number.
        assertFalse(a.isFinishing());
        assertTrue(server.store.where("financials", "payNumber", "P404").isEmpty());
    }
}
