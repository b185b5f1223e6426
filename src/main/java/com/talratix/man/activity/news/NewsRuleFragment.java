/*
 * Shows a searchable, pull-to-refresh, paged list of News items from the app/getNews endpoint, and
 * every request carries the fixed value 4. onCreateView builds the paging model first. initView
 * then wires the search box and one NewsAdapter into a DelegateAdapter, initData starts the first
 * load, and initEvent attaches the refresh and close listeners. A search, the close icon and a
 * pull-to-refresh all go through initData to a refresh request that reads the shared keywords
 * field, while a swipe-up calls loadMorePost. The paging callbacks change the shared newsList in
 * place, notify the adapter, end the spinner, and switch between the list and the empty-message
 * view.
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

public class NewsRuleFragment extends BaseFragment implements View.OnClickListener, NewsAdapter.OnItemClick, OnHttpPageCallBack<EntityPageData, News>, OnRefreshLoadmoreListener {


    private LinearLayout llSearch;
    private TextInputEditText edtSearchContent;
    private ImageView ivSearchClose;
    private TextView tvSelect;
    private TextView tvNotify;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private DelegateAdapter mDelegateAdapter;
    private NewsAdapter newsAdapter;
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base call runs before setContentView and findView, which rely on the fragment's base
        // setup.
        super.onCreateView(inflater, container, savedInstanceState);

        setContentView(R.layout.title_recyclerview_with_search_head2);
        // The model must exist before initData, because initData calls getNewsList, which
        // dereferences newsListHttpModel.
        newsListHttpModel = new HttpPageModel<>(EntityPageData.class, context);

        // initView must come first: the load started by initData reports back through callbacks
        // that touch tvNotify, mRecyclerView and mSmartRefreshLayout.
        initView();
        initData();
        initEvent();
        return view;
    }

    /**
     * 获取实例
     */
    public static NewsRuleFragment createInstance() {
        NewsRuleFragment fragment = new NewsRuleFragment();
        return fragment;
    }

    /**
     * The one list shown on screen. It is handed to NewsAdapter and later only cleared or appended
     * in place, each change followed by a notify call on newsAdapter.
     */
    private List<News> newsList = new ArrayList<>();

    @Override
    public void initView() {
        llSearch = (LinearLayout) findView(R.id.ll_search);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        // Gives the search bar a right margin of margin_14, since the button next to it (tvSelect)
        // is hidden below.
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(layoutParams);

        edtSearchContent = (TextInputEditText) findView(R.id.edt_search_content);
        edtSearchContent.setHint("搜索您感兴趣的资讯");

        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles the key when keyCode equals IME_ACTION_DONE, or when it is an Enter
                // press-down; on an Enter release the second test fails and the method returns
                // false.
                if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    //点击搜索的时候隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // If the input method is not active, the key is still consumed by the return
                    // true below, but no search runs.
                    if (imm.isActive()) {
                        // A blank or whitespace-only entry only shows a toast, so keywords keeps
                        // its last value and no request is sent.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            // The trimmed text becomes the filter for every later page request
                            // until the next search or close click.
                            keywords = edtSearchContent.getText().toString().trim();
                            initData();
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // Returning true consumes the key in all three cases: a search, an empty
                    // entry, and an inactive input method.
                    return true;
                }
                return false;
            }
        });

        ivSearchClose = (ImageView) findView(R.id.iv_close);

        tvSelect = (TextView) findView(R.id.tv_button);
        tvSelect.setVisibility(View.GONE);

        tvNotify = (TextView) findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);

        mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);
        newsAdapter = new NewsAdapter(newsList);
        newsAdapter.setOnItemClick(this);
        // Clearing first keeps exactly one adapter in the delegate list, even if initView runs
        // again on the same instance.
        mAdapters.clear();
        mAdapters.add(newsAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
    }

    private HttpPageModel<EntityPageData, News> newsListHttpModel;


    @Override
    public void initData() {
        // A load starts only while isAlive() reports true, so callers such as onRefresh do nothing
        // otherwise.
        if (isAlive()) {
            getNewsList();
        }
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
                edtSearchContent.setText("");
                // Reads back the now-empty field, so keywords becomes "" and the reload that
                // follows sends an empty keyword.
                keywords = edtSearchContent.getText().toString().trim();
                initData();
                break;
        }
    }

    /**
     * Starts empty, so the first load from onCreateView sends an empty keyword.
     */
    private String keywords = "";

    private void getNewsList() {
        // refreshPost starts the paging from its first page. This fragment is passed as the
        // callback, so its OnHttpPageCallBack methods below build the request body and receive the
        // results.
        newsListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getNews", this);
    }

    @Override
    public void DetailClick(View v, int position) {
        // The position indexes newsList directly, so the adapter's rows must stay in the same
        // order as newsList.
        toActivity(NewsDetailActivity.createIntent(context, newsList.get(position).getId(), 1));
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public List<News> getList(EntityPageData data) {
        // Serialises data.getData().getList() to JSON and parses it back as List<News>. Whatever
        // element objects the page holds are rebuilt as News instances by matching JSON field
        // names.
        List<News> newsList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(data.getData().getList()), new TypeToken<List<News>>() {
        }.getType());
        return newsList;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // page and pageSize are sent as strings, so page 2 with size 10 becomes "2" and "10". The
        // fixed 4 is the only value that differs from NewsShippingFragment's request, which passes
        // 2.
        String request = HttpRequest.postNewsOtherList(keywords, 4, String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        mSmartRefreshLayout.finishRefresh();
        // The visibility rule repeated in each callback: the empty message shows only when
        // newsList has no items, and the RecyclerView is hidden then.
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
        // Clears a no-more-data state set earlier by noMorePagingList, so swiping up can load
        // pages again for the new query.
        mSmartRefreshLayout.resetNoMoreData();
        // A refresh replaces the whole list, so a full notifyDataSetChanged is used rather than
        // range updates.
        newsList.clear();
        newsList.addAll(list);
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
        // Marks the end of paging; further load-more stays disabled until resetNoMoreData runs in
        // refreshSuccessPagingList.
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
        // The size is captured before addAll so the insert range starts at the first new item:
        // with 20 shown and 10 arriving, positions 20 to 29 are reported.
        int startIndex = newsList.size();
        newsList.addAll(list);
        newsAdapter.notifyItemRangeInserted(startIndex, list.size());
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
        // Passing false ends the spinner as failed; newsList keeps its earlier items, so the old
        // page stays visible.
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
        // A failed page is not appended, and the list keeps what it already had.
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
        // Uses the same endpoint and callback as getNewsList, so the request body again comes from
        // getRequestJsonStr with the current keywords.
        newsListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/getNews", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A pull-to-refresh reloads from the first page with whatever keywords were last set.
        initData();
    }
}
