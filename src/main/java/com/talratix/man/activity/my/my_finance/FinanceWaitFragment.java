/*
 * Lists the finance records awaiting confirmation for one chosen month, with the unconfirmed total
 * shown above the list. initData is the one reload path: it restarts paging through
 * financialListHttpModel, whose callbacks fill financialList and the ExpandableListView, and it
 * posts a sum request whose reply is handled in Success. A search keyword, a month picked in the
 * date picker, pull-to-refresh and the "action_order_refresh" broadcast each update state and then
 * call initData. Confirming a payment runs from the adapter click to the dialog confirm and then a
 * confirm request, whose success broadcasts the same refresh action this fragment listens for.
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

/**
 * 功能描述：我的财务->待确认
 */

public class FinanceWaitFragment extends BaseFragment implements GeneralDialog.OnItemClick, MyFinanceAdapter.OnItemClick, MyFinanceAdapter.OnItemChildClick, OnHttpPageCallBack<EntityPageData,Financial>, OnRefreshLoadmoreListener, View.OnClickListener {

    private LinearLayout llSearch;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView tvNotify,tvTimeSort;
    private EditText edtSearchContent;
    private ExpandableListView elvTransactionList;
    private ImageView ivSearchClose;
    private TextView tvButton;
    private LinearLayout llTotalFinance,llWait;
    private TextView tvWait;
    private TextView tvType;
    private TextView tvTotal;

    /**
     * The adapter holds this same list object, so it is changed in place with clear and addAll and
     * then notifyDataSetChanged, never reassigned.
     */
    private List<Financial> financialList = new ArrayList<>();
    private MyFinanceAdapter myFinanceAdapter;

    private HttpPageModel<EntityPageData, Financial> financialListHttpModel;

