/*
 * Shows a searchable, pull-to-refresh list of company orders, fetched through a paging model from
 * the company order list endpoint and displayed as an expandable list whose groups are all opened
 * after each load. Adapter row buttons do one of four things: open the order detail screen, fetch
 * logistics, open a price dialog, or store an operation and a row position in shared fields that a
 * confirm dialog reads later to send a cancel or delete request. A successful cancel, delete or
 * price change broadcasts "action_order_refresh", and this fragment's own receiver turns that
 * broadcast into a reload. The paging model builds each request from getRequestJsonStr, converts
 * responses through getList, and reports through the paging callbacks at the end, which refill the
 * shared transactionList.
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
 * One instance serves as adapter listener, confirm-dialog listener, logistics-dialog listener,
 * paging callback, refresh listener and click listener, so every response and tap is routed back
 * into this class.
 */
public class TransactionReceiveFragment extends BaseFragment implements MyTransactionAdapter.OnItemClick, MyTransactionAdapter.OnItemChildClick, GeneralDialog.OnItemClick, LogisticsInformationDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, ShoppingCompanyInfo>, OnRefreshLoadmoreListener, View.OnClickListener {

    private LinearLayout llSearch;
    private SmartRefreshLayout mSmartRefreshLayout;
    private ExpandableListView elvTransactionList;
    private TextView tvButton,tvNotify;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;

    /**
     * The same list object goes to the adapter at construction and is only cleared and refilled,
     * never reassigned. Every parentPosition and operatePosition indexes into it.
     */
    private List<ShoppingCompanyInfo> transactionList = new ArrayList<>();
    private MyTransactionAdapter myTransactionAdapter;

    /**
     * Passed as the request code to the single-request models and matched in Success to decide how
     * to handle each response.
     */
    private final int CANCEL_ORDER = 1;
    private final int DELETE_ORDER = 2;
    private final int LOGISTICS = 3;
    /**
     * Drives paging by calling back into getRequestJsonStr, getList and the paging-list methods
     * below.
     */
    private HttpPageModel<EntityPageData, ShoppingCompanyInfo> transactionListHttpModel;
    private HttpModel<EntityBase> cancelOrderHttpModel;
    private HttpModel<EntityBase> deleteOrderHttpModel;
    private HttpModel<EntityLogistics> logisticsHttpModel;
    private HttpModel<EntityBase> updatePriceHttpModel;

    private GeneralDialog generalDialog = new GeneralDialog();
    private LogisticsInformationDialog logisticsInformationDialog = new LogisticsInformationDialog();
    /**
     * Goes into every list request body. The search key sets it, and the close icon resets it to
     * "".
     */
    private String keywords = "";
    private int operate = 0;//0:取消订单;1:删除订单;
    /**
     * Row index stored when a row button is tapped and read only when the dialog is confirmed, so
     * it indexes the list as it stands at confirm time.
     */
    private int operatePosition;
    private ModifyPrieceDialog modifyPrieceDialog=new ModifyPrieceDialog();

