/*
 * Shows one month of payment records as an expandable list, filtered by an optional order-number
 * keyword, with a separate confirmed total, and lets the user confirm a payment, view its image or
 * start an appeal. initData starts two requests: a paged list load, whose request body comes from
 * getRequestJsonStr and whose rows are parsed by getList before the paging callbacks fill
 * financialList, and a sum request answered in Success under FINANCE_SUM. Confirming a row saves
 * its index, opens a dialog and posts the pay number. On success it broadcasts
 * "action_order_refresh", which the receiver registered in onCreateView turns into another
 * initData. keywords, selectTime and financialList are the state shared between these paths.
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
 * The fragment acts as its own callback for the dialog, the adapter rows, the paged HTTP model,
 * pull-to-refresh and view clicks, so every result comes back into a method of this class.
 */
public class FinanceConfirmFragment extends BaseFragment implements GeneralDialog.OnItemClick, MyFinanceAdapter.OnItemClick, MyFinanceAdapter.OnItemChildClick, OnHttpPageCallBack<EntityPageData,Financial>, OnRefreshLoadmoreListener, View.OnClickListener{
    private ExpandableListView elvTransactionList;
    private MyFinanceAdapter myFinanceAdapter;
    /**
     * Handed to the adapter at creation and changed in place by the paging callbacks, which then
     * call notifyDataSetChanged; adapter positions are used as indexes into it.
     */
    private List<Financial> financialList = new ArrayList<>();
    private HttpPageModel<EntityPageData,Financial> financialListHttpModel;
    private HttpModel<EntityBase> financeConfirmHttpModel;
    private HttpModel<EntityFinanceSum> financeSumHttpModel;
    private TextView tvNotify;
    private TextView tvTimeSort;
    private ImageView ivSearchClose;
    private LinearLayout llSearch;
    private LinearLayout llTotalFinance;
    private LinearLayout llWait;
    private TextView tvWait;
    private TextView tvType;
    private TextView tvTotal;
    private EditText edtSearchContent;
    private TextView tvButton;

    /**
     * Request codes passed with each post so Success can tell the confirm reply from the sum
     * reply.
     */
    private final int FINANCE_CONFIRM = 1;
    private final int FINANCE_SUM = 2;

    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Row index saved by ConfirmClick and read later in confirmClick, once the user accepts the
     * dialog.
     */
    private int operatePosition;
    private GeneralDialog generalDialog = new GeneralDialog();
    private CustomDatePicker customDatePicker;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Formatted once when the fragment is constructed, then used as the default selectTime and as
     * the latest date the picker allows.
     */
    private String now = sdf.format(new Date());
    /**
     * Only its year and month matter; getRequestJsonStr turns it into the first and last day of
     * that month.
     */
    private String selectTime;
    /**
     * An empty string sends no keyword; search sets it and the close icon clears it.
     */
    private String keywords = "";
    /**
     * Picks the action confirmClick performs; only 0 is handled and ConfirmClick sets it.
     */
    private int operate = 0;

