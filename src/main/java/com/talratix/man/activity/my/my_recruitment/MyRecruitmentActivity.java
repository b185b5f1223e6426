/*
 * Lists recruitment entries in a paged list with pull-to-refresh, pull-up loading, keyword search
 * and a clear icon, and an add button opens CreateRecruitmentActivity. recruitmentHttpModel posts
 * to getRecruitList, using getRequestJsonStr for each page body and getList to parse the reply.
 * The paging callbacks then change recruitmentList, notify myRecruitmentAdapter and switch between
 * the list and the empty notice. An action_login_refresh broadcast reloads page one, and tapping
 * an entry opens OfficeDetailActivity with its recruit id.
 */
package com.talratix.man.activity.my.my_recruitment;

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
import com.talratix.man.adapter.my.my_recruitment.MyRecruitmentAdapter;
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
 * 我的招聘信息
 */
public class MyRecruitmentActivity extends BaseActivity implements View.OnClickListener, MyRecruitmentAdapter.OnItemClick, OnHttpPageCallBack<EntityPageData, Recruitment>, OnRefreshLoadmoreListener, OnBottomDragListener {
    /**
     * View references bound in initView; initEvent and the paging callbacks need it to have run
     * first.
     */
    private LinearLayout llHead;
    private TextView tvHead, tvNotify, tvAdd;
    private ImageView ivLeft, ivSearchClose;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    private DelegateAdapter mDelegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    /**
     * Paging driver; built in onCreate before initData posts the first page through it.
     */
    private HttpPageModel<EntityPageData, Recruitment> recruitmentHttpModel;//获取列表

    private MyRecruitmentAdapter myRecruitmentAdapter;
    /**
     * Handed to MyRecruitmentAdapter in initView and only cleared or appended in place, so notify
     * calls reflect the current contents.
     */
    private List<Recruitment> recruitmentList = new ArrayList<>();

    private EditText edtSearchContent;//搜索内容
    /**
     * Set by a search and reset to empty by the close icon; read by getRequestJsonStr for every
     * page.
     */
    private String keywords = "";//搜索关键词

    public static Intent createIntent(Context context) {
        return new Intent(context, MyRecruitmentActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_head_search_head2, this);

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_login_refresh");
        // Registered on the application context; onDestroy unregisters it from that same context.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        recruitmentHttpModel = new HttpPageModel<>(EntityPageData.class, context);

        // initView must come first so the adapter and views exist before a reply reaches the
        // callbacks.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops a late broadcast from reloading a finished screen.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return MyRecruitmentActivity.this;
    }

    @Override
    public void initView() {
        llHead = (LinearLayout) findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        tvHead = (TextView) findView(R.id.tv_head_title);
        tvHead.setText("\u62db\u8058\u4fe1\u606f");

        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);

        tvNotify = (TextView) findView(R.id.tv_notify);
        // Shown in place of the list whenever recruitmentList is empty.
        tvNotify.setText(R.string.no_message);

        edtSearchContent = (EditText) findView(R.id.edt_search_content);
        edtSearchContent.setHint("\u8bf7\u8f93\u5165\u804c\u4f4d\u3001\u8bc1\u4e66");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Matches when the key code equals the IME done action value, or on an Enter
                // key-down; other keys return false for normal handling.
                if (keyCode == EditorInfo.IME_ACTION_DONE
                        || (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && KeyEvent.ACTION_DOWN == keyEvent.getAction())) {

                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Blank input shows a toast and keeps the old keywords; otherwise the trimmed
                    // text replaces keywords, page one reloads, and the keyboard is toggled off.
                    if (imm.isActive()) {
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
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

        ivSearchClose = (ImageView) findView(R.id.iv_close);

        tvAdd = (TextView) findView(R.id.tv_button);
        // Stays visible; onClick opens the create screen when it is tapped.
        tvAdd.setText("\u6dfb\u52a0");

        mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);

        //适配器
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        // The adapter reads recruitmentList directly, so the callbacks only change the list and
        // then notify.
        myRecruitmentAdapter = new MyRecruitmentAdapter(recruitmentList);
        myRecruitmentAdapter.setOnItemClick(this);

        mAdapters.add(myRecruitmentAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
    }

    // 获取数据
    @Override
    public void initData() {
        // Always a refresh, so searches and broadcasts restart at page one.
        recruitmentHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getRecruitList", this);
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        ivSearchClose.setOnClickListener(this);

        // Pull-down calls onRefresh; pull-up calls onLoadmore.
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // Empties the box, so keywords becomes the empty string, and reloads page one to
                // bring back the unfiltered list.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                recruitmentHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getRecruitList", this);
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_button:
                // Opens the create screen with the constant 0.
                toActivity(CreateRecruitmentActivity.createIntent(context, 0));
                break;
        }
    }

    @Override
    public void RecruitmentDetailClick(View view, int position) {
        // position indexes recruitmentList; the tapped entry's recruit id and the constant 1 go to
        // the detail screen.
        toActivity(OfficeDetailActivity.createIntent(context, 1, recruitmentList.get(position).getRecruitId()));
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public List<Recruitment> getList(EntityPageData model) {
        // Writes the generic page list back to JSON and parses it with a TypeToken into
        // Recruitment objects; this local variable hides the field.
        List<Recruitment> recruitmentList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(model.getData().getList()), new TypeToken<List<Recruitment>>() {
        }.getType());
        return recruitmentList;
    }

    @Override
    public String getRequestJsonStr(int pageNo, int pageSize) {
        // Only keywords and the page values change between requests; every other positional
        // argument is a fixed number or an empty string.
        return HttpRequest.postRecruitmentList(0, "", "", "", "", "", "", "", "", keywords, 2, 0, String.valueOf(pageNo), String.valueOf(pageSize));
    }

    @Override
    public void emptyPagingList() {
        // Leaves recruitmentList untouched, so earlier rows remain, and the notice shows only if
        // the list was already empty.
        mSmartRefreshLayout.finishRefresh();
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
        // Clears any no-more-data state so pull-up loading resumes after a refresh.
        mSmartRefreshLayout.resetNoMoreData();

        // Replaces the contents, because a refresh restarts at the first page.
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
        // The footer stays in no-more-data state until a successful refresh resets it.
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
        // The old size is the insert start: 20 rows plus 10 new ones report rows 20 to 29 as
        // inserted.
        int itemCount = recruitmentList.size();
        recruitmentList.addAll(list);
        myRecruitmentAdapter.notifyItemRangeInserted(itemCount, list.size());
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
        // false marks the refresh as failed; the existing rows stay.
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
        // false marks the page load as failed; nothing is appended.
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
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Requests the next page; the reply comes back through the paging callbacks above.
        recruitmentHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/getRecruitList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Same as initData: page one with the current keywords.
        recruitmentHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getRecruitList", this);
    }

    /*
     * 刷新
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads page one with the current keywords when the registered action arrives.
            if (intent.getAction().equals("action_login_refresh")) {
                initData();
            }
        }
    };
}
