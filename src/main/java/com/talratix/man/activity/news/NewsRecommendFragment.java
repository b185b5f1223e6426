/*
 * Shows a recommended-news screen: a banner row above a searchable, paged news list, both inside
 * one RecyclerView through a vlayout DelegateAdapter. Two HTTP models run side by side. An
 * HttpModel fetches banners, and its answer arrives in Success under request code IMG_BANNER. An
 * HttpPageModel fetches the news pages and reports through the OnHttpPageCallBack methods. Startup
 * loads both, and pull-to-refresh also reloads both, while a search or clearing the search reloads
 * only the news list. The banner adapter's onResume/onStop are forwarded from the fragment
 * lifecycle, so it must be built in initView before either can run.
 */
package com.talratix.man.activity.news;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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
import com.talratix.man.adapter.news.NewsBannerAdapter;
import com.talratix.man.baseModel.EntityList;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpModel;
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
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.GsonUtil;

/**
 * 推荐Fragment
 */
public class NewsRecommendFragment extends BaseFragment implements View.OnClickListener, NewsBannerAdapter.OnItemClick, NewsAdapter.OnItemClick, OnHttpPageCallBack<EntityPageData, News>, OnRefreshLoadmoreListener {

    private DelegateAdapter mDelegateAdapter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView tvNotify, tvSelect;
    private LinearLayout llSearch;
    private TextInputEditText edtSearchContent;
    private ImageView ivSearchClose;

    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();

    private NewsAdapter newsAdapter;
    /**
     * Plain request model for banners; its parsed body is read back with getData() inside Success.
     */
    private HttpModel<EntityList> newsBannerListHttpModel;
    private HttpPageModel<EntityPageData, News> newsListHttpModel;

    /**
     * Replaced wholesale on each banner response; BannerItemClick indexes into it, so it must
     * match what bannerAdapter shows.
     */
    private List<News> bannerList = new ArrayList<>();

    /**
     * Request code passed with the banner post in getBanners and matched in Success to route the
     * response.
     */
    private final int IMG_BANNER = 1;

    /**
     * Screen height in pixels, read in initView and handed to the banner adapter for sizing.
     */
    private int height;

    private NewsBannerAdapter bannerAdapter;

    /**
     * Same list instance is given to NewsAdapter; callbacks change it in place and then notify.
     */
    private List<News> newsList = new ArrayList<>();

