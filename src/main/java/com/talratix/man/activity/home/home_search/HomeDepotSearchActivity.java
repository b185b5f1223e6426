/*
 * Searches ship listings by keyword and keeps a saved list of past search terms, shown as tappable
 * chips. onCreate reads the hint text from the intent, finds the views and wires the listeners.
 * Pressing Enter in the search box records a new term, writes the history to SPUtil as JSON and
 * starts a paged request through HttpPageModel with this activity as the callback.
 * getRequestJsonStr builds each request from the shared keywords field, and the paging callbacks
 * fill shipList, which backs the adapter in the RecyclerView. The history panel and the result
 * panel swap visibility depending on whether the box is empty or a search has run.
 */
package com.talratix.man.activity.home.home_search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.activity.home.home_depot.ShipDepotDetailActivity;
import com.talratix.man.adapter.home.home_ship.ShipDepotBeBuyRentAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Ship;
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

public class HomeDepotSearchActivity extends BaseActivity implements View.OnClickListener, ShipDepotBeBuyRentAdapter.OnItemClick, GeneralDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, Ship>, OnRefreshLoadmoreListener, OnBottomDragListener {

    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private TextView tvCancel;
    private LinearLayout llHistory;
    private ImageView ivDeleteAll;
    private AutoLineFeedLayout alHistory;
    private RelativeLayout llResult;
    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView tvNotify;
    /**
     * Past search terms in insertion order; chips are built from it by index, and it is serialized
     * whole to the "searchShipHistory" preference.
     */
    List<String> history = new ArrayList<>();
    /**
     * Set in initView from whether the preference key exists; only then is stored JSON parsed into
     * history.
     */
    private boolean SP = true;
    Gson gson = new Gson();
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private ShipDepotBeBuyRentAdapter shipDepotBeBuyRentAdapter;
    private List<Ship> shipList = new ArrayList<>();
    private HttpPageModel<EntityPageData, Ship> shipListHttpModel;
    private String searchType = "";
    private GeneralDialog generalDialog = new GeneralDialog();
    /**
     * Running counter for the duplicate check in the key listener; a match resets it to 0, and any
     * nonzero value means the term is added to history.
     */
    private int count = 0;
    /**
     * Search term sent by getRequestJsonStr, so refresh and load-more pages always use the last
     * term searched.
     */
    private String keywords = "";

