/*
 * Shows one order's detail from the server and offers the actions that fit the viewer (which 0
 * buyer, 1 seller) and the order state. onCreate reads the intent extras, builds one HttpModel per
 * request kind, lays out the views, then requests the detail. Every request reports back to
 * Success with a request code: the detail response fills the views, picks the visible buttons and,
 * for status 3 or 4, starts a logistics request. Cancel, receive, delete and call share one
 * GeneralDialog, and the field operate tells confirmClick which of them to run. Actions that
 * change the order broadcast "action_order_refresh", and this screen's own receiver answers that
 * by reloading the detail.
 */
package com.talratix.man.activity.my.my_order;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talratix.man.R;
import com.talratix.man.activity.home.home_product.ProductDetailActivity;
import com.talratix.man.adapter.my.LogisticsInformationAdapter;
import com.talratix.man.adapter.my.my_order.OrderDetailAdapter;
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
import com.talratix.man.window.ChangePriceDialog;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.ModifyPrieceDialog;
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
import zuo.biao.library.interfaces.OnHttpCallBack;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

/**
 * 订单详情
 */
public class MyOrderDetailActivity2 extends BaseActivity implements View.OnClickListener, OrderDetailAdapter.OnItemClick,
        ChangePriceDialog.OnItemClick, GeneralDialog.OnItemClick, LogisticsInformationAdapter.OnItemClick,
        OnRefreshLoadmoreListener, OnBottomDragListener {

    /**
     * Each model is created in onCreate with the type its response is parsed into. Success reads
     * the parsed body back with getData on the model that matches the request code.
     */
    private HttpModel<EntityOrderDetail> orderDetailHttpModel;
    private HttpModel<EntityBase> cancelOrderHttpModel;
    private HttpModel<EntitySubmitOrder> payOrderHttpModel;
    private HttpModel<EntityBase> receiveOrderHttpModel;
    private HttpModel<EntityBase> deleteOrderHttpModel;
    private HttpModel<EntityAliPay> aliPayHttpModel;
    private HttpModel<EntityBase> sendHttpModel;
    private HttpModel<EntityLogistics> logisticsHttpModel;
    private HttpModel<EntityBase> changePriceHttpModel;
    private HttpModel<EntityBase> updatePriceHttpModel;

    private ImageView ivLeft, ivNarrow;
    private RecyclerView rclGoods, rclLogistics;
    private TextView tvRemark, tvOrderNumber, tvCreateTime, tvPayTime, tvTotal, tvConnectName, tvConnectPhone, tvLogisticsState,
            tvDeliveryAddress, tvDelete, tvReceive, tvPublish, tvHead, tvCancel, tvPay, tvCompany, tvPress, tvAddAddress, tvChangePrice, tvOrderState;
    private LinearLayout llAddress1, llLogistics, llConnect, llDelivery, llHead;
    private EditText edtLogisticsNumber;
    private SmartRefreshLayout mSmartRefreshLayout;

    private List<ShoppingInfo> shoppingInfoList = new ArrayList<>();
    private List<LogisticsTime> allLogisticsTimeList = new ArrayList<>();
    private List<LogisticsTime> logisticsTimeList = new ArrayList<>();

    private OrderDetailAdapter orderDetailAdapter;
    private LogisticsInformationAdapter logisticsInformationAdapter;

    /**
     * Message.what value that the payment thread in aliPay sends to mHandler, so handleMessage can
     * recognise the payment result.
     */
    public static final int SDK_PAY_FLAG = 100;

    /**
     * Request codes passed with each get or post and switched on in Success. CHANGE_PRICE is
     * shared by the per-item price request and the whole-order price request, but the whole-order
     * one reports to its own anonymous callback.
     */
    private final int ORDER_DETAIL = 1;
    private final int CANCEL_ORDER = 2;
    private final int PAY_ORDER = 3;
    private final int RECEIVE_ORDER = 4;
    private final int DELETE_ORDER = 5;
    private final int ALI_PAY = 6;
    private final int SEND = 7;
    private final int LOGISTICS = 8;
    private final int CHANGE_PRICE = 9;
    /**
     * A single instance backs the cancel, delete, receive and call prompts, so its title, content
     * and buttons are set again before every show.
     */
    private GeneralDialog generalDialog = new GeneralDialog();
    private ChangePriceDialog changePriceDialog = new ChangePriceDialog();

    /**
     * orderId comes from the intent and goes into every order URL. mobile is the company phone
     * copied from the detail response and dialled when operate is 3.
     */
    private String orderId;
    private String mobile;

    /**
     * operate: 0 cancel, 1 receive, 2 delete, 3 call. It is set in onClick just before the dialog
     * opens. operatePosition is a row index into shoppingInfoList.
     */
    private int operate = 0;
    private int which = 0, status = 0;
    private int operatePosition = 0;

    /**
     * @param orderId 订单ID
     * @param which   0：买家；1：卖家
     * @param status  0交易关闭 1待付款 2待发货 3待收货 4交易成功
     */
    public static Intent createIntent(Context context, int which, int status, String orderId) {
        // The extra keys here must match the ones onCreate reads back. Status values follow the
        // same 0 to 4 scale that getStateStr turns into text.
        return new Intent(context, MyOrderDetailActivity2.class)
                .putExtra("which", which)
                .putExtra("status", status)
                .putExtra("orderId", orderId);
    }

    /**
     * Stays null until the first detail response arrives. The whole-order price button returns
     * early while it is null.
     */
    EntityOrderDetail orderDetail;
    private ModifyPrieceDialog modifyPrieceDialog = new ModifyPrieceDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail, this);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_order_refresh");
        // The receiver is registered on the application context and unregistered in onDestroy.
        // Every "action_order_refresh" broadcast, including the ones
        // this screen sends itself after cancel, delete, ship, price change or pay, reloads the
        // detail through initData.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);//动态注册广播接收者
        // Missing extras fall back to 0 for which and status, so the screen defaults to the buyer
        // view with a closed order; orderId stays null.
        which = getIntent().getIntExtra("which", 0);
        status = getIntent().getIntExtra("status", 0);
        orderId = getIntent().getStringExtra("orderId");
        orderDetailHttpModel = new HttpModel<>(EntityOrderDetail.class, this);
        cancelOrderHttpModel = new HttpModel<>(EntityBase.class, this);
        payOrderHttpModel = new HttpModel<>(EntitySubmitOrder.class, this);
        receiveOrderHttpModel = new HttpModel<>(EntityBase.class, this);
        deleteOrderHttpModel = new HttpModel<>(EntityBase.class, this);
        aliPayHttpModel = new HttpModel<>(EntityAliPay.class, this);
        sendHttpModel = new HttpModel<>(EntityBase.class, this);
        logisticsHttpModel = new HttpModel<>(EntityLogistics.class, this);
        changePriceHttpModel = new HttpModel<>(EntityBase.class, this);
        updatePriceHttpModel = new HttpModel<>(EntityBase.class, context);
        // initView must run before initData, because the detail response fills views and adapter
        // lists that initView creates. initEvent then attaches the remaining click listeners.
        initView();
        initData();
        initEvent();

    }

    @Override
    public Activity getActivity() {
        return MyOrderDetailActivity2.this;
    }

    int height;

    @Override
    public void initView() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        height = dm.heightPixels;

        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = findView(R.id.tv_head_title);
        tvHead.setText("订单详情");
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        tvAddAddress = findView(R.id.tv_add_address);
        tvAddAddress.setVisibility(View.GONE);
        llAddress1 = findView(R.id.ll_address_1);
        llAddress1.setVisibility(View.VISIBLE);
        tvConnectName = findView(R.id.tv_connect_name);
        tvConnectPhone = findView(R.id.tv_connect_phone);
        tvDeliveryAddress = findView(R.id.tv_delivery_address);
        ivNarrow = findView(R.id.iv_narrow);
        ivNarrow.setVisibility(View.GONE);
        tvCompany = findView(R.id.tv_company);
        tvOrderState = findView(R.id.tv_order_state);
        rclGoods = findView(R.id.rcl_goods);
        rclGoods.setHasFixedSize(true);
        rclGoods.setNestedScrollingEnabled(false);
        rclGoods.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter holds the same list instance that Success clears and refills, so
        // notifyDataSetChanged is enough to redraw the goods. which and status are passed once
        // here, from the intent.
        orderDetailAdapter = new OrderDetailAdapter(shoppingInfoList, which, status);
        orderDetailAdapter.setOnItemClick(this);
        rclGoods.setAdapter(orderDetailAdapter);
        tvTotal = findView(R.id.tv_total);
        tvCancel = findView(R.id.tv_cancel);
        tvPress = findView(R.id.tv_press);
        tvPress.setOnClickListener(this);
        tvDelete = findView(R.id.tv_delete);
        tvPay = findView(R.id.tv_pay);
        tvReceive = findView(R.id.tv_receive);
        tvPublish = findView(R.id.tv_publish);
        tvRemark = findView(R.id.tv_remarks);
        tvOrderNumber = findView(R.id.tv_order_id);
        tvCreateTime = findView(R.id.tv_create_time);
        tvPayTime = findView(R.id.tv_pay_time);
        llConnect = findView(R.id.ll_connect);
        llDelivery = findView(R.id.ll_delivery);
        edtLogisticsNumber = findView(R.id.edt_logistics_number);
        llLogistics = findView(R.id.ll_logistics);
        tvLogisticsState = findView(R.id.tv_logistics_state);
        rclLogistics = findView(R.id.rcl_logistic);
        rclLogistics.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rclLogistics.setHasFixedSize(true);
        rclLogistics.setNestedScrollingEnabled(false);
        // The adapter shows logisticsTimeList, which holds either the first logistics entry or all
        // of them, both taken from allLogisticsTimeList.
        logisticsInformationAdapter = new LogisticsInformationAdapter(logisticsTimeList, 1);
        logisticsInformationAdapter.setOnItemClick(this);
        rclLogistics.setAdapter(logisticsInformationAdapter);
        changePriceDialog.setOnItemClick(this);
        generalDialog.setOnItemClick(this);
        tvChangePrice = findView(R.id.tv_change_price);
        tvChangePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderDetail == null) {
                    return;
                }
                // The isAdded check stops a second tap from showing the same fragment instance
                // again while it is already on screen.
                if (!modifyPrieceDialog.isAdded()) {
                    modifyPrieceDialog.show(getSupportFragmentManager(), "");
                }
                // show commits its fragment transaction asynchronously, so the current total is
                // written into the dialog after a 100 ms delay on the main looper.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        modifyPrieceDialog.setPrice(orderDetail.getData().getTotal() + "");
                    }
                }, 100);
            }
        });
        // The whole-order price button depends on the intent's which and status, not on the loaded
        // detail. Only a seller opening an unpaid order sees it.
        if (which == 1 && status == 1) {
            tvChangePrice.setVisibility(View.VISIBLE);
        } else {
            tvChangePrice.setVisibility(View.GONE);
        }
        modifyPrieceDialog.setOnItemClick(new ModifyPrieceDialog.OnItemClick() {
            @Override
            public void confirmClick(View v, String modifyPrice) {
                // An empty price shows a toast and leaves the dialog open. Otherwise the order
                // number and new price are posted, and the dialog closes at once without waiting
                // for the reply.
                if (StringUtil.isEmpty(modifyPrice)) {
                    showShortToast("请输入要修改的价格!");
                } else {
                    String request = HttpRequest.postOrderChangePrice(orderDetail.getData().getOrderNumber(), modifyPrice);
                    updatePriceHttpModel.post(request, HttpRequest.URL_BASE + "app/order/updateOrderPrice", CHANGE_PRICE, new OnHttpCallBack() {
                        // On success the broadcast makes the receiver reload the detail. Error and
                        // CodeError are empty, so a failed request shows nothing from this
                        // callback.
                        @Override
                        public void Success(String url, int RequestCode, EntityBase data) {
                            Intent intent = new Intent("action_order_refresh");
                            getActivity().getApplicationContext().sendBroadcast(intent);
                            showShortToast(R.string.edit_success);
                        }

                        @Override
                        public void Error(String url, int RequestCode, Exception e) {

                        }

                        @Override
                        public void CodeError(String url, int RequestCode, EntityBase data) {

                        }
                    });

                    modifyPrieceDialog.dismiss();
                }
            }

            @Override
            public void cancelClick(View v) {
                modifyPrieceDialog.dismiss();
            }
        });
    }


    @Override
    public void initData() {
        // The URL carries orderId, the fixed path segment "3" and the current token. This runs on
        // create, on pull to refresh, after confirming cancel or delete, and on every refresh
        // broadcast.
        orderDetailHttpModel.get(HttpRequest.URL_BASE + "app/order/getWebOrderInfo/" + orderId + "/3/" + HttpManager.getInstance().getToken(), ORDER_DETAIL, this);
    }


    @Override
    public void initEvent() {
        // tvPress already got its listener in initView. The remaining buttons and the connect row
        // are attached here.
        ivLeft.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
        tvCancel.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvReceive.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        llConnect.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.ll_connect:
                // Operate 3 makes confirmClick dial the company phone instead of sending a
                // request.
                operate = 3;
                if (!generalDialog.isAdded()) {
                    generalDialog.setTitle("温馨提示");
                    generalDialog.setContent(getResources().getString(R.string.call_notice));
                    generalDialog.setConfirm("呼叫");
                    generalDialog.setCancel("关闭");
                    generalDialog.show(getSupportFragmentManager(), "");
                }
                break;
            case R.id.tv_cancel:
                operate = 0;
                // The isAdded check keeps a double tap from adding the same fragment instance
                // twice, which would throw. Content and buttons are reset, as the call dialog
                // shares this instance.
                if (!generalDialog.isAdded()) {
                    generalDialog.setTitle("确认取消该订单?");
                    generalDialog.setContent("");
                    generalDialog.setConfirm("确定");
                    generalDialog.setCancel("取消");
                    generalDialog.show(getSupportFragmentManager(), null);
                }
                break;
            case R.id.tv_delete:
                operate = 2;
                if (!generalDialog.isAdded()) {
                    generalDialog.setTitle("确认删除该订单?");
                    generalDialog.setContent("");
                    generalDialog.setConfirm("确定");
                    generalDialog.setCancel("取消");
                    generalDialog.show(getSupportFragmentManager(), null);
                }
                break;
            case R.id.tv_pay:
                pay();
                break;
            case R.id.tv_press:
                // Shows a toast only; this branch sends no request.
                showShortToast("已向卖家发送催单请求~");
                break;
            case R.id.tv_publish:
                // The tracking number is trimmed, and an empty result shows a hint instead of
                // posting. A successful SEND broadcasts a refresh and closes the screen.
                String logisticsNumber = edtLogisticsNumber.getText().toString().trim();
                if (StringUtil.isEmpty(logisticsNumber)) {
                    showShortToast(R.string.edit_logistics_number);
                } else {
                    String request = HttpRequest.postSendGoods(logisticsNumber, orderId);
                    sendHttpModel.post(request, HttpRequest.URL_BASE + "app/order/deliverGoods", SEND, this);
                }
                break;
            case R.id.tv_receive:
                operate = 1;
                if (!generalDialog.isAdded()) {
                    generalDialog.setTitle("确认收货?");
                    generalDialog.setContent("");
                    generalDialog.setConfirm("确定");
                    generalDialog.setCancel("取消");
                    generalDialog.show(getSupportFragmentManager(), null);
                }
                break;
        }
    }

    @Override
    public void DetailClick(View v, int position) {
        // position indexes shoppingInfoList, the list the goods adapter displays, so the row and
        // its product id stay aligned.
        toActivity(ProductDetailActivity.createIntent(context, 0, shoppingInfoList.get(position).getProductId()));
    }

    @Override
    public void ChangePriceClick(View v, int position) {
        // Remembers which goods row was picked; changeConfirmClick later reads shoppingInfoList at
        // this index, so the list must not shrink in between. Only the seller of an unpaid order
        // gets the price dialog.
        operatePosition = position;
        if (which == 1 && status == 1 && !changePriceDialog.isAdded()) {
            changePriceDialog.setProductNameStr(shoppingInfoList.get(position).getCommodityName());
            changePriceDialog.setBrandStr(shoppingInfoList.get(position).getBrand());
            changePriceDialog.setStandardStr(shoppingInfoList.get(position).getSpecifications());
            changePriceDialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void changeConfirmClick(View v, String price) {
        // An empty price keeps the dialog open with a toast. operatePosition is left unchanged for
        // the next try.
        if (StringUtil.isEmpty(price)) {

            showShortToast("请输入要修改的价格!");
        } else {
            // The product id and specifications come from the row that ChangePriceClick stored,
            // and orderId comes from the intent.
            String request = HttpRequest.postChangePrice(orderId, shoppingInfoList.get(operatePosition).getProductId(), shoppingInfoList.get(operatePosition).getSpecifications(), price);
            changePriceHttpModel.post(request, HttpRequest.URL_BASE + "app/order/updatePrice", CHANGE_PRICE, this);
            changePriceDialog.dismiss();
        }
    }


    @Override
    public void confirmClick(View v) {
        // Runs the action chosen by the last onClick that set operate. Cases 0 to 2 send a
        // request, and case 3 starts a phone call.
        switch (operate) {
            case 0:
                cancelOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/outOrder/" + orderId + "/3/" + HttpManager.getInstance().getToken(), CANCEL_ORDER, this);
                // The reload is issued right after the cancel request, without waiting for its
                // reply. The cancel's own Success then broadcasts and closes the screen.
                initData();
                break;
            case 1:
                receiveOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/confirmGoods/" + orderId + "/3/" + HttpManager.getInstance().getToken(), RECEIVE_ORDER, this);
                break;
            case 2:
                // A seller (which 1) and a buyer use different delete endpoints with the same URL
                // shape.
                if (which == 1) {
                    deleteOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/deleteCompanyOrder/" + orderId + "/3/" + HttpManager.getInstance().getToken(), DELETE_ORDER, this);
                } else {
                    deleteOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/deleteUserOrder/" + orderId + "/3/" + HttpManager.getInstance().getToken(), DELETE_ORDER, this);
                }
                initData();
                break;
            case 3:
                DataTransform.call(mobile, context);
                break;
        }
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    /**
     * 支付
     */
    public void pay() {
        // The order is only submitted when READ_PHONE_STATE is already granted. Otherwise the
        // permission is requested with request code 0 and nothing is submitted on this tap.
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            payOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/form/twoSubmit/" + orderId + "/3/" + HttpManager.getInstance().getToken(), PAY_ORDER, this);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "支付需要手机。。。。权限",
                    0, perms);
        }
    }

    /**
     * 支付宝支付业务示例
     */
    private void aliPay(String payBack) {

        // payV2 blocks until the payment flow ends, so it runs on a new thread. Its result map is
        // handed to mHandler, which runs on the main thread, inside a Message.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                try {
                    // This runs on the payment thread, so the toasts are posted to the main
                    // thread.
                    runOnUiThread(() -> showShortToast("获取支付参数成功，开始调用支付"));
                    String payInfo = payBack;
                    // A null order string skips the payment and only shows a toast. The screen
                    // stays open.
                    if (payInfo == null) {
                        runOnUiThread(() -> showShortToast("未调用支付，支付参数为空"));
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

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * The no-argument constructor ties this handler to the looper of the thread that builds the
     * activity, so the UI work in handleMessage runs on the main thread.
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
                    String memo = payResult.get("memo");
                    // Only the resultStatus "9000" counts as success: it shows a toast, broadcasts
                    // a refresh and closes the screen. Any other value shows the failure toast and
                    // keeps the screen open.
                    if (resultStatus.equals("9000")) {
                        showShortToast(R.string.paySuccess);
                        Intent intent = new Intent("action_order_refresh");
                        getActivity().getApplicationContext().sendBroadcast(intent);
                        finish();
                    } else {
                        showShortToast(R.string.payFail);
                    }
                    break;
                }
            }
        }
    };

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The base class handles the response first, then the request code picks which model's
        // data to read.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case ORDER_DETAIL:
                // The goods list is cleared before it is refilled, so repeated reloads from
                // refresh or broadcasts do not duplicate rows.
                shoppingInfoList.clear();
                orderDetail = orderDetailHttpModel.getData();
                mobile = orderDetail.getData().getCompanyMobile();
                tvConnectName.setText(orderDetail.getData().getReceivingUser() == null ? "" : orderDetail.getData().getReceivingUser());
                tvConnectPhone.setText(orderDetail.getData().getMobile() == null ? "" : orderDetail.getData().getMobile());
                tvDeliveryAddress.setText(
                        (orderDetail.getData().getAddress() == null ? "" : orderDetail.getData().getAddress()) +
                                (orderDetail.getData().getAddressDetail() == null ? "" : orderDetail.getData().getAddressDetail())
                );
                tvCompany.setText(orderDetail.getData().getCompanyName() == null ? "" : orderDetail.getData().getCompanyName());
                // A flag of 1 always shows the closed text, getStateStr(0), whatever the status.
                // Otherwise the status number picks the text, for example 2 gives "待发货".
                if (orderDetail.getData().getFlag() == 1) {
                    tvOrderState.setText(getStateStr(0));
                } else {
                    tvOrderState.setText(getStateStr(orderDetail.getData().getStatus()));
                }

                // Rows are added and the adapter notified only when the response carries a
                // non-empty goods list.
                if (orderDetail.getData().getShoppingInfoVos() != null && orderDetail.getData().getShoppingInfoVos().size() > 0) {
                    shoppingInfoList.addAll(orderDetail.getData().getShoppingInfoVos());
                    orderDetailAdapter.notifyDataSetChanged();
                }
                if (orderDetail.getData().getTotal() != null) {
                    tvTotal.setText("¥ " + StringUtil.subZeroAndDot(orderDetail.getData().getTotal()));
                }
                // A null remark is replaced by a placeholder text. Creation time is shown as
                // received, and the pay time row is hidden when it is null.
                tvRemark.setText(orderDetail.getData().getRemark() == null ? "暂无备注信息~" : orderDetail.getData().getRemark());
                tvOrderNumber.setText("订单编号: " + orderId);
                tvCreateTime.setText("创建时间: " + orderDetail.getData().getCreateTime());
                if (orderDetail.getData().getPayTime() != null) {
                    tvPayTime.setText("成交时间: " + orderDetail.getData().getPayTime());
                } else {
                    tvPayTime.setVisibility(View.GONE);
                }
                // With flag 0, the buyer gets cancel and pay at status 1, press at 2, receive and
                // logistics at 3, and delete and logistics at 4, with the connect row shown. The
                // seller gets cancel at 1, publish and the tracking input at 2, logistics at 3,
                // and delete and logistics at 4, with the connect row hidden. Any other flag shows
                // delete only.
                if (orderDetail.getData().getFlag() == 0) {
                    if (which == 0) {
                        if (orderDetail.getData().getStatus() == 1) {
                            tvCancel.setVisibility(View.VISIBLE);
                            tvPay.setVisibility(View.VISIBLE);
                        } else if (orderDetail.getData().getStatus() == 2) {
                            tvPress.setVisibility(View.VISIBLE);
                        } else if (orderDetail.getData().getStatus() == 3) {
                            tvReceive.setVisibility(View.VISIBLE);
                            llLogistics.setVisibility(View.VISIBLE);
                        } else if (orderDetail.getData().getStatus() == 4) {
                            tvDelete.setVisibility(View.VISIBLE);
                            llLogistics.setVisibility(View.VISIBLE);
                        }
                        llConnect.setVisibility(View.VISIBLE);
                        llDelivery.setVisibility(View.GONE);
                    } else {
                        if (orderDetail.getData().getStatus() == 1) {
                            tvCancel.setVisibility(View.VISIBLE);
                        } else if (orderDetail.getData().getStatus() == 2) {
                            tvPublish.setVisibility(View.VISIBLE);
                            llDelivery.setVisibility(View.VISIBLE);
                        } else if (orderDetail.getData().getStatus() == 3) {
                            llLogistics.setVisibility(View.VISIBLE);
                        } else if (orderDetail.getData().getStatus() == 4) {
                            tvDelete.setVisibility(View.VISIBLE);
                            llLogistics.setVisibility(View.VISIBLE);
                        }
                        llConnect.setVisibility(View.GONE);
                    }
                } else {
                    tvDelete.setVisibility(View.VISIBLE);
                }
                // Logistics are fetched for status 3 or 4 whatever the flag is, using the order's
                // logistics number.
                if (orderDetail.getData().getStatus() == 3 || orderDetail.getData().getStatus() == 4) {
                    logisticsHttpModel.get(HttpRequest.URL_BASE + "app/order/logistics/" + orderDetail.getData().getLogNumber(), LOGISTICS, this);
                }
                break;
            case CANCEL_ORDER:
                // After a cancel, the broadcast reaches this screen's receiver and any other
                // screen listening for the action. Then this screen closes.
                Intent intent = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent);
                showShortToast(R.string.cancel_order);
                finish();
                break;
            case PAY_ORDER:
                // Second step of paying: the submit reply gives a deal number and amount, which
                // are posted to appPay. The ALI_PAY reply then carries the order string handed to
                // aliPay.
                EntitySubmitOrder entitySubmitOrder = payOrderHttpModel.getData();
                String request = HttpRequest.postAliPay(entitySubmitOrder.getData().getDealNumber(), entitySubmitOrder.getData().getPay());
                aliPayHttpModel.post(request, HttpRequest.URL_BASE + "app/appPay", ALI_PAY, this);
                break;
            case DELETE_ORDER:
                Intent deleteOrder = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(deleteOrder);
                showShortToast(R.string.delete_order);
                finish();
                break;
            case ALI_PAY:
                EntityAliPay entityAliPay = aliPayHttpModel.getData();
                aliPay(entityAliPay.getOrderString());
                break;
            case SEND:
                Intent send = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(send);
                showShortToast(R.string.info_save_success);
                finish();
                break;
            case LOGISTICS:
                // Both lists are cleared first. Every entry gets morl 0, and only the first entry
                // is shown, which is the collapsed state that MoreClick expands.
                allLogisticsTimeList.clear();
                logisticsTimeList.clear();
                EntityLogistics entityLogistics = logisticsHttpModel.getData();
                if (entityLogistics.getData().getData() != null) {
                    allLogisticsTimeList.addAll(entityLogistics.getData().getData());
                    for (int i = 0; i < allLogisticsTimeList.size(); i++) {
                        allLogisticsTimeList.get(i).setMorl(0);
                    }
                    if (!allLogisticsTimeList.isEmpty()) {
                        logisticsTimeList.add(allLogisticsTimeList.get(0));
                    }
                    logisticsInformationAdapter.notifyDataSetChanged();
                } else {

                    showShortToast(R.string.no_logistics_message);
                }
                // A null state hides the logistics state text instead of leaving it blank.
                if (entityLogistics.getData().getState() != null) {
                    tvLogisticsState.setText(entityLogistics.getData().getState());
                } else {
                    tvLogisticsState.setVisibility(View.GONE);
                }
                break;
            case RECEIVE_ORDER:
                // Unlike cancel, delete and send, receiving keeps the screen open. The broadcast
                // reloads the detail through the receiver.
                Intent receive = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(receive);
                showShortToast("确认收货成功");
                break;
            case CHANGE_PRICE:
                // Reached by the per-item price request from changeConfirmClick. The broadcast
                // reloads the detail so the new prices show.
                Intent change = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(change);
                showShortToast(R.string.edit_success);
                break;
        }
    }

    @Override
    public void MoreClick(View v) {
        // Expands the list to every entry, setting morl to 1 on each before the adapter is
        // notified.
        logisticsTimeList.clear();
        for (int i = 0; i < allLogisticsTimeList.size(); i++) {
            allLogisticsTimeList.get(i).setMorl(1);
        }
        logisticsTimeList.addAll(allLogisticsTimeList);
        logisticsInformationAdapter.notifyDataSetChanged();
    }

    @Override
    public void LessClick(View v) {
        // Collapses back to the first entry with morl 0 on all of them. get(0) needs at least one
        // entry in allLogisticsTimeList.
        logisticsTimeList.clear();
        for (int i = 0; i < allLogisticsTimeList.size(); i++) {
            allLogisticsTimeList.get(i).setMorl(0);
        }
        logisticsTimeList.add(allLogisticsTimeList.get(0));
        logisticsInformationAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the 0 to 4 order state to its display text, for example 3 gives "待收货". Any other value
     * returns an empty string.
     */
    public String getStateStr(int state) {
        String stateStr = "";
        switch (state) {
            case 0:
                stateStr = "交易关闭";
                break;
            case 1:
                stateStr = "待付款";
                break;
            case 2:
                stateStr = "待发货";
                break;
            case 3:
                stateStr = "待收货";
                break;
            case 4:
                stateStr = "交易成功";
                break;
        }
        return stateStr;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The detail has no paging, so load-more ends at once and is marked as having no more
        // data.
        mSmartRefreshLayout.finishLoadmore();
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The refresh spinner is stopped at once rather than when the reloaded detail arrives.
        mSmartRefreshLayout.finishRefresh();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the same application context used in onCreate. Without this, the
        // receiver would outlive the activity and keep calling initData.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Reloads the detail whenever "action_order_refresh" arrives, whether this screen or another
     * one sent it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_order_refresh")) {
                initData();
            }
        }
    };
}
