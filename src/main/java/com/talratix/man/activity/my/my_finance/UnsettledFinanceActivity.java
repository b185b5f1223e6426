/*
 * Shows a searchable, paged list of unsettled orders with a money total above it, and offers a
 * dialog that dials a contact number. onCreate builds the paging model, then initView wires the
 * views and adapter, initData starts a refresh and initEvent attaches the close-icon and pull
 * listeners. The activity passes itself to the paging model as the callback. It builds each
 * request body from the current keywords and parses each response into items plus a total. The
 * result callbacks then change financialList in place, because the adapter shares that list. They
 * also switch between the list and the empty notice.
 */
package com.talratix.man.activity.my.my_finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.activity.my.my_order.MyOrderDetailActivity2;
import com.talratix.man.adapter.my.my_finance.MyUnsettledFinanceAdapter;
import com.talratix.man.baseModel.EntityPageData2;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.MyUnsettledFinance;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.window.GeneralDialog;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnHttpPageCallBack;
import zuo.biao.library.util.GsonUtil;

/**
 * One instance listens for dialog buttons, view clicks, paging results, pull refresh/load-more and
 * item-detail clicks, so each interface method below is reached through `this`.
 */
public class UnsettledFinanceActivity extends BaseActivity implements GeneralDialog.OnItemClick, View.OnClickListener, OnHttpPageCallBack<EntityPageData2, MyUnsettledFinance>, OnRefreshLoadmoreListener, MyUnsettledFinanceAdapter.OnItemClick
{

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    private MyUnsettledFinanceAdapter myUnsettledFinanceAdapter;
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private LinearLayout llHead;
    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvTotal;
    /**
     * Created in onCreate before initData runs, because every refresh and load-more goes through
     * it.
     */
    private HttpPageModel<EntityPageData2, MyUnsettledFinance> financialListHttpModel;
    private TextView tvNotify;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private LinearLayout llSearch;
    private GeneralDialog generalDialog = new GeneralDialog();
    /**
     * Sent with every page request. It starts empty, is set by the search key handler and is reset
     * to empty by the close icon.
     */
    private String keywords = "";
    /**
     * The same list instance is given to the adapter, so callbacks must change it in place and
     * notify rather than reassign it.
     */
    private List<MyUnsettledFinance> financialList = new ArrayList<>();
    /**
     * Stored by getList from each response and shown by the empty, refresh-success and no-more
     * callbacks, so they show the last parsed value.
     */
    private double total;

    public static Intent createIntent(Context context) 
    {
        return new Intent(context, UnsettledFinanceActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unsettled_finance, this);
        
        financialListHttpModel = new HttpPageModel<>(EntityPageData2.class, context);

        // initView must run before initData, because the paging callbacks write to the views and
        // the adapter created there.
        initView();
        initData();
        initEvent();


    }

