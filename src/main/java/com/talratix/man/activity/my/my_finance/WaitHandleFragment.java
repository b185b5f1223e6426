/*
 * Shows a searchable list of financial records for one chosen month in an expandable list, and
 * lets the user confirm a payment or open its image or appeal screen. A page model fetches the
 * list: this fragment is its callback, supplying the request body through getRequestJsonStr,
 * parsing pages in getList, and updating financialList and the empty-state views in the paging
 * callbacks. A reload runs through initData, which is reached from the first view setup,
 * pull-to-refresh, a keyboard search, a date pick or the refresh broadcast. Confirming a record
 * posts a confirm request and, on success, sends that same broadcast, so the list reloads itself.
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

public class WaitHandleFragment extends BaseFragment implements GeneralDialog.OnItemClick, MyFinanceAdapter.OnItemClick,
        MyFinanceAdapter.OnItemChildClick, OnHttpPageCallBack<EntityPageData, Financial>,
        OnRefreshLoadmoreListener, View.OnClickListener {

    /**
     * Month picker whose result replaces selectTime and triggers a reload.
     */
    private CustomDatePicker customDatePicker;
    /**
     * Paged list request model, driven by refreshPost for the first page and loadMorePost for
     * later pages.
     */
    private HttpPageModel<EntityPageData, Financial> financialListHttpModel;
    private HttpModel<EntityBase>financeConfirmHttpModel;
    private HttpModel<EntityFinanceSum>financeSumHttpModel;
    /**
     * Adapter positions (parentPosition) and operatePosition are indexes into this list, so they
     * are valid only until the next refresh replaces its contents.
     */
    private List<Financial> financialList = new ArrayList<>();

    private MyFinanceAdapter myFinanceAdapter;
    private TextView tvType, tvTotal, tvWait, tvButton, tvNotify, tvTimeSort;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private LinearLayout llSearch,llTotalFinance, llWait;
    private SmartRefreshLayout mSmartRefreshLayout;
    private ExpandableListView elvTransactionList;

    /**
     * Request codes passed with each post so Success can tell the confirm reply from the sum
     * reply.
     */
    private final int FINANCE_CONFIRM = 1;
    private final int FINANCE_SUM = 2;

    private GeneralDialog generalDialog = new GeneralDialog();
    /**
     * Set by ConfirmClick before the dialog opens and read back in confirmClick, so it names the
     * row the user tapped.
     */
    private int operatePosition;

    /**
     * Minute-precision pattern; now and the picker bounds use this format.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Evaluated once when the fragment object is built; it is both the picker's upper bound and
     * the starting selectTime.
     */
    private String now = sdf.format(new Date());
    private String selectTime,keywords = "";

    /**
     * Selects the dialog action in confirmClick; 0, the only value assigned here, means confirm
     * payment.
     */
    private int operate = 0;

    public static WaitHandleFragment createInstance() {
        return new WaitHandleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setContentView(R.layout.fragment_order);

        // Each new view starts filtered to the month of now, whatever was picked before.
        selectTime = now;

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_order_refresh");
        // Registered on the application context and unregistered in onDestroyView;
        // initData checks isAlive before sending any request.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver,myIntentFilter);
        // The models must exist before initData runs below, because it posts through them.
        financialListHttpModel = new HttpPageModel<>(EntityPageData.class,context);
        financeConfirmHttpModel = new HttpModel<>(EntityBase.class,context);
        financeSumHttpModel = new HttpModel<>(EntityFinanceSum.class,context);
        // initView must come first: initData's callbacks touch the list views and adapter it
        // creates.
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so the receiver stops calling initData once the view is gone.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * 刷新列表的广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("action_order_refresh"))
            {
                // Reloads both the list and the sum with the current keywords and month.
                initData();
            }
        }
    };

    @Override
    public void initView(){
        llSearch = findView(R.id.ll_search);
        /**
         * 设置搜索栏右边距
         */
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        // getDimension returns pixels as a float; the cast drops the fraction.
        params.rightMargin = (int)getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(params);

        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        // Only pull-to-refresh is enabled, although onLoadmore is still wired to the layout.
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
                // Reacts to the enter key on ACTION_DOWN; returning true consumes it, and other
                // keys fall through with false.
                if (keyCode == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm.isActive()) {
                        // Blank input only shows a toast and keeps the previous keywords, so no
                        // request is sent.
                        if (edtSearchContent.getText().toString().trim().isEmpty()){
                            showShortToast(R.string.edit_search_content);
                        }else{
                            keywords = edtSearchContent.getText().toString().trim();
                            initData();
                            // Hides the soft keyboard after a search has been started.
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
        llTotalFinance.setVisibility(View.GONE);
        llWait = findView(R.id.ll_wait);
        llWait.setVisibility(View.GONE);
        tvWait = findView(R.id.tv_wait);
        tvType = findView(R.id.tv_type);
        tvType.setText("确认总额:  ");
        tvTotal = findView(R.id.tv_total);
        elvTransactionList = findView(R.id.elv_order_list);

        elvTransactionList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming group clicks keeps groups from collapsing; the paging callbacks expand
                // every group after data arrives.
                return true;
            }
        });

        myFinanceAdapter = new MyFinanceAdapter(context,financialList);
        elvTransactionList.setAdapter(myFinanceAdapter);

        myFinanceAdapter.setOnItemClick(this);
        myFinanceAdapter.setOnItemChildClick(this);
        generalDialog.setOnItemClick(this);

        initDatePicker();

        // Splitting "yyyy-MM-dd HH:mm" on "-" gives year, month and "dd HH:mm", so joining the
        // first two shows "yyyy-MM".
        tvTimeSort.setText(now.split("-")[0]+"-"+now.split("-")[1]);
    }

    private void initDatePicker(){
        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tvTimeSort.setText(time.split("-")[0]+"-"+time.split("-")[1]);
                // The picked time becomes the filter used by getRequestJsonStr for the reload that
                // follows.
                selectTime = time;
                initData();
            }
        }, "1930-1-1 00:00", now);

        customDatePicker.showDayTime(false);  // 不显示日
        customDatePicker.showSpecificTime(false); // 不显示具体时间
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }

    @Override
    public void initData(){
        // The broadcast and pull-to-refresh can call this at any time; requests are sent only
        // while the fragment is alive.
        if (isAlive()) {

            // refreshPost restarts paging, and results come back through the paging callbacks
            // below.
            financialListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/financial/getList",this);
            String financeSumUrl = HttpRequest.postToken();
            // The sum reply is delivered to Success under FINANCE_SUM.
            financeSumHttpModel.post(financeSumUrl,HttpRequest.URL_BASE + "app/getSum",FINANCE_SUM,this);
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
                // Clearing resets keywords to an empty string but does not reload; the shown list
                // changes on the next refresh.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                break;

            case R.id.tv_sort_type:
                // The picker always opens at the current time, not at the previously selected
                // month.
                customDatePicker.show(now);
                break;
        }
    }

    @Override
    public void confirmClick(View v) {
        switch (operate){
            case 0:
                String financialConfirmUrl;
                // Sends the pay number of the row saved in operatePosition as a one-element array.
                String[] financeConfirm = {financialList.get(operatePosition).getPayNumber()};
                financialConfirmUrl = HttpRequest.postFinanceConfirm(financeConfirm);
                financeConfirmHttpModel.post(financialConfirmUrl,HttpRequest.URL_BASE + "app/financial/confirm",FINANCE_CONFIRM,this);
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
        operate = 0;
        operatePosition = parentPosition;
        // Guards against showing the same dialog fragment twice when the button is tapped again
        // quickly.
        if (!generalDialog.isAdded()) {
            generalDialog.setTitle("确认收到该款项?");
            generalDialog.show(getFragmentManager(),null);
        }

    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url,int requestCode,EntityBase result) {
        super.Success(url, requestCode, result);
        switch (requestCode){
            case FINANCE_CONFIRM:
                // Reaches this fragment's own receiver, so a successful confirm reloads the list
                // and sum.
                Intent intent = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent);
                showShortToast(R.string.confirm_success);
                break;
            case FINANCE_SUM:
                EntityFinanceSum entityFinanceSum = financeSumHttpModel.getData();
                break;
        }
    }

    @Override
    public List<Financial> getList(EntityPageData result) {
        // Writes the page's list back to JSON and parses it with a TypeToken so each element comes
        // out as a Financial.
        List<Financial> resultList = GsonUtil.getGson().fromJson(GsonUtil.getGson()
                .toJson(result.getData().getList()), new TypeToken<List<Financial>>(){}.getType());
        return resultList;
    }

    @Override
    public String getRequestJsonStr(int pageNum,int pageSize) {
        // Body filters by keywords and by the first to last day of the month holding selectTime,
        // with the page number and size passed as strings.
        String accountBalanceUrl = HttpRequest.postMyFinanceList("",keywords, DateUtil.getSupportBeginDayofMonth(DateUtil.strToDate(selectTime,"yyyy-MM-dd HH:mm:ss")),
                DateUtil.getSupportEndDayofMonth(DateUtil.strToDate(selectTime,"yyyy-MM-dd HH:mm:ss")),3,
                String.valueOf(pageNum),String.valueOf(pageSize));
        return accountBalanceUrl;
    }

    @Override
    public void emptyPagingList() {
        // The list is left untouched; only the empty-state view is chosen from what is already
        // shown.
        mSmartRefreshLayout.finishRefresh();
        if (financialList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Financial> resultList) {
        mSmartRefreshLayout.finishRefresh();
        // Clears any earlier no-more-data state so load-more can work again after a refresh.
        mSmartRefreshLayout.resetNoMoreData();
        // Clear then addAll replaces the contents, which discards every earlier page.
        financialList.clear();
        financialList.addAll(resultList);
        myFinanceAdapter.notifyDataSetChanged();
        if (financialList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
            // Every group is expanded because group clicks are consumed and cannot open them.
            for (int i=0;i<myFinanceAdapter.getGroupCount();i++) {
                elvTransactionList.expandGroup(i);
            }
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Marks the footer as finished with no further pages.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if (financialList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<Financial> resultList) {
        mSmartRefreshLayout.finishLoadmore();
        // Appends the next page after the existing rows instead of replacing them.
        financialList.addAll(resultList);
        myFinanceAdapter.notifyDataSetChanged();
        if (financialList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
            for (int i=0;i<myFinanceAdapter.getGroupCount();i++) {
                elvTransactionList.expandGroup(i);
            }
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Passing false reports the refresh as failed, and the old rows stay visible.
        mSmartRefreshLayout.finishRefresh(false);
        if (financialList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        mSmartRefreshLayout.finishLoadmore(false);
        if (financialList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            elvTransactionList.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            elvTransactionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Requests the next page with the same keywords and month as the last refresh.
        financialListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/financial/getList",this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

        // Pull-to-refresh reloads both the list and the sum through initData.
        initData();
    }
}
