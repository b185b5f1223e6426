/*
 * Shows a searchable, pull-to-refresh list of news items loaded page by page from the app/getNews
 * endpoint. A paging model receives this fragment as its callback. It asks getRequestJsonStr for
 * each page's body, built from the current keywords, and reports back through the PagingList
 * methods. Those methods update the shared newsList, notify NewsAdapter and stop the refresh or
 * load-more animation. Keyboard search, the close icon and pull-down refresh all go through
 * initData, which calls refreshPost again, while pull-up asks the model for the next page. The
 * empty notice and the list swap visibility depending on whether newsList holds any items.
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
 * 资讯列表
 */
public class NewsWeatherFragment extends BaseFragment implements View.OnClickListener, NewsAdapter.OnItemClick, OnHttpPageCallBack<EntityPageData, News>, OnRefreshLoadmoreListener {

    /**
     * Paging model for app/getNews; it is created in onCreateView before initData runs, because
     * getNewsList uses it.
     */
    private HttpPageModel<EntityPageData, News> newsListHttpModel;

    private LinearLayout llSearch;
    private ImageView ivSearchClose;
    private TextInputEditText edtSearchContent;
    private TextView tvSelect;

    private RecyclerView mRecyclerView;
    private TextView tvNotify;
    private SmartRefreshLayout mSmartRefreshLayout;

    private DelegateAdapter mDelegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();

    /**
     * Backing list shared by reference with NewsAdapter, so it is changed in place and followed by
     * a notify call; DetailClick also indexes into it.
     */
    private List<News> newsList = new ArrayList<>();
    private NewsAdapter newsAdapter;

    /**
     * Search text sent with every page request; it stays empty until a non-blank search is
     * submitted and goes back to empty when the close icon is tapped.
     */
    private String keywords = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the layout must be set before initView looks up views, the model must
        // exist before initData requests data, and initEvent attaches listeners to views that
        // initView found.
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_search_head2);
        newsListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        initView();
        initData();
        initEvent();
        return view;
    }


    public static NewsWeatherFragment createInstance(){
        return new NewsWeatherFragment();
    }

    @Override
    public void initView() {
        llSearch = (LinearLayout) findView(R.id.ll_search);
        // Overrides the search box's right margin from the layout with the margin_14 dimension.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        params.rightMargin = (int)getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(params);

        edtSearchContent = (TextInputEditText) findView(R.id.edt_search_content);
        edtSearchContent.setHint("搜索您感兴趣的资讯");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles IME_ACTION_DONE or an Enter key-down; returning true consumes the key so
                // the edit text does not also act on it.
                if (keyCode == EditorInfo.IME_ACTION_DONE || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction()) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // A blank or whitespace-only entry shows a toast and leaves the previous
                        // keywords and list as they are.
                        if(edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            // Keywords are stored trimmed, so "  port  " is sent as "port", and
                            // then the list is reloaded with them.
                            keywords = edtSearchContent.getText().toString().trim();
                            initData();
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  //收起虚拟键盘
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        ivSearchClose = (ImageView) findView(R.id.iv_close);
        tvSelect = (TextView) findView(R.id.tv_button);
        // The extra button in the shared search header is not used on this screen.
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
        // Clearing first keeps a single NewsAdapter in the delegate list if initView runs more
        // than once.
        mAdapters.clear();
        mAdapters.add(newsAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

    }

    @Override
    public void initData() {
        // A request is made only while isAlive() reports true; otherwise nothing is requested.
        if(isAlive()) {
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
        switch (v.getId()){
            case R.id.iv_close:
                // Clearing the box and reading it back sets keywords to empty, so the reload runs
                // without a search term.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                initData();
                break;
        }
    }
    private void getNewsList(){
        // Passes this fragment as the callback, so results arrive in the PagingList methods below.
        newsListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getNews", this);

    }
    @Override
    public void DetailClick(View v, int position) {
        // The position comes from NewsAdapter, which shows the same newsList, so it indexes the
        // tapped item directly.
        toActivity(NewsDetailActivity.createIntent(context, newsList.get(position).getId(), 1));
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public List<News> getList(EntityPageData requestResult) {
        // Serialises the page's raw list back to JSON and parses it with a TypeToken, so each
        // element comes out as a News object whatever type the page data gave it.
        List<News> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(requestResult.getData().getList()), new TypeToken<List<News>>(){}.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int localPage, int localPageSize) {
        // Each page request carries the current keywords plus the page number and size as strings;
        // for example, page 2 of size 10 becomes "2" and "10".
        String request = HttpRequest.postNewsOtherList(keywords, 3, String.valueOf(localPage), String.valueOf(localPageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        // Ends the refresh but keeps whatever is already in newsList on screen.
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
        // Re-enables load-more in case an earlier page ended with no more data.
        mSmartRefreshLayout.resetNoMoreData();
        // A refresh replaces the whole list rather than appending to it.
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
        // New rows are inserted after the current end: with 20 items shown and 10 received,
        // positions 20 to 29 are announced.
        int start = newsList.size();
        newsList.addAll(list);
        newsAdapter.notifyItemRangeInserted(start, list.size());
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
        // Passing false marks the refresh as failed; existing items stay visible.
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
        // Marks the load-more as failed without dropping the items already loaded.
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
        // Asks the model for the next page of the same endpoint, using the same keywords.
        newsListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/getNews", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-down reloads through initData, the same path a new search takes.
        initData();
    }
}
