/*
 * Shows the signed-in user's orders as a searchable, paged, pull-to-refresh expandable list, with
 * per-order actions for cancelling, paying, confirming receipt, deleting, viewing details and
 * tracking delivery. onCreateView builds one HttpModel per request type, registers a receiver for
 * "action_order_refresh", binds the views and starts the first page load. Page requests report
 * back through the paging callbacks, which rewrite orderList, the list the adapter also holds.
 * Cancel, receive and delete record the chosen action in which and the row in operatePosition,
 * then wait for the confirm dialog. Every single request answers in Success, keyed by its request
 * code; payment chains PAY_ORDER, ALI_PAY, the SDK call on a worker thread and mHandler, and each
 * step that changes an order broadcasts the refresh action so the list reloads.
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

/**
 * 待付款
 */

public class OrderUnPayFragment extends BaseFragment implements MyOrderAdapter.OnItemClick, MyOrderAdapter.OnItemChildClick, OnHttpPageCallBack<EntityPageData, ShoppingCompanyInfo>, GeneralDialog.OnItemClick, LogisticsInformationDialog.OnItemClick,
        OnRefreshLoadmoreListener, View.OnClickListener {

    private LinearLayout llSearch;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView tvNotify, tvButton;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private ExpandableListView elvOrderList;
    private MyOrderAdapter myOrderAdapter;
    /**
     * Shared with myOrderAdapter and only ever cleared or appended in place, never reassigned, so
     * the adapter always sees the current rows.
     */
    private List<ShoppingCompanyInfo> orderList = new ArrayList<>();
    private HttpModel<EntityBase> cancelOrderHttpModel, receiveOrderHttpModel, deleteOrderHttpModel;
    private HttpModel<EntitySubmitOrder> payOrderHttpModel;
    private HttpModel<EntityAliPay> aliPayHttpModel;
    private HttpModel<EntityLogistics> logisticsHttpModel;
    private HttpPageModel<EntityPageData, ShoppingCompanyInfo> orderListHttpModel;
    public static final int SDK_PAY_FLAG = 100;
    /**
     * Request codes passed with each HttpModel call and matched again in Success to tell which
     * request answered.
     */
    private final int CANCEL_ORDER = 1, PAY_ORDER = 2, RECEIVE_ORDER = 3, DELETE_ORDER = 4, ALI_PAY = 5, LOGISTICS = 6;
    private GeneralDialog generalDialog = new GeneralDialog();
    /**
     * Picks the request confirmClick sends: 0 cancel, 1 confirm receipt, 2 delete; set by
     * CancelClick, ReceiveClick and DeleteClick just before the dialog opens.
     */
    private int which = 0;
    private LogisticsInformationDialog logisticsInformationDialog = new LogisticsInformationDialog();
    /**
     * Group index into orderList saved when the confirm dialog is opened and read only when the
     * user confirms.
     */
    private int operatePosition;
    /**
     * Search text sent with every page request, load-more included; the empty string is sent when
     * no search is active.
     */
    private String keywords = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_order);

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_order_refresh");
        // Registered on the application context rather than the activity, and unregistered again
        // in onDestroyView, so the receiver lives as long as the fragment's view.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // Models are built before initView and initData because initData immediately calls
        // orderListHttpModel.
        orderListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        cancelOrderHttpModel = new HttpModel<>(EntityBase.class, context);
        payOrderHttpModel = new HttpModel<>(EntitySubmitOrder.class, context);
        receiveOrderHttpModel = new HttpModel<>(EntityBase.class, context);
        deleteOrderHttpModel = new HttpModel<>(EntityBase.class, context);
        aliPayHttpModel = new HttpModel<>(EntityAliPay.class, context);
        logisticsHttpModel = new HttpModel<>(EntityLogistics.class, context);
        // initView must run before initData, since the paging callbacks touch mSmartRefreshLayout,
        // tvNotify and the adapter created there.
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * 广播接收者
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取意图的Action
            String s = intent.getAction();
            // The filter registers only this action, so any other intent reaching here is ignored.
            if (s.equals("action_order_refresh")) {
                //刷新订单列表
                initData();
            }
        }
    };

    public static OrderUnPayFragment createInstance() {
        OrderUnPayFragment fragment = new OrderUnPayFragment();
        return fragment;
    }

    @Override
    public void initView() {
        llSearch = findView(R.id.ll_search);

        // The cast assumes the search bar sits inside a LinearLayout; only its right margin is
        // changed.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(layoutParams);

        mSmartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        tvNotify = (TextView) findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = (EditText) findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入订单号、商品名称");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Matches when keyCode equals EditorInfo.IME_ACTION_DONE, or on the down event of
                // the Enter key; a match is consumed by returning true, anything else falls
                // through to normal key handling.
                if (keyCode == EditorInfo.IME_ACTION_DONE
                        || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction()))
                ) {
                    //关闭键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Nothing happens unless the input method is active; a blank query shows a
                    // toast and leaves the previous keywords in force.
                    if (imm.isActive()) {

                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            // The trimmed text becomes the filter and initData restarts from the
                            // first page, so load-more continues with the same keywords.
                            keywords = edtSearchContent.getText().toString().trim();
                            initData();
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        ivSearchClose = (ImageView) findView(R.id.iv_close);
        tvButton = (TextView) findView(R.id.tv_button);
        tvButton.setVisibility(View.GONE);

        elvOrderList = (ExpandableListView) findView(R.id.elv_order_list);
        elvOrderList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Consuming every group click stops users collapsing orders; groups are opened in
                // code after each successful load instead.
                return true;// true 不可点击    false 可点击
            }
        });
        // The adapter receives the orderList reference itself, which is why the paging callbacks
        // only need notifyDataSetChanged.
        myOrderAdapter = new MyOrderAdapter(context, orderList);
        elvOrderList.setAdapter(myOrderAdapter);
        myOrderAdapter.setOnItemClick(this);
        myOrderAdapter.setOnItemChildClick(this);

        generalDialog.setOnItemClick(this);
        logisticsInformationDialog.setOnItemClick(this);
    }

    @Override
    public void initData() {
        // Skips the request when the fragment is no longer alive, since this method is also
        // reached from the broadcast receiver.
        if (isAlive() == false) {
            return;
        }

        // Asks for the first page; this fragment is the callback, supplying the body through
        // getRequestJsonStr and receiving rows through getList and the paging methods below.
        orderListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/order/getUserOrderList", this);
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
                // Clearing the box resets keywords to empty and reloads the first page directly,
                // rather than through initData.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                orderListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/order/getUserOrderList", this);
                break;
            default:
                break;
        }
    }

    /**
     * 确认弹窗操作
     *
     * @param v
     */
    @Override
    public void confirmClick(View v) {
        // Each branch builds a GET URL from the stored row's order number and the current token;
        // the reply comes back in Success under the matching request code.
        switch (which) {
            case 0:// 取消订单
                cancelOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/outOrder/" + orderList.get(operatePosition).getOrderNumber() + "/3/" + HttpManager.getInstance().getToken(), CANCEL_ORDER, OrderUnPayFragment.this);
                break;
            case 1:// 确认收货
                receiveOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/confirmGoods/" + orderList.get(operatePosition).getOrderNumber() + "/3/" + HttpManager.getInstance().getToken(), RECEIVE_ORDER, OrderUnPayFragment.this);
                break;
            case 2:// 删除订单
                deleteOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/deleteUserOrder/" + orderList.get(operatePosition).getOrderNumber() + "/3/" + HttpManager.getInstance().getToken(), DELETE_ORDER, OrderUnPayFragment.this);
                break;
        }
    }

    /**
     * 关闭弹窗
     *
     * @param v
     */
    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    /**
     * 详情
     *
     * @param v
     */
    @Override
    public void DetailClick(View v, int parentPosition) {
        // Opens the detail screen with a fixed 0 plus this order's status and order number.
        toActivity(MyOrderDetailActivity2.createIntent(context, 0, orderList.get(parentPosition).getStatus(), orderList.get(parentPosition).getOrderNumber()));
    }

    /**
     * 取消订单
     *
     * @param v
     */
    @Override
    public void CancelClick(View v, int parentPosition) {
        // which and operatePosition are overwritten even if the dialog is already showing; the
        // isAdded check only prevents showing the shared dialog twice.
        which = 0;
        operatePosition = parentPosition;
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认取消该订单?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * 付款
     *
     * @param v
     */
    @Override
    public void PayClick(View v, int parentPosition) {

        pay(parentPosition);
    }

    /**
     * Submits the order for payment only when READ_PHONE_STATE is granted; otherwise it asks for
     * the permission with request code 0 and sends nothing. A successful submit continues in
     * Success under PAY_ORDER.
     */
    public void pay(int parentPosition) {
        //动态权限申请
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            payOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/form/twoSubmit/" + orderList.get(parentPosition).getOrderNumber() + "/3/" + HttpManager.getInstance().getToken(), PAY_ORDER, OrderUnPayFragment.this);

        } else {
            EasyPermissions.requestPermissions(this, "支付需要手机。。。。权限", 0, perms);
        }

    }

    /**
     * Runs PayTask.payV2 on a new thread and hands its result map to mHandler as an SDK_PAY_FLAG
     * message; toasts go through runOnUiThread because run executes off the main thread.
     */
    private void aliPay(final String payBack) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {

                    context.runOnUiThread(() -> showShortToast("获取支付参数成功，开始调用支付"));
                    final String payInfo = payBack;
                    // A null order string from the server shows a toast and stops, so no message
                    // reaches mHandler.
                    if (payInfo == null) {
                        context.runOnUiThread(() -> showShortToast("未调用支付，支付参数为空"));
                    } else {
                        PayTask alipay = new PayTask(getActivity());
                        Map<String, String> result = alipay.payV2(payInfo, true);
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

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that created the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    String resultStatus = payResult.get("resultStatus");
                    String s = payResult.get("memo");
                    // Only a resultStatus of exactly "9000" counts as success; every other status,
                    // cancellations included, shows payFail.
                    if (resultStatus.equals("9000")) {
                        //支付成功
                        showShortToast(R.string.paySuccess);
                        // The success broadcast reaches this fragment's own receiver, which calls
                        // initData and reloads the list; the null check covers a fragment detached
                        // before the payment finished.
                        Intent intent = new Intent("action_order_refresh");
                        if (getActivity() != null) {
                            getActivity().getApplicationContext().sendBroadcast(intent);//发送广播
                        }
                    } else {
                        //支付失败
                        showShortToast(R.string.payFail);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 催单
     *
     * @param v
     */
    @Override
    public void PressClick(View v, int parentPosition) {
        // Only shows a toast; no request is sent.
        showShortToast("已向卖家发送催单请求~");
    }

    /**
     * 查看物流
     *
     * @param v
     */
    @Override
    public void LogisticsClick(View v, int parentPosition) {
        // Looks up tracking by the order's getLogNumber value rather than its order number.
        logisticsHttpModel.get(HttpRequest.URL_BASE + "app/order/logistics/" + orderList.get(parentPosition).getLogNumber(), LOGISTICS, OrderUnPayFragment.this);
    }

    /**
     * 确认收货
     *
     * @param v
     */
    @Override
    public void ReceiveClick(View v, int parentPosition) {
        which = 1;
        operatePosition = parentPosition;
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认收货?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * 删除订单
     *
     * @param v
     */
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

    /**
     * Calls the base implementation first, then dispatches on the request code given when the
     * request was sent.
     */
    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case CANCEL_ORDER:
                Intent intent = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent);//发送广播
                showShortToast(R.string.cancel_order);
                break;
            // Builds the payment POST body from the submit reply's deal number and pay value, then
            // broadcasts a refresh straight away, so the list reloads now and again if payment
            // later succeeds.
            case PAY_ORDER:
                final EntitySubmitOrder entitySubmitOrder = payOrderHttpModel.getData();
                String request = HttpRequest.postAliPay(entitySubmitOrder.getData().getDealNumber(), entitySubmitOrder.getData().getPay());
                aliPayHttpModel.post(request, HttpRequest.URL_BASE + "app/appPay", ALI_PAY, OrderUnPayFragment.this);
                Intent intent1 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent1);//发送广播
                break;
            case ALI_PAY:
                EntityAliPay entityAliPay = aliPayHttpModel.getData();
                // The order string may be null; aliPay reports that case with a toast instead of
                // starting payment.
                aliPay(entityAliPay.getOrderString());
                break;
            case RECEIVE_ORDER:
                Intent intent2 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent2);//发送广播
                break;
            case DELETE_ORDER:
                Intent intent3 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent3);//发送广播
                showShortToast(R.string.delete_order);
                break;
            case LOGISTICS:
                EntityLogistics entityLogistics = logisticsHttpModel.getData();
                // Does nothing while the dialog is already showing; an empty tracking list shows a
                // toast instead of the dialog.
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
    public List<ShoppingCompanyInfo> getList(EntityPageData entityListData) {
        // Serialises the page's list to JSON and parses it back as List<ShoppingCompanyInfo>,
        // turning whatever element type the page holds into typed rows.
        List<ShoppingCompanyInfo> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(entityListData.getData().getList()), new TypeToken<List<ShoppingCompanyInfo>>() {
        }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int pageNum, int pageSize) {
        // Body for every page request: the current keywords, a fixed 1, and the page number and
        // size as strings.
        String request = HttpRequest.postMyOrderList(keywords, 1, String.valueOf(pageNum), String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        // Ends the refresh but leaves orderList as it was, so rows from an earlier load stay on
        // screen and the empty view shows only if none exist.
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
        // resetNoMoreData re-enables load-more after an earlier finishLoadmoreWithNoMoreData;
        // clear plus addAll keeps the list instance the adapter holds.
        mSmartRefreshLayout.resetNoMoreData();
        orderList.clear();
        orderList.addAll(list);
        myOrderAdapter.notifyDataSetChanged();

        if (orderList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvOrderList.setVisibility(View.VISIBLE);
            // Every group is expanded after each load, because the group click listener keeps
            // users from expanding them.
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
        // Disables further load-more until the next successful refresh calls resetNoMoreData.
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

        // Appends the next page to the rows already shown, then re-expands all groups, old and
        // new.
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
        // Passing false reports the refresh as failed to the layout; the current rows are kept.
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
        // Same as a failed refresh, but for load-more; the existing rows remain.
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
        // Requests the next page using the same keywords as the last refresh.
        orderListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/order/getUserOrderList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh goes through initData, so the isAlive check applies and the current
        // search filter is kept.
        initData();
    }
}
