/*
 * Shows the feedback list from app/getFeedbackList in a RecyclerView laid out by vlayout.
 * QuestionAdapter is the only adapter inside a DelegateAdapter and reads questionList directly, so
 * Success replaces that list's contents in place and notifies the adapter. An empty reply hides
 * the list and shows a notice view instead. Pull-to-refresh repeats the same request, and
 * load-more ends at once with no more data.
 */
package com.talratix.man.activity.my;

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
import com.talratix.man.adapter.my.QuestionAdapter;
import com.talratix.man.baseModel.EntityList;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.Question;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.GsonUtil;

/**问题反馈页面
 */
public class QuestionActivity extends BaseActivity implements OnRefreshLoadmoreListener, View.OnClickListener, OnBottomDragListener {

    private LinearLayout llHead;
    private TextView tvHead, tvNotify;
    private ImageView ivLeft;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private QuestionAdapter questionAdapter;
    private DelegateAdapter mDelegateAdapter;
    /**
     * Adapter list handed to DelegateAdapter; it holds only questionAdapter.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    /**
     * Backing list shared with questionAdapter; it must be changed in place and never reassigned,
     * or the adapter would keep showing the old list.
     */
    private List<Question> questionList = new ArrayList<>();
    private HttpModel<EntityList> questionListHttpModel;

    /**
     * Request code matched in Success to pick out the list reply.
     */
    private final int QUESTION_LIST = 1;

    /**启动这个Activity的Intent
     * @param context
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, QuestionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_head_ll, this);
        questionListHttpModel = new HttpModel<>(EntityList.class, context);
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return QuestionActivity.this;
    }

    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = findView(R.id.tv_head_title);
        tvHead.setText("问题反馈");
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        tvNotify = findView(R.id.tv_notify);
        // Text for the empty state, which Success shows when the reply has no entries.
        tvNotify.setText(R.string.no_message);
        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        // The same layout manager is set on the RecyclerView and passed to DelegateAdapter, which
        // lays out its sub-adapters with it.
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);
        // The adapter shares questionList, so a reply refills this list and notifies the adapter;
        // each row opens and closes itself on tap.
        questionAdapter = new QuestionAdapter(questionList);
        mAdapters.add(questionAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
    }

    @Override
    public void initData() {
        // The FAQ is public, so the list is asked for without a token.
        questionListHttpModel.get(HttpRequest.URL_BASE + "app/getFeedbackList", QUESTION_LIST, this);
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        // One listener handles both pull-down refresh and pull-up load-more.
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is wired to this listener.
        switch (v.getId()){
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
        switch (RequestCode){
            case QUESTION_LIST:
                EntityList questionEntityList = questionListHttpModel.getData();
                // The data is written back to JSON and parsed again so each entry becomes a typed
                // Question.
                List<Question> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(questionEntityList.getData()), new TypeToken<List<Question>>() {
                }.getType());
                // Clearing and then adding keeps the same list object the adapter holds, and a
                // refresh replaces the earlier entries instead of appending to them.
                questionList.clear();
                questionList.addAll(list);
                questionAdapter.notifyDataSetChanged();
                // Example: three entries hide the notice and show the list; zero entries do the
                // reverse.
                if (questionList.size() > 0){
                    tvNotify.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }else{
                    tvNotify.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The whole list comes in one reply, so there is never a next page.
        mSmartRefreshLayout.finishLoadmore();
        // finishLoadmore ends the pending load animation first, and the layout is then told that
        // no more data exists.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The refresh indicator closes at once, not when the reply arrives; initData then sends
        // the request again, and Success replaces the list.
        mSmartRefreshLayout.finishRefresh();
        initData();
    }
}
