/*
 * Shows a single order's details and lets the user cancel, pay for, receive, delete, ship or ask
 * about that order. onCreate reads the order id and flags from the intent, builds one HttpModel
 * per request type and stacks three adapters (top, bottom, logistics) in a VirtualLayoutManager
 * list. initData requests the order detail, and Success dispatches every reply by its request
 * code, sometimes chaining a further request. Examples are detail leading to logistics, and submit
 * leading to the AliPay parameters and then a worker-thread PayTask. Confirmation dialogs record
 * the chosen action in operate, and confirmClick later acts on it.
 */
package com.talratix.man.activity.my.my_order;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alipay.sdk.app.PayTask;
import com.talratix.man.R;
import com.talratix.man.activity.home.home_product.ProductDetailActivity;
import com.talratix.man.adapter.my.LogisticsInformationAdapter;
import com.talratix.man.adapter.my.my_order.OrderBottomDetailAdapter;
import com.talratix.man.adapter.my.my_order.OrderTopDetailAdapter;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityAliPay;
import com.talratix.man.model.EntityLogistics;
import com.talratix.man.model.EntityOrderDetail;
import com.talratix.man.model.EntitySubmitOrder;
import com.talratix.man.model.LogisticsTime;
import com.talratix.man.model.ShoppingInfo;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.window.GeneralDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener,
        OrderBottomDetailAdapter.OnItemClick, OrderTopDetailAdapter.OnItemClick,
        GeneralDialog.OnItemClick, LogisticsInformationAdapter.OnItemClick, OnRefreshLoadmoreListener, OnBottomDragListener {

    /**
     * Message.what tag the payment worker thread uses to hand the PayTask result to mHandler.
     */
    public static final int SDK_PAY_FLAG = 100;

    /**
     * Screen height in pixels, captured in initView from the display metrics.
     */
    int height;
    private ImageView ivLeft;
    private LinearLayout llHead;
    private TextView tvHead;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    private DelegateAdapter mDelegateAdapter;
    /**
     * Adapter order in this list is the order of the sections on screen: top, bottom, logistics.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    //列表顶部Adapter
    private OrderTopDetailAdapter orderTopDetailAdapter;
    /**
     * Products of the loaded order; DetailClick uses a row position as an index into this list.
     */
    private List<ShoppingInfo> shoppingInfoList = new ArrayList<>();
    //列表底部Adapter
    private OrderBottomDetailAdapter orderBottomDetailAdapter;
    //物流信息Adapter
    private LogisticsInformationAdapter logisticsInformationAdapter;
    /**
     * allLogisticsTimeList holds every logistics entry from the server, and logisticsTimeList
     * holds only those currently shown (one entry collapsed, all expanded).
     */
    private List<LogisticsTime> allLogisticsTimeList = new ArrayList<>();
    private List<LogisticsTime> logisticsTimeList = new ArrayList<>();

    /**
     * Each HttpModel is paired with an int request code; Success switches on that code and reads
     * the reply from the matching model.
     */
    private HttpModel<EntityOrderDetail> orderDetailHttpModel;
    private final int ORDER_DETAIL = 1;
    private HttpModel<EntityBase> cancelOrderHttpModel;
    private final int CANCEL_ORDER = 2;
    private HttpModel<EntitySubmitOrder> payOrderHttpModel;
    private final int PAY_ORDER = 3;
    private HttpModel<EntityBase> receiveOrderHttpModel;
    private final int RECEIVE_ORDER = 4;
    private HttpModel<EntityBase> deleteOrderHttpModel;
    private final int DELETE_ORDER = 5;
    private HttpModel<EntityAliPay> aliPayHttpModel;
    private final int ALI_PAY = 6;
    private HttpModel<EntityBase> sendHttpModel;
    private final int SEND = 7;
    private HttpModel<EntityLogistics> logisticsHttpModel;
    private final int LOGISTICS = 8;

    /**
     * Both dialogs report confirm and cancel back to this activity, so confirmClick and
     * cancelClick serve both.
     */
    private GeneralDialog generalDialog = new GeneralDialog();
    private GeneralDialog callDialog = new GeneralDialog();
    //0取消订单，1确认收货，2删除订单，3拨打电话
    private int operate = 0;
    /**
     * Taken from the intent (default 0); passed to both order adapters and, when it equals 1,
     * selects the company delete endpoint.
     */
    private int which = 0;

    private int status = 0;

    /**
     * mobile stays unset until the ORDER_DETAIL reply supplies the company mobile.
     */
    private String orderId, mobile;

    /**
     * Extra keys must match those read in onCreate; missing int extras fall back to 0 there.
     */
    public static Intent createIntent(Context context, int which, int status, String orderId) {
        return new Intent(context, MyOrderDetailActivity.class)
                .putExtra("which", which)
                .putExtra("status", status)
                .putExtra("orderId", orderId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_head_ll2, this);
        which = getIntent().getIntExtra("which", 0);
        status = getIntent().getIntExtra("status", 0);
        orderId = getIntent().getStringExtra("orderId");
        // Models are created before initData runs, because initData sends a request straight away.
        orderDetailHttpModel = new HttpModel<>(EntityOrderDetail.class, this);
        cancelOrderHttpModel = new HttpModel<>(EntityBase.class, this);
        payOrderHttpModel = new HttpModel<>(EntitySubmitOrder.class, this);
        receiveOrderHttpModel = new HttpModel<>(EntityBase.class, this);
        deleteOrderHttpModel = new HttpModel<>(EntityBase.class, this);
        aliPayHttpModel = new HttpModel<>(EntityAliPay.class, this);
        sendHttpModel = new HttpModel<>(EntityBase.class, this);
        logisticsHttpModel = new HttpModel<>(EntityLogistics.class, context);
        // initView must build the adapters before any reply arrives, since Success writes into
        // them.
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        height = dm.heightPixels;
        llHead = (LinearLayout) findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = (TextView) findView(R.id.tv_head_title);
        tvHead.setText("订单详情");
        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);

        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        orderTopDetailAdapter = new OrderTopDetailAdapter(context, which, status);
        orderBottomDetailAdapter = new OrderBottomDetailAdapter(context);
        // The adapter is given logisticsTimeList itself, so the code changes that list in place
        // and calls notifyDataSetChanged; it is never replaced with a new object.
        logisticsInformationAdapter = new LogisticsInformationAdapter(logisticsTimeList, 1);
        logisticsInformationAdapter.setOnItemClick(this);
        mAdapters.add(orderTopDetailAdapter);
        mAdapters.add(orderBottomDetailAdapter);
        mAdapters.add(logisticsInformationAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
        orderTopDetailAdapter.setOnItemClick(this);
        orderBottomDetailAdapter.setOnItemClick(this);
        generalDialog.setOnItemClick(this);
        callDialog.setOnItemClick(this);
    }

    @Override
    public void initData() {
        // Also called from onRefresh; the reply is handled in Success under ORDER_DETAIL.
        orderDetailHttpModel.get(HttpRequest.URL_BASE + "app/order/getWebOrderInfo/" + orderId + "/3/" + HttpManager.getInstance().getToken(), ORDER_DETAIL, this);
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void DetailClick(View v, int position) {
        // Assumes top-adapter row positions line up with shoppingInfoList indices.
        toActivity(ProductDetailActivity.createIntent(context, 0, shoppingInfoList.get(position).getProductId()));
    }

    @Override
    public void ChangePriceClick(View v, int position) {
    }

    /**
     * Acts on whichever dialog opener last set operate. For example, ReceiveClick sets 1, so
     * confirming sends the confirmGoods request for orderId.
     */
    @Override
    public void confirmClick(View v) {
        switch (operate) {
            case 0:
                cancelOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/outOrder/" + orderId + "/3/" + HttpManager.getInstance().getToken(), CANCEL_ORDER, this);
                break;
            case 1:
                receiveOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/confirmGoods/" + orderId + "/3/" + HttpManager.getInstance().getToken(), RECEIVE_ORDER, this);
                break;
            case 2:
                // which == 1 uses the company delete endpoint; any other value uses the user
                // endpoint.
                if (which == 1) {
                    deleteOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/deleteCompanyOrder/" + orderId + "/3/" + HttpManager.getInstance().getToken(), DELETE_ORDER, this);
                } else {
                    deleteOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/deleteUserOrder/" + orderId + "/3/" + HttpManager.getInstance().getToken(), DELETE_ORDER, this);
                }
                break;
            case 3:
                DataTransform.call(mobile, context);
                break;
            default:
                break;
        }
    }

    @Override
    public void cancelClick(View v) {
        // Dismisses whichever dialog is attached; the isAdded checks keep dismiss from being
        // called on a dialog that is not showing.
        if (generalDialog.isAdded()) {
            generalDialog.dismiss();
        }
        if (callDialog.isAdded()) {
            callDialog.dismiss();
        }
    }

    @Override
    public void CancelClick(View v) {
        // operate is set before the dialog is shown so that confirmClick picks the cancel request.
        operate = 0;
        // The isAdded guard stops a second tap from showing an already added DialogFragment again.
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认取消该订单?");
            generalDialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void PayClick(View v) {
        pay();
    }

    /**
     * Needs READ_PHONE_STATE. Without it, only a permission request (code 0) is issued and no
     * payment request is sent, so pay must run again after the grant.
     */
    public void pay() {
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // A successful reply arrives as PAY_ORDER in Success, which then posts the AliPay
            // request.
            payOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/form/twoSubmit/" + orderId + "/3/" + HttpManager.getInstance().getToken(), PAY_ORDER, this);
        } else {
            EasyPermissions.requestPermissions(this, "支付需要手机。。。。权限", 0, perms);
        }
    }

    private void aliPay(final String payBack) {
        // PayTask.payV2 blocks until the user leaves the payment screen, so it runs on a new
        // thread rather than the main thread.
        Runnable payRunnable = new Runnable() {  //创建一个Runnable，并重写run()方法，用作子线程中访问网络
            @Override
            public void run() {
                try {
                    // This runs on the worker thread, so the toasts are posted to the main
                    // thread.
                    runOnUiThread(() -> showShortToast("获取支付参数成功，开始调用支付"));
                    String payInfo = payBack;
                    if (payInfo == null) {
                        // A null payment string only shows a toast; no PayTask is created.
                        runOnUiThread(() -> showShortToast("未调用支付，支付参数为空"));
                    } else {
                        PayTask alipay = new PayTask(getActivity());
                        Map<String, String> result = alipay.payV2(payInfo, true);
                        // The result map travels as msg.obj, and SDK_PAY_FLAG lets handleMessage
                        // recognise it.
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Failures inside the worker are only printed; no toast or message reaches the
                    // user.
                    e.printStackTrace();
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and can
     * show toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    /*
                    对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.get("resultStatus");
                    String memo = payResult.get("memo");
                    // Only the status "9000" counts as success; any other value shows the failure
                    // toast.
                    if (resultStatus.equals("9000")) {
                        showShortToast(R.string.paySuccess);
                        // Same refresh broadcast that cancel and delete send, so listeners for
                        // action_order_refresh reload their order lists.
                        Intent intent = new Intent("action_order_refresh");
                        getActivity().getApplicationContext().sendBroadcast(intent);
                    } else {
                        showShortToast(R.string.payFail);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void PressClick(View v) {
        // Only shows a toast; no request is sent.
        showShortToast("已向卖家发送催单请求~");
    }

    @Override
    public void ReceiveClick(View v) {
        operate = 1;
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认收货?");
            generalDialog.show(getSupportFragmentManager(),null);
        }
    }

    @Override
    public void DeleteClick(View v) {
        operate = 2;
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认删除该订单?");
            generalDialog.show(getSupportFragmentManager(),null);
        }
    }

    /**
     * Unlike the other dialog openers, this one sets content and button labels. It uses its own
     * dialog instance, so those labels do not carry over to the cancel, receive or delete dialog.
     */
    @Override
    public void ConnectClick(View v) {
        // operate 3 makes confirmClick call DataTransform.call with mobile.
        operate = 3;
        if (!callDialog.isAdded()) {
            callDialog.setTitle("温馨提示");
            callDialog.setContent(getResources().getString(R.string.call_notice));
            callDialog.setConfirm("呼叫");
            callDialog.setCancel("关闭");
            callDialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void PublishClick(View v, String logisticsNumber) {
        // An empty tracking number only shows a toast. Otherwise postSendGoods builds the body,
        // and on success the SEND case toasts and closes the screen.
        if (StringUtil.isEmpty(logisticsNumber)) {
            showShortToast(R.string.edit_logistics_number);
        } else {
            String request = HttpRequest.postSendGoods(logisticsNumber, orderId);
            sendHttpModel.post(request, HttpRequest.URL_BASE + "app/order/deliverGoods", SEND, this);
        }
    }

    @Override
    public void MoreClick(View v) {
        // Expands the logistics list. Each entry gets setMorl(1) and all are shown; for example,
        // five stored entries give five rows.
        logisticsTimeList.clear();
        for (int i = 0; i < allLogisticsTimeList.size(); i++) {
            allLogisticsTimeList.get(i).setMorl(1);
        }
        logisticsTimeList.addAll(allLogisticsTimeList);
        logisticsInformationAdapter.notifyDataSetChanged();
    }

    @Override
    public void LessClick(View v) {
        // Collapses to the first entry with every flag reset to 0. get(0) expects
        // allLogisticsTimeList to hold at least one entry, and that list is filled only by a
        // non-empty LOGISTICS reply.
        logisticsTimeList.clear();
        for (int i = 0; i < allLogisticsTimeList.size(); i++) {
            allLogisticsTimeList.get(i).setMorl(0);
        }
        logisticsTimeList.add(allLogisticsTimeList.get(0));
        logisticsInformationAdapter.notifyDataSetChanged();
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // super.Success runs first, before the request-specific handling below.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case ORDER_DETAIL:
                // Cleared first so that a refresh does not append the products a second time.
                shoppingInfoList.clear();
                EntityOrderDetail orderDetail = orderDetailHttpModel.getData();
                mobile = orderDetail.getData().getCompanyMobile();
                // Address and address detail are joined directly, with no separator.
                orderTopDetailAdapter.updataMessage(orderDetail.getData().getReceivingUser(), orderDetail.getData().getMobile(),
                        orderDetail.getData().getAddress() + orderDetail.getData().getAddressDetail(),
                        orderDetail.getData().getCompanyName(),
                        orderDetail.getData().getFlag(), orderDetail.getData().getStatus());
                // With a null or empty product list updataList is skipped, so the top adapter
                // keeps the list it was last given.
                if (orderDetail.getData().getShoppingInfoVos() != null && orderDetail.getData().getShoppingInfoVos().size() > 0) {
                    shoppingInfoList.addAll(orderDetail.getData().getShoppingInfoVos());
                    orderTopDetailAdapter.updataList(shoppingInfoList);
                }
                orderBottomDetailAdapter.updataMessage(which, orderDetail.getData().getFlag(), orderDetail.getData().getStatus(),
                        orderDetail.getData().getTotal(), orderDetail.getData().getOrderNumber(), orderDetail.getData().getCreateTime(),
                        orderDetail.getData().getPayTime());
                // Only orders whose server status is 3 or 4 fetch logistics, keyed by the order's
                // log number; the reply lands in the LOGISTICS case.
                if (orderDetail.getData().getStatus() == 3 || orderDetail.getData().getStatus() == 4) {
                    logisticsHttpModel.get(HttpRequest.URL_BASE + "app/order/logistics/" + orderDetail.getData().getLogNumber(), LOGISTICS, MyOrderDetailActivity.this);
                }
                break;
            case ALI_PAY:
                EntityAliPay entityAliPay = aliPayHttpModel.getData();
                // finish() runs right after the worker thread starts, without waiting for the
                // payment result.
                aliPay(entityAliPay.getOrderString());
                finish();
                break;
            case PAY_ORDER:
                EntitySubmitOrder entitySubmitOrder = payOrderHttpModel.getData();
                // The deal number and pay value from the submit reply form the body of the AliPay
                // parameter request.
                String request = HttpRequest.postAliPay(entitySubmitOrder.getData().getDealNumber(), entitySubmitOrder.getData().getPay());
                aliPayHttpModel.post(request, HttpRequest.URL_BASE + "app/appPay", ALI_PAY, MyOrderDetailActivity.this);
                break;
            case CANCEL_ORDER:
                Intent intent1 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent1);
                showShortToast(R.string.cancel_order);
                finish();
                break;
            case RECEIVE_ORDER:
                break;
            case DELETE_ORDER:
                Intent intent2 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent2);
                showShortToast(R.string.delete_order);
                finish();
                break;
            case SEND:
                showShortToast(R.string.info_save_success);
                finish();
                break;
            case LOGISTICS:
                // Both lists are reset so that a repeated fetch replaces the earlier entries
                // rather than adding to them.
                allLogisticsTimeList.clear();
                logisticsTimeList.clear();
                EntityLogistics entityLogistics = logisticsHttpModel.getData();
                if (entityLogistics.getData().getData() != null && !entityLogistics.getData().getData().isEmpty()) {
                    allLogisticsTimeList.addAll(entityLogistics.getData().getData());
                    for (int i = 0; i < allLogisticsTimeList.size(); i++) {
                        allLogisticsTimeList.get(i).setMorl(0);
                    }
                    // Starts collapsed: every flag is 0 and only the first entry is visible until
                    // MoreClick.
                    logisticsTimeList.add(allLogisticsTimeList.get(0));
                    logisticsInformationAdapter.notifyDataSetChanged();
                } else {
                    showShortToast(R.string.no_logistics_message);
                }
                // updataState runs whether or not any entries came back.
                orderBottomDetailAdapter.updataState(entityLogistics.getData().getState());
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The detail is a single page, so load-more ends at once and is marked as having no more
        // data.
        mSmartRefreshLayout.finishLoadmore();
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The refresh indicator stops immediately; the detail request that follows updates the
        // adapters later, through Success.
        mSmartRefreshLayout.finishRefresh();
        initData();
    }
}
