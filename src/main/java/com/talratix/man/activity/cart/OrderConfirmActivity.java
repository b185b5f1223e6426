/*
 * Runs the checkout screen: it takes the cart's shop groups and a total price from the launching
 * intent, shows them, and loads the user's addresses so the first one becomes the delivery
 * address. The user can pick another address through AddressActivity. Submitting chains four
 * steps, each started from Success when the previous response arrives: a confirm token, order
 * submission, fetching Alipay order parameters, then the Alipay PayTask on a worker thread. The
 * payment result comes back to the main thread through mHandler. The chain shares defaultAddress,
 * confirmToken and COUNT.
 */
package com.talratix.man.activity.cart;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talratix.man.R;
import com.talratix.man.activity.my.my_address.AddressActivity;
import com.talratix.man.adapter.cart.OrderConfirmAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.Address;
import com.talratix.man.model.EntityAliPay;
import com.talratix.man.model.EntityConfirmToken;
import com.talratix.man.model.EntitySubmitOrder;
import com.talratix.man.model.OrderSubmitShopForms;
import com.talratix.man.model.ShoppingCompanyInfo;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.widget.ExpandableListViewForScrollView;
import com.talratix.man.widget.FJEditTextCount;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.GsonUtil;

/**
 * 确认订单
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {

    /**
     * Passed with the AddressActivity intent and matched in onActivityResult to recognise the
     * returned address.
     */
    private static final int REQUEST_TO_SELECT_ADDRESS = 1;//选中地址
    /**
     * Value of Message.what that the pay thread sends and mHandler switches on.
     */
    public static final int SDK_PAY_FLAG = 100;

    /**
     * The list is cast to Serializable, so the caller must pass a serializable list such as
     * ArrayList or the cast throws ClassCastException; onCreate reads it back under the same
     * "orderConfirmList" and "total_price" keys.
     */
    public static Intent createIntent(Context activity, List<ShoppingCompanyInfo> orderConfirmList,String totalPrice) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderConfirmList", (Serializable) orderConfirmList);
        return new Intent(activity, OrderConfirmActivity.class).putExtras(bundle).putExtra("total_price",totalPrice);
    }

    //header
    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft,line;

    private ScrollView scrollView;
    private LinearLayout llAddress,llAddress1;
    private TextView tvAddAddress;
    private TextView tvConnectName,tvConnectPhone,tvDeliveryAddress;//收件人，手机号，收货地址
    private ExpandableListViewForScrollView elvShoppingList;//商品列表
    private FJEditTextCount edtRemarks;//备注

    private TextView tvTotalPrice;//总价(商品)
    private TextView tvCommitOrder;//提交订单

    /**
     * Overwritten in onCreate with the list from the intent before initView builds the adapter
     * from it.
     */
    private List<ShoppingCompanyInfo> shoppingCompanyInfoList = new ArrayList<>();
    private OrderConfirmAdapter orderConfirmAdapter;
    private List<Address> addressList = new ArrayList<>();

    private String totalPrice;//总价(商品)
    /**
     * Set from the CONFIRM_TOKEN response and reused by later submit taps while COUNT is above
     * zero.
     */
    private String confirmToken;


    //**************************请求*******************************
    private HttpModel<EntityPageData> addressListHttpModel;//地址列表
    /**
     * Request codes are passed to post and switched on in Success, so each must be distinct from
     * the others.
     */
    private final int ADDRESS_LIST = 1;
    private HttpModel<EntityConfirmToken> confirmTokenHttpModel;//提交订单时要用到的token
    private final int CONFIRM_TOKEN = 2;
    private HttpModel<EntitySubmitOrder> submitOrderHttpModel;//提交订单、
    private final int SUBMIT_ORDER = 10000;
    private HttpModel<EntityAliPay> aliPayHttpModel;//支付宝
    private final int ALI_PAY = 4;
    //*************************************************************

    private Address defaultAddress = null;//默认收货地址
    /**
     * Number of confirm-token responses received; zero means no token yet, so a submit tap must
     * fetch one first.
     */
    private int COUNT = 0;//次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confrim, this);
        // The extras are read before initView because the adapter and the total price label use
        // them.
        shoppingCompanyInfoList = (List<ShoppingCompanyInfo>) getIntent().getSerializableExtra("orderConfirmList");
        totalPrice = getIntent().getStringExtra("total_price");

        addressListHttpModel = new HttpModel<>(EntityPageData.class, this);
        confirmTokenHttpModel = new HttpModel<>(EntityConfirmToken.class,this);
        submitOrderHttpModel = new HttpModel<>(EntitySubmitOrder.class,this);
        aliPayHttpModel = new HttpModel<>(EntityAliPay.class,this);

        // initView must run before initData, because the address response updates views that
        // initView looks up.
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
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = findView(R.id.tv_head_title);
        tvHead.setText("确认订单");
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        line = findView(R.id.iv_line);
        line.setVisibility(View.VISIBLE);

        scrollView = findView(R.id.scrollView);
        // Giving the scroll view focus keeps the initial focus off child views such as the remarks
        // field.
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();

        llAddress = findView(R.id.ll_address);
        tvAddAddress = findView(R.id.tv_add_address);
        llAddress1 = findView(R.id.ll_address_1);
        tvConnectName = findView(R.id.tv_connect_name);
        tvConnectPhone = findView(R.id.tv_connect_phone);
        tvDeliveryAddress = findView(R.id.tv_delivery_address);
        elvShoppingList = findView(R.id.elv_shopping_list);
        elvShoppingList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so a shop group cannot be collapsed.
                return true;//屏蔽
            }
        });

        orderConfirmAdapter = new OrderConfirmAdapter(context,shoppingCompanyInfoList);
        elvShoppingList.setAdapter(orderConfirmAdapter);
        // Expands every group so all items show; with three shops, groups 0 to 2 are expanded.
        for (int i = 0; i < orderConfirmAdapter.getGroupCount(); i++) {
            elvShoppingList.expandGroup(i);
        }

        edtRemarks = findView(R.id.edt_remarks);
        tvTotalPrice = findView(R.id.tv_total_price);
        tvTotalPrice.setText("¥ " + totalPrice);
        tvCommitOrder = findView(R.id.tv_commit_order);
    }

    @Override
    public void initData() {
        // Sends three empty parameters; the reply is handled under ADDRESS_LIST in Success.
        String request = HttpRequest.postAddressList("","","");
        addressListHttpModel.post(request, HttpRequest.URL_BASE + "app/getUserAddressList",ADDRESS_LIST,context);

    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        tvCommitOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left://返回
                finish();
                break;
            case R.id.ll_address://选择地址
                // The chosen address returns through onActivityResult under the "selectAddress"
                // extra.
                toActivity(AddressActivity.createIntent(context, 1), REQUEST_TO_SELECT_ADDRESS);//1
                break;
            case R.id.tv_commit_order://提交订单
                // Submission needs an address, set either from the loaded list or from the picker.
                if (defaultAddress == null) {
                    showShortToast(R.string.select_address);
                } else {
                    //拿到confirmToken
                    if (COUNT == 0) {
                        String requestTwo = HttpRequest.postNoParams();
                        confirmTokenHttpModel.post(requestTwo, HttpRequest.URL_BASE + "app/order/form/confirm",CONFIRM_TOKEN, this);//2
                    } else {
                        pay(confirmToken,DataTransform.getOrderSubmitShopForms(shoppingCompanyInfoList));
                    }
                }
                break;
        }
    }

    //支付
    public void pay(String confirmToken,List<OrderSubmitShopForms> orderSubmitShopFormsList) {
        // Order submission needs READ_PHONE_STATE. Without it, this call only asks for the
        // permission with request code 0 and submits nothing.
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        String remark = edtRemarks.getText().toString().trim();
        if (EasyPermissions.hasPermissions(this, perms)) {
            //提交订单
            String request = HttpRequest.postSubmitOrder(defaultAddress.getReceivingUser(),defaultAddress.getMobile(),defaultAddress.getCity(),defaultAddress.getDateilAddress(),confirmToken,orderSubmitShopFormsList,remark);
            submitOrderHttpModel.post(request, HttpRequest.URL_BASE + "app/order/form/submit",SUBMIT_ORDER, this);
        } else {
            EasyPermissions.requestPermissions(this, "支付需要手机。。。。权限", 0, perms);
        }
    }

    //支付
    private void aliPay(final String payBack) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Toasts go through
        // runOnUiThread, and the result map goes to mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay;
                try {
                    runOnUiThread(() -> showShortToast("获取支付参数成功，开始调用支付"));
                    // A null order string only shows a toast; no PayTask is created and no message
                    // reaches mHandler.
                    if (payBack == null) {
                        runOnUiThread(() -> showShortToast("未调用支付，支付参数为空"));
                    } else {
                        alipay = new PayTask(OrderConfirmActivity.this);
                        Map<String, String> result = alipay.payV2(payBack, true);
                        //获取支付宝返回数据，在mHandler中接收
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Any exception is only printed, so no result message is sent and the screen
                    // stays open.
                    e.printStackTrace();
                }
            }
        };
        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created without a Looper during activity construction, so it handles messages on the main
     * thread, where toasts and finish are allowed.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.get("resultStatus");
                    String resultInfo = payResult.get("memo");
                    // Only status "9000" counts as success, which shows a toast and closes the
                    // screen; any other status shows the failure toast and leaves the user here.
                    if (resultStatus.equals("9000")) {
                        showShortToast(R.string.paySuccess);
                        finish();
                    } else {
                        showShortToast(R.string.payFail);
                    }
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or otherwise non-OK result is ignored, so the current address stays.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TO_SELECT_ADDRESS://选中地址
                if (data != null) {
                    llAddress1.setVisibility(View.VISIBLE);
                    // Replaces the delivery address used by the next submit. Null fields show as
                    // empty text, and city and detail are joined with no separator.
                    defaultAddress = (Address) data.getExtras().getSerializable("selectAddress");
                    tvConnectName.setText(defaultAddress.getReceivingUser() == null ? "" : defaultAddress.getReceivingUser());
                    tvConnectPhone.setText(defaultAddress.getMobile() == null ? "" : defaultAddress.getMobile());
                    tvDeliveryAddress.setText("收货地址: " + (defaultAddress.getCity() == null ? "" : defaultAddress.getCity()) + (defaultAddress.getDateilAddress() == null ? "" : defaultAddress.getDateilAddress()));
                }
                break;
        }
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // super runs first. The switch then advances the chain for the request code that just
        // succeeded.
        super.Success(url, RequestCode, entityBase);

        switch (RequestCode) {
            case ADDRESS_LIST://默认地址
                EntityPageData entityPageData = addressListHttpModel.getData();
                // The generic page list is serialised to JSON and parsed back with a TypeToken to
                // get typed Address objects.
                String json1 = GsonUtil.getGson().toJson(entityPageData.getData().getList());
                addressList = GsonUtil.getGson().fromJson(json1, new TypeToken<List<Address>>() {
                }.getType());
                // The first address becomes the default. An empty list hides the address block and
                // shows the add-address prompt instead.
                if(addressList.size() > 0){
                    llAddress1.setVisibility(View.VISIBLE);
                    tvAddAddress.setVisibility(View.GONE);

                    defaultAddress = addressList.get(0);
                    tvConnectName.setText(addressList.get(0).getReceivingUser() == null ? "" : addressList.get(0).getReceivingUser());
                    tvConnectPhone.setText(addressList.get(0).getMobile() == null ? "" : addressList.get(0).getMobile());
                    tvDeliveryAddress.setText("收货地址: " + (addressList.get(0).getCity() == null ? "" : addressList.get(0).getCity()) +(addressList.get(0).getDateilAddress() == null ? "" : addressList.get(0).getDateilAddress()));
                }else{
                    llAddress1.setVisibility(View.GONE);
                    tvAddAddress.setVisibility(View.VISIBLE);
                }
                break;
            case CONFIRM_TOKEN://提交订单token
                EntityConfirmToken entityConfirmToken = confirmTokenHttpModel.getData();
                // The token is stored before pay is called, so that later taps can reuse it.
                confirmToken = entityConfirmToken.getData().getConfirm_token();
                // Raising the count makes later submit taps skip the token request.
                COUNT++;
                pay(confirmToken,DataTransform.getOrderSubmitShopForms(shoppingCompanyInfoList));
                break;
            case SUBMIT_ORDER://提交订单
                EntitySubmitOrder entitySubmitOrder = submitOrderHttpModel.getData();
                // The order's deal number and pay value from the submit response form the
                // pay-parameter request.
                String request3 = HttpRequest.postAliPay(entitySubmitOrder.getData().getDealNumber(),entitySubmitOrder.getData().getPay());
                aliPayHttpModel.post(request3, HttpRequest.URL_BASE + "app/appPay",ALI_PAY, this);//4
                // The broadcast goes out through the application context as soon as the pay
                // request is posted, before any payment result.
                Intent intentLogin = new Intent("action_login_refresh");
                OrderConfirmActivity.this.getActivity().getApplicationContext().sendBroadcast(intentLogin);
                break;
            case ALI_PAY:
                EntityAliPay entityAliPay = aliPayHttpModel.getData();
                // The order string from the server is handed to aliPay, which starts the Alipay
                // flow.
                aliPay(entityAliPay.getOrderString());
                break;
        }
    }
}
