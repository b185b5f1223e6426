/*
 * Shows a company's order list, loaded page by page from the server, and lets the user search it,
 * open an order's detail, cancel or delete an order, change its price, or view its logistics.
 * Every list load goes through transactionListHttpModel, which asks getRequestJsonStr for the
 * request body, converts the reply with getList and reports back through the paging callbacks that
 * fill transactionList and the adapter. Cancel and delete share one confirmation dialog: operate
 * and operatePosition are set before it is shown and read when it is confirmed. Each successful
 * change sends the "action_order_refresh" broadcast, and this fragment's own receiver answers it
 * by reloading the list.
 */
package com.talratix.man.activity.my.my_transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import com.talratix.man.R;
import com.talratix.man.activity.my.my_order.MyOrderDetailActivity2;
import com.talratix.man.adapter.my.my_transaction.MyTransactionAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.EntityLogistics;
import com.talratix.man.model.ShoppingCompanyInfo;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.LogisticsInformationDialog;
import com.talratix.man.window.ModifyPrieceDialog;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnHttpCallBack;
import zuo.biao.library.interfaces.OnHttpPageCallBack;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.GsonUtil;
import zuo.biao.library.util.StringUtil;

/**
 * 待付款
 * 待成交
 */
public class TransactionUnPayFragment extends BaseFragment implements MyTransactionAdapter.OnItemClick,
        MyTransactionAdapter.OnItemChildClick, GeneralDialog.OnItemClick,LogisticsInformationDialog.OnItemClick,
        OnHttpPageCallBack<EntityPageData, ShoppingCompanyInfo>, OnRefreshLoadmoreListener, View.OnClickListener {

    /**
     * Backing list for the adapter; the paging callbacks fill it, and order actions read it by the
     * group position the adapter reports.
     */
    private List<ShoppingCompanyInfo> transactionList = new ArrayList<>();
    /**
     * Paged request model; it keeps the page state and calls back into the OnHttpPageCallBack
     * methods of this fragment.
     */
    private HttpPageModel<EntityPageData, ShoppingCompanyInfo> transactionListHttpModel; //订单列表
    private HttpModel<EntityBase> cancelOrderHttpModel; //取消订单
    private HttpModel<EntityBase> deleteOrderHttpModel; //删除订单
    private HttpModel<EntityBase> updatePriceHttpModel; //修改价格
    private HttpModel<EntityLogistics> logisticsHttpModel; //物流信息
    /**
     * Request codes passed with each GET; Success switches on them to know which reply arrived.
     */
    private final int CANCEL_ORDER = 1;
    private final int DELETE_ORDER = 2;
    private final int LOGISTICS = 3;

    private MyTransactionAdapter myTransactionAdapter;

    private SmartRefreshLayout mSmartRefreshLayout;
    private ExpandableListView elvTransactionList;
    private TextView tvNotify, tvButton;

    //搜索
    private EditText edtSearchContent;
    private LinearLayout llSearch;
    private ImageView ivSearchClose;

    //数据
    private int operatePosition;
    /**
     * One dialog is shared by cancel and delete, so confirmClick relies on operate to tell the two
     * apart.
     */
    private GeneralDialog generalDialog = new GeneralDialog();
    private LogisticsInformationDialog logisticsInformationDialog = new LogisticsInformationDialog();
    /**
     * Search term sent with every list request; an empty string is sent until a search is made.
     */
    private String keywords = "";
    private int operate = 0; //操作: 0取消订单 1删除订单
    private ModifyPrieceDialog modifyPrieceDialog = new ModifyPrieceDialog();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The broadcast receiver is registered on the application context here and unregistered in
        // onDestroyView, so each view creation must be matched by one destruction.
        setContentView(R.layout.fragment_order);

        // 刷新
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_order_refresh");
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        //获取订单列表
        transactionListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        //取消订单
        cancelOrderHttpModel = new HttpModel<>(EntityBase.class, context);
        //删除订单
        deleteOrderHttpModel = new HttpModel<>(EntityBase.class, context);
        //物流信息
        logisticsHttpModel = new HttpModel<>(EntityLogistics.class, context);
        //修改价格
        updatePriceHttpModel = new HttpModel<>(EntityBase.class, context);

        // initView must run before initData and initEvent, because both use views and the adapter
        // that it creates.
        initView();
        initData();
        initEvent();

        return view;
    }

    public static TransactionUnPayFragment createInstance() {
        return new TransactionUnPayFragment();
    }

    @Override
    public void initView() {

        // Sets the search bar's right margin from a dimension resource, replacing the layout's
        // value.
        llSearch = findView(R.id.ll_search);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(params);

        // 刷新
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        // Load-more is turned off, so onLoadmore is not triggered from the UI while this setting
        // stands; pull-to-refresh still works.
        mSmartRefreshLayout.setEnableLoadmore(false);
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);

        // 搜索&关闭
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入订单号、商品名称");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Runs a search when Enter goes down (or when keyCode equals the IME done
                // constant); returning true consumes that key event.
                if ((keyCode == EditorInfo.IME_ACTION_DONE)
                        || (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {

                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // An empty or blank entry only shows a toast, and the previous keywords
                        // stay in force.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            keywords = edtSearchContent.getText().toString().trim();
                            // initData refreshes from the first page, so a new search replaces the
                            // list instead of adding to it.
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
        tvButton.setVisibility(View.GONE);

        elvTransactionList = findView(R.id.elv_order_list);
        // Returning true consumes group clicks, so taps on headers never collapse or expand a
        // group; the paging callbacks expand every group instead.
        elvTransactionList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        myTransactionAdapter = new MyTransactionAdapter(context, transactionList);
        elvTransactionList.setAdapter(myTransactionAdapter);
        myTransactionAdapter.setOnItemClick(this);
        myTransactionAdapter.setOnItemChildClick(this);
        generalDialog.setOnItemClick(this);
        logisticsInformationDialog.setOnItemClick(this);
        modifyPrieceDialog.setOnItemClick(new ModifyPrieceDialog.OnItemClick() {
            @Override
            public void confirmClick(View v, String modifyPrice) {
                // A blank price shows a toast and leaves the dialog open; a non-blank one is
                // posted and the dialog closes at once, without waiting for the reply.
                if (StringUtil.isEmpty(modifyPrice)) {
                    showShortToast("请输入要修改的价格!");
                } else {
                    // operatePosition was set in ChangePriceClick just before the dialog opened,
                    // so this picks the order that was tapped.
                    String request = HttpRequest.postOrderChangePrice(transactionList.get(operatePosition).getOrderNumber(), modifyPrice);
                    // On success the refresh broadcast reloads the list, so the new price shows
                    // after the server answers.
                    updatePriceHttpModel.post(request, HttpRequest.URL_BASE + "app/order/updateOrderPrice", 5, new OnHttpCallBack() {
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
        // Skips the request once the fragment is no longer alive, which matters because the
        // broadcast receiver can call this at any time.
        if (isAlive()) {
            transactionListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/order/getCompanyOrderList", this);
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
            // Clearing the text resets keywords to an empty string and reloads the unfiltered list
            // from the first page.
            case R.id.iv_close:
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                transactionListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/order/getCompanyOrderList", this);
                break;
        }
    }

    // 弹框
    @Override
    public void confirmClick(View v) {
        // operate picks the request: 0 cancels, 1 deletes; both put the order number, a fixed 3
        // and the session token into the URL path and send the reply to Success with their own
        // request code.
        switch (operate) {
            case 0:
                cancelOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/outOrder/"
                        + transactionList.get(operatePosition).getOrderNumber()
                        + "/3/" + HttpManager.getInstance().getToken(), CANCEL_ORDER, this);
                break;
            case 1:
                deleteOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/deleteCompanyOrder/"
                        + transactionList.get(operatePosition).getOrderNumber()
                        + "/3/" + HttpManager.getInstance().getToken(), DELETE_ORDER, this);
                break;
        }
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    // 按钮
    @Override
    public void DetailClick(View v, int parentPosition) {
        // Opens the detail screen with a fixed 1, the order's status and its order number;
        // SendClick opens the same screen with the same arguments.
        toActivity(MyOrderDetailActivity2.createIntent(context, 1,
                transactionList.get(parentPosition).getStatus(), transactionList.get(parentPosition).getOrderNumber()));
    }

    @Override
    public void CancelClick(View v, int parentPosition) {
        // 取消订单
        operate = 0;
        operatePosition = parentPosition;
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认取消该订单?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void LogisticsClick(View v, int parentPosition) {
        //物流信息
        logisticsHttpModel.get(HttpRequest.URL_BASE + "app/order/logistics/"
                + transactionList.get(parentPosition).getLogNumber(), LOGISTICS, this);
    }

    @Override
    public void SendClick(View v, int parentPosition) {
        toActivity(MyOrderDetailActivity2.createIntent(context, 1, transactionList.get(parentPosition).getStatus(), transactionList.get(parentPosition).getOrderNumber()));
    }

    @Override
    public void DeleteClick(View v, int parentPosition) {
        operate = 1;
        operatePosition = parentPosition;
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认删除该订单?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void ChangePriceClick(View v, final int parentPosition, int childPosition) {
        // Remembers the row so the dialog's confirm handler posts the price for this order.
        operatePosition = parentPosition;
        if (!modifyPrieceDialog.isAdded()) {
            modifyPrieceDialog.show(getFragmentManager(), "");
        }
        // show commits a fragment transaction that runs later, so setPrice is delayed 100 ms to
        // let the dialog be built first, then fills in the order's current total as text.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                modifyPrieceDialog.setPrice(transactionList.get(parentPosition).getTotal() + "");
            }
        }, 100);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The superclass handles the reply first; the switch then acts on the request code set
        // when the call was made.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case CANCEL_ORDER:
                // Cancel and delete do not edit transactionList themselves; the broadcast makes
                // the receiver reload the whole list from the server.
                Intent intent = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent);
                showShortToast(R.string.cancel_order);
                break;
            case DELETE_ORDER:
                Intent delete_intent = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(delete_intent);
                showShortToast(R.string.delete_order);
                break;
            case LOGISTICS:
                EntityLogistics entityLogistics = logisticsHttpModel.getData();
                // The dialog is only filled and shown when it is not already showing and the
                // nested logistics data is not null; otherwise a "no logistics" toast is shown.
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
        }
    }

    @Override
    public List<ShoppingCompanyInfo> getList(EntityPageData data) {
        // The reply's list is turned into JSON and parsed back with a TypeToken, so its items come
        // out as ShoppingCompanyInfo whatever type the page data held them as.
        List<ShoppingCompanyInfo> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(data.getData().getList()),
                new TypeToken<List<ShoppingCompanyInfo>>() {
                }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // page and pageSize come from the paging model; the keywords and a fixed 1 go into the
        // body, so every page uses the current search.
        String request = HttpRequest.postMyOrderList(keywords, 1, String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        // No data came back: the refresh is ended and the list on screen is kept, and the empty
        // notice shows only if that list has no items.
        mSmartRefreshLayout.finishRefresh();
        if (transactionList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<ShoppingCompanyInfo> list) {
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.resetNoMoreData();
        // A refresh replaces the whole list; for example, if 10 items are shown and the first page
        // brings 5, the list then holds those 5.
        transactionList.clear();
        transactionList.addAll(list);
        myTransactionAdapter.notifyDataSetChanged();
        if (transactionList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);

            // Expands each group by hand because group clicks are consumed and would never open
            // them.
            for (int i = 0; i < myTransactionAdapter.getGroupCount(); i++) {
                elvTransactionList.expandGroup(i);
            }
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Tells the refresh layout that no further pages exist; resetNoMoreData in the refresh
        // callback clears this again.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if (transactionList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<ShoppingCompanyInfo> list) {
        mSmartRefreshLayout.finishLoadmore();
        // Load-more appends the page; every group, old and new, is then expanded again after
        // notifyDataSetChanged.
        transactionList.addAll(list);
        myTransactionAdapter.notifyDataSetChanged();
        if (transactionList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
            for (int i = 0; i < myTransactionAdapter.getGroupCount(); i++) {
                elvTransactionList.expandGroup(i);
            }
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Passing false marks the refresh as failed; the items already shown stay on screen.
        mSmartRefreshLayout.finishRefresh(false);
        if (transactionList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        // A failed page load also keeps the current items, so only the empty-notice visibility is
        // rechecked.
        mSmartRefreshLayout.finishLoadmore(false);
        if (transactionList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks the paging model for the next page of the same endpoint; its reply comes back
        // through the paging callbacks.
        transactionListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/order/getCompanyOrderList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh reuses initData, so it is also skipped once the fragment is not alive.
        initData();
    }

    @Override
    public void onDestroyView() {
        // Unregisters on the same application context used in onCreateView, before the view is
        // torn down.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }


    /**
     * Receives the refresh broadcast that this fragment (and anything else sending the same
     * action) sends after a change, and reloads the first page with the current keywords.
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
