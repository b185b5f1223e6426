/*
 * A keyword search screen for recruitment listings. Past keywords are kept as a JSON string list
 * in shared preferences under the "searchRecruitmentHistory" key and shown as tappable chips. A
 * keyword comes from the enter key or a chip. It runs a paged POST through HttpPageModel, which
 * gets this activity as its OnHttpPageCallBack: getRequestJsonStr supplies the body, getList
 * converts each page, and the paging callbacks fill recruitmentList and switch between the list
 * and the "no message" notice. Pull-to-refresh and load-more repeat the request with the current
 * keywords. Closing with cancel saves or removes the stored history before finishing.
 */
package com.talratix.man.activity.home.home_search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.talratix.man.utils.SPUtil;
import com.talratix.man.widget.AutoLineFeedLayout;
import com.talratix.man.window.GeneralDialog;
import com.google.gson.Gson;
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
 * 招聘搜索
 */

public class HomeRecruitmentSearchActivity extends BaseActivity implements View.OnClickListener, RecruitmentAdapter.OnItemClick, GeneralDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, Recruitment>, OnRefreshLoadmoreListener, OnBottomDragListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private ImageView ivSearchClose, ivDeleteAll;
    private EditText edtSearchContent;
    private TextView tvCancel, tvNotify;
    private AutoLineFeedLayout alHistory;
    private LinearLayout llHistory;
    private RelativeLayout llResult;
    List<String> history = new ArrayList<>();
    /**
     * Set from whether the preferences hold saved history; it only decides whether initView reads
     * and parses that entry.
     */
    private boolean SP = true;
    Gson gson = new Gson();
    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private RecruitmentAdapter recruitmentAdapter;
    private List<Recruitment> recruitmentList = new ArrayList<>();
    private String searchType = "";
    private GeneralDialog generalDialog = new GeneralDialog();
    /**
     * Field rather than local and not reset between searches; the enter handler only tests it
     * against zero to decide whether the keyword is new.
     */
    private int count = 0;
    /**
     * Keyword sent by every request, including refresh and load-more; it changes only on a new
     * search, a chip tap or the close button.
     */
    private String keywords = "";
    private HttpPageModel<EntityPageData, Recruitment> recruitmentListHttpModel;

    /**
     * The extra put here is read back in onCreate and shown as the search field's hint.
     */
    public static Intent createIntent(Context context, String searchType) {
        return new Intent(context, HomeRecruitmentSearchActivity.class)
                .putExtra("searchType", searchType);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search, this);
        // Read before initView, which uses it as the hint text.
        searchType = getIntent().getStringExtra("searchType");
        recruitmentListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        // Reading and parsing happen before the views are built, so setHistoryBtn below has the
        // saved keywords to draw.
        SP = SPUtil.contains(this, "searchRecruitmentHistory");
        if (SP) {
            //SPUtil.contains(this,"searchRecruitmentHistory")用来判断是否有存过搜索历史
            //如果有就去取
            String history = (String) SPUtil.get(this, "searchRecruitmentHistory", "");
            if (null != history) {
                //把取到的转为json提取数据
                this.history = gson.fromJson(history, new TypeToken<List<String>>() {
                }.getType());
            }
        }
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint(searchType);
        // The watcher is stored as the field's tag, so a repeated initView removes the old one
        // first instead of stacking a second watcher.
        if (edtSearchContent.getTag() instanceof TextWatcher) {
            edtSearchContent.removeTextChangedListener((TextWatcher) edtSearchContent.getTag());
        }
        TextWatcher watcher = new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field, by hand or through the close button, swaps back from results
                // to history. llHistory and llResult are assigned later in this method, so this
                // relies on no text change happening before they are set.
                if (TextUtils.isEmpty(s)) {
                    llHistory.setVisibility(View.VISIBLE);
                    llResult.setVisibility(View.GONE);
                }
            }
        };
        edtSearchContent.addTextChangedListener(watcher);
        edtSearchContent.setTag(watcher);
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 判断是否是“回车键”
                if (keyCode == 6 || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The search runs only while the input method is active; otherwise the key is
                    // still consumed but nothing happens.
                    if (imm.isActive()) {
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            llHistory.setVisibility(View.GONE);
                            llResult.setVisibility(View.VISIBLE);
                            if (edtSearchContent.getText().toString().isEmpty()) {
                                showShortToast(R.string.edit_search_content);
                            } else {
                                // Decides whether the trimmed keyword is new. Example: history
                                // ["a","b"] and "b" typed: i=0 misses and count grows, i=1 matches
                                // and count becomes 0, so nothing is added. With "c" typed, every
                                // entry misses, count stays above zero and "c" is appended. With
                                // an empty history, count simply grows and the keyword is always
                                // added.
                                if (history.size() > 0) {
                                    for (int i = 0; i < history.size(); i++) {
                                        if (history.get(i).equals(edtSearchContent.getText().toString().trim())) {
                                            count = 0;
                                            break;
                                        } else {
                                            count = count + 1;
                                        }
                                    }
                                } else {
                                    count = count + 1;
                                }
                                if (count != 0) {
                                    history.add(edtSearchContent.getText().toString().trim());
                                    // Rebuilds the chips at once so the new keyword shows when the
                                    // user goes back to history.
                                    setHistoryBtn();
                                }
                                keywords = edtSearchContent.getText().toString().trim();
                                // query starts the request with the keywords just set, so they
                                // must be assigned first; add then writes the updated history to
                                // preferences.
                                query();
                                add();
                            }
                            // Toggles the soft keyboard to hide it after the search is started.
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        ivSearchClose = findView(R.id.iv_close);
        tvCancel = findView(R.id.tv_cancel);
        llHistory = findView(R.id.ll_history);
        ivDeleteAll = findView(R.id.iv_delete_all);
        alHistory = findView(R.id.al);
        setHistoryBtn();
        llResult = findView(R.id.rl_all);
        llResult.setBackgroundColor(getResources().getColor(R.color.gray_background2));
        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        //设置适配器
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);
        // The adapter is built on recruitmentList itself, so every callback below changes that
        // list in place and then notifies the adapter.
        recruitmentAdapter = new RecruitmentAdapter(recruitmentList);
        recruitmentAdapter.setOnItemClick(this);
        mAdapters.add(recruitmentAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
        generalDialog.setOnItemClick(this);
    }

    /**
     * Removes every chip and inflates one per history entry in list order, adding each at its own
     * index. Each chip keeps the index of its entry in a final copy for its click handler.
     */
    public void setHistoryBtn() {
        alHistory.removeAllViews();
        for (int i = 0; i < history.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.list_radiobutton, null);
            TextView button = view.findViewById(R.id.btn);
            button.setText(history.get(i));
            final int i1 = i;
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    llHistory.setVisibility(View.GONE);
                    llResult.setVisibility(View.VISIBLE);
                    // Setting the text also fires the watcher, but the text is not empty, so the
                    // result panel stays shown. A chip search reruns the query without changing or
                    // saving the history.
                    edtSearchContent.setText(history.get(i1));
                    keywords = edtSearchContent.getText().toString().trim();
                    query();
                }
            });
            alHistory.addView(view, i);
        }
    }

    /**
     * Writes the whole history list as one JSON array string, replacing the stored value; the list
     * itself is left unchanged.
     */
    public void add() {
        //把搜索的东西以json的格式保存
        String jsonStr = gson.toJson(history);
        //存入SharedPreferences
        SPUtil.put(this, "searchRecruitmentHistory", jsonStr);
    }

    /**
     * Removes the stored entry and empties the in-memory list; the chips are cleared separately by
     * the caller.
     */
    public void delete() {
        SPUtil.remove(this, "searchRecruitmentHistory");
        history.clear();
    }

    @Override
    public void initData() {

    }

    /**
     * A refresh request, so its results replace recruitmentList through refreshSuccessPagingList
     * rather than being appended.
     */
    public void query() {
        recruitmentListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getRecruitList", this);
    }

    @Override
    public void initEvent() {
        ivSearchClose.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        ivDeleteAll.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Clearing the text fires the watcher, which switches to history as well; keywords
                // becomes empty, so a later pull-to-refresh would search with no keyword.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                llHistory.setVisibility(View.VISIBLE);
                llResult.setVisibility(View.GONE);
                break;
            case R.id.iv_delete_all:
                // The dialog's confirm and cancel buttons come back to confirmClick and
                // cancelClick.
                generalDialog.setTitle("是否清空所有搜索历史?");
                generalDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.tv_cancel:
                // Saves a non-empty history, or removes the stored entry when it is empty, before
                // the screen closes.
                if (history.size() > 0) {
                    add();
                } else {
                    delete();
                }
                finish();
                break;
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; a SecurityException is caught and
     * its stack trace printed.
     */
    public void call(String mobile) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + mobile);
            intent.setData(data);
            startActivity(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void RecruitmentDetailClick(View v, int position) {
        // position indexes recruitmentList, the list the adapter draws, so it matches the tapped
        // row.
        toActivity(OfficeDetailActivity.createIntent(context, 0, recruitmentList.get(position).getRecruitId()));
    }

    @Override
    public void confirmClick(View v) {
        // Clears the chips and both copies of the history.
        alHistory.removeAllViews();
        delete();
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public List<Recruitment> getList(EntityPageData t) {
        // Writes the page's list to JSON and parses it back, turning it into a typed List of
        // Recruitment whatever element type the page data held.
        List<Recruitment> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(t.getData().getList()), new TypeToken<List<Recruitment>>() {
        }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageCount) {
        // Only the keywords and the page number and size change between requests; every other
        // argument is fixed.
        String json = HttpRequest.postRecruitmentList(1, "", "", "", "", "", "", "", "",
                keywords, 1, 0, String.valueOf(page), String.valueOf(pageCount));
        return json;
    }

    @Override
    public void emptyPagingList() {
        // Ends the refresh spinner. The notice shows only when recruitmentList is empty, and the
        // list shows otherwise; every paging callback below ends with the same check.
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
        // Allows load-more again after an earlier search reached its last page, since a new
        // refresh starts paging over.
        mSmartRefreshLayout.resetNoMoreData();
        // A refresh replaces the old results instead of appending to them.
        recruitmentList.clear();
        recruitmentList.addAll(list);
        recruitmentAdapter.notifyDataSetChanged();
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
        // Stops load-more and marks that no further pages exist until the next refresh resets it.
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
        // Taken before addAll so the insert notice covers only the new rows. Example: 10 rows plus
        // a page of 10 reports 10 items inserted at position 10, rows 10 to 19.
        int positionStart = recruitmentList.size();
        recruitmentList.addAll(list);
        recruitmentAdapter.notifyItemRangeInserted(positionStart, list.size());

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
        // Passing false marks the refresh as failed; items already shown are kept.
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
        // Passing false marks the load as failed; earlier pages stay in the list.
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
        // Asks the model for the following page, using the keywords of the current search.
        recruitmentListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/getRecruitList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Same request as query, fired by the pull-to-refresh gesture.
        recruitmentListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getRecruitList", this);
    }
}
