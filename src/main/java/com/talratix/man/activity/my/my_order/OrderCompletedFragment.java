/*
 * Shows the signed-in user's orders as a paged, searchable expandable list and runs the actions on
 * each order: cancel, confirm receipt, delete, pay, view logistics, and a local "hurry" toast.
 * Order lists and actions go through HttpPageModel/HttpModel instances, and every response comes
 * back to this fragment's callbacks. Paging results arrive in the *PagingList methods; action
 * results arrive in Success, routed by request code. Cancel, receive and delete share one
 * GeneralDialog; the fields which and operatePosition remember which action and which order the
 * confirm button applies to. State-changing successes, and a successful payment, send the
 * "action_order_refresh" broadcast, which this fragment's own receiver turns into a reload from
 * the first page.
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
 * 已完成订单页面
 */
public class OrderCompletedFragment extends BaseFragment implements MyOrderAdapter.OnItemClick, MyOrderAdapter.OnItemChildClick, OnHttpPageCallBack<EntityPageData, ShoppingCompanyInfo>, GeneralDialog.OnItemClick, LogisticsInformationDialog.OnItemClick, OnRefreshLoadmoreListener, View.OnClickListener {

    // 订单列表
    private List<ShoppingCompanyInfo> orderList = new ArrayList<>();
    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout llSearch;
    private TextView tvButton;
    private ExpandableListView elvOrderList;
    private MyOrderAdapter myOrderAdapter;
    private TextView tvNotify;
    /**
     * Index into orderList saved by CancelClick, ReceiveClick or DeleteClick; confirmClick reads
     * it to pick the order number for the request.
     */
    private int operatePosition;//记录点击位置
    /**
     * Request codes passed to each HttpModel call and handed back to Success to choose a branch,
     * so they must stay distinct from each other.
     */
    private final int CANCEL_ORDER = 1;//取消订单成功
    private final int PAY_ORDER = 2;//支付校验成功
    private final int RECEIVE_ORDER = 3;//确认收货
    private final int DELETE_ORDER = 4;//删除订单
    private final int ALI_PAY = 5;//阿里支付
    private final int LOGISTICS = 6;//物流信息
    /**
     * One dialog instance serves three confirmations; its title is set per action, and which
     * decides what confirmClick does.
     */
    private GeneralDialog generalDialog = new GeneralDialog();
    private HttpModel<EntityBase> cancelOrderHttpModel;
    private HttpModel<EntityBase> deleteOrderHttpModel;
    private HttpModel<EntitySubmitOrder> payOrderHttpModel;
    private HttpModel<EntityAliPay> aliPayHttpModel;
    private HttpModel<EntityLogistics> logisticsHttpModel;
    /**
     * 0 means cancel, 1 means confirm receipt and 2 means delete; any other value makes
     * confirmClick do nothing.
     */
    private int which = 0;
    private HttpModel<EntityBase> receiveOrderHttpModel;
    private LogisticsInformationDialog logisticsInformationDialog = new LogisticsInformationDialog();
    /**
     * Paging model that calls back into getRequestJsonStr for the body, getList to parse a page,
     * and the *PagingList methods with the outcome.
     */
    private HttpPageModel<EntityPageData, ShoppingCompanyInfo> orderListHttpModel;
    private EditText edtSearchContent;
    /**
     * Sent with every list request, refresh and load-more alike; set by the search key handler and
     * reset by the close icon.
     */
    private String keywords = "";
    private ImageView ivSearchClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_order);
        //注册订单刷新广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_order_refresh");
        // Registered on the application context, so it outlives the fragment unless onDestroyView
        // unregisters it with that same context.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
        // The models must exist before initData runs below, because initData uses
        // orderListHttpModel straight away.
        orderListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        cancelOrderHttpModel = new HttpModel<>(EntityBase.class, context);
        payOrderHttpModel = new HttpModel<>(EntitySubmitOrder.class, context);
        receiveOrderHttpModel = new HttpModel<>(EntityBase.class, context);
        deleteOrderHttpModel = new HttpModel<>(EntityBase.class, context);
        aliPayHttpModel = new HttpModel<>(EntityAliPay.class, context);
        logisticsHttpModel = new HttpModel<>(EntityLogistics.class, context);
        // initView must come first: it finds the views and builds the adapter that the list
        // callbacks touch, and initEvent needs ivSearchClose from it.
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onCreateView, so each view lifetime adds exactly one
        // receiver and removes it again.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * Takes no arguments; the fragment needs nothing passed in to load its list.
     */
    public static OrderCompletedFragment createInstance() {
        return new OrderCompletedFragment();
    }


    @Override
    public void initView() {
        llSearch = findView(R.id.ll_search);
        // The cast requires ll_search's parent to be a LinearLayout, or a ClassCastException is
        // thrown here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(params);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入订单号、商品名称");
        // Starts a search when Enter is pressed down; the search uses the trimmed field text as
        // the keyword.
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    //隐藏输入法
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // With blank input only a toast appears, and keywords keeps its previous
                    // value, so the list is not reloaded.
                    if (imm.isActive()) {
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            keywords = edtSearchContent.getText().toString().trim();
                            // Reloads from the first page with the new keyword; the response
                            // replaces orderList through refreshSuccessPagingList.
                            initData();//模糊搜索查询
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//打开或关闭软键盘
                        }
                    }
                    // The key is consumed even when the search was rejected, so Enter never
                    // reaches the EditText.
                    return true;
                }
                return false;
            }

        });
        ivSearchClose = findView(R.id.iv_close);
        tvButton = findView(R.id.tv_button);
        tvButton.setVisibility(View.GONE);
        elvOrderList = findView(R.id.elv_order_list);
        //拦截父条目点击，禁止折叠
        elvOrderList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // The adapter is given this same list object, so orderList is only ever cleared and
        // refilled in place, followed by notifyDataSetChanged.
        myOrderAdapter = new MyOrderAdapter(context, orderList);
        elvOrderList.setAdapter(myOrderAdapter);
        myOrderAdapter.setOnItemClick(this);
        myOrderAdapter.setOnItemChildClick(this);
        //弹出框item监听
        generalDialog.setOnItemClick(this);
        logisticsInformationDialog.setOnItemClick(this);
    }

    @Override
    public void initData() {
        // isAlive comes from BaseFragment; when it returns false, no request is sent, which covers
        // refresh broadcasts arriving at a fragment that is not alive.
        if (isAlive()) {
            // The answer comes back asynchronously through this fragment's OnHttpPageCallBack
            // methods, not as a return value.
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
                // Clearing the field first means keywords is read from the now-empty text, so the
                // reload below runs without the search term.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                orderListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/order/getUserOrderList", this);
                break;
        }
    }

    // =================确认按钮点击事件======================
    @Override
    public void confirmClick(View v) {
        // Each case builds a path from the saved order's number and the current token, and passes
        // its own request code so Success can react.
        switch (which) {
            case 0:
                // 请求参数进行取消订单的处理
                cancelOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/outOrder/" + orderList.get(operatePosition).getOrderNumber() + "/3/" + HttpManager.getInstance().getToken(), CANCEL_ORDER, this);
                break;
            case 1:
                // 请求参数进行确认收货订单的处理
                receiveOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/confirmGoods/" + orderList.get(operatePosition).getOrderNumber() + "/3/" + HttpManager.getInstance().getToken(), RECEIVE_ORDER, this);
                break;
            case 2:
                // 请求参数进行删除订单的处理
                deleteOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/deleteUserOrder/" + orderList.get(operatePosition).getOrderNumber() + "/3/" + HttpManager.getInstance().getToken(), DELETE_ORDER, this);
                break;
            default:
                break;
        }
    }

    // =============================================
    @Override
    public void cancelClick(View v) {
        // Only dismisses the dialog; which and operatePosition keep their values, but the next
        // action click overwrites both before showing the dialog again.
        generalDialog.dismiss();
    }

    // ===========父条目点击事件========================
    @Override
    public void DetailClick(View v, int parentPosition) {
        // 跳转到订单详情页面
        toActivity(MyOrderDetailActivity2.createIntent(context, 0, orderList.get(parentPosition).getStatus(), orderList.get(parentPosition).getOrderNumber()));
    }

    // ===========子条目点击事件========================
    // 取消订单
    @Override
    public void CancelClick(View v, int parentPosition) {
        // which and operatePosition are set before the dialog opens, because confirmClick reads
        // them only when the user confirms.
        which = 0;
        operatePosition = parentPosition;
        // A fragment that is already added cannot be shown again without an IllegalStateException,
        // so a quick second tap is ignored.
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认取消该订单?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    // 支付订单
    @Override
    public void PayClick(View v, int parentPosition) {
        // Only starts the chain; payment itself runs later from Success once the server answers.
        pay(parentPosition);
    }

    //======================阿里支付================
    public static final int SDK_PAY_FLAG = 100;
    /**
     * Created when the fragment is created, so messages are handled on the main thread, where
     * toasts and broadcasts can run.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj holds the map returned by PayTask.payV2 in aliPay.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.get("resultStatus");
                    String memo = payResult.get("memo");
                    // Only "9000" counts as success here; any other status shows payFail, and memo
                    // is read but not shown.
                    if (resultStatus.equals("9000")) {
                        showShortToast(R.string.paySuccess);
                        Intent intent = new Intent("action_order_refresh");
                        // The payment can finish after the fragment has left its activity, so the
                        // broadcast is skipped when getActivity returns null.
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

    /**
     * 支付宝支付业务
     *
     * @param payBack
     */
    private void aliPay(final String payBack) {
        // payV2 blocks until the payment screen finishes, so it runs on a new thread; toasts go
        // back through runOnUiThread, and the result goes through mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    context.runOnUiThread(() -> showShortToast("获取支付参数成功，开始调用支付"));
                    String orderInfo = payBack;
                    // With no order string the SDK is not called, and no handler message is sent,
                    // so no success or failure toast follows.
                    if (orderInfo == null) {
                        context.runOnUiThread(() -> showShortToast("未调用支付，支付参数为空"));
                    } else {
                        PayTask alipay = new PayTask(getActivity());
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        // The what value SDK_PAY_FLAG is what makes handleMessage treat obj as a
                        // payment result.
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
    //======================阿里支付================


    // ===========================================
    // ==========支付处理业务================
    public void pay(int parentPosition) {
        // READ_PHONE_STATE must be granted before payment starts; without it, permission is
        // requested and the user has to tap pay again afterwards.
        String[] needPermissions = {Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(getContext(), needPermissions)) {
            // Step one of three: a PAY_ORDER success posts to app/appPay with ALI_PAY, and that
            // success hands the order string to aliPay.
            payOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/form/twoSubmit/" + orderList.get(parentPosition).getOrderNumber() + "/3/" + HttpManager.getInstance().getToken(), PAY_ORDER, this);
        } else {
            EasyPermissions.requestPermissions(this, "支付需要手机。。。。权限", 0, needPermissions);
        }
    }

    //催单
    @Override
    public void PressClick(View v, int parentPosition) {
        // Shows a toast only; no request is sent.
        showShortToast("已向卖家发送催单请求~");
    }

    //物流
    @Override
    public void LogisticsClick(View v, int parentPosition) {
        // Keyed by the order's logistics number rather than its order number, and no token is
        // added to this path.
        logisticsHttpModel.get(HttpRequest.URL_BASE + "app/order/logistics/" + orderList.get(parentPosition).getLogNumber(), LOGISTICS, this);
    }

    // ========确认收货处理业务=====================
    @Override
    public void ReceiveClick(View v, int parentPosition) {
        which = 1;
        operatePosition = parentPosition;
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认收货?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    // ==========删除订单处理业务=======================
    @Override
    public void DeleteClick(View v, int parentPosition) {
        which = 2;
        operatePosition = parentPosition;
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认删除该订单?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * Gives the shared ErrorCodeTool singleton to the base HTTP handling.
     */
    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The base handling runs first; the switch then acts on the parsed model, which each
        // HttpModel holds after its call.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case CANCEL_ORDER:
                Intent intent = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent);
                showShortToast(R.string.cancel_order);
                break;
            case PAY_ORDER:
                // Deal number and amount come from the submit response; they feed the appPay
                // request that returns the SDK order string.
                EntitySubmitOrder entitySubmitOrder = payOrderHttpModel.getData();
                String request = HttpRequest.postAliPay(entitySubmitOrder.getData().getDealNumber(),
                        entitySubmitOrder.getData().getPay());
                aliPayHttpModel.post(request, HttpRequest.URL_BASE + "app/appPay", ALI_PAY, this);
                // This broadcast goes out as soon as the appPay request is sent, before payment,
                // so the list reloads now and again after a successful payment.
                Intent intent2 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent2);
                break;
            case ALI_PAY:
                // ALI_PAY success is the last network step; aliPay then moves the work onto its
                // own thread.
                EntityAliPay entityAliPay = aliPayHttpModel.getData();
                aliPay(entityAliPay.getOrderString());
                break;
            // A successful receipt confirmation only reloads the list and shows no toast.
            case RECEIVE_ORDER:
                Intent intent3 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent3);
                break;
            case DELETE_ORDER:
                Intent intent4 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent4);
                showShortToast(R.string.delete_order);
                break;
            case LOGISTICS:
                EntityLogistics entityLogistics = logisticsHttpModel.getData();
                // The isAdded guard stops a second logistics response from showing the dialog
                // twice; an empty trace shows a toast instead.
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

    @SuppressWarnings("unchecked")
    @Override
    public List<ShoppingCompanyInfo> getList(EntityPageData responseDataJson) {
        // Serialises the page's list back to JSON and parses it with a TypeToken, so the elements
        // come back as typed ShoppingCompanyInfo objects.
        List<ShoppingCompanyInfo> list = (List<ShoppingCompanyInfo>) GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(responseDataJson.getData().getList()), new TypeToken<List<ShoppingCompanyInfo>>() {
        }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int pageNum, int pageSize) {
        // Every page request carries the current keywords, the fixed value 4, and the page number
        // and size as strings.
        return HttpRequest.postMyOrderList(keywords, 4, String.valueOf(pageNum), String.valueOf(pageSize));
    }

    @Override
    public void emptyPagingList() {
        // Stops the refresh spinner; orderList is left untouched, so the empty view appears only
        // if nothing was loaded before.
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
        // resetNoMoreData re-enables load-more after an earlier last page, since a refresh starts
        // paging again.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.resetNoMoreData();
        // A refresh replaces the whole list, for example after a keyword change or a broadcast.
        orderList.clear();
        orderList.addAll(list);
        myOrderAdapter.notifyDataSetChanged();
        if (orderList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvOrderList.setVisibility(View.VISIBLE);
            // Every group is expanded after each load, because group clicks are swallowed and
            // children would otherwise stay hidden.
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
        // Stops load-more for good until the next refresh calls resetNoMoreData; the current rows
        // stay.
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
        // Appends the new page after the rows already shown, and then re-expands every group, old
        // and new.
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
        // false marks the refresh as failed; the old rows stay visible if there were any.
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
        // Marks the load-more as failed; rows loaded before stay, and the user can pull again to
        // retry.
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
        // Uses the same endpoint and keywords as refresh; the paging model supplies the next page
        // number to getRequestJsonStr.
        orderListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/order/getUserOrderList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh goes through initData, so it gets the same isAlive check as search and
        // broadcast reloads.
        initData();
    }

    // ===========================================

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Catches the refresh broadcasts this fragment sends after cancel, pay, receive and
        // delete, and any others with that action, and reloads from the first page.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_order_refresh")) {
                initData();
            }
        }
    };


}
