/*
 * Shows a paged, pull-to-refresh list of financial transfer appeal records, filtered by an
 * order-number keyword and an optional date range. HttpPageModel drives paging: each refresh or
 * load-more calls getRequestJsonStr, which reads the current keywords, startTime and endTime
 * fields, and getList, which converts the response. It then calls one of the paging callbacks,
 * which change financialList in place and toggle between the list and the empty notice. Reloads
 * come from pull-to-refresh, the search box, the filter dialog and an "action_order_refresh"
 * broadcast. onCreateView must build the HTTP model before initData runs, because initData posts
 * through it.
 */
package com.talratix.man.activity.my.my_finance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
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
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Financial;
import com.talratix.man.timewheelview.CustomDatePicker;
import com.talratix.man.window.FinanceAppealDialog;
import com.talratix.man.window.FinanceTransferSelectDialog;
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
import zuo.biao.library.util.GsonUtil;

/**
 * 转单申诉列表
 */
public class TransferAppealFragment extends BaseFragment implements GeneralDialog.OnItemClick, MyTransferAdapter.OnItemClick,
        OnHttpPageCallBack<EntityPageData, Financial>, OnRefreshLoadmoreListener, View.OnClickListener, FinanceTransferSelectDialog.OnItemClick {

    private LinearLayout llSearch;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView tvNotify;
    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    /**
     * Holds only myFinanceAdapter; DelegateAdapter receives this list through setAdapters.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();

    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private TextView tvButton;
    private FinanceTransferSelectDialog financeTransferSelectDialog = new FinanceTransferSelectDialog();
    private GeneralDialog generalDialog = new GeneralDialog();
    private CustomDatePicker customDatePicker;
    private MyTransferAdapter myFinanceAdapter;
    /**
     * Passed to the adapter when it is built; the paging callbacks change it in place and then
     * call notifyDataSetChanged, so it should not be reassigned.
     */
    private List<Financial> financialList = new ArrayList<>();
    /**
     * Created in onCreateView and used by every refresh and load-more request.
     */
    private HttpPageModel<EntityPageData, Financial> financialListHttpModel;
    private String selectTime;
    private FinanceAppealDialog appealDialog;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Formatted once, when the fragment instance is created, in the same "yyyy-MM-dd HH:mm" form
     * as the picker's range bounds; it is the picker's initial selection.
     */
    private String now = sdf.format(new Date());
    /**
     * Sent unchanged in every list request; it changes only through the search box and the close
     * icon.
     */
    private String keywords = "";
    /**
     * 0 means the picker is choosing the start (min) date, 1 the end (max) date; it is set just
     * before the picker is shown and read in the picker's result handler.
     */
    private int WITCH_DATE = 0;
    /**
     * Set by DemandClick and cleared by initData and by a keyword search, so a date filter lasts
     * only until the next general reload.
     */
    private String startTime = "";
    private String endTime = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_transfer_all);
        selectTime = now;
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_order_refresh");
        // The receiver is registered on the application context and is unregistered in
        // onDestroyView, so it lives only as long as this fragment's view.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
        // Must exist before initData below, which posts through it.
        financialListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        // Views are bound before initData so the paging callbacks have a list, adapter and notice
        // to update.
        initView();
        initData();
        initEvent();
        return view;
    }

    /**
     * Reloads the first page whenever the order-refresh broadcast arrives.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, so this check matches every delivered intent.
            if (intent.getAction().equals("action_order_refresh")) {
                initData();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Unregistered before super, while getActivity() is still available.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }


    /**
     * 获取fragment的实例
     */
    public static TransferAppealFragment createInstance() {
        return new TransferAppealFragment();
    }

    /**
     * Bound to the main looper so posted work can touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void initView() {
        appealDialog = new FinanceAppealDialog();
        //输入框
        llSearch = findView(R.id.ll_search);
        // Adds a right margin to the search bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(params);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setEnableLoadmore(true);
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = findView(R.id.edt_search_content);
        // Placeholder text for the order-number search.
        edtSearchContent.setHint("\u8bf7\u8f93\u5165\u8ba2\u5355\u53f7");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Reacts to the IME done action or an Enter key press; an Enter key release does
                // not match. The method returns true for these keys, so the event is consumed even
                // when no search runs.
                if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Searches only when the input method is active.
                    if (imm.isActive()) {
                        // A blank query shows a toast and leaves the current list and filters
                        // unchanged.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            // A keyword search drops any date range; initData clears the range
                            // again before posting.
                            keywords = edtSearchContent.getText().toString().trim();
                            startTime = "";
                            endTime = "";
                            initData();
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//执行关闭输入法
                        }
                    }
                    result = true;
                }
                return result;
            }
        });
        ivSearchClose = findView(R.id.iv_close);
        tvButton = findView(R.id.tv_button);
        financeTransferSelectDialog.setOnItemClick(this);
        //列表
        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        Drawable divider_drawable = ContextCompat.getDrawable(getActivity(), R.drawable.trans_divider_line);
        divider.setDrawable(divider_drawable);
        mRecyclerView.addItemDecoration(divider);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);
        myFinanceAdapter = new MyTransferAdapter(context, financialList, 1);
        myFinanceAdapter.setOnItemClick(this);
        // Cleared first so a repeated initView does not register the adapter twice.
        mAdapters.clear();
        mAdapters.add(myFinanceAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
        generalDialog.setOnItemClick(this);
        initDatePicker();
    }

    /**
     * The picker returns "yyyy-MM-dd HH:mm"; the handler keeps only the part before the space (for
     * example "2019-01-01 00:00" gives "2019-01-01") and passes it to the filter dialog field
     * chosen by WITCH_DATE.
     */
    private void initDatePicker() {
        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if (WITCH_DATE == 0) {
                    financeTransferSelectDialog.setMinTransportStr(time.split(" ")[0]);
                } else {
                    financeTransferSelectDialog.setMaxTransportStr(time.split(" ")[0]);
                }
            }
        }, "2019-01-01 00:00", "2100-01-01 00:00");
        // Shows the day columns and hides hours and minutes, so the time part of each result
        // carries no user choice.
        customDatePicker.showMonthAndDayTime(true); //选择月日
        customDatePicker.showSpecificTime(false); //不显示时和分
        customDatePicker.setIsLoop(false); //不允许循环滚动
    }

    @Override
    public void initData() {
        // Skips the request when the fragment is no longer alive, for example when a broadcast
        // arrives at the wrong moment.
        if (!isAlive()) {
            return;
        }
        // Clearing the range here makes pull-to-refresh and the broadcast reload without a date
        // filter; the keyword is kept.
        startTime = "";
        endTime = "";
        // Restarts from the first page; the model then calls getRequestJsonStr and reports through
        // the paging callbacks.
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
                // Clears the box and the keyword; the list is not reloaded until the next refresh.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                break;
            case R.id.tv_button:
                // The dialog reports back through DemandClick, MinTransportClick and
                // MaxTransportClick.
                financeTransferSelectDialog.show(getFragmentManager(), null);
                break;
            default:
                break;
        }
    }


    @Override
    public void confirmClick(View v) {

    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public List<Financial> getList(EntityPageData entityPageData) {
        // Serializes the page's list back to JSON and parses it as List<Financial>, so elements of
        // any parsed type become Financial objects.
        List<Financial> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(entityPageData.getData().getList()), new TypeToken<List<Financial>>() {
        }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Reads the fragment's current filters, so a load-more uses the same keyword and dates as
        // the refresh before it.
        String request = HttpRequest.postMyFinanceList("", keywords, startTime, endTime, 1, String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    /**
     * Stops the refresh spinner but keeps the current list; the empty notice shows only if the
     * list holds nothing.
     */
    @Override
    public void emptyPagingList() {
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
    public void refreshSuccessPagingList(List<Financial> list) {
        mSmartRefreshLayout.finishRefresh();
        // Re-enables load-more after an earlier no-more-data state, because a refresh starts
        // paging again.
        mSmartRefreshLayout.resetNoMoreData();
        // Replaces the old rows instead of appending to them.
        financialList.clear();
        financialList.addAll(list);
        myFinanceAdapter.notifyDataSetChanged();
        if (financialList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Ends the load and blocks further load-more until the next successful refresh resets it.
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
    public void loadMoreSuccessPagingList(List<Financial> list) {
        mSmartRefreshLayout.finishLoadmore();
        // Appends the next page after the rows already shown.
        financialList.addAll(list);
        myFinanceAdapter.notifyDataSetChanged();
        if (financialList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Marks the refresh as failed; earlier rows stay visible.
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
        // Marks the load as failed; rows already loaded are kept.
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
        // Loads the next page with the filters currently in the fields.
        financialListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/financial/getList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Goes through initData, which clears any date range.
        initData();
    }

    /**
     * Keeps the keyword and applies the chosen dates, then calls refreshPost directly, because
     * initData would clear startTime and endTime.
     */
    @Override
    public void DemandClick(View v, String startTimeStr, String endTimeStr) {
        financeTransferSelectDialog.dismiss();
        startTime = startTimeStr;
        endTime = endTimeStr;
        financialListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/financial/getList", this);
    }

    @Override
    public void MinTransportClick(View v) {
        WITCH_DATE = 0;
        // Opens the picker at the fragment's creation time; the result goes to the start field.
        customDatePicker.show(now);
    }

    @Override
    public void MaxTransportClick(View v) {
        WITCH_DATE = 1;
        // Same picker, with the result going to the end field.
        customDatePicker.show(now);
    }


    @Override
    public void DetailClick(View v, final Financial financial) {
        appealDialog.show(getFragmentManager(), "");
        // Posting to the main-thread handler runs the setters after the current message finishes,
        // later than the show() call above.
        handler.post(new Runnable() {
            @Override
            public void run() {
                appealDialog.setAppealContent(financial.getAppealContent());
                // Status 1 shows a fixed placeholder string in place of the handling text; any
                // other status shows handleContent.
                if (financial.getAppealStatus() == 1) {
                    appealDialog.setHandleContent("\u6682\u65e0\u5904\u7406\u5185\u5bb9");
                } else {
                    appealDialog.setHandleContent(financial.getHandleContent());
                }
            }
        });


    }
}