    /**
     * Request codes passed with each post and switched on in Success to tell the confirm reply
     * from the sum reply.
     */
    private final int FINANCE_CONFIRM = 1;
    private HttpModel<EntityBase> financeConfirmHttpModel;
    private final int FINANCE_SUM = 2;
    private HttpModel<EntityFinanceSum> financeSumHttpModel;
    /**
     * One dialog instance is reused for every confirmation, which is why ConfirmClick checks
     * isAdded before showing it.
     */
    private GeneralDialog generalDialog = new GeneralDialog();
    /**
     * now is formatted once, when the fragment object is built, and serves as the first
     * selectTime, the picker's upper bound and the picker's opening position.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private String now = sdf.format(new Date());
    private CustomDatePicker customDatePicker;
    /**
     * Full picker string; getRequestJsonStr derives the first and last day of its month from it.
     */
    private String selectTime;
    private String keywords = "";
    /**
     * operate picks the branch in confirmClick and is only ever set to 0 here; operatePosition is
     * the financialList index the open dialog refers to.
     */
    private int operate = 0;
    private int operatePosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_order);
        selectTime = now;
        // Registered on the application context each time the view is created; onDestroyView
        // unregisters from that same context so each registration has a matching release.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_order_refresh");
        //注册广播
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // The models must exist before initData below, which posts through two of them.
        financialListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        financeConfirmHttpModel = new HttpModel<>(EntityBase.class, context);
        financeSumHttpModel = new HttpModel<>(EntityFinanceSum.class,context);
        // Order matters: initView creates the adapter and views that initData's callbacks fill and
        // initEvent's listeners attach to.
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the registration from onCreateView; without it the application context would
        // keep this receiver and keep reloading after the view is gone.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    public static FinanceWaitFragment createInstance() {
        return new FinanceWaitFragment();
    }

    @Override
    public void initView() {
        llSearch = findView(R.id.ll_search);
        // The cast requires the search bar's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(params);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        // Load-more is switched off, so the list is filled by refreshes only.
        mSmartRefreshLayout.setEnableLoadmore(false);
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        tvTimeSort = findView(R.id.tv_sort_type);
        tvTimeSort.setVisibility(View.VISIBLE);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入订单号");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                //判断是否是“enter”键
                if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // Blank or whitespace-only input only shows a hint toast; keywords stay as
                        // they were and no request is sent.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            // The trimmed text becomes the keyword that getRequestJsonStr sends,
                            // then both requests rerun and the keyboard is hidden.
                            keywords = edtSearchContent.getText().toString().trim();
                            initData();
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    result = true;
                }
                return result;
            }
        });
        ivSearchClose = findView(R.id.iv_close);
        tvButton = findView(R.id.tv_button);
        // The shared layout is tuned for this tab: action button and wait row hidden, total row
        // shown with its own label.
        tvButton.setVisibility(View.GONE);
        llTotalFinance = findView(R.id.ll_total_finance);
        llTotalFinance.setVisibility(View.VISIBLE);
        llWait = findView(R.id.ll_wait);
        llWait.setVisibility(View.GONE);
        tvWait = findView(R.id.tv_wait);
        tvType = findView(R.id.tv_type);
        tvType.setText("待确认总额:  ");
        tvTotal = findView(R.id.tv_total);
        elvTransactionList = findView(R.id.elv_order_list);
        elvTransactionList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true swallows group taps so groups cannot be collapsed; the refresh
                // callbacks expand every group instead.
                return true;//不随点击而扩展
            }
        });
        myFinanceAdapter = new MyFinanceAdapter(context, financialList);
        elvTransactionList.setAdapter(myFinanceAdapter);
        myFinanceAdapter.setOnItemClick(this);
        myFinanceAdapter.setOnItemChildClick(this);
        generalDialog.setOnItemClick(this);
        initDatePicker();
        // Splitting a "yyyy-MM-dd HH:mm" string on "-" gives year, month and "dd HH:mm"; rejoining
        // the first two shows "yyyy-MM".
        tvTimeSort.setText(now.split("-")[0] + "-" + now.split("-")[1]);
    }

    private void initDatePicker() {
        //时间选择
        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                tvTimeSort.setText(time.split("-")[0] + "-" + time.split("-")[1]);
                selectTime = time;
                initData();
            }
        }, "1930-1-1 00:00", now);
        customDatePicker.showDayTime(false);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false);
    }

    @Override
    public void initData() {
        // Returns early when isAlive is false, so a late broadcast or picker result sends no
        // request.
        if (!isAlive()) {
            return;
        }
        //初始化列表请求
        financialListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/financial/getList", this);
        // 获取财务统计总计
        String request =  HttpRequest.postToken();
        financeSumHttpModel.post(request ,HttpRequest.URL_BASE + "app/getSum",FINANCE_SUM,this);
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
                // Clears the keyword without reloading, so the filtered list stays until the next
                // refresh or month change.
                keywords = edtSearchContent.getText().toString().trim();
                break;
            case R.id.tv_sort_type:
                // The picker always opens at the current time, not at selectTime.
                customDatePicker.show(now);
                break;

        }
    }

    @Override
    public void DetailClick(View v, int parentPosition) {

    }

    @Override
    public void ImgClick(View v, int parentPosition) {
        // parentPosition indexes financialList directly, so group positions must match list order.
        toActivity(ScaleImgActivity.createIntent(context,financialList.get(parentPosition).getPayImg()));
    }

    @Override
    public void CancelClick(View v, int parentPosition) {

    }

    @Override
    public void AppealClick(View v, int parentPosition) {
        toActivity(CreateFinanceAppealActivity.createIntent(context,financialList.get(parentPosition).getPayNumber()));
    }

    @Override
    public void ConfirmClick(View v, int parentPosition) {
        // Only remembered here; confirmClick reads operatePosition later, so a second tap before
        // confirming retargets the dialog.
        operate = 0;
        operatePosition = parentPosition;
        // Showing a DialogFragment that is already added would fail, so a repeated tap while it is
        // open does nothing.
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认收到该款项?");
            generalDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void confirmClick(View v) {
        switch (operate) {
            //确认财务
            case 0:
                // The confirm request takes an array of pay numbers; this sends a one-element
                // array for the chosen row.
                String[] financeConfirm = {financialList.get(operatePosition).getPayNumber()};
                String request = HttpRequest.postFinanceConfirm(financeConfirm);
                financeConfirmHttpModel.post(request, HttpRequest.URL_BASE + "app/financial/confirm", FINANCE_CONFIRM, this);
                break;
        }
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_order_refresh")) {
                initData();
            }
        }
    };

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            //确认财务
            case FINANCE_CONFIRM:
                // Every receiver registered for this action gets it, including this fragment's,
                // whose onReceive calls initData to reload both list and total.
                Intent intent = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent);
                showShortToast(R.string.confirm_success);
                break;
            case FINANCE_SUM:
                EntityFinanceSum entityFinanceSum = financeSumHttpModel.getData();
                // The unconfirmed total is passed through subZeroAndDot before display.
                tvTotal.setText(StringUtil.subZeroAndDot(entityFinanceSum.getData().getNoConfirmTotal()));
                break;
        }

    }

    @Override
    public List<Financial> getList(EntityPageData data) {
        // Round-trips the page's list through Gson to rebuild it as Financial objects; the
        // anonymous TypeToken keeps the generic element type a plain class literal would lose.
        List<Financial> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(data.getData().getList()), new TypeToken<List<Financial>>() {
        }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Month bounds come from selectTime via DateUtil's begin and end of month; the empty
        // string and 1 are fixed arguments, and page numbers are sent as strings.
        String request = HttpRequest.postMyFinanceList("", keywords, DateUtil.getSupportBeginDayofMonth(DateUtil.strToDate(selectTime, "yyyy-MM-dd HH:mm:ss")), DateUtil.getSupportEndDayofMonth(DateUtil.strToDate(selectTime, "yyyy-MM-dd HH:mm:ss")), 1, String.valueOf(page),  String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        // Ends the refresh spinner and shows either the list or the notice depending on what
        // financialList still holds.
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
        // Clears any earlier no-more-data state so a fresh list starts without it, then replaces
        // the contents in place.
        mSmartRefreshLayout.resetNoMoreData();
        financialList.clear();
        financialList.addAll(list);
        myFinanceAdapter.notifyDataSetChanged();
        if (financialList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
            // 默认全部展开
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
        // Marks the end of data and keeps the current rows.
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
        // Appends the new page after existing rows instead of replacing them.
        financialList.addAll(list);
        myFinanceAdapter.notifyDataSetChanged();
        if (financialList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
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
        // finishRefresh(false) reports a failed refresh; rows already shown are kept.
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
        // loadMorePost continues from the paging model's current page rather than restarting.
        financialListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/financial/getList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh reloads both the list and the total.
        initData();
    }
}
