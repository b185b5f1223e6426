/*
 * Shows one company's recruitment postings as a paged, searchable list, and opens a posting's
 * detail screen when its row is tapped. The paging model gets this activity as its callback: it
 * asks getRequestJsonStr for each request body and getList to parse each reply, then calls the
 * paging callbacks below. Those callbacks edit recruitmentList in place, notify the adapter and
 * stop the refresh layout's spinner. The search box, the close icon, pull-to-refresh and the login
 * broadcast all restart paging through refreshPost, and load-more asks for the next page.
 */
package com.talratix.man.activity.company;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.talratix.man.activity.home.home_market.OfficeDetailActivity;
import com.talratix.man.adapter.home.home_market.RecruitmentAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Recruitment;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.interfaces.OnHttpPageCallBack;
import zuo.biao.library.util.GsonUtil;

/**
 * @Description 公司的招聘信息列表
 **/
public class CompanyRecruitmentActivity extends
        BaseActivity
        implements View.OnClickListener, RecruitmentAdapter.OnItemClick,
        OnHttpPageCallBack<EntityPageData, Recruitment>,
        OnRefreshLoadmoreListener, OnBottomDragListener {
    private TextView tvHead;
    private TextView tvNotify;
    private TextView tvButton;
    private ImageView ivLeft;
    private LinearLayout llHead;

    private LinearLayout llSearch;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private DelegateAdapter mDelegateAdapter;
    /**
     * Holds only myRecruitmentAdapter, so a row's position in the delegate adapter is also its
     * index in recruitmentList, which RecruitmentDetailClick relies on.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private RecruitmentAdapter myRecruitmentAdapter;
    private HttpPageModel<EntityPageData, Recruitment> recruitmentHttpModel;

    /**
     * This same list instance is handed to the adapter, so every update must change it in place
     * with clear and addAll; assigning a new list would leave the adapter showing stale rows.
     */
    private List<Recruitment> recruitmentList = new ArrayList<>();
    /**
     * Goes into every request body; an empty string means no keyword filter.
     */
    private String keywords = "";   //检索条件
    private int companyId;


    public static Intent createIntent(Context context, int companyId) {

        return new Intent(context, CompanyRecruitmentActivity.class)
                .putExtra("companyId", companyId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.title_recyclerview_with_head_search_head2, this);

        //注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_login_refresh");
        // Registered on the application context, so onDestroy must unregister from that same
        // context. The receiver field is set by its initializer before onCreate runs, so it is
        // never null here.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // The fallback is the field's own value, which is still the int default 0, so a missing
        // extra yields company id 0.
        companyId = getIntent().getIntExtra("companyId", companyId);
        // Must be built before initData, which sends the first request through it.
        recruitmentHttpModel=new HttpPageModel<>(EntityPageData.class,context);

        // initView runs first so the adapter and views exist before any paging callback can touch
        // them.
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {

        llSearch = (LinearLayout) findView(R.id.ll_search);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(layoutParams);

        llHead = (LinearLayout) findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = (TextView) findView(R.id.tv_head_title);
        tvHead.setText("店铺招聘信息");
        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        tvNotify = (TextView) findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);

        edtSearchContent = (EditText) findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入职位、证书、船型");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter counts only on its down event, so one press sends one search rather than
                // one for the down and one for the up.
                if (keyCode == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    //搜索后隐藏键盘
                    InputMethodManager imm =
                            (InputMethodManager) v.getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // Blank input only shows a toast and keeps the old keywords, so the list
                        // and its filter stay as they were.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            keywords = edtSearchContent.getText().toString().trim();
                            initData();

                            // The keyboard is toggled only after a search has been sent, not when
                            // the input was blank.
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // Returning true consumes the key, so the EditText does not also handle the
                    // Enter itself.
                    return true;
                }
                return false;
            }

        });
        ivSearchClose = (ImageView) findView(R.id.iv_close);

        tvButton = (TextView) findView(R.id.tv_button);
        tvButton.setVisibility(View.GONE);

        mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mDelegateAdapter = new DelegateAdapter(layoutManager);

        // The adapter is given recruitmentList itself, which ties its contents to that list.
        myRecruitmentAdapter = new RecruitmentAdapter(recruitmentList);
        myRecruitmentAdapter.setOnItemClick(this);
        mAdapters.add(myRecruitmentAdapter);

        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

    }

    @Override
    public void initData() {
        recruitmentHttpModel.refreshPost(HttpRequest.URL_BASE+"app/getRecruitList",this);
    }


    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        ivSearchClose.setOnClickListener(this);

        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                edtSearchContent.setText("");
                // Reading the text back after clearing it gives an empty string, so the refresh
                // below asks for the company's full, unfiltered list.
                keywords = edtSearchContent.getText().toString().trim();
                recruitmentHttpModel.refreshPost(HttpRequest.URL_BASE+"app/getRecruitList",this);
                break;
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    //招聘列表item点击跳转招聘详情页面
    @Override
    public void RecruitmentDetailClick(View v, int position) {
        // Indexes recruitmentList by the adapter position, which matches because this is the only
        // adapter in the delegate.
        toActivity(OfficeDetailActivity.createIntent(context, 0,
                recruitmentList.get(position).getRecruitId()));
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public List<Recruitment> getList(EntityPageData entityPageData) {
        // Serializes the page's list back to JSON and parses it with a TypeToken. The TypeToken
        // keeps the generic List<Recruitment> type that a plain Class argument cannot carry, so
        // the elements come back as Recruitment objects.
        List<Recruitment> mList = GsonUtil.getGson().fromJson(
                GsonUtil.getGson().toJson(entityPageData.getData().getList()),
                new TypeToken<List<Recruitment>>() {
                }.getType());
        return mList;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Only keywords, companyId and the paging values change between calls; page and pageSize
        // are sent as strings.
        String jsonStr = HttpRequest.postRecruitmentList(1,"","","","","","","","",
                keywords,1,companyId,String.valueOf(page),String.valueOf(pageSize));
        return jsonStr;
    }

    @Override
    public void emptyPagingList() {
        mSmartRefreshLayout.finishRefresh();
        // The notice is shown only when no rows are held. For example, if an earlier page left 8
        // rows, the list stays visible.
        if (recruitmentList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Recruitment> list) {
        mSmartRefreshLayout.finishRefresh();
        // Clears any earlier no-more-data state so load-more works again after a new search or
        // refresh.
        mSmartRefreshLayout.resetNoMoreData();

        // Replaces the whole list, then notifies the adapter. An empty reply leaves 0 rows, which
        // shows the notice.
        recruitmentList.clear();
        recruitmentList.addAll(list);
        myRecruitmentAdapter.notifyDataSetChanged();
        if (recruitmentList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Stops load-more from firing again until resetNoMoreData is called on the next successful
        // refresh.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if (recruitmentList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<Recruitment> list) {
        mSmartRefreshLayout.finishLoadmore();
        // The old size is taken before appending. With 10 rows and 5 new ones, the adapter is told
        // rows 10 to 14 were inserted.
        int position = recruitmentList.size();
        recruitmentList.addAll(list);
        myRecruitmentAdapter.notifyItemRangeInserted(position, list.size());

        if (recruitmentList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Marks the refresh as failed and keeps whatever rows were already showing.
        mSmartRefreshLayout.finishRefresh(false);
        if (recruitmentList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        // Marks the load-more as failed; the rows already loaded stay.
        mSmartRefreshLayout.finishLoadmore(false);
        if (recruitmentList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Uses the current keywords, because the request body is built through getRequestJsonStr.
        recruitmentHttpModel.loadMorePost(HttpRequest.URL_BASE+"app/getRecruitList",this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        recruitmentHttpModel.refreshPost(HttpRequest.URL_BASE+"app/getRecruitList",this);
    }

    @Override
    protected void onDestroy() {
        // Must match the registration made on the application context in onCreate.
        getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    //广播接收器
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only "action_login_refresh" is in the filter, and a matching broadcast reloads from
            // page one with the current keywords.
            if (action.equals("action_login_refresh")) {
                initData();
            }
        }
    };
}
