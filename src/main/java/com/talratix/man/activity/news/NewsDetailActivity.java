/*
 * Shows one item's detail, fetched by id, in a RecyclerView of three stacked rows: title, source
 * and time, then an HTML body. The type sets both the header text and the request endpoint.
 * onCreate reads id and type from the Intent that createIntent builds, then sets up the rows in
 * initView before initData sends the request. The response arrives in Success, which stores it in
 * newsDetail and calls showDetail either at once or after a later layout pass, once all three rows
 * exist. Pull to refresh sends the same request again, and load-more is closed straight away.
 */
package com.talratix.man.activity.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.adapter.StringLeftAdapter;
import com.talratix.man.adapter.WebViewAdapter;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityNewsDetail;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;

/**
 * 资讯 / 消息 / 公告详情
 * type 0 = 用户消息（服务器同时标记为已读），1 = 新闻资讯，2 = 平台公告（如注册协议）。
 * 三种详情返回同一结构：标题、来源 / 时间各占一行，正文为 HTML。
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener, OnRefreshLoadmoreListener, OnBottomDragListener {

    private int id;
    private int type;

    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();

    private StringLeftAdapter titleAdapter;      //标题
    private StringLeftAdapter sourceAdapter;     //来源 + 时间
    private WebViewAdapter webViewAdapter;       //正文

    private HttpModel<EntityNewsDetail> newsDetailHttpModel;
    private EntityNewsDetail.Data newsDetail;

    /**
     * Request code passed to every get call and matched in Success; a response with any other code
     * goes through Success without touching the screen.
     */
    private final int NEWS_DETAIL = 1;

    /**
     * 启动这个Activity的Intent
     *
     * @param id   资讯 / 消息 / 公告 id
     * @param type 0 用户消息，1 新闻资讯，2 平台公告
     */
    public static Intent createIntent(Context context, int id, int type) {
        return new Intent(context, NewsDetailActivity.class)
                .putExtra("id", id)
                .putExtra("type", type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_head_ll, this);
        // A missing id becomes 0 and a missing type becomes 1, so an Intent not built by
        // createIntent opens as a news item.
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 1);

        // initData 立即请求，模型必须先创建
        newsDetailHttpModel = new HttpModel<>(EntityNewsDetail.class, context);

        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return NewsDetailActivity.this;
    }

    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = findView(R.id.tv_head_title);
        // Only 0 and 2 have their own headers; every other value, including the default 1, uses
        // the news header, the same values that reach the default branch in initData.
        if (type == 0) {
            tvHead.setText("通知详情");
        } else if (type == 2) {
            tvHead.setText("平台公告");
        } else {
            tvHead.setText("资讯详情");
        }
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);

        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        titleAdapter = new StringLeftAdapter(context);
        sourceAdapter = new StringLeftAdapter(context);
        webViewAdapter = new WebViewAdapter(context);

        // 顺序即页面自上而下的顺序：标题、来源时间、正文
        mAdapters.add(titleAdapter);
        mAdapters.add(sourceAdapter);
        mAdapters.add(webViewAdapter);

        // Success compares the RecyclerView child count with the size of mAdapters (three) to tell
        // when every row has been laid out, so adding or removing an adapter here changes that
        // check too.
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
    }

    /**
     * 请求网络数据，接口按 type 区分
     */
    @Override
    public void initData() {
        switch (type) {
            case 0:
                // 查看用户消息，服务器据此标记为已读
                newsDetailHttpModel.get(HttpRequest.URL_BASE + "app/getUserNoticeInfo?id=" + id + "&type=3&token="
                        + HttpManager.getInstance().getToken(), NEWS_DETAIL, this);
                break;
            case 2:
                newsDetailHttpModel.get(HttpRequest.URL_BASE + "app/getNotice/" + id, NEWS_DETAIL, this);
                break;
            default:
                newsDetailHttpModel.get(HttpRequest.URL_BASE + "app/getNewsDetail/" + id, NEWS_DETAIL, this);
                break;
        }
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case NEWS_DETAIL:
                // 页面关闭后才返回的结果不再更新界面
                if (!isAlive()) {
                    break;
                }
                // Kept in a field rather than passed along, because showDetail may run later from
                // the layout listener below.
                newsDetail = newsDetailHttpModel.getData().getData();
                // 标题、来源、正文三个适配器只能在各自的行创建之后设置内容；
                // 结果先于列表首次布局返回时，等三行布局出来再显示
                if (mRecyclerView.getChildCount() >= mAdapters.size()) {
                    showDetail();
                } else {
                    // A global layout listener fires on every layout pass. This one acts only when
                    // at least three children exist: for example, a pass with two rows does
                    // nothing, and the next pass with three rows shows the detail.
                    mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (mRecyclerView.getChildCount() >= mAdapters.size()) {
                                // Unregistering before showDetail means no later layout pass can
                                // show the same response a second time.
                                mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                showDetail();
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * 显示详情：标题一行，来源与时间合为一行（缺哪项就不显示哪项），正文为 HTML
     */
    private void showDetail() {
        // The title is passed through unchanged, while source, time and content are replaced with
        // an empty string when null.
        titleAdapter.updataData(newsDetail.getTitle());
        String source = newsDetail.getSource() == null ? "" : newsDetail.getSource();
        String createTime = newsDetail.getCreateTime() == null ? "" : newsDetail.getCreateTime();
        // The two parts are joined with four spaces and then trimmed, so a missing part leaves
        // only the other one. For example, source "X" with a null time gives "X", and both null
        // gives an empty line.
        sourceAdapter.updataData((source + "    " + createTime).trim());
        webViewAdapter.updataData(newsDetail.getContent() == null ? "" : newsDetail.getContent());
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // 详情没有分页
        mSmartRefreshLayout.finishLoadmore();
        // Marks the list as having no more data so the footer stops asking to load; onRefresh
        // undoes this with resetNoMoreData.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The spinner is closed before the new request is sent, so it does not wait for the
        // response; the reply is shown through Success just like the first load.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.resetNoMoreData();//恢复上拉状态
        initData();
    }
}
