/*
 * Shows a searchable, pull-to-refresh, paged list of news items inside a RecyclerView driven by a
 * vlayout DelegateAdapter. An HttpPageModel is created with this fragment as its paging callback,
 * so the fragment supplies the request body (getRequestJsonStr) and the item parsing (getList) and
 * gets the result back through the *PagingList methods. Every first-page request, whether from
 * startup, pull-to-refresh, a search or clearing the search, goes through initData and
 * getNewsList. Load-more posts to the same endpoint. newsList is the single list shared with
 * NewsAdapter, and every callback ends by toggling between the list and the empty notice based on
 * its size.
 */
package com.talratix.man.activity.news;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.adapter.news.NewsAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.News;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnHttpPageCallBack;
import zuo.biao.library.util.GsonUtil;

/**
 * 行业资讯Fragment
 */
public class NewsIndustryFragment extends BaseFragment implements View.OnClickListener, NewsAdapter.OnItemClick, OnHttpPageCallBack<EntityPageData, News>, OnRefreshLoadmoreListener {

    /**
     * Wraps the VirtualLayoutManager; here it delegates to exactly one child adapter, newsAdapter.
     */
    private DelegateAdapter mDelegateAdapter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView tvNotify, tvSelect;
    private LinearLayout llSearch;
    private TextInputEditText edtSearchContent;
    private ImageView ivSearchClose;

    /**
     * Child adapters handed to mDelegateAdapter; cleared before filling so a repeated initView
     * does not register newsAdapter twice.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();

    private NewsAdapter newsAdapter;
    /**
     * Must exist before initView/initData run, because initData immediately issues a request
     * through it.
     */
    private HttpPageModel<EntityPageData, News> newsListHttpModel;

    /**
     * Same list instance is passed to NewsAdapter, so the paging callbacks mutate it in place and
     * then notify the adapter rather than replacing it.
     */
    private List<News> newsList = new ArrayList<>();

    /**
     * Sent with every page request by getRequestJsonStr. It starts empty, is set by a non-empty
     * search, and is reset to empty by the close icon.
     */
    private String keywords = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_search_head2);

        // Created before initView/initData because initData uses it right away.
        newsListHttpModel = new HttpPageModel<>(EntityPageData.class, context);

        initView();
        initData();
        initEvent();

        return view;
    }

    public static NewsIndustryFragment createInstance() {
        NewsIndustryFragment newsIndustryFragment = new NewsIndustryFragment();
        return newsIndustryFragment;
    }

    @Override
    public void initView() {

        llSearch = findView(R.id.ll_search);
        // The cast requires ll_search to sit inside a LinearLayout in this layout file.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(params);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("搜索您感兴趣的资讯");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Fires either when keyCode equals IME_ACTION_DONE or on the key-down of Enter.
                // Checking ACTION_DOWN keeps one Enter press, which sends both down and up events,
                // from searching twice.
                if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Only acts while the input method is active; otherwise the key is still
                    // consumed below, but nothing happens.
                    if (imm.isActive()) {
                        // 键盘弹出的时候
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            // The trimmed text becomes the filter, so "  5G " is sent as "5G". An
                            // all-blank entry never reaches here because of the toast branch.
                            keywords = edtSearchContent.getText().toString().trim();
                            // Restarts from the first page with the new keywords instead of
                            // appending to the current results.
                            initData();
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // Returning true consumes the Enter/Done event even when only the toast was
                    // shown, so the editor does not also handle it.
                    return true;
                }
                return false;
            }
        });
        ivSearchClose = findView(R.id.iv_close);
        tvSelect = findView(R.id.tv_button);
        // This screen has no extra filter button, so the shared layout's button is hidden.
        tvSelect.setVisibility(View.GONE);

        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        // The adapter reads newsList directly; item clicks come back to DetailClick.
        newsAdapter = new NewsAdapter(newsList);
        newsAdapter.setOnItemClick(this);
        mAdapters.clear();
        mAdapters.add(newsAdapter);

        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
    }

    @Override
    public void initData() {
        // Skips the request once the fragment is no longer alive, since the callbacks would touch
        // its views.
        if (!isAlive()) {
            return;
        }
        getNewsList();
    }

    @Override
    public void initEvent() {
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
        ivSearchClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Clearing the text and reading it back sets keywords to "", so the following
                // reload is unfiltered.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                initData();
                break;
        }
    }

    private void getNewsList() {
        // refreshPost restarts paging; onLoadmore posts to the same URL for later pages.
        newsListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getNews", this);
    }

    @Override
    public void DetailClick(View v, int position) {
        // position indexes newsList, the same list NewsAdapter displays, so both stay aligned as
        // long as the list is only changed through the callbacks below.
        toActivity(NewsDetailActivity.createIntent(context, newsList.get(position).getId(), 1));
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public List<News> getList(EntityPageData data) {
        // Converts the untyped list inside the response into List<News> by serialising it back to
        // JSON and parsing it with a typed TypeToken.
        List<News> list = GsonUtil.getGson().fromJson(
                GsonUtil.getGson().toJson(data.getData().getList())
                , new TypeToken<List<News>>() {
                }.getType()
        );
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // page and pageSize come from the paging model and are sent as strings alongside the
        // current keywords.
        String request = HttpRequest.postNewsOtherList(keywords, 1, String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        // An empty result leaves newsList untouched; the notice shows only if nothing was
        // displayed before.
        mSmartRefreshLayout.finishRefresh();
        if (newsList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<News> list) {
        mSmartRefreshLayout.finishRefresh();
        // Re-enables load-more in case an earlier noMorePagingList had disabled it.
        mSmartRefreshLayout.resetNoMoreData();
        newsList.clear();
        newsList.addAll(list);
        // A full refresh replaces every row, so the whole data set is invalidated.
        newsAdapter.notifyDataSetChanged();
        if (newsList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Stops the footer and blocks further load-more until the next successful refresh resets
        // it.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if (newsList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<News> list) {
        mSmartRefreshLayout.finishLoadmore();
        // With 10 rows shown and 10 new ones, before is 10 and rows 10 to 19 are announced as
        // inserted.
        int before = newsList.size();
        newsList.addAll(list);
        newsAdapter.notifyItemRangeInserted(before, list.size());
        if (newsList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Passing false marks the refresh as failed; the list keeps what it showed before.
        mSmartRefreshLayout.finishRefresh(false);
        if (newsList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        // Marks the load-more as failed; earlier pages stay in place.
        mSmartRefreshLayout.finishLoadmore(false);
        if (newsList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Same endpoint as getNewsList; loadMorePost fetches the next page and the result goes to
        // loadMoreSuccessPagingList or noMorePagingList.
        newsListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/getNews", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh reuses initData, so it keeps the current keywords and obeys the isAlive
        // guard.
        initData();
    }
}
