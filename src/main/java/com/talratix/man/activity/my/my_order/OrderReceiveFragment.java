/*
 * Shows the signed-in user's order list with keyword search, pull-to-refresh and paging, and runs
 * the per-order actions: cancel, confirm receipt, delete, pay, view logistics and open details.
 * Each request type has its own HttpModel and a request code, and Success routes every reply by
 * that code. Cancel, receive and delete first open the shared confirmation dialog; confirmClick
 * sends the request only after the user agrees. Changes are announced with the
 * "action_order_refresh" broadcast, which this fragment's own receiver turns back into a list
 * reload. Payment is a chain: submit the order, fetch payment parameters, run the Alipay SDK on a
 * worker thread, then report the result through mHandler.
 */
package com.talratix.man.activity.my.my_order;

import android.Manifest;
import android.annotation.SuppressLint;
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
 * Serves as its own listener for adapter rows, both dialogs, the refresh layout, the close icon
 * and every paged and single HTTP callback, so all replies come back to methods of this class.
 */
public class OrderReceiveFragment extends BaseFragment implements MyOrderAdapter.OnItemClick ,MyOrderAdapter.OnItemChildClick
,OnHttpPageCallBack<EntityPageData,ShoppingCompanyInfo> ,GeneralDialog.OnItemClick,LogisticsInformationDialog.OnItemClick
,OnRefreshLoadmoreListener,View.OnClickListener{

    private LinearLayout llSearch;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView tvNotify;
    private EditText edtSearchContent;

    private ImageView ivSearchClose;
    private TextView tvButton;


    private MyOrderAdapter myOrderAdapter;
    private ExpandableListView elvOrderList;
    /**
     * The same list instance is handed to MyOrderAdapter, so clearing or appending here and then
     * calling notifyDataSetChanged is how rows change. Every parentPosition from the adapter is an
     * index into this list.
     */
    private List<ShoppingCompanyInfo> orderList = new ArrayList<>();
    /**
     * Group index saved when a confirmation dialog opens and read back in confirmClick after the
     * user confirms.
     */
    private int operatePosition;

    private HttpPageModel<EntityPageData, ShoppingCompanyInfo> orderListHttpModel;
    /**
     * Each request code is passed with its request and comes back to Success to pick the branch.
     * The codes 1 to 6 are distinct, so no two replies can share a branch.
     */
    private final int CANCEL_ORDER = 1;
    private HttpModel<EntityBase> cancelOrderHttpModel;
    private final int PAY_ORDER = 2;
    private HttpModel<EntitySubmitOrder> payOrderHttpModel;
    private final int RECEIVE_ORDER = 3;
    private HttpModel<EntityBase> receiveOrderHttpModel;
    private final int DELETE_ORDER = 4;
    private HttpModel<EntityBase> deleteOrderHttpModel;
    private final int ALI_PAY = 5;
    private HttpModel<EntityAliPay> aliPayHttpModel;
    private final int LOGISTICS = 6;
    private HttpModel<EntityLogistics> logisticsHttpModel;

    private GeneralDialog generalDialog = new GeneralDialog();
    /**
     * Chooses the confirmClick branch: 0 cancels, 1 confirms receipt, 2 deletes. It is set just
     * before the shared dialog opens, because one dialog instance serves all three actions.
     */
    private int which = 0;

    private LogisticsInformationDialog logisticsInformationDialog = new LogisticsInformationDialog();

    /**
     * Search term sent with every list request by getRequestJsonStr. It changes only on a
     * non-blank search or when the close icon clears it.
     */
    private String keywords = "";
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_order);

        // Any "action_order_refresh" broadcast reloads the list through initData. This fragment
        // sends that action itself after cancel, pay, receive, delete and a successful payment, so
        // its own list refreshes as well.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("action_order_refresh")) {
                    initData();
                }
            }
        };
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_order_refresh");
        // Registered on the application context, not the activity, and unregistered again when
        // this fragment's view is destroyed.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // The models must exist before initData runs below, since it posts through
        // orderListHttpModel.
        orderListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        cancelOrderHttpModel = new HttpModel<>(EntityBase.class,context);
        payOrderHttpModel = new HttpModel<>(EntitySubmitOrder.class,context);
        receiveOrderHttpModel = new HttpModel<>(EntityBase.class,context);
        deleteOrderHttpModel = new HttpModel<>(EntityBase.class,context);
        aliPayHttpModel = new HttpModel<>(EntityAliPay.class,context);
        logisticsHttpModel = new HttpModel<>(EntityLogistics.class,context);

        // initView must come first: it builds the adapter and the views that the list callbacks
        // update.
        initView();
        initData();
        initEvent();
        return view;
    }

    public static OrderReceiveFragment createInstance() {
        return new OrderReceiveFragment();
    }

    @Override
    public void onDestroyView() {
        // The null check plus the reset to null make sure the receiver is unregistered at most
        // once. Unregistering a receiver that is not registered throws IllegalArgumentException.
        if (mBroadcastReceiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        super.onDestroyView();
    }


    @Override
    public void initView() {
        llSearch = findView(R.id.ll_search);
        // Adds a right margin of margin_14 to the search bar's existing layout params.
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
                // Fires on a key code equal to IME_ACTION_DONE, or on the key-down of Enter.
                // Returning true consumes the event, so Enter never reaches the EditText itself.
                if (keyCode == EditorInfo.IME_ACTION_DONE
                        || (event != null
                        && event.KEYCODE_ENTER == event.getKeyCode() && event
                        .getAction() == KeyEvent.ACTION_DOWN)) {

                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm.isActive()){
                        // Blank or whitespace-only input only shows a hint toast and keeps the
                        // previous keywords. Otherwise the trimmed text becomes the filter, the
                        // list reloads and the keyboard is hidden.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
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
        ivSearchClose = findView(R.id.iv_close);

        tvButton = findView(R.id.tv_button);
        // The shared layout's bottom button is not used on this screen.
        tvButton.setVisibility(View.GONE);
        elvOrderList = findView(R.id.elv_order_list);
        // Returning true consumes group taps, so a user can't collapse a group. The list callbacks
        // expand every group, so all orders always show their items.
        elvOrderList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        myOrderAdapter = new MyOrderAdapter(context, orderList);
        elvOrderList.setAdapter(myOrderAdapter);

        myOrderAdapter.setOnItemClick(this);
        myOrderAdapter.setOnItemChildClick(this);

        // Confirm and cancel taps from both dialogs come back to confirmClick and cancelClick
        // here.
        generalDialog.setOnItemClick(this);
        logisticsInformationDialog.setOnItemClick(this);
    }

    @Override
    public void initData() {
        // This method is also reached from the broadcast receiver, pull-to-refresh and the search
        // box. The request is sent only while BaseFragment's isAlive reports true.
        if (isAlive()) {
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
                // Clearing the field and then reading it back sets keywords to "". The reload then
                // asks for the unfiltered list. Unlike initData, this path has no isAlive check.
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
        // Each branch builds its URL from the order number at operatePosition, the fixed segment
        // "/3/" and the current token. The reply arrives in Success under the matching request
        // code.
        switch (which) {
            case 0:
                cancelOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/outOrder/" +
                                orderList.get(operatePosition).getOrderNumber() + "/3/" +
                                HttpManager.getInstance().getToken()
                        , CANCEL_ORDER, this);
                break;
            case 1:
                receiveOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/confirmGoods/" +
                                orderList.get(operatePosition).getOrderNumber() + "/3/" +
                                HttpManager.getInstance().getToken()
                        , RECEIVE_ORDER, this);
                break;
            case 2:
                deleteOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/deleteUserOrder/" +
                                orderList.get(operatePosition).getOrderNumber() + "/3/" +
                                HttpManager.getInstance().getToken()
                        , DELETE_ORDER, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    @Override
    public void DetailClick(View v, int parentPosition) {
        // Opens the detail screen with 0, the order's status and its order number.
        toActivity(MyOrderDetailActivity2.createIntent(context, 0,orderList.get(parentPosition).getStatus(),
                orderList.get(parentPosition).getOrderNumber()));
    }

    @Override
    public void CancelClick(View v, int parentPosition) {
        // Record the action and the row before showing the dialog; confirmClick relies on both.
        // The isAdded check stops the single reused dialog instance from being shown twice, which
        // a DialogFragment rejects with IllegalStateException.
        which = 0;
        operatePosition = parentPosition;
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认取消该订单?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void PayClick(View v, int parentPosition) {
        pay(parentPosition);
    }

    /**
     * 检查手机状态权限后提交订单支付，否则申请权限
     */
    public void pay(int parentPosition) {
        String[] perms = {Manifest.permission.READ_PHONE_STATE,};
        // Without the permission it only makes the request, with request code 0. Nothing in this
        // method retries the payment afterwards, so the user has to tap pay again.
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            payOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/form/twoSubmit/" +
                            orderList.get(parentPosition).getOrderNumber() + "/3/" +
                            HttpManager.getInstance().getToken()
                    , PAY_ORDER, this);
        } else {
            EasyPermissions.requestPermissions(this, "支付需要手机。。。。权限",
                    0, perms);
        }
    }

    /**
     * The what value that tags payment results posted to mHandler; handleMessage ignores every
     * other value.
     */
    public static final int SDK_PAY_FLAG = 100;

    /**
     * Built with no Looper argument, so it binds to the thread that constructs the fragment. That
     * lets handleMessage show toasts with results that come from the payment thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    // Only a resultStatus of "9000" counts as success; any other value shows the
                    // failure toast.
                    String resultStatus = payResult.get("resultStatus");
                    String memo = payResult.get("memo");

                    if (resultStatus.equals("9000")) {
                        showShortToast(R.string.paySuccess);
                        Intent intent = new Intent("action_order_refresh");
                        // The message can arrive after the fragment has left its activity, so the
                        // broadcast is skipped when getActivity() is null.
                        if (getActivity() != null) {
                            getActivity().getApplicationContext().sendBroadcast(intent);
                        }
                    } else {
                        showShortToast(R.string.payFail);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the payment flow ends, so it runs on a new thread and hands its result
     * map to mHandler. payBack is the order string from the ALI_PAY reply.
     */
    private void aliPay(String payBack) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // These toasts come from the worker thread, so they are posted through the
                    // activity's runOnUiThread.
                    context.runOnUiThread(() -> showShortToast("获取支付参数成功，开始调用支付"));
                    String orderInfo = payBack;

                    // A null order string ends the attempt with a toast; no payment starts and no
                    // message reaches mHandler.
                    if (orderInfo == null) {
                        context.runOnUiThread(() -> showShortToast("未调用支付，支付参数为空"));
                    } else {
                        PayTask alipay = new PayTask(getActivity());
                        Map<String, String> result = alipay.payV2(orderInfo, true);

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // A failure here is only printed, so the user sees neither the success toast
                    // nor the failure toast.
                    e.printStackTrace();
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void PressClick(View v, int parentPosition) {
        // Shows a confirmation toast only; no request is sent.
        showShortToast("已向卖家发送催单请求~");
    }

    @Override
    public void LogisticsClick(View v, int parentPosition) {
        // Looks up shipping by the order's logistics number, with no token in the path. The reply
        // is shown by the LOGISTICS branch of Success.
        logisticsHttpModel.get(HttpRequest.URL_BASE + "app/order/logistics/" + orderList.get(parentPosition).getLogNumber()
                , LOGISTICS, this);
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

    /**
     * The base class handles the reply first; then the request code picks the follow-up. For
     * PAY_ORDER, the deal number and amount from the submit reply go to app/appPay, and that reply
     * in turn lands in ALI_PAY. PAY_ORDER also broadcasts a refresh as soon as the submit
     * succeeds, before the payment itself finishes.
     */
    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case CANCEL_ORDER:
                Intent intent1 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent1);
                showShortToast(R.string.cancel_order);
                break;
            case PAY_ORDER:
                EntitySubmitOrder entitySubmitOrder = payOrderHttpModel.getData();
                String request = HttpRequest.postAliPay(entitySubmitOrder.getData().getDealNumber()
                        , entitySubmitOrder.getData().getPay());
                aliPayHttpModel.post(request, HttpRequest.URL_BASE + "app/appPay"
                        , ALI_PAY, this);
                Intent intent2 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent2);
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
            case ALI_PAY:
                EntityAliPay entityAliPay = aliPayHttpModel.getData();
                aliPay(entityAliPay.getOrderString());
                break;
            case LOGISTICS:
                EntityLogistics entityLogistics = logisticsHttpModel.getData();
                // The dialog opens only if it isn't already showing and the inner tracking data is
                // not null. With no tracking data the user gets a "no logistics" toast instead.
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
        List<ShoppingCompanyInfo> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(data.getData().getList()), new
                TypeToken<List<ShoppingCompanyInfo>>() {
                }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        String request = HttpRequest.postMyOrderList(keywords, 3
                , String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    /**
     * All six paging callbacks end with the same rule: the empty-notice text shows when orderList
     * is empty, and the list shows otherwise. This one leaves orderList untouched, so rows loaded
     * earlier stay on screen.
     */
    @Override
    public void emptyPagingList() {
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
        // Turns load-more back on after an earlier noMorePagingList has disabled it.
        mSmartRefreshLayout.resetNoMoreData();//恢复没有更多数据的原始状态
        orderList.clear();
        orderList.addAll(list);
        myOrderAdapter.notifyDataSetChanged();
        if (orderList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvOrderList.setVisibility(View.VISIBLE);
            // Groups start collapsed after the adapter changes, so each one is expanded to show
            // its items.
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
        // Load-more stays off until a refresh resets it.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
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
        // Appends the new page after the rows already shown. The loop below also re-expands the
        // earlier groups, and expanding a group that is already open has no effect.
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
        // Marks the refresh as failed but keeps the previous rows, so a failed reload doesn't
        // blank the screen.
        mSmartRefreshLayout.finishRefresh(false);//刷新失败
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
        // The rows from earlier pages stay visible after the failed page.
        mSmartRefreshLayout.finishLoadmore(false);//停止加载更多失败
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
        // Asks for the next page with the same keywords as the current list.
        orderListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/order/getUserOrderList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Goes through initData, so the isAlive check also applies to pull-to-refresh.
        initData();
    }
}
