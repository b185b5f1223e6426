/*
 * Shows the user's orders from the server in a pull-to-refresh expandable list, with keyword
 * search and per-order actions: detail, cancel, delete, logistics lookup and price change. Paging
 * is handled by transactionListHttpModel, which asks this fragment for each request body
 * (getRequestJsonStr), turns responses into items (getList) and reports back through the
 * *PagingList callbacks that refill transactionList. Cancel and delete share one confirm dialog:
 * the click stores operate and operatePosition, and confirmClick reads them later. Each successful
 * change sends the "action_order_refresh" broadcast, which mBroadcastReceiver catches to reload
 * the first page. The receiver is registered in onCreateView and must be unregistered in
 * onDestroyView.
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
 * Acts as the listener for the adapter, both dialogs, the paging model, the refresh layout and the
 * clear-search icon, so all their callbacks land in this one object.
 */
public class TransactionSendFragment extends BaseFragment implements MyTransactionAdapter.OnItemClick, MyTransactionAdapter.OnItemChildClick, GeneralDialog.OnItemClick, LogisticsInformationDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, ShoppingCompanyInfo>, OnRefreshLoadmoreListener, View.OnClickListener {

    private LinearLayout llSearch;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView tvNotify, tvButton;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;

    private ExpandableListView elvTransactionList;
    private MyTransactionAdapter myTransactionAdapter;

    /**
     * This same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced; a new list would leave the adapter showing stale data.
     */
    private List<ShoppingCompanyInfo> transactionList = new ArrayList<>();
    private HttpPageModel<EntityPageData, ShoppingCompanyInfo> transactionListHttpModel;
    private HttpModel<EntityBase> cancelOrderHttpModel, deleteOrderHttpModel;
    private HttpModel<EntityLogistics> logisticsHttpModel;

    /**
     * Request codes passed with each HttpModel call; Success switches on them to decide what to do
     * with a response.
     */
    private final int CANCEL_ORDER = 1;
    private final int DELETE_ORDER = 2;
    private final int LOGISTICS = 3;
    /**
     * Group index into transactionList, saved when a dialog opens and read when it is confirmed.
     * It is looked up against whatever the list holds at confirm time.
     */
    private int operatePosition;
    private GeneralDialog generalDialog = new GeneralDialog();
    private LogisticsInformationDialog logisticsInformationDialog = new LogisticsInformationDialog();
    /**
     * Sent with every page request; empty until a search is submitted, and reset to empty by the
     * clear icon.
     */
    private String keywords = "";
    /**
     * Picks the call confirmClick makes; any value other than 0 or 1 makes confirm do nothing.
     */
    private int operate = 0;//0:取消订单,1:删除订单

