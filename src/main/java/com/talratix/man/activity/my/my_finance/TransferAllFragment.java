package com.talratix.man.activity.my.my_finance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.adapter.my.my_finance.MyTransferAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Financial;
import com.talratix.man.timewheelview.CustomDatePicker;
import com.talratix.man.utils.ToastUtil;
import com.talratix.man.window.FinanceAppealDialog;
import com.talratix.man.window.FinanceTransferSelectDialog;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.PostAppealDialog;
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

/**
 * Lists the user's transfer records with paging, keyword and date-range filters, and lets the user
 * file an appeal on a record or view an existing one. Reloads whenever an "action_order_refresh"
 * broadcast arrives.
 */
public class TransferAllFragment extends BaseFragment implements GeneralDialog.OnItemClick, MyTransferAdapter.OnItemClick, OnHttpPageCallBack<EntityPageData, Financial>, OnRefreshLoadmoreListener,
        View.OnClickListener, FinanceTransferSelectDialog.OnItemClick, PostAppealDialog.OnItemClick {

    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private DelegateAdapter mDelegateAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyTransferAdapter myFinanceAdapter;
    private List<Financial> financialList = new ArrayList<>();
    private HttpPageModel<EntityPageData, Financial> financialListHttpModel;

    private TextView tvTimeSort;
    private FinanceTransferSelectDialog financeTransferSelectDialog = new FinanceTransferSelectDialog();

    private PostAppealDialog appealDialog = new PostAppealDialog();
    private HttpModel<EntityBase> financeAppealHttpModel;
    private GeneralDialog generalDialog = new GeneralDialog();
    private FinanceAppealDialog financeAppealDialog;
    private CustomDatePicker customDatePicker;
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * A fixed locale keeps the digits and format stable regardless of the device language.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Captured once when the fragment is created. The picker always opens at this moment, not at
     * the current time.
     */
    private String now = sdf.format(new Date());
    private TextView tvNotify;
    private String selectTime;
    private LinearLayout llSearch;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private String keywords = "";
    private TextView tvButton;
    /**
     * Records which field the date picker result goes to: 0 is the minimum date, anything else the
     * maximum.
     */
    private int WITCH_DATE = 0;
    private String startTime = "";
    private String endTime = "";
    private String payNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_transfer_all);
        selectTime = now;
        IntentFilter myIntentFilter = new IntentFilter();    //注册广播
        myIntentFilter.addAction("action_order_refresh");
        // Registered on the application context, so the broadcast sent from Success in this
        // fragment also reaches it and reloads the list with the new appeal status.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
        financialListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        financeAppealHttpModel = new HttpModel<>(EntityBase.class, context);
        initView();
        initData();
        initEvent();
        return view;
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
    public void onDestroyView() {
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    public static TransferAllFragment createInstance() {
        TransferAllFragment transferAllFragment = new TransferAllFragment();
        return transferAllFragment;
    }

    @Override
    public void initView() {
        financeAppealDialog = new FinanceAppealDialog();
        llSearch = findView(R.id.ll_search);
        // Adjusts the right margin of the search bar that comes from the shared layout, in place.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llSearch.getLayoutParams();//取控件当前的布局参数
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(layoutParams);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setEnableLoadmore(true);
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入订单号");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the key so the enter press does not insert text or move
                // focus. Other keys fall through.
                if (keyCode == EditorInfo.IME_ACTION_DONE
                        || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // A blank search is rejected with a toast, and the previous keyword and
                        // list stay unchanged.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            // A keyword search replaces any active date filter rather than
                            // combining with it.
                            keywords = edtSearchContent.getText().toString().trim();
                            startTime = "";
                            endTime = "";
                            initData();
                            // 隐藏软键盘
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
        financeTransferSelectDialog.setOnItemClick(this);
        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.trans_divider_line));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);
        // The adapter is backed by financialList itself, so every change to that list must be
        // followed by a notify call.
        myFinanceAdapter = new MyTransferAdapter(context, financialList, 0);
        myFinanceAdapter.setOnItemClick(this);
        mAdapters.clear();
        mAdapters.add(myFinanceAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
        generalDialog.setOnItemClick(this);
        appealDialog.setOnItemClick(this);
        initDatePicker();
    }

    private void initDatePicker() {
        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                if (WITCH_DATE == 0) {
                    // The picker returns "yyyy-MM-dd HH:mm", and only the date part is kept. For
                    // example, "2019-01-01 00:00" becomes "2019-01-01".
                    financeTransferSelectDialog.setMinTransportStr(time.split(" ")[0]);
                } else {
                    financeTransferSelectDialog.setMaxTransportStr(time.split(" ")[0]);
                }
            }
        }, "2019-01-01 00:00", "2100-01-01 00:00");

        customDatePicker.showMonthAndDayTime(true);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false);

    }

    @Override
    public void initData() {
        // The broadcast receiver can fire after the fragment's view is gone. This guard stops a
        // request whose callbacks would touch dead views.
        if (!isAlive()) {
            return;
        }
        // Every refresh path (pull-down, broadcast, keyword search) drops the date range. Only
        // keywords survive a reload.
        startTime = "";
        endTime = "";
        financialListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/financial/getList", this);
    }

    @Override
    public void initEvent() {
        ivSearchClose.setOnClickListener(this);
        tvButton.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                edtSearchContent.setText("");
                // Only clears the stored keyword. The list keeps its current contents until the
                // next refresh or load-more request.
                keywords = edtSearchContent.getText().toString().trim();
                break;
            case R.id.tv_button:
                financeTransferSelectDialog.show(getFragmentManager(), null);
                break;
            default:
                break;
        }

    }

    @Override
    public void confirmClick(View vIew) {

    }

    @Override
    public void cancelClick(View view) {
        generalDialog.dismiss();
    }

    @Override
    public void DetailClick(View view, Financial financial) {
        // Status 0 means no appeal exists yet, so the input dialog opens. Any other status shows
        // the existing appeal instead.
        if (financial.getAppealStatus() == 0) {
            // Kept for appealPost, which runs later from the dialog callback and needs to know
            // which payment the appeal targets.
            payNumber = financial.getPayNumber();
            appealDialog.show(getFragmentManager(), "");
        } else {
            financeAppealDialog.show(getFragmentManager(), "");
            // DialogFragment.show only commits a transaction, so the dialog's views do not exist
            // yet when show returns. The content is set 50 ms later so the setters have views to
            // write into.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    financeAppealDialog.setAppealContent(financial.getAppealContent());
                    // Status 1 means an appeal was filed but has no handling text yet, so a
                    // placeholder is shown instead of the empty field.
                    if (financial.getAppealStatus() == 1) {
                        financeAppealDialog.setHandleContent("暂无处理内容");
                    } else {
                        financeAppealDialog.setHandleContent(financial.getHandleContent());
                    }
                }
            }, 50);

        }
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public List<Financial> getList(EntityPageData entityPageData) {
        // The page data arrives as generic JSON structures. A round trip through Gson turns each
        // element into a Financial.
        List<Financial> financialList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(entityPageData.getData().getList()), new TypeToken<List<Financial>>() {
        }.getType());
        return financialList;
    }

    @Override
    public String getRequestJsonStr(int pagingIndex, int pagingCount) {
        // Builds the page request from the current keyword and date range. Empty strings mean no
        // filter on that field.
        String data = HttpRequest.postMyFinanceList("", keywords, startTime, endTime, 0, String.valueOf(pagingIndex), String.valueOf(pagingCount));
        return data;
    }

    @Override
    public void emptyPagingList() {
        // The refresh spinner must be finished here too, or it keeps spinning when the server
        // returns an empty page.
        mSmartRefreshLayout.finishRefresh();
        if (financialList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Financial> financialList) {
        mSmartRefreshLayout.finishRefresh();
        // After a successful refresh, load-more must be re-enabled, since an earlier "no more
        // data" state would otherwise block further pages.
        mSmartRefreshLayout.resetNoMoreData();
        // A refresh replaces the list, while loadMoreSuccessPagingList appends to it. The adapter
        // holds this same list instance, so it is mutated in place rather than reassigned.
        this.financialList.clear();
        this.financialList.addAll(financialList);
        myFinanceAdapter.notifyDataSetChanged();

        // The empty-state text and the list are mutually exclusive. Every paging callback repeats
        // this check so the right one stays visible after success, error or end of data.
        if (this.financialList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void noMorePagingList() {
        // Marks the end of data so the footer stops requesting further pages until a refresh
        // resets it.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if (financialList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void loadMoreSuccessPagingList(List<Financial> financialList) {
        mSmartRefreshLayout.finishLoadmore();
        this.financialList.addAll(financialList);
        myFinanceAdapter.notifyDataSetChanged();
        if (this.financialList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void refreshErrorPagingList() {
        // Passing false ends the spinner in the failed state. Rows already loaded stay on screen.
        mSmartRefreshLayout.finishRefresh(false);
        if (financialList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        mSmartRefreshLayout.finishLoadmore(false);
        if (financialList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        financialListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/financial/getList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        initData();
    }

    @Override
    public void DemandClick(View view, String startTime, String endTime) {
        financeTransferSelectDialog.dismiss();
        this.startTime = startTime;
        this.endTime = endTime;
        // Calls refreshPost directly instead of initData, because initData would clear the range
        // that was just set.
        financialListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/financial/getList", this);

    }

    @Override
    public void MinTransportClick(View view) {
        WITCH_DATE = 0;
        customDatePicker.show(now);
    }

    @Override
    public void MaxTransportClick(View view) {
        WITCH_DATE = 1;
        customDatePicker.show(now);
    }

    @Override
    public void appealPost(View view, String content) {
        // Empty content never reaches the server. The dialog stays open so the user can type.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort(getActivity(), "请输入要申诉的内容");
        } else {
            String RequestDate = HttpRequest.postFinanceAppeal(payNumber, content);
            financeAppealHttpModel.post(RequestDate, HttpRequest.URL_BASE + "app/financial/allege", FINANCE_APPEAL, this);
            // The progress dialog is shown after the request is queued. The input dialog is
            // dismissed whether or not the content passed validation on the server.
            showProgressDialog(R.string.upload_ing);
            appealDialog.dismiss();
        }
    }

    /**
     * Request code that lets Success tell the appeal response apart from other posts through the
     * shared callback.
     */
    private final int FINANCE_APPEAL = 1;

    @Override
    public void Success(String url, int requestCode, EntityBase data) {
        super.Success(url, requestCode, data);
        switch (requestCode) {
            case FINANCE_APPEAL:
                // Any receiver of this action reloads, including this fragment, so the appealed
                // record's status refreshes.
                Intent intent = new Intent("action_order_refresh");
                getActivity().getApplicationContext().sendBroadcast(intent);
                showShortToast(R.string.appeal_success);
                break;
            default:
                break;
        }
    }
}