    public static FinanceConfirmFragment createInstance(){
        return new FinanceConfirmFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_order);
        // With this default, the first load covers the current month.
        selectTime = now;
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_order_refresh");
        // Registered on the application context, so it must be unregistered on that same context
        // in onDestroyView or the receiver outlives the view.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
        // The models must exist before initData runs below, because it posts through them.
        financialListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        financeConfirmHttpModel = new HttpModel<>(EntityBase.class, context);
        financeSumHttpModel = new HttpModel<>(EntityFinanceSum.class, context);
        // initView must run first, since initData's callbacks write to the adapter and views it
        // creates.
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each view lifetime holds exactly one
        // registration.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void initView() {
        llSearch = findView(R.id.ll_search);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(params);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        // Pull-up loading is turned off, so loads here come only through refresh.
        mSmartRefreshLayout.setEnableLoadmore(false);
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        tvTimeSort = findView(R.id.tv_sort_type);
        tvTimeSort.setVisibility(View.VISIBLE);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入订单号");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on these two key codes, and the null check guards a missing event.
                // Returning true consumes the key even when the search text is empty.
                if(keyCode==6||(event!=null&&66==event.getKeyCode()&&event.getAction()==KeyEvent.ACTION_DOWN)){
                    //隐藏软件盘
                    InputMethodManager imm= (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm.isActive()){
                        // Blank input only shows a hint toast and keeps the previous keywords.
                        if(edtSearchContent.getText().toString().trim().isEmpty()){
                            showShortToast(R.string.edit_search_content);
                        }else{
                            keywords = edtSearchContent.getText().toString().trim();
                            // Reloads both the list and the total; the list request reads the new
                            // keywords through getRequestJsonStr.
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
        llTotalFinance = findView(R.id.ll_total_finance);
        llTotalFinance.setVisibility(View.VISIBLE);

        llWait = findView(R.id.ll_wait);
        llWait.setVisibility(View.GONE);

        tvWait = findView(R.id.tv_wait);
        tvType = findView(R.id.tv_type);
        tvType.setText("确认总额:  ");
        tvTotal = findView(R.id.tv_total);

        elvTransactionList = findView(R.id.elv_order_list);
        // Consuming every group click stops the user from collapsing groups; groups are expanded
        // in code after each load.
        elvTransactionList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        myFinanceAdapter = new MyFinanceAdapter(context, financialList);
        elvTransactionList.setAdapter(myFinanceAdapter);
        myFinanceAdapter.setOnItemClick(this);
        myFinanceAdapter.setOnItemChildClick(this);
        generalDialog.setOnItemClick(this);
        initDatePicker();
        // Splitting "yyyy-MM-dd HH:mm" on "-" gives year, month and "dd HH:mm", so joining the
        // first two parts shows only year-month.
        tvTimeSort.setText(now.split("-")[0] + "-" + now.split("-")[1]);
    }

    private void initDatePicker() {
        // Picks are limited to the range from 1930 up to the fragment's creation time. The handler
        // updates the label and selectTime, then reloads.
        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                tvTimeSort.setText(time.split("-")[0] + "-" + time.split("-")[1]);
                selectTime = time;
                initData();
            }
        }, "1930-1-1 00:00", now);
        // Day and time columns are hidden, so the user chooses only a year and month.
        customDatePicker.showDayTime(false);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false);
    }

    @Override
    public void initData() {
        // The guard matters because the broadcast, picker and refresh callbacks can call initData
        // after the fragment is no longer alive.
        if (!isAlive()) {
            return;
        }
        // refreshPost restarts paging; the model asks getRequestJsonStr for the body and reports
        // through the paging callbacks.
        financialListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/financial/getList", this);
        // The sum body is built by postToken with no month or keyword, so the total does not
        // follow the list filters.
        String request = HttpRequest.postToken();
        financeSumHttpModel.post(request, HttpRequest.URL_BASE + "app/getSum", FINANCE_SUM, this);
    }

    /**
     * Any broadcast with this action reloads the list and the total, including the one this
     * fragment sends after a confirm.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("action_order_refresh")){
                initData();
            }
        }
    };


    @Override
    public void initEvent() {
        ivSearchClose.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
        tvTimeSort.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                // Clearing resets keywords to "" but starts no request; the empty filter applies
                // on the next load.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                break;
            case R.id.tv_sort_type:
                // Falls through into default, which only breaks.
                customDatePicker.show(now);
            default:
                break;
        }
    }

    @Override
    public void confirmClick(View v) {
        // Any other operate value makes the confirm button do nothing.
        switch (operate){
            case 0:
                // The request carries a single pay number: the row saved at operatePosition.
                String[] financeConfirm = new String[]{
                        financialList.get(operatePosition).getPayNumber()
                };
                String request = HttpRequest.postFinanceConfirm(financeConfirm);
                // The reply arrives in Success under FINANCE_CONFIRM.
                financeConfirmHttpModel.post(request, HttpRequest.URL_BASE + "app/financial/confirm", FINANCE_CONFIRM, this);
                break;
        }
    }

    @Override
    public void cancelClick(View v) {
        // Only closes the dialog; operatePosition stays as set.
        generalDialog.dismiss();
    }

    @Override
    public void DetailClick(View v, int parentPosition) {

    }

    @Override
    public void ImgClick(View v, int parentPosition) {
        // parentPosition is a group index and is used directly as an index into financialList.
        toActivity(ScaleImgActivity.createIntent(context,financialList.get(parentPosition).getPayImg()));
    }

    @Override
    public void CancelClick(View v, int parentPosition) {

    }

    @Override
    public void AppealClick(View v, int parentPosition) {
        toActivity(CreateFinanceAppealActivity.createIntent(context, financialList.get(parentPosition).getPayNumber()));
    }

    @Override
    public void ConfirmClick(View v, int parentPosition) {
        operate = 0;
        operatePosition = parentPosition;
        // Skips showing when this dialog instance is already added, so double taps do not add it
        // twice.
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
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The superclass handles the reply first; the switch then acts on the request code.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode){
            case FINANCE_CONFIRM:
                // The broadcast triggers this fragment's receiver, which reloads the list and
                // total, and reaches any other receivers of the same action.
                Intent intent = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent);
                showShortToast(R.string.confirm_success);
                break;
            case FINANCE_SUM:
                EntityFinanceSum entityFinanceSum = financeSumHttpModel.getData();
                // The confirmed total is formatted by StringUtil.subZeroAndDot before display.
                tvTotal.setText(StringUtil.subZeroAndDot(entityFinanceSum.getData().getConfirmTotal()));
                break;
            default:
                break;
        }
    }

    //Http请求成功回调
    @Override
    public List<Financial> getList(EntityPageData data) {
        // Round-trips the page's list through JSON so each element is rebuilt as a Financial; the
        // TypeToken supplies the generic list type that erasure would otherwise lose.
        List<Financial> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(data.getData().getList()),
                new TypeToken<List<Financial>>() {
                }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Month bounds come from parsing selectTime, so both refresh and load-more requests carry
        // the selected month and the current keywords.
        String request = HttpRequest.postMyFinanceList("",keywords,
                DateUtil.getSupportBeginDayofMonth(DateUtil.strToDate(selectTime,"yyyy-MM-dd HH:mm:ss")),
                DateUtil.getSupportEndDayofMonth(DateUtil.strToDate(selectTime,"yyyy-MM-dd HH:mm:ss")),
                2,
                String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        // Stops the spinner and shows the empty notice or the list based on whatever financialList
        // already holds, without changing it.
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
        // Clears any earlier no-more-data state so later loads are not blocked.
        mSmartRefreshLayout.resetNoMoreData();
        // Clear then addAll replaces the contents without replacing the list object the adapter
        // was given.
        financialList.clear();
        financialList.addAll(list);
        myFinanceAdapter.notifyDataSetChanged();
        if (financialList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
            // Groups are expanded here because group clicks are consumed and cannot open them.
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
        // Marks the end of the data; the rows already loaded stay visible.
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
        // Appends the new page after the existing rows instead of replacing them.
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
        // Passing false reports a failed refresh; the rows from the last success stay on screen.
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
        // Same as refresh failure: the spinner reports failure and loaded rows stay.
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
        // The model requests the next page, again building the body through getRequestJsonStr.
        financialListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/financial/getList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh reloads both the first list page and the total.
        initData();
    }
}