    @Override
    public void initView()
    {
        llHead = (LinearLayout) findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvTitle = findView(R.id.tv_head_title);
        tvTitle.setText("未结算订单");
        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        ivLeft.setOnClickListener(this);
        tvRight = findView(R.id.tv_right);
        tvRight.setText("催款");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
        tvTotal = findView(R.id.tv_finance_total);
        mSmartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setEnableLoadmore(true);
        mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.trans_divider_line));
        mRecyclerView.addItemDecoration(divider);
        
        // The DelegateAdapter shares the RecyclerView's VirtualLayoutManager, so its sub-adapters
        // are laid out by that manager.
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        tvNotify = (TextView) findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);

        edtSearchContent = (EditText) findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入订单编号");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Reacts to an Enter key-down, so the search runs once per press and not again on
                // key-up.
                if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event
                        .getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction()))
                {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    if (imm.isActive())
                    {
                        // Blank or whitespace-only input only shows a toast, and the previous
                        // keywords stay in effect.
                        if (edtSearchContent.getText().toString().trim().isEmpty())
                        {
                            showShortToast(R.string.edit_search_content);
                        }
                        else
                        {
                            keywords = edtSearchContent.getText().toString().trim();
                            // Re-runs the first-page request with the new keywords;
                            // refreshSuccessPagingList then replaces the list contents.
                            initData();
                            // hide the keyboard after starting the search
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                    }

                    // Returning true consumes the key so the EditText does not also handle Enter;
                    // other keys fall through with false.
                    return true;
                }
                return false;
            }
        });

        llSearch = (LinearLayout) findView(R.id.ll_search);
        // Gives the search box a right margin of margin_14 and hides the separate search button,
        // so searching is only by the keyboard key.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(params);
        ivSearchClose = (ImageView) findView(R.id.iv_close);
        TextView searchButton = findView(R.id.tv_button);
        searchButton.setVisibility(View.GONE);
        myUnsettledFinanceAdapter = new MyUnsettledFinanceAdapter(financialList);
        myUnsettledFinanceAdapter.setOnItemClick(this);
        // Without a listener the dialog's buttons do nothing, so "呼叫" would never dial.
        generalDialog.setOnItemClick(this);

        // The DelegateAdapter holds only this one sub-adapter.
        mAdapters.add(myUnsettledFinanceAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
    }

    @Override
    public void initData()
    {
        // The isAlive guard stops a request from starting once the activity is no longer alive.
        if (isAlive())
        {
            financialListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/queryOrders", this);
        }
    }

    @Override
    public IErrorCodeTool getErrorCodeTool()
    {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void initEvent()
    {
        ivSearchClose.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_close:
                // Clears the text and the filter but does not reload. The empty keywords take
                // effect on the next pull refresh, load-more or search.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                // The title shows the same HttpManager contact number that confirmClick dials.
                generalDialog.setTitle("客服电话: " + HttpManager.getInstance().getConnectMobile());
                generalDialog.setConfirm("呼叫");
                generalDialog.setCancel("关闭");
                generalDialog.show(getSupportFragmentManager(), "");
                break;
            default:
                break;
        }
    }

    @Override
    public void confirmClick(View v)
    {
        // Reads the number again at click time rather than using the text in the title. The dialog
        // is left open here.
        DataTransform.call(HttpManager.getInstance().getConnectMobile(), context);

    }

    @Override
    public void cancelClick(View v)
    {
        generalDialog.dismiss();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout)
    {
        // Uses the same endpoint as initData; the paging model asks getRequestJsonStr for the
        // following page with the current keywords.
        financialListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/queryOrders", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout)
    {
        // A pull-down refresh reuses the current keywords, so an active search filter stays
        // applied.
        initData();
    }


    @Override
    public List<MyUnsettledFinance> getList(EntityPageData2 data)
    {
        // Turns the loosely typed page entries into MyUnsettledFinance objects by writing them
        // back to JSON and parsing with a TypeToken for the list type.
        List<MyUnsettledFinance> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(data.getData()
                .getPage().getList()), new TypeToken<List<MyUnsettledFinance>>()
        {
        }.getType());
        // A side effect of parsing. The total is kept in a field so the later UI callbacks can
        // show it.
        total = data.getData().getTotal();
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize)
    {
        // Page numbers become strings for the request builder; for example page 2 with pageSize 10
        // sends "2" and "10" along with the keywords.
        String request = HttpRequest.postUnsettledFinanceList(keywords, String.valueOf(page), String.valueOf(pageSize));

        return request;
    }

    @Override
    public void emptyPagingList()
    {
        // The existing financialList is not cleared here, so items already shown stay visible and
        // the notice appears only if none are held.
        mSmartRefreshLayout.finishRefresh();
        // The double is joined to the string as it is, without formatting; a total of 1234.5 shows
        // as "￥1234.5" and 100.0 as "￥100.0".
        tvTotal.setText("￥" + total);
        if (financialList.size() > 0)
        {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<MyUnsettledFinance> list)
    {
        tvTotal.setText("￥" + total);
        mSmartRefreshLayout.finishRefresh();
        // Clears any earlier no-more-data state so load-more works again after a fresh first page.
        mSmartRefreshLayout.resetNoMoreData();
        // Clearing and refilling in place keeps the adapter's list reference valid before
        // notifyDataSetChanged redraws it.
        financialList.clear();
        financialList.addAll(list);
        myUnsettledFinanceAdapter.notifyDataSetChanged();
        if (financialList.size() > 0)
        {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList()
    {
        // Ends load-more and marks the end of data; load-more stays off until
        // refreshSuccessPagingList resets it.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        tvTotal.setText("￥" + total);
        if (financialList.size() > 0)
        {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<MyUnsettledFinance> list)
    {
        mSmartRefreshLayout.finishLoadmore();
        // Adds the new page after the items already loaded; the total label is not updated on this
        // path.
        financialList.addAll(list);
        myUnsettledFinanceAdapter.notifyDataSetChanged();
        if (financialList.size() > 0)
        {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList()
    {
        // Passing false marks the refresh as failed; the list keeps its earlier items, and the
        // notice shows only when it is empty.
        mSmartRefreshLayout.finishRefresh(false);
        if (financialList.size() > 0)
        {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList()
    {
        // Marks the load-more as failed while keeping the pages already loaded.
        mSmartRefreshLayout.finishLoadmore(false);
        if (financialList.size() > 0)
        {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void DetailClick(View v, MyUnsettledFinance myUnsettledFinance)
    {
        // Opens order detail with a fixed 1 as the second argument, plus the clicked item's status
        // and order number.
        toActivity(MyOrderDetailActivity2.createIntent(context, 1, myUnsettledFinance.getStatus()
                , myUnsettledFinance.getOrderNumber()));
    }
}