    /**
     * The searchType extra becomes the search box hint in initView.
     */
    public static Intent createIntent(Context context, String searchType) {
        return new Intent(context, HomeDepotSearchActivity.class)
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
        // Read before initView because initView sets it as the hint.
        searchType = getIntent().getStringExtra("searchType");
        shipListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        // With no saved key, history stays the empty list built at field initialization.
        SP = SPUtil.contains(this,"searchShipHistory");
        if (SP) {
            String json = (String) SPUtil.get(this,"searchShipHistory","");
            if (json != null) {
                history = gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
            }
        }
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint(searchType);
        // A watcher kept in the view tag is removed first, so running this setup again does not
        // stack a second watcher on the same box.
        if (edtSearchContent.getTag() instanceof TextWatcher) {
            edtSearchContent.removeTextChangedListener((TextWatcher) edtSearchContent.getTag());
        }
        TextWatcher textWatcher = new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, final int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box brings back the history panel and hides results; non-empty text
                // changes nothing until Enter is pressed. llHistory and llResult are assigned
                // later in initView, which works because this runs only on later text changes.
                if (TextUtils.isEmpty(s)) {
                    llHistory.setVisibility(View.VISIBLE);
                    llResult.setVisibility(View.GONE);
                }
            }
        };
        edtSearchContent.addTextChangedListener(textWatcher);
        edtSearchContent.setTag(textWatcher);
        // 回车或完成键触发搜索
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Fires on a key code equal to the done action value, or on an Enter key-down;
                // returning true consumes the event so the box does not also insert a newline.
                if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // A term that is only spaces counts as empty, so no search is made and a
                        // toast asks for input.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            llHistory.setVisibility(View.GONE);
                            llResult.setVisibility(View.VISIBLE);
                            // 输入没有内容则不进行查询,有内容也先判断有没有历史记录,有则不记录,没有就记录到历史
                            if (edtSearchContent.getText().toString().isEmpty()) {
                                showShortToast(R.string.edit_search_content);
                            } else {
                                // Duplicate check on the trimmed term. With history ["a","b"],
                                // searching "b" gives count 1 at "a", then 0 at "b" with a break,
                                // so nothing is added; searching "c" leaves count at 2, so "c" is
                                // appended and the chips rebuilt.
                                if (history.size() > 0) {
                                    for (int i = 0; i < history.size(); i++) {
                                        if (history.get(i).equals(edtSearchContent.getText().toString().trim())) {
                                            count = 0;
                                            break;
                                        } else {
                                            count++;
                                        }
                                    }
                                } else {
                                    count++;
                                }
                                if (count != 0) {
                                    history.add(edtSearchContent.getText().toString().trim());
                                    setHistoryBtn();
                                }
                                // keywords must be set before query(), since the request body
                                // reads it.
                                keywords = edtSearchContent.getText().toString().trim();
                                query();
                                // Saves the history after each Enter search, even when the term
                                // was already there.
                                add();
                            }

                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//切换输入法显示状态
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
        // Needs alHistory, found on the line above, to rebuild the chips from the loaded history.
        setHistoryBtn();
        llResult = findView(R.id.rl_all);
        llResult.setBackgroundColor(getResources().getColor(R.color.gray_background2));
        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        // 基本设置
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);

        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        shipDepotBeBuyRentAdapter = new ShipDepotBeBuyRentAdapter(shipList);
        shipDepotBeBuyRentAdapter.setOnItemClick(this);
        mAdapters.add(shipDepotBeBuyRentAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
        generalDialog.setOnItemClick(this);
    }

    /**
     * 设置动态搜索历史
     */
    public void setHistoryBtn() {
        // Rebuilds every chip from scratch, so it must be called again after history changes.
        alHistory.removeAllViews();
        for (int i = 0; i < history.size(); i++) {
            // Copied into a final local so each click listener reads its own index.
            final int position = i;
            View view = LayoutInflater.from(this).inflate(R.layout.list_radiobutton, null);
            TextView button = view.findViewById(R.id.btn);
            button.setText(history.get(i));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llHistory.setVisibility(View.GONE);
                    llResult.setVisibility(View.VISIBLE);
                    // Tapping a chip fills the box and searches, but it does not reorder history
                    // or save it.
                    edtSearchContent.setText(history.get(position));
                    keywords = edtSearchContent.getText().toString().trim();
                    query();
                }
            });
            alHistory.addView(view, i);
        }
    }

    /**
     * 存储搜索历史
     */
    public void add() {
        // Stores the whole list as one JSON string, the same form initView parses back with a
        // List<String> TypeToken.
        String jsonStr = gson.toJson(history);
        SPUtil.put(this,"searchShipHistory", jsonStr);
    }

    /**
     * 删除搜索历史
     */
    public void delete() {
        // Removes the stored key, so the next initView finds no saved history at all.
        SPUtil.remove(this,"searchShipHistory");
        history.clear();
    }
    @Override
    public void initData() {

    }

    public void query(){
        // A refresh, so the result list is replaced rather than extended; the same URL is used for
        // pull-to-refresh and load-more.
        shipListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/myboat/index", this);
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
                // Clears the box and keywords; the watcher also shows the history panel, and the
                // two lines below repeat that explicitly.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                llHistory.setVisibility(View.VISIBLE);
                llResult.setVisibility(View.GONE);
                break;
            case R.id.iv_delete_all:
                // The dialog replies through confirmClick or cancelClick, registered in initView.
                generalDialog.setTitle("是否清空所有搜索历史?");
                generalDialog.show(getSupportFragmentManager(),null);
                break;
            case R.id.tv_cancel:
                // On leaving, a non-empty history is saved and an empty one has its key removed,
                // so the preference matches the list in memory.
                if (history.size()>0){
                    add();
                }else {
                    delete();
                }

                finish();
                break;
        }
    }

    @Override
    public void DetailClick(View v, int position) {
        // position indexes shipList, the same list the adapter displays.
        toActivity(ShipDepotDetailActivity.createIntent(context,0,shipList.get(position).getId()));
    }

    @Override
    public void confirmClick(View v) {
        // Clears both the chips and the stored history; the dialog itself is not dismissed here.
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
    public List<Ship> getList(EntityPageData entity) {
        // The page's list is written back to JSON and read again as List<Ship>, turning the
        // generic page data into typed Ship objects.
        List<Ship> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(entity.getData().getList()), new TypeToken<List<Ship>>() {
        }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int currentPage, int pageSize) {
        // Only keywords and the page values change between calls; currentPage and pageSize are
        // sent as strings.
        String json = HttpRequest.postShipList(1,"","","","","","","","",
                "", "", "", "","", "", "","",keywords,
                0,1,0,String.valueOf(currentPage), String.valueOf(pageSize));
        return json;
    }

    @Override
    public void emptyPagingList() {
        mSmartRefreshLayout.finishRefresh();
        if (shipList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Ship> entityList) {
        mSmartRefreshLayout.finishRefresh();
        // Resets the no-more-data flag, so load-more works again after an earlier page reported
        // the end.
        mSmartRefreshLayout.resetNoMoreData();
        // The list is cleared and refilled in place, because the adapter holds this same list
        // object.
        shipList.clear();
        shipList.addAll(entityList);
        shipDepotBeBuyRentAdapter.notifyDataSetChanged();
        if (shipList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void noMorePagingList() {
        // Stops further load-more attempts until the next successful refresh resets the flag.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if (shipList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<Ship> entityList) {
        mSmartRefreshLayout.finishLoadmore();
        // The old size is where new rows start: with 20 ships and 10 new ones, rows 20 to 29 are
        // reported as inserted.
        int position = shipList.size();
        shipList.addAll(entityList);
        shipDepotBeBuyRentAdapter.notifyItemRangeInserted(position, entityList.size());
        if (shipList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Passing false marks the refresh as failed; the rows already in shipList stay on screen.
        mSmartRefreshLayout.finishRefresh(false);
        if (shipList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void loadMoreErrorPagingList() {
        mSmartRefreshLayout.finishLoadmore(false);
        if (shipList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Fetches the next page with the current keywords and appends it through
        // loadMoreSuccessPagingList.
        shipListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/myboat/index", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh repeats the last search from the first page, like query().
        shipListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/myboat/index", this);
    }
}
