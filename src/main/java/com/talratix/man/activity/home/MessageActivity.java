/*
 * Shows the current user's notices in a pull-to-refresh, load-more list and opens a detail screen
 * when one is tapped. onCreate builds the paging model, wires a VirtualLayoutManager and
 * DelegateAdapter around a single MessageAdapter, and starts the first request. The paging model
 * reports back through the OnHttpPageCallBack methods. Each of them ends the refresh or load-more
 * state on the SmartRefreshLayout, updates the shared messageList where needed, and switches
 * between the list and the empty-state text. Pull-down and pull-up gestures call onRefresh and
 * onLoadmore, which send the same endpoint through refreshPost or loadMorePost.
 */
package com.talratix.man.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.activity.news.NewsDetailActivity;
import com.talratix.man.adapter.home.home_message.MessageAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Message;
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

/**消息通知页面
 */
public class MessageActivity extends BaseActivity implements MessageAdapter.OnItemClick, OnHttpPageCallBack<EntityPageData, Message>, com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener, View.OnClickListener, OnBottomDragListener{

    private LinearLayout llHead;
    private TextView tvHead, tvNotify;
    private ImageView ivLeft;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private MessageAdapter messageAdapter;
    private DelegateAdapter mDelegateAdapter;
    /**
     * Holds the one MessageAdapter given to the DelegateAdapter; further sections would be added
     * here in display order.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    /**
     * The same list instance is handed to MessageAdapter, so the callbacks below change it in
     * place and only notify the adapter, never replacing it.
     */
    private List<Message> messageList = new ArrayList<>();
    private HttpPageModel<EntityPageData, Message> messageListHttpModel;


    /**启动这个Activity的Intent
     * @param context
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MessageActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_head_ll, this);
        // Must exist before initData, which uses it straight away.
        messageListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return MessageActivity.this;
    }

    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = findView(R.id.tv_head_title);
        tvHead.setText("通知");
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);
        // Gets messageList by reference, so later clear and addAll calls are what the adapter
        // displays.
        messageAdapter = new MessageAdapter(messageList);
        messageAdapter.setOnItemClick(this);
        mAdapters.add(messageAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
    }

    /**
     * The first load uses the same refreshPost request as onRefresh, so the first page and a
     * pull-to-refresh share one endpoint and one set of callbacks.
     */
    @Override
    public void initData() {
        //刷新 接口模型 开始请求 并且实现回调
        messageListHttpModel.refreshPost(HttpRequest.URL_BASE +"app/getUserNoticeList", this);
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void DetailClick(View v, int position) {
        // The position indexes messageList directly, which holds because the adapter is backed by
        // that same list; the message id is passed to the detail screen together with a literal 0.
        toActivity(NewsDetailActivity.createIntent(context, messageList.get(position).getId(), 0));
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public List<Message> getList(EntityPageData resultData) {
        // Converts the page's list to JSON with Gson and parses it back with a TypeToken, so
        // whatever element type the generic page data holds comes out as typed Message objects.
        List<Message> depotPageListDetailData = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(resultData.getData().getList()), new TypeToken<List<Message>>() {
        }.getType());
        return depotPageListDetailData;
    }

    @Override
    public String getRequestJsonStr(int pageNum, int pageSize) {
        // The page number and size are sent as strings, and the first argument is an empty string.
        String requestJson = HttpRequest.postAddressList("", String.valueOf(pageNum), String.valueOf(pageSize));
        return requestJson;
    }

    @Override
    public void emptyPagingList() {
        // Only stops the refresh spinner and leaves messageList untouched, so rows already shown
        // stay visible and the empty text appears only when nothing was loaded before.
        mSmartRefreshLayout.finishRefresh();
        if (messageList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Message> list) {
        //回调成功
        mSmartRefreshLayout.finishRefresh();
        // Clears any earlier no-more-data state so that load-more works again after a fresh first
        // page.
        mSmartRefreshLayout.resetNoMoreData();
        // Clearing before adding replaces the old rows instead of adding to them; an empty result
        // shows the empty-state text.
        messageList.clear();
        messageList.addAll(list);
        messageAdapter.notifyDataSetChanged();
        if (messageList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Marks the footer as having no more data, which stays until resetNoMoreData runs on the
        // next successful refresh.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if (messageList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<Message> list) {
        mSmartRefreshLayout.finishLoadmore();
        // The old size must be read before addAll. For example, with 10 rows and 5 new ones, the
        // adapter is told about an insert of 5 rows starting at position 10.
        int position = messageList.size();
        messageList.addAll(list);
        messageAdapter.notifyItemRangeInserted(position, list.size());
        if (messageList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Passing false ends the refresh as failed; rows already loaded stay on screen.
        mSmartRefreshLayout.finishRefresh(false);
        if (messageList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        // Ends load-more as failed without changing messageList.
        mSmartRefreshLayout.finishLoadmore(false);
        if (messageList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks the paging model for the next page of the same endpoint; the result arrives in
        // loadMoreSuccessPagingList, noMorePagingList or loadMoreErrorPagingList.
        messageListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/getUserNoticeList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reloads from the first page; the result replaces the list in refreshSuccessPagingList.
        messageListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getUserNoticeList", this);
    }
}