    public static TransactionReceiveFragment createInstance(){
        return new TransactionReceiveFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must come before initView, because every findView call there looks up views in this
        // layout.
        setContentView(R.layout.fragment_order);

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_order_refresh");
        // Registered on the application context and unregistered in onDestroyView;
        // initData checks isAlive before reloading.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // The models are built before initView, initData and initEvent run. initData posts through
        // transactionListHttpModel at once, so that model must already exist.
        transactionListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        cancelOrderHttpModel = new HttpModel<>(EntityBase.class, context);
        deleteOrderHttpModel = new HttpModel<>(EntityBase.class, context);
        logisticsHttpModel = new HttpModel<>(EntityLogistics.class, context);
        updatePriceHttpModel = new HttpModel<>(EntityBase.class, context);

        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the same application context used for registration, before the base
        // class tears down the view.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * 广播接收者
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any order change in this fragment, success or price edit, comes back through here as
            // a full reload.
            if (intent.getAction().equals("action_order_refresh")) {
                initData();
            }
        }
    };

    @Override
    public void initView() {
        llSearch = (LinearLayout) findView(R.id.ll_search);
        // Assumes the search bar's parent is a LinearLayout, since its layout params are cast to
        // that type before the right margin is set.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(params);

        mSmartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        // Load-more is switched off, so only a pull-down refresh triggers the list requests from
        // the layout.
        mSmartRefreshLayout.setEnableLoadmore(false);
        tvNotify = (TextView) findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);

        edtSearchContent = (EditText) findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入订单号、商品名称");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Fires on an Enter key-down or a keyCode equal to the IME done constant. The
                // Enter key-up is not matched, so one press runs one search. Returning true
                // consumes the event.
                if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // Blank or whitespace-only input shows a hint toast and leaves the
                        // previous keywords and list unchanged.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            keywords = edtSearchContent.getText().toString().trim();
                            initData();
                            // Hides the soft keyboard only after a non-blank search has been sent.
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
        // Returning true swallows group taps, so groups cannot be collapsed and stay expanded as
        // the paging callbacks leave them.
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

        // One confirm dialog serves both cancel and delete. Its title is set per use, and
        // confirmClick reads operate to tell the two apart.
        generalDialog.setOnItemClick(this);

        logisticsInformationDialog.setOnItemClick(this);

        modifyPrieceDialog.setOnItemClick(new ModifyPrieceDialog.OnItemClick() {
            @Override
            public void confirmClick(View v,String modifyPrice) {
                // An empty price keeps the dialog open and sends nothing.
                if (StringUtil.isEmpty(modifyPrice)){
                    showShortToast("请输入要修改的价格!");
                }else {
                    // Uses the row stored by ChangePriceClick, so the price applies to the order
                    // at that index when confirm is pressed.
                    String request = HttpRequest.postOrderChangePrice(transactionList.get(operatePosition).getOrderNumber(), modifyPrice);
                    // The application context is taken now, so the success callback can still
                    // broadcast if the fragment has been detached by then. getActivity is checked
                    // only before the toast.
                    final Context appContext = getActivity().getApplicationContext();
                    // Request code 5 is none of the fragment's constants, and this call has its
                    // own callback. Its error callbacks are empty, so a failed price update gives
                    // no feedback here.
                    updatePriceHttpModel.post(request, HttpRequest.URL_BASE + "app/order/updateOrderPrice", 5, new OnHttpCallBack() {
                        @Override
                        public void CodeError(String url, int RequestCode, EntityBase data) {
                        }
                        @Override
                        public void Error(String url, int RequestCode, Exception e) {
                        }
                        @Override
                        public void Success(String url, int RequestCode, EntityBase data) {
                            Intent intent5 = new Intent("action_order_refresh");
                            appContext.sendBroadcast(intent5);
                            if (getActivity() != null) {
                                showShortToast(R.string.edit_success);
                            }
                        }
                    });
                    // The dialog closes as soon as the request is sent, without waiting for the
                    // response.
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
        if (isAlive()) {
            // The response arrives in the paging callbacks below, and the request body uses the
            // current keywords.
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
                // With the search text cleared, keywords becomes "" and the unfiltered list is
                // requested directly, without the isAlive check that initData applies.
                transactionListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/order/getCompanyOrderList", this);
                break;
            default:
                break;
        }
    }

    @Override
    public void confirmClick(View v) {
        // operate selects the endpoint. For example, with operate 1 and operatePosition 2, this
        // sends a GET to deleteCompanyOrder/<order number of row 2>/3/<token>, and the reply comes
        // back to Success as DELETE_ORDER.
        switch (operate) {
            case 0:
                cancelOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/outOrder/"
                        + transactionList.get(operatePosition).getOrderNumber() + "/3/"+ HttpManager.getInstance().getToken(), CANCEL_ORDER, this);
                break;
            case 1:
                deleteOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/deleteCompanyOrder/"
                        + transactionList.get(operatePosition).getOrderNumber() + "/3/" + HttpManager.getInstance().getToken(), DELETE_ORDER, this);
                break;
        }
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    /**
     * Opens the detail screen with a fixed first argument of 1 plus the row's status and order
     * number.
     */
    @Override
    public void DetailClick(View v, int parentPosition) {
        //订单详情
        toActivity(MyOrderDetailActivity2.createIntent(context,1,transactionList.get(parentPosition).getStatus(), transactionList.get(parentPosition).getOrderNumber()));
    }

    @Override
    public void CancelClick(View v, int parentPosition) {
        // Stores the operation for confirmClick before the dialog shows, because the dialog
        // reports back only a View.
        operate = 0;
        operatePosition = parentPosition;
        // The isAdded check stops a second tap from showing the same dialog instance again while
        // it is still attached.
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认取消该订单?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void LogisticsClick(View v, int parentPosition) {
        // Looks up logistics by the row's log number. The reply is handled in Success under
        // LOGISTICS.
        logisticsHttpModel.get(HttpRequest.URL_BASE + "app/order/logistics/" +
                transactionList.get(parentPosition).getLogNumber(), LOGISTICS, this);
    }

    /**
     * Builds the same intent as DetailClick, so shipping is done from the detail screen.
     */
    @Override
    public void SendClick(View v, int parentPosition) {
        //去发货
        toActivity(MyOrderDetailActivity2.createIntent(context,1,transactionList.get(parentPosition).getStatus(), transactionList.get(parentPosition).getOrderNumber()));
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
    public void ChangePriceClick(View v, int parentPosition,int childPosition) {
        // Leaves operate alone, because the price dialog confirms through its own listener rather
        // than confirmClick.
        operatePosition=parentPosition;
        if (!modifyPrieceDialog.isAdded()) {
            modifyPrieceDialog.show(getFragmentManager(),"");
        }
        // The current total is filled in 100 ms later on the main thread, after show has been
        // committed. parentPosition is read inside the Runnable, so it is the position tapped, not
        // operatePosition.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                modifyPrieceDialog.setPrice(transactionList.get(parentPosition).getTotal()+"");
            }
        },100);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    /**
     * super.Success runs first for every response. Cancel and delete then broadcast so the list
     * reloads, and logistics opens its dialog.
     */
    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case CANCEL_ORDER://取消订单
                Intent intent1 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent1);
                showShortToast(R.string.cancel_order);
                break;
            case DELETE_ORDER://删除订单
                Intent intent4 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent4);
                showShortToast(R.string.delete_order);
                break;
            case LOGISTICS:
                EntityLogistics entityLogistics = logisticsHttpModel.getData();
                // If the logistics dialog is already showing, a second response is ignored.
                if (!logisticsInformationDialog.isAdded()) {
                    // A null inner data list means there is nothing to show, so a toast replaces
                    // the dialog.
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
        // Round-trips the page's list through Gson JSON so the generic list becomes typed
        // ShoppingCompanyInfo objects. The TypeToken subclass carries the generic element type.
        List<ShoppingCompanyInfo> list = GsonUtil.getGson().fromJson(GsonUtil.getGson()
                .toJson(data.getData().getList()), new TypeToken<List<ShoppingCompanyInfo>>() {
        }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Page and page size are sent as strings alongside the keywords and the fixed value 3. For
        // example, page 1 with size 10 gives "1" and "10".
        String request = HttpRequest.postMyOrderList(keywords, 3, String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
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
        // Clears any earlier no-more-data state so that later load-more attempts can run again.
        mSmartRefreshLayout.resetNoMoreData();

        // Replaces the contents in place before notifying the adapter, so the adapter and this
        // fragment keep sharing one list.
        transactionList.clear();
        transactionList.addAll(list);
        myTransactionAdapter.notifyDataSetChanged();
        if (transactionList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
            // Expands every group after the data change. For example, with three orders, groups 0,
            // 1 and 2 open.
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
        // Marks the end of paging. The rows already shown are left as they are.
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

        // Appends to the existing rows and then re-expands every group, including those loaded
        // earlier.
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
        // Passing false ends the refresh as failed. Existing rows remain and decide between the
        // list and the notice.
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
        // Fetches the next page with the same endpoint and keywords. The result comes back through
        // the load-more callbacks.
        transactionListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/order/getCompanyOrderList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A pull-down refresh goes through initData, so it keeps the current keywords and the
        // isAlive check.
        initData();
    }
}
