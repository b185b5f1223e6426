/*
 * Shows a searchable, pull-to-refresh list of orders from the order-list endpoint, with each order
 * as a group in an ExpandableListView that is kept expanded. A HttpPageModel does the paging.
 * initData starts a refresh with this fragment as its OnHttpPageCallBack, so getRequestJsonStr
 * supplies the body from keywords, getList converts each response, and the *PagingList methods
 * update transactionList and toggle the empty-state text. Row buttons from MyTransactionAdapter
 * record the row in operatePosition and open a confirm, price or logistics dialog. A successful
 * cancel, delete or price change broadcasts action_order_refresh, and this fragment's own receiver
 * turns that into another refresh.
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

public class TransactionAllFragment extends BaseFragment implements MyTransactionAdapter.OnItemClick, MyTransactionAdapter.OnItemChildClick, GeneralDialog.OnItemClick, LogisticsInformationDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, ShoppingCompanyInfo>, OnRefreshLoadmoreListener, View.OnClickListener {
    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout llSearch;
    private TextView tvNotify;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private TextView tvButton;
    private ExpandableListView elvTransactionList;

    /**
     * Shared with myTransactionAdapter. Refreshes replace its contents in place and load-more
     * appends, so the adapter keeps the same list instance and only needs notifyDataSetChanged.
     */
    private List<ShoppingCompanyInfo> transactionList = new ArrayList<>();
    private MyTransactionAdapter myTransactionAdapter;
    /**
     * Drives paged loading of the list. Each of the four HttpModel fields below serves a single
     * request kind, told apart in Success by the request codes.
     */
    private HttpPageModel<EntityPageData, ShoppingCompanyInfo> transactionListHttpModel;
    private HttpModel<EntityBase> cancelOrderHttpModel;
    private HttpModel<EntityBase> deleteOrderHttpModel;
    private HttpModel<EntityLogistics> logisticsHttpModel;
    /**
     * Request codes passed with each single request and switched on in Success. All four values
     * must stay distinct.
     */
    private final int CANCEL_ORDER = 1;
    private final int DELETE_ORDER = 2;
    private final int LOGISTICS = 3;
    /**
     * Dialog instances are created once and reused. The isAdded checks before each show keep the
     * same instance from being shown twice.
     */
    private GeneralDialog generalDialog = new GeneralDialog();
    private LogisticsInformationDialog logisticsInformationDialog = new LogisticsInformationDialog();
    /**
     * Group index of the row whose cancel, delete or price action was last tapped. It is read only
     * later, when the dialog is confirmed, so it indexes whatever transactionList holds at that
     * moment.
     */
    private int operatePosition;
    private HttpModel<EntityBase> updatePriceHttpModel;
    private final int CHANGE_PRICE = 5;
    /**
     * Search text sent with every page request. It starts empty, is set only by a non-blank
     * search, and is reset to empty by the close icon.
     */
    private String keywords = "";
    /**
     * Chooses what confirmClick does with generalDialog: 0 (set by CancelClick) cancels the order
     * and 1 (set by DeleteClick) deletes it.
     */
    private int operate = 0;
    private ModifyPrieceDialog modifyPrieceDialog = new ModifyPrieceDialog();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_order);

        //创建并注册广播接收者
        IntentFilter myIntentFilter = new IntentFilter();
        // The same action string is broadcast after a successful cancel, delete or price change,
        // so this receiver reloads the list after each of them.
        myIntentFilter.addAction("action_order_refresh");
        // The receiver is registered on the application context and is unregistered when the
        // fragment's view is destroyed.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // The models must exist before initData runs, because initData starts a refresh through
        // transactionListHttpModel straight away.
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

    public static TransactionAllFragment createInstance() {
        return new TransactionAllFragment();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay one-to-one.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void initView() {
        llSearch = findView(R.id.ll_search);
        // The cast requires the search box's parent in fragment_order to be a LinearLayout.
        // Otherwise this throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(params);

        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        // With load-more disabled, the layout itself only fires onRefresh, so each user-driven
        // reload goes through the first page.
        mSmartRefreshLayout.setEnableLoadmore(false);
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入订单号、商品名称");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts to the code compared with IME_ACTION_DONE or to an Enter key-down. event
                // is null-checked first. Returning true consumes the key, and every other key
                // falls through with false.
                if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // Blank input, e.g. "   " after trim, only shows a toast. keywords keeps
                        // its previous value and no request is sent.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            keywords = edtSearchContent.getText().toString().trim();
                            initData();
                            // The search request has already started in initData. HIDE_NOT_ALWAYS
                            // then hides the keyboard.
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
        // Returning true consumes group clicks, so tapping an order cannot collapse it. Together
        // with the expandGroup loops, every group stays open.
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
            public void confirmClick(View v,String modifyPrice) {
                // An empty price shows a toast and leaves the dialog open for another try.
                if (StringUtil.isEmpty(modifyPrice)) {
                    showShortToast("请输入要修改的价格!");
                } else {
                    // Builds the body from the order number of the row at operatePosition and the
                    // price exactly as typed.
                    String request = HttpRequest.postOrderChangePrice(transactionList.get(operatePosition).getOrderNumber(), modifyPrice);
                    // The result goes to this anonymous callback rather than to the fragment. On
                    // success it broadcasts the refresh action and shows a toast, while Error and
                    // CodeError do nothing here.
                    updatePriceHttpModel.post(request, HttpRequest.URL_BASE + "app/order/updateOrderPrice", CHANGE_PRICE, new OnHttpCallBack() {
                        @Override
                        public void Success(String url, int RequestCode, EntityBase data) {
                            Intent intent5 = new Intent("action_order_refresh");
                            getActivity().getApplicationContext().sendBroadcast(intent5);
                            showShortToast(R.string.edit_success);
                        }

                        @Override
                        public void Error(String url, int RequestCode, Exception e) {

                        }

                        @Override
                        public void CodeError(String url, int RequestCode, EntityBase data) {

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
        // Every reload comes through here: first display, pull-to-refresh, a search and the
        // refresh broadcast. A request is sent only while isAlive() is true.
        if(isAlive()) {
            transactionListHttpModel.refreshPost(HttpRequest.URL_BASE+"app/order/getCompanyOrderList",this);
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
                // Clearing the text makes keywords "", so the reload below is unfiltered. This
                // path calls refreshPost directly and skips initData's isAlive check.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                transactionListHttpModel.refreshPost(HttpRequest.URL_BASE+"app/order/getCompanyOrderList",this);
                break;

            default:
                break;
        }
    }

    @Override
    public void confirmClick(View v) {
        switch (operate) {
            case 0:
                // Both requests put the order number of the operatePosition row, a fixed path
                // segment and the session token from HttpManager into the URL. The response
                // reaches Success under CANCEL_ORDER or DELETE_ORDER.
                cancelOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/outOrder/" + transactionList.get(operatePosition).getOrderNumber() + "/3/" + HttpManager.getInstance().getToken(), CANCEL_ORDER, this);
                break;
            case 1:
                deleteOrderHttpModel.get(HttpRequest.URL_BASE + "app/order/deleteCompanyOrder/" + transactionList.get(operatePosition).getOrderNumber() + "/3/" + HttpManager.getInstance().getToken(), DELETE_ORDER, this);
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
        // Opens the detail screen with the row's status and order number. SendClick opens the same
        // screen with the same arguments.
        toActivity(MyOrderDetailActivity2.createIntent(context, 1, transactionList.get(parentPosition).getStatus(), transactionList.get(parentPosition).getOrderNumber()));
    }

    @Override
    public void CancelClick(View v, int parentPosition) {
        operate = 0;
        operatePosition = parentPosition;
        // The title is set before show, and isAdded guards against a second show from rapid taps.
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认取消该订单?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void LogisticsClick(View v, int parentPosition) {
        // Looks up tracking by the row's logistics number. The dialog itself is opened only when
        // the response reaches the LOGISTICS case in Success.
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
    public void ChangePriceClick(View v, final int parentPosition, int childPosition) {
        operatePosition = parentPosition;
        if (!modifyPrieceDialog.isAdded()) {
            modifyPrieceDialog.show(getFragmentManager(), "");
        }
        // The price is filled in 100 ms later on the main thread, not right after show.
        // DialogFragment.show only commits a transaction, so the dialog's views may not exist yet
        // at that point.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                modifyPrieceDialog.setPrice(""+transactionList.get(parentPosition).getTotal());
            }
        }, 100);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        // Supplies the shared error-code mapping that the base class uses for request failures.
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The base handling runs first, then the branch for this request code.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case CANCEL_ORDER:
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
                EntityLogistics entityLogistics = logisticsHttpModel.getData();
                if (!logisticsInformationDialog.isAdded()) {
                    // The nested data holds the tracking entries. If it is null, no dialog appears
                    // and a toast reports that there is no logistics information. Otherwise the
                    // dialog gets the entries, a starting index of 0 and the state text.
                    if (entityLogistics.getData().getData() != null) {
                        logisticsInformationDialog.updataLogisticsTime(entityLogistics.getData().getData(), 0);
                        logisticsInformationDialog.setStateStr(entityLogistics.getData().getState());
                        logisticsInformationDialog.show(getFragmentManager(), null);
                    } else {
                        showShortToast(R.string.no_logistics_message);
                    }
                }
                break;

            case CHANGE_PRICE:
                Intent intent5 = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent5);
                showShortToast(R.string.edit_success);
                break;

            default:
                break;
        }
    }

    @Override
    public List<ShoppingCompanyInfo> getList(EntityPageData data) {
        // Serializes the page's list back to JSON and parses it again as
        // List<ShoppingCompanyInfo>, which turns whatever objects Gson produced into typed rows.
        // The anonymous TypeToken carries the generic type that is erased at runtime.
        List<ShoppingCompanyInfo> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(data.getData().getList()), new TypeToken<List<ShoppingCompanyInfo>>(){}.getType());

        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Builds the body from keywords, a fixed 0 and the page numbers as strings. For example,
        // page 2 with size 10 sends "2" and "10".
        String request = HttpRequest.postMyOrderList(keywords, 0, String.valueOf(page), String.valueOf(pageSize));

        return request;
    }

    @Override
    public void emptyPagingList() {
        // Only ends the refresh animation and leaves transactionList untouched. The empty-state
        // text then follows the current list size, as in every paging callback.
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
        // resetNoMoreData clears an earlier no-more-data state, so a new first page can be
        // followed by load-more again.
        mSmartRefreshLayout.resetNoMoreData();
        // Replaces the contents rather than the list object, which the adapter still holds.
        transactionList.clear();
        transactionList.addAll(list);
        myTransactionAdapter.notifyDataSetChanged();
        if (transactionList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
            //  遍历所有group,将所有项设置成默认展开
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
        // Marks the end of paging. The loaded rows stay and only the visibility is updated.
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
        // Appends the page after the existing rows, then re-expands all groups, including the new
        // ones.
        transactionList.addAll(list);
        myTransactionAdapter.notifyDataSetChanged();
        if (transactionList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
            //  遍历所有group,将所有项设置成默认展开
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
        // Passing false ends the refresh as failed. The previously loaded rows stay on screen.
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
        // Ends load-more as failed and keeps the rows already shown.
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
        // Requests the next page from the same endpoint, with getRequestJsonStr building the body
        // from the current keywords.
        transactionListHttpModel.loadMorePost(HttpRequest.URL_BASE+"app/order/getCompanyOrderList",this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh shares initData's path, including the isAlive check.
        initData();
    }

    /**
     * Created with the fragment, before onCreateView registers it. After a cancel, delete or price
     * change, it reloads the list through initData.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only this action, but the check keeps any other intent from
            // triggering a reload.
            if (intent.getAction().equals("action_order_refresh")) {
                initData();
            }
        }
    };
}