    /**
     * Sent with each news page request; the banner request does not use it.
     */
    private String keywords = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards lifecycle to the banner adapter; relies on initView having created
        // bannerAdapter in onCreateView.
        bannerAdapter.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        bannerAdapter.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_search_head2);

        // Both models must exist before initView/initData, because initData uses them at once.
        newsBannerListHttpModel = new HttpModel<>(EntityList.class, context);
        newsListHttpModel = new HttpPageModel<>(EntityPageData.class, context);

        initView();
        initData();
        initEvent();

        return view;
    }

    public static NewsRecommendFragment createInstance() {
        NewsRecommendFragment newsRecommendFragment = new NewsRecommendFragment();
        return newsRecommendFragment;
    }

    @Override
    public void initView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Full display height in pixels, not the fragment's height, is what reaches updataBanner.
        height = dm.heightPixels;

        llSearch = findView(R.id.ll_search);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(params);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("搜索您感兴趣的资讯");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Triggers on keyCode equal to IME_ACTION_DONE or on Enter key-down only, so one
                // Enter press searches once.
                if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // 键盘弹出的时候
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            keywords = edtSearchContent.getText().toString().trim();
                            // Only the news list is re-queried with the new keywords; banners stay
                            // as they are.
                            getNewsList();
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // Consumes the key even when the empty-input toast was shown.
                    return true;
                }
                return false;
            }
        });
        ivSearchClose = findView(R.id.iv_close);
        tvSelect = findView(R.id.tv_button);
        tvSelect.setVisibility(View.GONE);

        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        //广告
        bannerAdapter = new NewsBannerAdapter(context);
        // Banner taps arrive in BannerItemClick with a position into bannerList.
        bannerAdapter.setOnItemClick(this);

        newsAdapter = new NewsAdapter(newsList);
        newsAdapter.setOnItemClick(this);

        mAdapters.clear();
        // Order here is display order: the banner row sits above the news rows.
        mAdapters.add(bannerAdapter);
        mAdapters.add(newsAdapter);

        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
    }

    @Override
    public void initData() {
        if (!isAlive()) {
            return;
        }
        // Banners and the first news page are requested independently. Either may finish first.
        // 轮播图等列表第一次布局、轮播行创建之后再请求（行还没有时到达的数据会被丢掉）
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                getBanners();
            }
        });
        // Runs right away, while the banner request waits for the posted runnable.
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
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                // keywords becomes "" after clearing, so the list reloads unfiltered; banners are
                // not reloaded.
                getNewsList();
                break;
        }
    }

    private void getBanners() {
        String request = HttpRequest.postNewsBanner(1);
        // Request code 1 equals IMG_BANNER, which is how Success recognises this response.
        newsBannerListHttpModel.post(request, HttpRequest.URL_BASE + "app/getNewsBanner", 1, this);
    }

    private void getNewsList() {
        // Uses the getNewsIndex endpoint; onLoadmore posts to the same one for later pages.
        newsListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getNewsIndex", this);
    }

    @Override
    public void BannerItemClick(View v, int position) {
        // Indexes bannerList, so a tap is only valid once a banner response has filled it.
        toActivity(NewsDetailActivity.createIntent(context, bannerList.get(position).getId(), 1));
    }

    @Override
    public void DetailClick(View v, int position) {
        toActivity(NewsDetailActivity.createIntent(context, newsList.get(position).getId(), 1));
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // Calls the base handler first, then dispatches on the request code; codes other than
        // IMG_BANNER are ignored here.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case IMG_BANNER:
                EntityList entityList = newsBannerListHttpModel.getData();
                // Round-trips the untyped data through JSON to get a typed List<News>.
                bannerList = GsonUtil.getGson().fromJson(
                        GsonUtil.getGson().toJson(
                                entityList.getData())
                        , new TypeToken<List<News>>() {
                        }.getType()
                );
                // Checked after parsing but before touching the adapter, so a response arriving
                // after the fragment is gone does not update views.
                if (!isAlive()) {
                    return;
                }
                bannerAdapter.updataBanner(height, 4, 1, bannerList);
                break;
        }
    }

    @Override
    public List<News> getList(EntityPageData data) {
        // Same JSON round-trip as for banners, applied to the paged list inside EntityPageData.
        List<News> list = GsonUtil.getGson().fromJson(
                GsonUtil.getGson().toJson(data.getData().getList())
                , new TypeToken<List<News>>() {
                }.getType()
        );
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Unlike the industry screen, this request carries only keywords, page and pageSize.
        String request = HttpRequest.postNewsRecommendList(keywords, String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        // An empty page leaves newsList as it was; the notice shows only when nothing is
        // displayed. The banner row is hidden along with the RecyclerView in that case.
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
        // Clears any earlier no-more-data state so load-more works again after a refresh.
        mSmartRefreshLayout.resetNoMoreData();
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
        // Blocks further load-more until a successful refresh resets it.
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
        // For example, with 20 rows and 10 new ones, rows 20 to 29 are announced as inserted into
        // newsAdapter's own range.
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
        // false marks the refresh as failed; the existing rows stay.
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
        // false marks the load-more as failed; the rows loaded so far stay.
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
        // loadMorePost requests the next page from the same endpoint as getNewsList.
        newsListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/getNewsIndex", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Unlike initData, this calls getBanners directly rather than posting it, because the list
        // has already been laid out by the time the user can pull to refresh.
        getBanners();
        getNewsList();
    }
}
