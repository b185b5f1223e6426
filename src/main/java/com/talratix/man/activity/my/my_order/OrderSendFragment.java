/*
 * Shows the user's orders in a paged, searchable expandable list and runs the per-order actions:
 * cancel, confirm receipt, delete, pay, and track shipping. orderListHttpModel drives paging: it
 * asks getRequestJsonStr for each page body, parses replies through getList, and reports back
 * through the refresh, load-more, empty and error callbacks, which update orderList and the
 * empty-state text. Cancel, receive and delete share one GeneralDialog; the row callback stores
 * `which` and `operatePosition`, and confirmClick sends the request. Every action request returns
 * through Success, matched by its request code. Changes are announced with an
 * "action_order_refresh" broadcast, which the receiver registered in onCreateView turns into a
 * reload of the first page.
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

/**待发货
 */
public class OrderSendFragment extends BaseFragment implements MyOrderAdapter.OnItemClick, MyOrderAdapter.OnItemChildClick, OnHttpPageCallBack<EntityPageData, ShoppingCompanyInfo>, GeneralDialog.OnItemClick, LogisticsInformationDialog.OnItemClick, OnRefreshLoadmoreListener, View.OnClickListener {

    /**
     * Pull-to-refresh and load-more container; each paging callback below must finish its pending
     * refresh or load-more so the indicator stops.
     */
    private SmartRefreshLayout mSmartRefreshLayout;

    private TextView tvNotify;//提示
    private ExpandableListView elvOrderList;//订单列表
    private MyOrderAdapter myOrderAdapter;//adapter
    /**
     * Backing list shared by reference with myOrderAdapter; the parentPosition values from adapter
     * callbacks index into it, so it is changed in place and never replaced.
     */
    private List<ShoppingCompanyInfo> orderList = new ArrayList<>();//订单
    /**
     * Keeps the page state for the order list and calls this fragment back through
     * OnHttpPageCallBack.
     */
    private HttpPageModel<EntityPageData, ShoppingCompanyInfo> orderListHttpModel;//请求model
    private HttpModel<EntityBase> cancelOrderHttpModel;//请求取消订单
    private HttpModel<EntityBase> receiveOrderHttpModel;//请求收货
    private HttpModel<EntityBase> deleteOrderHttpModel;//请求删除订单
    /**
     * Request codes that Success switches on; each action needs a distinct value or its result
     * would run another case.
     */
    private final int CANCEL_ORDER = 1;//取消订单
    private final int PAY_ORDER = 2;//提交订单
    private final int RECEIVE_ORDER = 3;//收货
    private final int DELETE_ORDER = 4;//删除订单
    private final int ALI_PAY = 5;//请求支付宝支付
    private final int LOGISTICS = 6;//请求物流信息

    private LinearLayout llSearch;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private TextView tvButton;

    /**
     * One dialog instance reused for the cancel, receive and delete confirmations; only its title
     * and the `which` field differ.
     */
    private GeneralDialog generalDialog = new GeneralDialog();
    /**
     * Index into orderList, recorded when a confirmation dialog opens and read later in
     * confirmClick.
     */
    private int operatePosition;
    /**
     * Selects the request confirmClick sends: 0 cancel, 1 receive, 2 delete, as set by
     * CancelClick, ReceiveClick and DeleteClick.
     */
    private int which = 0;

    /**
     * Message.what value used to route the payV2 result from the pay thread to mHandler.
     */
    public static final int SDK_PAY_FLAG = 100;//支付宝回调
    private HttpModel<EntitySubmitOrder> payOrderHttpModel;//请求订单支付信息
    private HttpModel<EntityAliPay> aliPayHttpModel;//请求支付宝支付

    private HttpModel<EntityLogistics> logisticsHttpModel;
    private LogisticsInformationDialog logisticsInformationDialog = new LogisticsInformationDialog();

    /**
     * Search text included in every page request through getRequestJsonStr; set by the search key
     * handler and cleared by the close icon.
     */
    private String keywords = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must be set before initView, because its findView calls look up views in it.
        setContentView(R.layout.fragment_order);

