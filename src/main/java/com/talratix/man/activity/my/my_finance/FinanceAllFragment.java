/*
 * Shows the user's transactions for one chosen month in an expandable list, with a search box for
 * order number, a month picker and two totals. initData sends two requests: a paged list refresh,
 * with this fragment as the page callback, and a totals post answered in Success under
 * FINANCE_SUM. The page callback supplies the request body through getRequestJsonStr and takes
 * rows back through getList and the *PagingList methods. Adapter row callbacks open the image
 * preview or the appeal screen, or open a confirm dialog whose confirm button posts
 * FINANCE_CONFIRM. A receiver for "action_order_refresh" reruns initData, so confirmations here
 * and appeals sent elsewhere both reload the list and totals.
 */
package com.talratix.man.activity.my.my_finance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.talratix.man.activity.ScaleImgActivity;
import com.talratix.man.adapter.my.my_finance.MyFinanceAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.EntityFinanceSum;
import com.talratix.man.model.Financial;
import com.talratix.man.timewheelview.CustomDatePicker;
import com.talratix.man.utils.DateUtil;
import com.talratix.man.window.GeneralDialog;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnHttpPageCallBack;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.GsonUtil;
import zuo.biao.library.util.StringUtil;

public class FinanceAllFragment extends BaseFragment
        implements GeneralDialog.OnItemClick, MyFinanceAdapter.OnItemClick, MyFinanceAdapter.OnItemChildClick, OnHttpPageCallBack<EntityPageData, Financial>, OnRefreshLoadmoreListener, View.OnClickListener {

    private ExpandableListView elvTransactionList;
    private MyFinanceAdapter myFinanceAdapter;
    /**
     * The adapter holds this same instance, so the list is always cleared and refilled in place
     * and never replaced.
     */
    private List<Financial> financialList = new ArrayList<>();
    private HttpPageModel<EntityPageData, Financial> financialListHttpModel;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView tvNotify;
    private LinearLayout llTotalFinance;
    private LinearLayout llWait;
    private TextView tvType;
    private TextView tvWait;
    private TextView tvTotal;
    private HttpModel<EntityBase> financeConfirmHttpModel;
    private HttpModel<EntityFinanceSum> financeSumHttpModel;
    /**
     * Request codes that tell the confirm reply from the totals reply in Success.
     */
    private final int FINANCE_CONFIRM = 1;
    private final int FINANCE_SUM = 2;

    /**
     * One dialog instance is reused for every confirmation, and its buttons call back into
     * confirmClick and cancelClick.
     */
    private GeneralDialog generalDialog = new GeneralDialog();

    private TextView tvButton;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private LinearLayout llSearch;

    private TextView tvTimeSort;// 选择筛选时间
    private CustomDatePicker customDatePicker;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Computed once when the fragment object is built, so it is also the latest time the picker
     * allows.
     */
    private String now = sdf.format(new Date());
    /**
     * Starts as now in onCreateView and is replaced by each picker result; the list request takes
     * its month range from it.
     */
    private String selectTime;

    /**
     * Empty means no filter; set when the search box is submitted and reset by the close icon.
     */
    private String keywords = "";

    /**
     * Chooses what confirmClick does; the switch there handles only 0, which confirms a payment.
     */
    private int operate = 0;// 0=确认
    /**
     * Row index saved when the confirm dialog opens; it indexes financialList when the user
     * presses confirm.
     */
    private int operatePosition;

    public static FinanceAllFragment createInstance() {
        return new FinanceAllFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_order);

        // Set before initData runs, because the first list request derives its date range from
        // selectTime.
        selectTime = now;

        IntentFilter myIntentFilter = new IntentFilter();
        // The receiver is registered on the application context and unregistered in
        // onDestroyView.
        myIntentFilter.addAction("action_order_refresh");
        // 注册广播
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // All three models are created before initView and initData, which send requests through
        // them.
        financialListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        financeConfirmHttpModel = new HttpModel<>(EntityBase.class, context);
        financeSumHttpModel = new HttpModel<>(EntityFinanceSum.class, context);

        initView();
        initData();
        initEvent();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onCreateView on the same application context, so a destroyed
        // view no longer reacts to refresh broadcasts.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void initView() {
        llSearch = findView(R.id.ll_search);
        // The cast needs the search bar's parent to be a LinearLayout; only the right margin is
        // changed.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(params);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        // Load-more is turned off, so the list is filled by refreshes only.
        mSmartRefreshLayout.setEnableLoadmore(false);
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        tvTimeSort = findView(R.id.tv_sort_type);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入订单号");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts when keyCode equals IME_ACTION_DONE or on an Enter key-down; returning
                // true consumes the key.
                if ((keyCode == EditorInfo.IME_ACTION_DONE) || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The search runs only while the input method is active; otherwise the key is
                    // consumed and nothing happens.
                    if (imm.isActive()) {
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            // Stored before initData so that getRequestJsonStr puts it in the list
                            // request.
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
        ivSearchClose = findView(R.id.iv_close);
        tvButton = findView(R.id.tv_button);
        // This screen has no action button, so it is hidden.
        tvButton.setVisibility(View.GONE);

        // 交易总额
        llTotalFinance = findView(R.id.ll_total_finance);
        llTotalFinance.setVisibility(View.VISIBLE);
        llWait = findView(R.id.ll_wait);
        llWait.setVisibility(View.VISIBLE);

        tvWait = findView(R.id.tv_wait);
        tvType = findView(R.id.tv_type);
        tvType.setText("交易总额:  ");
        tvTotal = findView(R.id.tv_total);

        elvTransactionList = findView(R.id.elv_order_list);
        // Returning true consumes group clicks, so the user cannot collapse the groups that the
        // success handlers expand.
        elvTransactionList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //选项只能展开 不能关闭
                return true;
            }
        });
        myFinanceAdapter = new MyFinanceAdapter(context, financialList);
        elvTransactionList.setAdapter(myFinanceAdapter);
        myFinanceAdapter.setOnItemClick(this);
        myFinanceAdapter.setOnItemChildClick(this);
        generalDialog.setOnItemClick(this);

        initDatePicker();
        // Splitting on "-" and keeping the first two parts leaves the year and month, so
        // "yyyy-MM-dd HH:mm" shows as "yyyy-MM".
        tvTimeSort.setText(now.split("-")[0] + "-" + now.split("-")[1]);
    }

    private void initDatePicker() {
        // The picker returns the chosen time string; the label shows its year and month,
        // selectTime keeps the full value, and initData reloads.
        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tvTimeSort.setText(time.split("-")[0] + "-" + time.split("-")[1]);
                selectTime = time;
                initData();
            }
        }, "1930-1-1 00:00", now);
        // With day and time columns hidden, only year and month can be chosen, and the wheels do
        // not wrap around.
        customDatePicker.showDayTime(false);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false);
    }

    @Override
    public void initData() {
        // The picker, the receiver and pull-to-refresh also call this, so the isAlive check skips
        // requests once the fragment is gone.
        if (isAlive()) {
            // Restarts paging; this fragment is passed as the page callback that builds the body
            // and takes the results.
            financialListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/financial/getList", this);

            String request = HttpRequest.postToken();
            // The totals request is built from the token only, so neither the selected month nor
            // the keyword is sent with it.
            financeSumHttpModel.post(request, HttpRequest.URL_BASE + "app/getSum", FINANCE_SUM, this);
        }
    }

    @Override
    public void initEvent() {
        ivSearchClose.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
        tvTimeSort.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                edtSearchContent.setText("");
                // Resets the filter to empty; the list itself changes only at the next load.
                keywords = edtSearchContent.getText().toString().trim();
                break;
            case R.id.tv_sort_type:
                // The picker opens positioned at the current time.
                customDatePicker.show(now);
                break;
        }
    }

    @Override
    public void confirmClick(View v) {
        switch (operate) {
            case 0:
                // The single pay number is wrapped in an array because postFinanceConfirm takes an
                // array.
                String[] financeConfirm = {financialList.get(operatePosition).getPayNumber()};
                String request = HttpRequest.postFinanceConfirm(financeConfirm);
                // The reply comes back in Success under FINANCE_CONFIRM.
                financeConfirmHttpModel.post(request, HttpRequest.URL_BASE + "app/financial/confirm", FINANCE_CONFIRM, this);
                break;
        }

    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }


    @Override
    public void DetailClick(View v, int parentPosition) {
    }

    @Override
    public void ImgClick(View v, int parentPosition) {
        // Opens a full-screen preview of the row's payment image.
        toActivity(ScaleImgActivity.createIntent(context, financialList.get(parentPosition).getPayImg()));
    }

    @Override
    public void CancelClick(View v, int parentPosition) {

    }

    @Override
    public void AppealClick(View v, int parentPosition) {
        // Opens the appeal screen for the row's pay number; when that appeal succeeds, its
        // broadcast reloads this list.
        toActivity(CreateFinanceAppealActivity.createIntent(context, financialList.get(parentPosition).getPayNumber()));
    }

    @Override
    public void ConfirmClick(View v, int parentPosition) {
        operate = 0;
        operatePosition = parentPosition;
        // Checking isAdded avoids adding the same dialog fragment a second time on quick repeated
        // taps.
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认收到该款项?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase request) {
        super.Success(url, RequestCode, request);
        switch (RequestCode) {
            case FINANCE_CONFIRM:
                Intent intent = new Intent("action_order_refresh");
                // This fragment's own receiver catches this broadcast and runs initData, so the
                // confirmed row and the totals are refreshed.
                getActivity().getApplicationContext().sendBroadcast(intent);
                showShortToast(R.string.confirm_success);
                break;
            case FINANCE_SUM:
                EntityFinanceSum entityFinanceSum = financeSumHttpModel.getData();
                // Both totals are read from the same response object; the left label shows the
                // not-yet-collected amount and the right one the order total.
                tvWait.setText(StringUtil.subZeroAndDot(entityFinanceSum.getData().getNoGathering()));
                tvTotal.setText(StringUtil.subZeroAndDot(entityFinanceSum.getData().getOrderTotal()));
                break;
        }
    }


    @Override
    public List<Financial> getList(EntityPageData request) {
        // Converting to JSON and back turns the generically typed page list into typed Financial
        // objects.
        List<Financial> financialList2 = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(request.getData().getList()),
                new TypeToken<List<Financial>>() {
                }.getType());
        return financialList2;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Sends an empty first field, the keyword, and two bounds made from selectTime by DateUtil
        // helpers named for the first and last day of its month. It also sends 0 and the page
        // numbers as strings.
        String request = HttpRequest.postMyFinanceList("", keywords,
                DateUtil.getSupportBeginDayofMonth(DateUtil.strToDate(selectTime, "yyyy-MM-dd HH:mm:ss")),
                DateUtil.getSupportEndDayofMonth(DateUtil.strToDate(selectTime, "yyyy-MM-dd HH:mm:ss")), 0, String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        // Stops the refresh spinner; the list or the empty notice is shown depending on whether
        // rows are already loaded.
        mSmartRefreshLayout.finishRefresh();
        if (financialList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Financial> list) {
        mSmartRefreshLayout.finishRefresh();
        // Clears any earlier no-more-data state so that paging can continue after this refresh.
        mSmartRefreshLayout.resetNoMoreData();
        // Clearing and refilling the same list keeps the adapter's reference valid before it is
        // notified.
        financialList.clear();
        financialList.addAll(list);
        myFinanceAdapter.notifyDataSetChanged();
        if (financialList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
            //展开groupitem
            for (int i = 0; i < myFinanceAdapter.getGroupCount(); i++) {
                elvTransactionList.expandGroup(i);
            }
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }

    }

    @Override
    public void noMorePagingList() {
        // Marks the end of the data; rows already loaded stay visible.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if (financialList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<Financial> list) {
        mSmartRefreshLayout.finishLoadmore();
        // Pages are appended, so rows from earlier pages stay in front.
        financialList.addAll(list);
        myFinanceAdapter.notifyDataSetChanged();
        if (financialList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
            //展开groupitem
            for (int i = 0; i < myFinanceAdapter.getGroupCount(); i++) {
                elvTransactionList.expandGroup(i);
            }
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Passing false marks the refresh as failed; rows from the last success stay visible.
        mSmartRefreshLayout.finishRefresh(false);
        if (financialList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        // Passing false marks the load as failed; rows already loaded stay visible.
        mSmartRefreshLayout.finishLoadmore(false);
        if (financialList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks the paged model for the next page with the same keyword and month.
        financialListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/financial/getList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh reloads both the list and the totals.
        initData();
    }

    /**
     * Created with the fragment object, so it already exists when onCreateView registers it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter only lists this action; the check keeps other actions from reloading.
            if (action.equals("action_order_refresh")) {
                initData();
            }
        }
    };


}