    private ModifyPrieceDialog modifyPrieceDialog = new ModifyPrieceDialog();
    private HttpModel<EntityBase> updatePriceHttpModel;
    /**
     * Any sender of "action_order_refresh", including this fragment after a cancel, delete or
     * price change, triggers a reload of the first page.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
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
        // Registered on the application context, so it outlives the view; the matching
        // unregisterReceiver in onDestroyView must use the same context or it would throw.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
        // All HTTP models are built before initView and initData because initView's price listener
        // and initData's first request use them.
        transactionListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        cancelOrderHttpModel = new HttpModel<>(EntityBase.class, context);
        deleteOrderHttpModel = new HttpModel<>(EntityBase.class, context);
        logisticsHttpModel = new HttpModel<>(EntityLogistics.class, context);
        updatePriceHttpModel = new HttpModel<>(EntityBase.class, context);
        initView();
        initData();
        initEvent();
        return this.view;
    }

    @Override
    public void onDestroyView() {
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    public static TransactionSendFragment createInstance() {
        return new TransactionSendFragment();
    }

    @Override
    public void initView() {
        llSearch = (LinearLayout) findView(R.id.ll_search);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        // Sets a right margin on the search bar from a dimension resource, converted to whole
        // pixels by the int cast.
        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(params);
        mSmartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        // Pull-up loading is switched off here, so this layout offers only pull-down refresh.
        mSmartRefreshLayout.setEnableLoadmore(false);
        tvNotify = (TextView) findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = (EditText) findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入订单号、商品名称");
        // Search runs on the key matching IME_ACTION_DONE or on an Enter key-down. Returning true
        // consumes the key even when the field is blank and only a toast is shown.
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                    if (imm.isActive()) {
                        // A blank entry leaves keywords unchanged and sends no request.
                        if (edtSearchContent.getText().toString().trim().isEmpty())
                            showShortToast(R.string.edit_search_content);
                        else {
                            // keywords must be stored before initData, because the paging model
                            // calls getRequestJsonStr, which reads it, to build the first-page
                            // body.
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
        elvTransactionList = (ExpandableListView) findView(R.id.elv_order_list);
        // Consuming every group click stops taps from collapsing groups. Together with expandGroup
        // after each load, this keeps every order's children visible.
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
                // StringUtil.isEmpty guards the request; the dialog stays open so the user can
                // enter a price.
                if (StringUtil.isEmpty(modifyPrice)) {
                    showShortToast("请输入要修改的价格!");
                } else {
                    // operatePosition was set by ChangePriceClick just before the dialog opened.
                    String request = HttpRequest.postOrderChangePrice(transactionList.get(operatePosition).getOrderNumber(), modifyPrice);
                    // Only success has a visible effect: a refresh broadcast and a toast. Error
                    // and CodeError are empty, so failures here show nothing from this listener.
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
                    // Dismissed right after posting, without waiting for the response.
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
        // isAlive guards requests that can start from the broadcast or the refresh gesture while
        // the fragment is not alive.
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
            case R.id.iv_close:
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                // Clearing the field first makes keywords empty, so this reload fetches the
                // unfiltered first page. Unlike initData it has no isAlive check.
                transactionListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/order/getCompanyOrderList", this);
                break;
        }
    }

    @Override
    public void confirmClick(View v) {
        // The order number comes from the position saved by CancelClick or DeleteClick; the
        // session token from HttpManager is appended to the URL path.
        switch (operate) {
            case 0:
                cancelOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/outOrder/" + transactionList.get(operatePosition).getOrderNumber() + "/3/" + HttpManager.getInstance().getToken(), CANCEL_ORDER, this);
                break;
            case 1:
                deleteOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/deleteCompanyOrder/" + transactionList.get(operatePosition).getOrderNumber() + "/3/" + HttpManager.getInstance().getToken(), DELETE_ORDER, this);
                break;
        }
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    @Override
    public void DetailClick(View v, int parentPosition) {
        // Detail and send clicks open the same detail screen with the same arguments: the order's
        // status and number.
        toActivity(MyOrderDetailActivity2.createIntent(context, 1, transactionList.get(parentPosition).getStatus(), transactionList.get(parentPosition).getOrderNumber()));
    }

    @Override
    public void CancelClick(View v, int parentPosition) {
        operate = 0;
        operatePosition = parentPosition;
        // isAdded skips a second show while the dialog is up, but operate and operatePosition have
        // already been overwritten by this click.
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认取消该订单?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void LogisticsClick(View v, int parentPosition) {
        logisticsHttpModel.get(HttpRequest.URL_BASE + "app/order/logistics/" + transactionList.get(parentPosition).getLogNumber(), LOGISTICS, this);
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
    public void ChangePriceClick(View v, int parentPosition, int childPosition) {
        // Returns before touching operatePosition, so a tap while the dialog is open keeps the
        // original target.
        if (modifyPrieceDialog.isAdded()) return;
        operatePosition = parentPosition;
        modifyPrieceDialog.show(getFragmentManager(), "");
        // The price is filled in 100 ms after show on the main looper. parentPosition is read from
        // transactionList when the runnable runs, not when the click happens.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                modifyPrieceDialog.setPrice("" + transactionList.get(parentPosition).getTotal());
            }
        }, 100);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The base class handles the response first; the switch then acts on the request code set
        // by the matching call.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case CANCEL_ORDER:
                // Broadcasting instead of calling initData directly also reaches every other
                // registered receiver of this action.
                Intent intent1 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent1);
                showShortToast(R.string.cancel_order);
                break;
            case DELETE_ORDER:
                Intent intent4 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent4);
                showShortToast(R.string.delete_order);
                break;
            case LOGISTICS:
                // The parsed response is taken from the model, not from the entityBase argument,
                // and cast to EntityLogistics.
                EntityLogistics entityLogistics = (EntityLogistics) logisticsHttpModel.getData();
                if (!logisticsInformationDialog.isAdded()) {
                    // Inside the isAdded check, so if the dialog is already showing, a second
                    // lookup shows neither the dialog nor the toast. A null inner list gives a
                    // toast instead.
                    if (entityLogistics.getData().getData() != null) {
                        logisticsInformationDialog.updataLogisticsTime(entityLogistics.getData().getData(), 0);
                        logisticsInformationDialog.setStateStr(entityLogistics.getData().getState());
                        logisticsInformationDialog.show(getFragmentManager(), null);
                    } else
                        showShortToast(R.string.no_logistics_message);
                }
                break;
        }
    }

    @Override
    public List<ShoppingCompanyInfo> getList(EntityPageData entityPageData) {
        // Round-trips through Gson: the page's generic list is serialized to JSON and parsed back
        // with a TypeToken, giving typed ShoppingCompanyInfo objects matched by field name.
        List<ShoppingCompanyInfo> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(entityPageData.getData().getList()), new TypeToken<List<ShoppingCompanyInfo>>() {
        }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Called by the paging model for every request, so each page reflects the current
        // keywords; page and pageSize are sent as strings.
        String request = HttpRequest.postMyOrderList(keywords, 2, String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        // The existing items stay; only the empty-state text or the list is shown, based on
        // whether any items remain.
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
        // Clears any earlier no-more-data state so a later load-more is not blocked after a
        // refresh.
        mSmartRefreshLayout.resetNoMoreData();
        // Refresh replaces the contents; load-more appends instead.
        transactionList.clear();
        transactionList.addAll(list);
        myTransactionAdapter.notifyDataSetChanged();
        if (transactionList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
            // Expands every group after each data change, since the adapter may add groups
            // collapsed.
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
        // Ends loading in the no-more-data state, so the layout stops offering further pages until
        // resetNoMoreData on the next refresh.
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
        // Appends the next page to the list already shown; group indexes of existing items stay
        // the same.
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
        // Passing false marks the refresh as failed. The items already loaded stay on screen, so a
        // failure with existing data still shows the list.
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
        // Marks the load-more as failed; the items from earlier pages remain.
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
        // The paging model chooses the next page number and calls back through the same paging
        // callbacks as refresh.
        transactionListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/order/getCompanyOrderList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Routed through initData so a pull-to-refresh gets the same isAlive check and current
        // keywords as other reloads.
        initData();
    }
}
