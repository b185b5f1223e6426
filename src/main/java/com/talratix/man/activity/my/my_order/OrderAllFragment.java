/*
 * Shows the user's orders as an always-expanded list with keyword search, pull-to-refresh and
 * paging, and runs per-order actions (cancel, confirm receipt, delete, pay, logistics, nudge
 * seller) against the backend. A paging HTTP model fills orderList through the OnHttpPageCallBack
 * methods, while each single-shot HttpModel reports back through Success, told apart by its
 * request code. Cancel, receive and delete share one confirmation dialog, with which and
 * operatePosition holding the pending action and row until confirmClick fires. Successful changes
 * send the "action_order_refresh" broadcast, which this fragment's own receiver turns into a list
 * reload. Payment is a chain: resubmit the order, fetch a payment string, run PayTask on a
 * background thread, and hand its result to mHandler on the fragment's thread.
 */
package com.talratix.man.activity.my.my_order;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talratix.man.R;
import com.talratix.man.adapter.my.my_order.MyOrderAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.EntityAliPay;
import com.talratix.man.model.EntityLogistics;
import com.talratix.man.model.EntitySubmitOrder;
import com.talratix.man.model.ShoppingCompanyInfo;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.LogisticsInformationDialog;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnHttpPageCallBack;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.GsonUtil;

public class OrderAllFragment extends BaseFragment implements MyOrderAdapter.OnItemClick, MyOrderAdapter.OnItemChildClick, OnHttpPageCallBack<EntityPageData, ShoppingCompanyInfo>, GeneralDialog.OnItemClick, LogisticsInformationDialog.OnItemClick, OnRefreshLoadmoreListener, View.OnClickListener {
    /**
     * Message code that aliPay puts on payment results so mHandler can recognise them.
     */
    public static final int SDK_PAY_FLAG = 100;
    private ImageView ivSearchClose;
    private LinearLayout llSearch;
    private EditText edtSearchContent;
    private ExpandableListView elvOrderList;
    private MyOrderAdapter myOrderAdapter;
    /**
     * Shared by reference with MyOrderAdapter and only changed in place with clear and addAll, so
     * the adapter sees each change after notifyDataSetChanged; every parentPosition passed to the
     * click callbacks indexes this list.
     */
    private List<ShoppingCompanyInfo> orderList = new ArrayList<>();
    private HttpPageModel<EntityPageData, ShoppingCompanyInfo> orderListHttpModel;
    private HttpModel<EntityBase> cancelOrderHttpModel, receiveOrderHttpModel, deleteOrderHttpModel;
    private HttpModel<EntitySubmitOrder> payOrderHttpModel;
    private HttpModel<EntityAliPay> aliPayHttpModel;
    private HttpModel<EntityLogistics> logisticsHttpModel;
    private TextView tvNotify, tvButton;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Request codes passed to the single-shot HttpModel calls and switched on in Success; a
     * PAY_ORDER success triggers the ALI_PAY request.
     */
    private final int CANCEL_ORDER = 1, PAY_ORDER = 2, RECEIVE_ORDER = 3, DELETE_ORDER = 4, ALI_PAY = 5, LOGISTICS = 6;
    private GeneralDialog generalDialog = new GeneralDialog();
    /**
     * Pending dialog action: 0 cancel, 1 confirm receipt, 2 delete. The click handlers set it
     * before showing generalDialog and confirmClick reads it, so it must be set first.
     */
    private int which = 0;
    /**
     * Row of orderList that the confirmed dialog action applies to, set together with which.
     */
    private int operatePosition = 0;
    private LogisticsInformationDialog logisticsInformationDialog = new LogisticsInformationDialog();
    /**
     * Search filter included in every list request through getRequestJsonStr; it is empty until a
     * search is submitted and goes back to empty when the close icon is tapped.
     */
    private String keywords = "";

