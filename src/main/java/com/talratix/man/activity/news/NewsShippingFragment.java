/*
 * Shows a searchable, pull-to-refresh, paged list of News items from the app/getNews endpoint, and
 * every request carries the fixed value 2. onCreateView creates the paging model, then calls
 * initView to bind the search box and a single NewsAdapter inside a DelegateAdapter, initData to
 * start loading, and initEvent to attach listeners. Searching, clearing the search and pulling
 * down all route through initData to a refresh request built from the shared keywords field, while
 * a swipe-up appends the next page. The paging callbacks edit the shared newsList in place, notify
 * the adapter, stop the refresh or load spinner, and switch between the list and the empty
 * message.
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

public class NewsShippingFragment extends BaseFragment implements View.OnClickListener, NewsAdapter.OnItemClick, OnHttpPageCallBack<EntityPageData, News>, OnRefreshLoadmoreListener {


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
        // The base setup has to run before setContentView and findView can be used.
        super.onCreateView(inflater, container, savedInstanceState);

        setContentView(R.layout.title_recyclerview_with_search_head2);
        // Created before initData, whose getNewsList call uses newsListHttpModel straight away.
        newsListHttpModel = new HttpPageModel<>(EntityPageData.class, context);

        // Views are bound first because the load begun by initData answers through callbacks that
        // use tvNotify, mRecyclerView and mSmartRefreshLayout.
        initView();
        initData();
        initEvent();
        return view;
    }

    /**
     * 获取实例
     */
    public static NewsShippingFragment createInstance() {
        NewsShippingFragment fragment = new NewsShippingFragment();
        return fragment;
    }

    /**
     * The list the adapter displays. It is given to NewsAdapter once, then only cleared or
     * appended in place, with a notify call on newsAdapter after each change.
     */
    private List<News> newsList = new ArrayList<>();

    @Override
    public void initView() {
        llSearch = (LinearLayout) findView(R.id.ll_search);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        // Gives the search bar a right margin of margin_14 because the neighbouring tvSelect
        // button is hidden.
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(layoutParams);

        edtSearchContent = (TextInputEditText) findView(R.id.edt_search_content);
        edtSearchContent.setHint("搜索您感兴趣的资讯");

        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts when keyCode equals IME_ACTION_DONE, or on an Enter press-down; other
                // keys, including the Enter release, fall through to return false.
                if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    //点击搜索的时候隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // With an inactive input method the key is still consumed below, but no search
                    // happens.
                    if (imm.isActive()) {
                        // Whitespace-only input shows a toast and keeps the previous keywords, so
                        // no request goes out.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            // The trimmed text stays as the filter for all later page requests
                            // until replaced.
                            keywords = edtSearchContent.getText().toString().trim();
                            initData();
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // The key is consumed whether a search ran, the entry was empty, or the input
                    // method was inactive.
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
        // Clearing first guarantees the delegate holds exactly one adapter.
        mAdapters.clear();
        mAdapters.add(newsAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
    }

    private HttpPageModel<EntityPageData, News> newsListHttpModel;


    @Override
    public void initData() {
        // Loading happens only while isAlive() reports true; otherwise calls from search, close or
        // refresh are ignored.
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
                // The field was just emptied, so keywords becomes "" and the reload asks with an
                // empty keyword.
                keywords = edtSearchContent.getText().toString().trim();
                initData();
                break;
        }
    }

    /**
     * Empty at first, so the initial load from onCreateView sends an empty keyword.
     */
    private String keywords = "";

    private void getNewsList() {
        // refreshPost starts paging from the first page. This fragment is the callback:
        // getRequestJsonStr supplies the body, and the paging methods below take the results.
        newsListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getNews", this);
    }

    @Override
    public void DetailClick(View v, int position) {
        // position is used directly as an index into newsList, which relies on the adapter rows
        // matching newsList order.
        toActivity(NewsDetailActivity.createIntent(context, newsList.get(position).getId(), 1));
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public List<News> getList(EntityPageData data) {
        // Round-trips data.getData().getList() through JSON so its elements, whatever their
        // runtime type, come back as News objects matched by field name.
        List<News> newsList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(data.getData().getList()), new TypeToken<List<News>>() {
        }.getType());
        return newsList;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // page and pageSize become strings, for example 3 and 20 become "3" and "20". The fixed 2
        // is the only difference from NewsRuleFragment's request, which passes 4.
        String request = HttpRequest.postNewsOtherList(keywords, 2, String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        mSmartRefreshLayout.finishRefresh();
        // The empty message is shown only when newsList has no items, and the RecyclerView is
        // hidden in that case; each callback repeats this check.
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
        // Undoes an earlier finishLoadmoreWithNoMoreData so the new query can page again.
        mSmartRefreshLayout.resetNoMoreData();
        // The whole list is replaced, so one full notifyDataSetChanged covers it.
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
        // Disables further load-more until the next successful refresh resets it.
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
        // Taken before addAll so the reported range begins at the first new item: 10 shown plus 5
        // new gives positions 10 to 14.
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
        // false marks the refresh as failed; the existing items stay on screen.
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
        // Nothing is appended on failure, and earlier pages remain.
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
        // Same endpoint and callback as getNewsList, so the current keywords are also sent when
        // loading more.
        newsListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/getNews", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A pull-down reloads from the first page with the last stored keywords.
        initData();
    }
}