        // 添加刷新订单页面的广播接收者
        IntentFilter myIntentFilter = new IntentFilter();
        // The receiver is registered on the application context, so onDestroyView must unregister
        // it from that same context.
        myIntentFilter.addAction("action_order_refresh");
        // 注册广播
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // The models are created before initView and initData run, because initData starts a
        // request on orderListHttpModel immediately.
        orderListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        cancelOrderHttpModel = new HttpModel<>(EntityBase.class, context);
        payOrderHttpModel = new HttpModel<>(EntitySubmitOrder.class, context);
        receiveOrderHttpModel = new HttpModel<>(EntityBase.class, context);
        deleteOrderHttpModel = new HttpModel<>(EntityBase.class, context);
        aliPayHttpModel = new HttpModel<>(EntityAliPay.class, context);
        logisticsHttpModel = new HttpModel<>(EntityLogistics.class, context);
        initView();
        initData();
        initEvent();

        return view;
    }

    // 实例化方法
    public static OrderSendFragment createInstance() {
        OrderSendFragment fragment = new OrderSendFragment();
        return fragment;
    }

    @Override
    public void initView() {
        llSearch = findView(R.id.ll_search);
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
                boolean flag = false;
                // Fires on the IME "done" code or on an Enter key-down; returning true consumes
                // the key so the default Enter handling does not also run.
                if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {

                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // Blank input only shows a toast, so keywords keeps its previous value and
                        // no request is sent.
                        if (edtSearchContent.getText().toString().trim().isEmpty()){
                            showShortToast(R.string.edit_search_content);
                        }else {
                            // keywords is set before initData, because the paging model reads it
                            // through getRequestJsonStr while it builds the request.
                            keywords = edtSearchContent.getText().toString().trim();
                            initData();//搜索框searching
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    flag = true;
                }
                return flag;
            }
        });
        ivSearchClose = findView(R.id.iv_close);//x
        tvButton = findView(R.id.tv_button);
        tvButton.setVisibility(View.GONE);

        elvOrderList = findView(R.id.elv_order_list);
        // Returning true consumes group clicks, so the user cannot collapse groups; the paging
        // callbacks expand all of them instead.
        elvOrderList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;  // 截断展开动作
            }
        });
        // The adapter reads orderList directly, so every change to that list must be followed by
        // notifyDataSetChanged.
        myOrderAdapter = new MyOrderAdapter(context, orderList);
        elvOrderList.setAdapter(myOrderAdapter);
        myOrderAdapter.setOnItemClick(this);
        myOrderAdapter.setOnItemChildClick(this);
        generalDialog.setOnItemClick(this);
        logisticsInformationDialog.setOnItemClick(this);
    }

    /**
     * 初始化 方法
     */
    public void initData() {
        // Skipped once the fragment is no longer alive; refreshPost restarts paging at the first
        // page with the current keywords.
        if (isAlive()) {
            orderListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/order/getUserOrderList", this);
        }
    }

    /**
     * 初始化点击事件 方法
     */
    public void initEvent() {
        ivSearchClose.setOnClickListener(this);//x
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    /**
     * 绑定其他控件的点击事件 方法
     */
    @Override
    public void onClick(View v) {
        // Only the close icon is handled: it empties the search box, stores the now-empty trimmed
        // text in keywords, and reloads from the first page.
        switch (v.getId()){
            case R.id.iv_close://x
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                orderListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/order/getUserOrderList", this);
        }
    }

    /**
     * 定义弹窗接口回调
     * @param v
     */
    @Override
    public void confirmClick(View v) {
        // Sends the request for the action saved in `which` on the order at operatePosition; each
        // URL ends with the order number, "/3" and the session token.
        switch (which) {
            case 0:
                cancelOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/outOrder/" +
                        orderList.get(operatePosition).getOrderNumber() + "/3" + "/" + HttpManager.getInstance().getToken(), CANCEL_ORDER, this);
                break;
            case 1:
                receiveOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/confirmGoods/" +
                        orderList.get(operatePosition).getOrderNumber() + "/3" + "/" + HttpManager.getInstance().getToken(), RECEIVE_ORDER, this);
                break;
            case 2:
                deleteOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/deleteUserOrder/" +
                        orderList.get(operatePosition).getOrderNumber() + "/3" + "/" + HttpManager.getInstance().getToken(), DELETE_ORDER, this);
                break;
        }
    }

    @Override
    public void cancelClick(View v) {
        // Dismissing only closes the dialog; which and operatePosition keep their values until the
        // next row action overwrites them.
        generalDialog.dismiss();
    }

    /**
     * 定义item接口回调(详情按钮)
     * @param v
     * @param parentPosition
     */
    @Override
    public void DetailClick(View v, int parentPosition) {
        // Opens the detail screen with 0, the row's status and its order number.
        toActivity(MyOrderDetailActivity2.createIntent(context, 0, orderList.get(parentPosition).getStatus(), orderList.get(parentPosition).getOrderNumber()));
    }

    /**
     * 定义item接口回调(取消按钮)
     * @param v
     * @param parentPosition
     */
    @Override
    public void CancelClick(View v, int parentPosition) {
        which = 0;
        // Position and action are stored before the dialog opens, because confirmClick reads them
        // later; the isAdded check stops a second show while the dialog is already attached.
        operatePosition = parentPosition;
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认取消该订单?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * 定义item接口回调(去付款)
     * @param v
     * @param parentPosition
     */
    @Override
    public void PayClick(View v, int parentPosition) {
        pay(parentPosition);
    }

    /**
     * Payment needs READ_PHONE_STATE. Without it, the permission is requested and nothing is paid;
     * this method does not retry after the grant.
     */
    public void pay(int parentPosition) {
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            // Submits the order for payment; on success, Success case PAY_ORDER chains on to the
            // Alipay parameter request.
            payOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/form/twoSubmit/" +
                    orderList.get(parentPosition).getOrderNumber() + "/3" + "/" + HttpManager.getInstance().getToken(), PAY_ORDER, this);
        } else {
            EasyPermissions.requestPermissions(this, "支付需要手机。。。。权限", 0, perms);
        }
    }

    /**
     * 处理支付宝支付结果
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    //支付宝返回参数值
                            Map<String, String> resultMap = (Map<String, String>) msg.obj;
                    String resultInfo = resultMap.get("resultStatus");
                    String result = resultMap.get("memo");
                    // Only resultStatus "9000" counts as success; any other status, including a
                    // cancelled payment, shows the failure toast.
                    if (resultInfo.equals("9000")) {
                        showShortToast(R.string.paySuccess);
                        Intent intent = new Intent("action_order_refresh");
                        // The payment can finish after the fragment has detached, so the broadcast
                        // is sent only while an activity is still attached.
                        if (getActivity() != null) {
                            getActivity().getApplicationContext().sendBroadcast(intent);//发送广播刷新订单页面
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
     * 支付宝支付
     *
     * @param payBack
     */
    private void aliPay(String payBack) {
        // payV2 blocks until the payment flow ends, so it runs on a new thread; toasts from that
        // thread are posted with runOnUiThread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    context.runOnUiThread(() -> showShortToast("获取支付参数成功，开始调用支付"));
                    // With no order string from the server, PayTask is not started and only a
                    // toast is shown.
                    if (payBack == null) {//支付参数为空则不调用支付
                        context.runOnUiThread(() -> showShortToast("未调用支付，支付参数为空"));
                    } else {
                        PayTask alipay = new PayTask(getActivity());//支付宝支付任务
                        Map<String, String> mapResult = alipay.payV2(payBack, true);//支付宝返回参数
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = mapResult;
                        // The result map travels in msg.obj; handleMessage casts it back to
                        // Map<String, String>.
                        mHandler.sendMessage(msg);//送往消息队列
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // 在子线程中调起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 定义item接口回调(催办)
     * @param v
     * @param parentPosition
     */
    @Override
    public void PressClick(View v, int parentPosition) {
        // Only shows a confirmation toast; no request is sent.
        showShortToast("已向卖家发送催单请求~");
    }

    /**
     * 定义item接口回调(物流跟踪)
     * @param v
     * @param parentPosition
     */
    @Override
    public void LogisticsClick(View v, int parentPosition) {
        // Looks up tracking by the order's logistics number rather than its order number, with no
        // token, and the result arrives as LOGISTICS.
        logisticsHttpModel.get(HttpRequest.URL_BASE + "app/order/logistics/" +
                orderList.get(parentPosition).getLogNumber(), LOGISTICS, this);
    }

    /**
     * 定义item接口回调(收货)
     * @param v
     * @param parentPosition
     */
    @Override
    public void ReceiveClick(View v, int parentPosition) {
        which = 1;
        // Same flow as CancelClick, except `which` 1 makes confirmClick send the confirm-receipt
        // request.
        operatePosition = parentPosition;
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认收货?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * 定义item接口回调(删除订单)
     * @param v
     * @param parentPosition
     */
    @Override
    public void DeleteClick(View v, int parentPosition) {
        which = 2;
        // Same flow as CancelClick, except `which` 2 makes confirmClick send the delete request.
        operatePosition = parentPosition;
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认删除该订单?");
            generalDialog.show(getFragmentManager(), null);
        }
    }


    @Override
    public IErrorCodeTool getErrorCodeTool() {
        // Provides the app's shared error-code mapping to the base fragment's request handling.
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The base class handles the response first; each case below then reads its payload from
        // the model that sent the request.
        super.Success(url, RequestCode, entityBase);
        EntityLogistics entityLogistics;
        switch (RequestCode) {
            case CANCEL_ORDER:
                // The broadcast reaches this fragment's own receiver as well, so the list reloads
                // from the first page after cancelling.
                Intent intent = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent);//发送广播刷新订单页面
                showShortToast(R.string.cancel_order);
                break;
            case PAY_ORDER://提交订单成功后请求支付宝支付参数

                // The deal number and amount from the submit reply become the body of the
                // app/appPay request, and its reply returns as ALI_PAY.
                EntitySubmitOrder entitySubmitOrder = payOrderHttpModel.getData();
                String request1 = HttpRequest.postAliPay(entitySubmitOrder.getData().getDealNumber(), entitySubmitOrder.getData().getPay());
                aliPayHttpModel.post(request1, HttpRequest.URL_BASE + "app/appPay", ALI_PAY, this);

                // The list reload is triggered as soon as the order is submitted, before the
                // Alipay flow has started or finished.
                Intent intent4 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent4);//发送广播刷新订单页面
                break;
            case RECEIVE_ORDER://收货广播刷新页面
                Intent intent1 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent1);//发送广播刷新订单页面
                break;
            case DELETE_ORDER://删除广播刷新页面
                Intent intent2 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent2);//发送广播刷新订单页面
                showShortToast(R.string.delete_order);
                break;
            case ALI_PAY:
                //支付宝支付接口
                EntityAliPay entityAliPay = aliPayHttpModel.getData();
                aliPay(entityAliPay.getOrderString());
                break;
            case LOGISTICS:
                entityLogistics = logisticsHttpModel.getData();
                // The dialog opens only when it is not already shown and the tracking list is
                // non-null; otherwise a "no logistics" toast is shown.
                if (!logisticsInformationDialog.isAdded()) {
                    if (entityLogistics.getData().getData() != null) {
                        logisticsInformationDialog.updataLogisticsTime(entityLogistics.getData().getData(), 0);//物流跟踪弹窗参数
                        logisticsInformationDialog.setStateStr(entityLogistics.getData().getState());
                        logisticsInformationDialog.show(getFragmentManager(), null);
                    } else {
                        showShortToast(R.string.no_logistics_message);
                    }
                }
                break;
        }
    }

    /**
     * 定义item请求信息
     * @param data
     * @return
     */
    @Override
    public List<ShoppingCompanyInfo> getList(EntityPageData data) {
        // Converts the page's list by serializing it to JSON and parsing it back as
        // List<ShoppingCompanyInfo>, whatever element type getList() returned.
        List<ShoppingCompanyInfo> list= GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(data.getData().getList()), new TypeToken<List<ShoppingCompanyInfo>>() {}.getType());
        return list;
    } // 获取列表数据

    /**
     * 定义接口其他
     * @param page
     * @param pageSize
     * @return
     */
    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Called by the paging model for each page; page and size are passed as strings, so page 3
        // with size 10 sends "3" and "10", together with keywords and the constant 2.
        String request = HttpRequest.postMyOrderList(keywords,2,String.valueOf(page), String.valueOf(pageSize));
        return request;
    } // 拼接请求的json str

    /**
     * 定义空列表状态
     */
    @Override
    public void emptyPagingList() {//空列表
        //刷新
        mSmartRefreshLayout.finishRefresh();
        // orderList is not cleared on an empty result, so rows from an earlier load stay visible;
        // the notice is shown only when no rows are held.
        if (orderList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvOrderList.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvOrderList.setVisibility(View.GONE);
        }
    }

    /**
     * 定义刷新成功状态
     * @param list
     */
    @Override
    public void refreshSuccessPagingList(List<ShoppingCompanyInfo> list) {
        //刷新
        mSmartRefreshLayout.finishRefresh();
        // Re-enables load-more after noMorePagingList disabled it in an earlier paging run.
        mSmartRefreshLayout.resetNoMoreData();
        // Cleared and refilled in place because the adapter holds this same list object.
        orderList.clear();
        orderList.addAll(list);
        myOrderAdapter.notifyDataSetChanged();
        if (orderList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvOrderList.setVisibility(View.VISIBLE);
            // Groups start collapsed and clicks cannot expand them, so every group is expanded
            // after each data change.
            for (int i=0; i<myOrderAdapter.getGroupCount(); i++) {
                elvOrderList.expandGroup(i);
            }
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvOrderList.setVisibility(View.GONE);
        }
    }

    /**
     * 定义所有数据加载完获取列表数据
     */
    @Override
    public void noMorePagingList() {
        // Stops further load-more attempts until the next successful refresh calls
        // resetNoMoreData.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if (orderList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvOrderList.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvOrderList.setVisibility(View.GONE);
        }
    }

    /**
     * 定义加载成功获取列表数据
     * @param list
     */
    @Override
    public void loadMoreSuccessPagingList(List<ShoppingCompanyInfo> list) {
        //刷新
        mSmartRefreshLayout.finishLoadmore();
        // A later page is appended after the rows already held, keeping earlier positions valid
        // for the adapter callbacks.
        orderList.addAll(list);
        myOrderAdapter.notifyDataSetChanged();
        if (orderList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvOrderList.setVisibility(View.VISIBLE);
            for (int i=0; i<myOrderAdapter.getGroupCount(); i++) {
                elvOrderList.expandGroup(i);
            }
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvOrderList.setVisibility(View.GONE);
        }
    }

    /**
     * 定义刷新错误处理
     * 请求refresh失败
     */
    @Override
    public void refreshErrorPagingList() {
        // Passing false ends the refresh as failed; orderList keeps its earlier rows.
        mSmartRefreshLayout.finishRefresh(false);
        if (orderList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvOrderList.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvOrderList.setVisibility(View.GONE);
        }
    }

    /**
     * 定义加载错误处理
     * 请求加载更多失败
     */
    @Override
    public void loadMoreErrorPagingList() {
        // Passing false ends the load-more as failed; the page state stays under the paging
        // model's control.
        mSmartRefreshLayout.finishLoadmore(false);
        if (orderList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvOrderList.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvOrderList.setVisibility(View.GONE);
        }
    }

    /**
     * 上啦加载
     * @param refreshlayout
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks the paging model for the next page; the body again comes from getRequestJsonStr.
        orderListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/order/getUserOrderList", this);
    }

    /**
     * 下拉刷新
     * @param refreshlayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-down reloads from the first page and keeps the current keywords.
        initData();
    }

    @Override
    public void onDestroyView() {
        // Unregistered from the application context, matching the registerReceiver call in
        // onCreateView.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * 订单状态广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "action_order_refresh" broadcast, whether sent here after an action or elsewhere
            // in the app, reloads the list from the first page.
            if (intent.getAction().equals("action_order_refresh")) {
                initData();
            }
        }
    };

}