    public static OrderAllFragment createInstance() {
        return new OrderAllFragment();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Only this action is registered, so any broadcast reaching here reloads the list from
            // the first page.
            if (intent.getAction().equals("action_order_refresh")) {
                initData();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_order);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_order_refresh");
        // The receiver is registered on the application context and unregistered in
        // onDestroyView. onReceive calls initData, which checks isAlive() before making a request.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
        // All models are created before initData, which uses orderListHttpModel right away.
        orderListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        cancelOrderHttpModel = new HttpModel<>(EntityBase.class, context);
        payOrderHttpModel = new HttpModel<>(EntitySubmitOrder.class, context);
        receiveOrderHttpModel = new HttpModel<>(EntityBase.class, context);
        deleteOrderHttpModel = new HttpModel<>(EntityBase.class, context);
        aliPayHttpModel = new HttpModel<>(EntityAliPay.class, context);
        logisticsHttpModel = new HttpModel<>(EntityLogistics.class, context);
        // Views and the adapter must exist before initData, because the paging callbacks fill
        // orderList and change view visibility; listeners are attached last.
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView, so each view lifetime holds exactly one
        // registration even when the view is recreated.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void initView() {
        llSearch = findView(R.id.ll_search);
        // The cast depends on ll_search sitting inside a LinearLayout in fragment_order; another
        // parent type would throw ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(params);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入订单号、商品名称");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A submit is recognised when keyCode equals IME_ACTION_DONE or on an Enter
                // key-down; the matching key-up falls through to return false.
                if ((keyCode == EditorInfo.IME_ACTION_DONE) || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // Blank or whitespace-only input shows a toast and keeps the previous
                        // keywords, so no reload happens; clearing the filter is left to the close
                        // icon.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            keywords = edtSearchContent.getText().toString().trim();
                            initData();
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // The key is consumed even when the input method is inactive or the text is
                    // blank, so nothing else handles that Enter.
                    return true;
                }
                return false;
            }
        });
        ivSearchClose = findView(R.id.iv_close);
        tvButton = findView(R.id.tv_button);
        // The shared layout's bottom button is hidden for this screen.
        tvButton.setVisibility(View.GONE);
        elvOrderList = findView(R.id.elv_order_list);
        elvOrderList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true swallows group clicks, so users cannot collapse a group; together
                // with the expandGroup loops after each load, every group stays open.
                return true;
            }
        });
        myOrderAdapter = new MyOrderAdapter(context, orderList);
        elvOrderList.setAdapter(myOrderAdapter);
        myOrderAdapter.setOnItemClick(this);
        myOrderAdapter.setOnItemChildClick(this);
        generalDialog.setOnItemClick(this);
        logisticsInformationDialog.setOnItemClick(this);
    }

    @Override
    public void initData() {
        // No request is made when isAlive() is false, which also covers reloads started by a
        // broadcast or a pull-to-refresh.
        if (isAlive()) {
            // This fragment is passed as the page callback, so getRequestJsonStr builds the body
            // and the paging methods below receive the result.
            orderListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/order/getUserOrderList", this);
        }
    }

    @Override
    public void initEvent() {
        ivSearchClose.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Clearing the field and reading it back resets keywords to "" before the
                // unfiltered reload; unlike initData, this call has no isAlive() check.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                orderListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/order/getUserOrderList", this);
                break;
            default:
                break;
        }
    }

    @Override
    public void confirmClick(View v) {
        // Each branch builds its URL from the chosen order's number, a fixed "3" segment and the
        // session token, and the result comes back to Success under the matching request code.
        switch (which) {
            case 0:
                cancelOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/outOrder/" + orderList.get(operatePosition).getOrderNumber() + "/3/" + HttpManager.getInstance().getToken(), CANCEL_ORDER, this);
                break;
            case 1:
                receiveOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/confirmGoods/" + orderList.get(operatePosition).getOrderNumber() + "/3/" + HttpManager.getInstance().getToken(), RECEIVE_ORDER, this);
                break;
            case 2:
                deleteOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/deleteUserOrder/" + orderList.get(operatePosition).getOrderNumber() + "/3/" + HttpManager.getInstance().getToken(), DELETE_ORDER, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void cancelClick(View v) {
        // Only closes the dialog; which and operatePosition keep their values until the next
        // action button sets them again.
        generalDialog.dismiss();
    }

    @Override
    public void DetailClick(View v, int parentPosition) {
        // Opens the detail screen with 0, this order's status and its order number.
        toActivity(MyOrderDetailActivity2.createIntent(context, 0, orderList.get(parentPosition).getStatus(), orderList.get(parentPosition).getOrderNumber()));
    }

    @Override
    public void CancelClick(View v, int parentPosition) {
        which = 0;
        operatePosition = parentPosition;
        // The isAdded check stops the single dialog instance from being shown twice on quick taps.
        // which and operatePosition are still updated, so if the dialog is already open,
        // confirming acts on the most recently tapped row.
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认取消该订单?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void PayClick(View v, int parentPosition) {
        pay(parentPosition);
    }

    public void pay(int parentPosition) {
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        // READ_PHONE_STATE must be granted before the order is resubmitted. If it is missing, the
        // permission is requested with code 0 and this method stops, so nothing here retries the
        // payment after the grant.
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            payOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/form/twoSubmit/" + orderList.get(parentPosition).getOrderNumber() + "/3/" + HttpManager.getInstance().getToken(), PAY_ORDER, this);
        } else {
            EasyPermissions.requestPermissions(this, "支付需要手机。。。。权限", 0, perms);
        }
    }

    /**
     * 支付宝支付业务
     *
     * @param payBack
     */
    private void aliPay(final String payBack) {
        // Runs off the main thread because the payment call below blocks until the payment flow
        // finishes.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // This runnable runs on the background thread, so these toasts are posted to
                    // the main thread.
                    context.runOnUiThread(() -> showShortToast("获取支付参数成功，开始调用支付"));
                    String payInfo = payBack;

                    // A null payment string stops the flow after the notice; no PayTask is
                    // created.
                    if (payInfo == null) {
                        context.runOnUiThread(() -> showShortToast("未调用支付，支付参数为空"));
                    } else {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(getActivity());
                        // 调用支付接口，获取支付结果
                        Map<String, String> result = alipay.payV2(payInfo, true);

                        // The result goes to the fragment's thread through mHandler, since view
                        // updates and toasts in handleMessage must not run on the worker thread.
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A new thread is started for every payment attempt.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.get("resultStatus");
                    String resultInfo = payResult.get("memo");

                    //  支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    if (resultStatus.equals("9000")) {
                        showShortToast(R.string.paySuccess);
                        Intent intent = new Intent("action_order_refresh");
                        // The payment can finish after the fragment has left its activity, so the
                        // broadcast is sent only while getActivity() is non-null.
                        if (getActivity() != null) {
                            getActivity().getApplicationContext().sendBroadcast(intent);
                        }
                    } else {
                        showShortToast(R.string.payFail);
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };


    @Override
    public void PressClick(View v, int parentPosition) {
        // Only shows a toast; no request is sent.
        showShortToast("已向卖家发送催单请求~");
    }

    @Override
    public void LogisticsClick(View v, int parentPosition) {
        // The logistics lookup uses the order's logistics number, not its order number, and its
        // URL carries no token.
        logisticsHttpModel.get(HttpRequest.URL_BASE + "app/order/logistics/" + orderList.get(parentPosition).getLogNumber(), LOGISTICS, this);
    }

    @Override
    public void ReceiveClick(View v, int parentPosition) {
        which = 1;
        operatePosition = parentPosition;
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认收货?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void DeleteClick(View v, int parentPosition) {
        which = 2;
        operatePosition = parentPosition;
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认删除该订单?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The base handling runs first, then the request code picks the follow-up.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case CANCEL_ORDER:
                Intent intent1 = new Intent("action_order_refresh");
                // The broadcast reaches this fragment's own receiver, which reloads the list so
                // the cancelled order shows its new state.
                getActivity().getApplicationContext().sendBroadcast(intent1);
                showShortToast(R.string.cancel_order);
                break;
            case RECEIVE_ORDER:
                Intent intent3 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent3);
                break;
            case DELETE_ORDER:
                Intent intent4 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent4);
                showShortToast(R.string.delete_order);
                break;
            // The resubmitted order's deal number and amount form the body of the payment-string
            // request. The refresh broadcast goes out at once, before any payment has happened.
            case PAY_ORDER:
                EntitySubmitOrder entitySubmitOrder = payOrderHttpModel.getData();
                String request = HttpRequest.postAliPay(entitySubmitOrder.getData().getDealNumber(), entitySubmitOrder.getData().getPay());
                aliPayHttpModel.post(request, HttpRequest.URL_BASE + "app/appPay", ALI_PAY, this);
                Intent intent2 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent2);
                break;
            case ALI_PAY:
                EntityAliPay entityAliPay = aliPayHttpModel.getData();
                // The returned order string is handed to aliPay, which starts the background
                // payment.
                aliPay(entityAliPay.getOrderString());
                break;
            case LOGISTICS:
                EntityLogistics entityLogistics = logisticsHttpModel.getData();
                // If the logistics dialog is already showing, the new data is dropped. Otherwise,
                // null inner data shows a "no logistics" toast and the dialog stays closed.
                if (!logisticsInformationDialog.isAdded()) {
                    if (entityLogistics.getData().getData() != null) {
                        logisticsInformationDialog.updataLogisticsTime(entityLogistics.getData().getData(), 0);
                        logisticsInformationDialog.setStateStr(entityLogistics.getData().getState());
                        logisticsInformationDialog.show(getFragmentManager(), null);
                    } else {
                        showShortToast(R.string.no_logistics_message);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public List<ShoppingCompanyInfo> getList(EntityPageData data) {
        // Serialising the page's list back to JSON and parsing it with a TypeToken turns the list
        // into typed ShoppingCompanyInfo objects, matched by field name.
        List<ShoppingCompanyInfo> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(data.getData().getList()), new TypeToken<List<ShoppingCompanyInfo>>() {
        }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // The current keywords, a fixed 0 and the page numbers converted to strings make up the
        // list request body, so paging keeps the active search.
        String request = HttpRequest.postMyOrderList(keywords, 0, String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        // An empty page leaves orderList untouched; the empty notice appears only if the list
        // already held nothing.
        mSmartRefreshLayout.finishRefresh();
        if (orderList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvOrderList.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvOrderList.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<ShoppingCompanyInfo> list) {
        mSmartRefreshLayout.finishRefresh();
        // Turns load-more back on after an earlier noMorePagingList disabled it.
        mSmartRefreshLayout.resetNoMoreData();
        // Replaced in place rather than reassigned, because the adapter holds this same list.
        orderList.clear();
        orderList.addAll(list);
        myOrderAdapter.notifyDataSetChanged();
        if (orderList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvOrderList.setVisibility(View.VISIBLE);
            // Every group is expanded again after the data change, since groups cannot be opened
            // by tapping.
            for (int i = 0; i < myOrderAdapter.getGroupCount(); i++) {
                elvOrderList.expandGroup(i);
            }
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvOrderList.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Ends loading and blocks further load-more until the next refresh calls resetNoMoreData.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if (orderList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvOrderList.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvOrderList.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<ShoppingCompanyInfo> list) {
        mSmartRefreshLayout.finishLoadmore();
        // Appends the next page; existing rows and their positions stay the same.
        orderList.addAll(list);
        myOrderAdapter.notifyDataSetChanged();
        if (orderList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvOrderList.setVisibility(View.VISIBLE);
            for (int i = 0; i < myOrderAdapter.getGroupCount(); i++) {
                elvOrderList.expandGroup(i);
            }
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvOrderList.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Marks the refresh as failed but keeps any rows already shown.
        mSmartRefreshLayout.finishRefresh(false);
        if (orderList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvOrderList.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvOrderList.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        // Marks the load as failed; the rows already loaded stay visible.
        mSmartRefreshLayout.finishLoadmore(false);
        if (orderList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvOrderList.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvOrderList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks for the next page with the current keywords; the result arrives in
        // loadMoreSuccessPagingList, noMorePagingList or loadMoreErrorPagingList.
        orderListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/order/getUserOrderList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh goes through initData, so it also skips the request when isAlive() is
        // false.
        initData();
    }
}
