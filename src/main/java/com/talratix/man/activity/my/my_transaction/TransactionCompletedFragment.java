/*
 * Shows a company's order list in an expandable list with pull-to-refresh and keyword search, and
 * runs per-order actions: cancel, delete, logistics lookup, price change and opening the detail
 * screen. The paging model posts to the order-list URL with this fragment as callback.
 * getRequestJsonStr builds each request body from keywords, getList turns the page data into
 * ShoppingCompanyInfo rows, and the paging result methods rewrite transactionList, which the
 * adapter displays. Row actions store operatePosition (and operate) before a dialog opens, and the
 * dialog's confirm sends the matching request. A successful change broadcasts
 * "action_order_refresh", and the receiver registered in onCreateView catches it and reloads the
 * list.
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
 * Acts as the callback for the adapter's row clicks, both dialogs, the paging model and the
 * refresh layout. One GeneralDialog serves both cancel and delete, and the operate field tells
 * them apart.
 */
public class TransactionCompletedFragment extends BaseFragment implements MyTransactionAdapter.OnItemClick, MyTransactionAdapter.OnItemChildClick, GeneralDialog.OnItemClick, LogisticsInformationDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, ShoppingCompanyInfo>, OnRefreshLoadmoreListener, View.OnClickListener {
    private SmartRefreshLayout mSmartRefreshLayout;
    private ExpandableListView elvTransactionList;
    private MyTransactionAdapter myTransactionAdapter;

    /**
     * Paging model for the order list, typed so that getList converts each EntityPageData response
     * into ShoppingCompanyInfo rows.
     */
    private HttpPageModel<EntityPageData, ShoppingCompanyInfo> transactionListHttpModel;
    /**
     * Each request kind has its own model; Success reads the logistics result back through
     * logisticsHttpModel.getData().
     */
    private HttpModel<EntityBase> cancelOrderHttpModel;
    private HttpModel<EntityBase> deleteOrderHttpModel;
    private HttpModel<EntityLogistics> logisticsHttpModel;
    private HttpModel<EntityBase> updatePriceHttpModel;

    /**
     * Same list object handed to the adapter's constructor; it is only changed in place with
     * clear/addAll followed by notifyDataSetChanged, never reassigned.
     */
    private List<ShoppingCompanyInfo> transactionList = new ArrayList<>();
    /**
     * Request codes passed to get() and matched in Success; they are not the same numbering as the
     * operate field.
     */
    private final int CANCEL_ORDER = 1;
    private final int DELETE_ORDER = 2;
    private final int LOGISTICS = 3;

    private GeneralDialog generalDialog = new GeneralDialog();
    private LogisticsInformationDialog logisticsInformationDialog = new LogisticsInformationDialog();
    private TextView tvNotify;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private LinearLayout llSearch;
    private TextView tvButton;
    /**
     * Search text sent with every list request; set from the search box on Enter and reset to
     * empty by the close icon.
     */
    private String keywords = "";
    /**
     * Index into transactionList of the order whose dialog is open; confirmClick and the price
     * dialog's confirm read it later.
     */
    private int operatePosition;
    /**
     * Selects the pending GeneralDialog action: 0 cancels, 1 deletes.
     */
    private int operate = 0;
    private ModifyPrieceDialog modifyPrieceDialog = new ModifyPrieceDialog();

    public static TransactionCompletedFragment createInstance() {
        return new TransactionCompletedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_order);
        //动态广播创建
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_order_refresh");
        //注册广播
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // Models are built before initView and initData because initData posts through
        // transactionListHttpModel at once.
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
        // Unregisters before the view is torn down, so later broadcasts no longer trigger
        // initData.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * 广播接收消息
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the first page with the current keywords.
            if (intent.getAction().equals("action_order_refresh")) {
                initData();
            }
        }
    };

    @Override
    public void initView() {
        llSearch = findView(R.id.ll_search);
        // The cast needs llSearch's parent to be a LinearLayout, or getLayoutParams returns
        // another type.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(params);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setEnableLoadmore(false);
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入订单号、商品名称");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Accepts either a keyCode equal to IME_ACTION_DONE or an Enter key-down;
                // returning true consumes the key.
                if ((keyCode == EditorInfo.IME_ACTION_DONE) || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // Blank input only shows a toast, so the previous keywords and list stay
                        // as they were.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            keywords = edtSearchContent.getText().toString().trim();
                            initData();
                            // The keyboard is toggled away after the reload has been started.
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
        elvTransactionList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so groups cannot be collapsed by tapping
                // and stay expanded.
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
                // An empty price shows a toast and leaves the dialog open for another try.
                if (StringUtil.isEmpty(modifyPrice)) {
                    showShortToast("请输入要修改的价格!");
                } else {
                    // operatePosition was set by ChangePriceClick when the dialog opened.
                    String request = HttpRequest.postOrderChangePrice(transactionList.get(operatePosition).getOrderNumber(), modifyPrice);
                    // This request has its own callback, so the fragment's Success switch never
                    // sees request code 5.
                    updatePriceHttpModel.post(request, HttpRequest.URL_BASE + "app/order/updateOrderPrice", 5, new OnHttpCallBack() {
                        @Override
                        public void Success(String url, int RequestCode, EntityBase data) {
                            // The broadcast reaches mBroadcastReceiver, which calls initData to
                            // reload the list.
                            Intent intent5 = new Intent("action_order_refresh");
                            getActivity().getApplicationContext().sendBroadcast(intent5);
                            showShortToast(R.string.edit_success);
                        }

                        @Override
                        public void CodeError(String url, int RequestCode, EntityBase data) {

                        }

                        @Override
                        public void Error(String url, int RequestCode, Exception e) {

                        }
                    });
                    // The dialog closes as soon as the request is posted, without waiting for its
                    // result.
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
        // Skips the reload once the fragment is no longer alive, as can happen when a broadcast or
        // refresh arrives late.
        if (isAlive()) {
            // Passing this makes the paging callbacks below receive the result; refreshPost is the
            // first-page request, loadMorePost the next-page one.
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
                // Reading the cleared field gives an empty keywords string, so the reload returns
                // the unfiltered list.
                keywords = edtSearchContent.getText().toString().trim();
                transactionListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/order/getCompanyOrderList", this);
                break;
            default:
                break;
        }
    }

    @Override
    public void confirmClick(View v) {
        // Example: DeleteClick sets operate to 1, so confirming here calls deleteCompanyOrder with
        // DELETE_ORDER (2), and Success shows the delete toast.
        switch (operate) {
            case 0:
                // The path carries the order number, a fixed segment and the session token taken
                // from HttpManager.
                cancelOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/outOrder/" + transactionList.get(operatePosition).getOrderNumber() + "/" + "3" + "/" + HttpManager.getInstance().getToken(), CANCEL_ORDER, this);
                break;
            case 1:
                deleteOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/deleteCompanyOrder/" + transactionList.get(operatePosition).getOrderNumber() + "/" + "3" + "/" + HttpManager.getInstance().getToken(), DELETE_ORDER, this);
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
        // Opens the detail screen with the order's status and number; SendClick opens the same
        // screen.
        toActivity(MyOrderDetailActivity2.createIntent(context, 1, transactionList.get(parentPosition).getStatus(), transactionList.get(parentPosition).getOrderNumber()));
    }

    @Override
    public void CancelClick(View v, int parentPosition) {
        operate = 0;
        operatePosition = parentPosition;
        // isAdded stops a double tap from showing the dialog twice, but operate and
        // operatePosition are still updated.
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认取消该订单?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void LogisticsClick(View v, int parentPosition) {
        // Looks up logistics by the order's logistics number; the result is handled under
        // LOGISTICS in Success.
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
        // operate is left unchanged because the price dialog has its own confirm listener and does
        // not use confirmClick.
        operatePosition = parentPosition;
        if (!modifyPrieceDialog.isAdded()) {
            modifyPrieceDialog.show(getFragmentManager(), "");
        }
        // DialogFragment.show commits asynchronously, so the price is filled in 100 ms later, once
        // the dialog has had time to be created.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the captured parentPosition, so it shows the total of the row that was
                // tapped.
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
        // The base class handles the response first; the switch only adds the screen reaction for
        // each request code.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case CANCEL_ORDER:
                Intent intent1 = new Intent("action_order_refresh");
                // Triggers this fragment's receiver and any other listener for the same action, so
                // the order lists reload.
                getActivity().getApplicationContext().sendBroadcast(intent1);
                showShortToast(R.string.cancel_order);
                break;
            case DELETE_ORDER:
                Intent intent4 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent4);
                showShortToast(R.string.delete_order);
                break;
            case LOGISTICS:
                // getData returns the body parsed by the most recent logistics request.
                EntityLogistics entityLogistics = logisticsHttpModel.getData();
                if (!logisticsInformationDialog.isAdded()) {
                    // Without tracking entries a toast is shown instead; if the dialog is already
                    // showing, nothing happens.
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
    public List<ShoppingCompanyInfo> getList(EntityPageData entityPageData) {
        // Serializing the page's list back to JSON and parsing it with a TypeToken yields typed
        // ShoppingCompanyInfo objects, whatever element type the page data held.
        List<ShoppingCompanyInfo> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(entityPageData.getData().getList()), new TypeToken<List<ShoppingCompanyInfo>>() {
        }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int startIndex, int loadCount) {
        // Page start and count come in as ints and are sent as strings, together with the keywords
        // and a fixed list type.
        String request = HttpRequest.postMyOrderList(keywords, 4, String.valueOf(startIndex), String.valueOf(loadCount));
        return request;
    }

    @Override
    public void emptyPagingList() {
        // An empty page only stops the spinner; existing rows stay, and the empty notice appears
        // only if the list is already empty.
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
    public void refreshSuccessPagingList(List<ShoppingCompanyInfo> newDatas) {
        mSmartRefreshLayout.finishRefresh();
        // Clears any earlier no-more-data state so that paging can continue after a fresh first
        // page.
        mSmartRefreshLayout.resetNoMoreData();
        // Clearing first makes a refresh replace the rows instead of appending to them.
        transactionList.clear();
        transactionList.addAll(newDatas);
        myTransactionAdapter.notifyDataSetChanged();
        if (transactionList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
            //展开ExpandableListView
            for (int i = 0; i < myTransactionAdapter.getGroupCount(); i++) {
                // Every group is expanded after each data change, since group clicks are blocked
                // and cannot open them.
                elvTransactionList.expandGroup(i);
            }
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Marks the end of paging; the visibility check below leaves the current rows unchanged.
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
    public void loadMoreSuccessPagingList(List<ShoppingCompanyInfo> moreDatas) {
        mSmartRefreshLayout.finishLoadmore();
        // Appends the next page after the rows already shown, unlike a refresh.
        transactionList.addAll(moreDatas);
        myTransactionAdapter.notifyDataSetChanged();
        if (transactionList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
            //展开ExpandableListView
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
        mSmartRefreshLayout.finishRefresh(false); //传入false表示刷新失败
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
        // false marks the load-more as failed; rows already loaded stay visible.
        mSmartRefreshLayout.finishLoadmore(false);
        if (transactionList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    //加载更多
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks the paging model for the next page of the same URL, again with the current
        // keywords.
        transactionListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/order/getCompanyOrderList", this);
    }

    //刷新
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh follows the same path as the broadcast: a first-page reload with the
        // current keywords.
        initData();
    }

}
