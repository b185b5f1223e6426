/*
 * Search screen that keeps a history of typed keywords and shows paged Pallet results for the
 * current keyword. History is a list of strings saved by SPUtil as JSON under
 * "searchPalletHistory". It is loaded in initView, drawn as tappable chips, extended when the
 * enter key submits a new keyword, and saved or removed when the screen is cancelled. A submitted
 * or tapped keyword goes into the keywords field, and query() starts a refreshing POST through
 * HttpPageModel with this activity as its OnHttpPageCallBack. The paging callbacks below then fill
 * palletList and toggle between the list and the empty notice. Tapping an item opens
 * GoodsPalletDialog. The shared GeneralDialog serves both clearing history and placing a call,
 * told apart by the which field.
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
import com.talratix.man.adapter.home.home_pallet.GoodsPalletAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Pallet;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.utils.SPUtil;
import com.talratix.man.widget.AutoLineFeedLayout;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.GoodsPalletDialog;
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
 * 搜索页
 */
public class HomePalletSearchActivity extends BaseActivity implements View.OnClickListener, GoodsPalletAdapter.OnItemClick, GeneralDialog.OnItemClick, GoodsPalletDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, Pallet>, OnRefreshLoadmoreListener, OnBottomDragListener {

    private AutoLineFeedLayout alHistory;
    private ImageView ivDeleteAll;
    private RelativeLayout llResult;
    private LinearLayout llHistory;
    private EditText edtSearchContent;
    private TextView tvCancel;
    private ImageView ivSearchClose;

    /**
     * Keywords searched so far, in the order they were added; chip positions in alHistory match
     * these indexes.
     */
    List<String> history = new ArrayList<>();
    /**
     * True only when the preference key exists; initView reads the stored JSON only in that case.
     */
    private boolean SP = true;
    Gson gson = new Gson();


    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;  //智能刷新容器
    private TextView tvNotify;  //无数据

    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();

    private GoodsPalletAdapter goodsPalletAdapter;

    private List<Pallet> palletList = new ArrayList<>();

    private HttpPageModel<EntityPageData, Pallet> palletListHttpModel;

    private GoodsPalletDialog goodsPalletDialog = new GoodsPalletDialog();

    /**
     * Read from the launching intent and used only as the search box hint.
     */
    private String searchType = "";

    private GeneralDialog generalDialog = new GeneralDialog();

    //电话号码
    private String mobile;

    /**
     * Ends at zero only when the submitted keyword matches a history entry. With history
     * ["a","b"], submitting "b" goes 1 then 0 and nothing is added, while "c" ends at 2 and is
     * appended.
     */
    private int count = 0;
    /**
     * Selects what confirmClick does: 0 clears history (set by the delete-all icon), 1 calls the
     * stored mobile (set by ConnectClick).
     */
    private int which = 0;
    /**
     * Read by getRequestJsonStr for every page request, so refresh and load-more both use the last
     * submitted keyword; it is "" after the close icon.
     */
    private String keywords = "";

    /**
     * The type string travels as the "searchType" extra, which onCreate reads back for the hint.
     */
    public static Intent createIntent(Context context, String type) {
        return new Intent(context, HomePalletSearchActivity.class).putExtra("searchType", type);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search, this);
        searchType = getIntent().getStringExtra("searchType");

        // Created before initView so the model exists before any key press, chip tap or pull
        // gesture can call query, onRefresh or onLoadmore.
        palletListHttpModel = new HttpPageModel<>(EntityPageData.class, context);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        //读入数据
        SP = SPUtil.contains(this, "searchPalletHistory");
        // The stored value is the JSON array written by add(), decoded back into a list of
        // strings.
        if (SP) {
            String json = (String) SPUtil.get(this, "searchPalletHistory", "");
            if (json != null) {
                history = gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            }
        }

        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);

        //EditText
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint(searchType);

        // The watcher is kept in the view's tag so that running initView again removes the old
        // watcher instead of stacking a second one.
        if (edtSearchContent.getTag() instanceof TextWatcher) {
            edtSearchContent.removeTextChangedListener((TextWatcher) edtSearchContent.getTag());
        }

        TextWatcher textWatcher = new TextWatcher() {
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
                // Emptying the box, by typing or by the close icon, switches back to the history
                // panel. llHistory is assigned later in initView, which is fine because this only
                // runs on text changes.
                if (TextUtils.isEmpty(s)) {
                    llHistory.setVisibility(View.VISIBLE);
                    llResult.setVisibility(View.GONE);
                }
            }
        };

        edtSearchContent.addTextChangedListener(textWatcher);
        edtSearchContent.setTag(textWatcher);

        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // Handles enter on key down. Other keys return false so normal typing reaches the
                // EditText.
                if (keyCode == EditorInfo.IME_ACTION_DONE || (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && KeyEvent.ACTION_DOWN == keyEvent.getAction())) {
                    //隐藏键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (inputMethodManager.isActive()) {
                        // A blank or whitespace-only entry only shows a prompt; history, keywords
                        // and the query are left untouched.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            llHistory.setVisibility(View.GONE);
                            llResult.setVisibility(View.VISIBLE);

                            if (edtSearchContent.getText().toString().isEmpty()) {
                                showShortToast(R.string.edit_search_content);
                            } else {
                                // Scans for an exact match of the trimmed text; an empty history
                                // makes count non-zero so the first keyword is always added.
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
                                    // Rebuilds every chip so the new keyword appears at the end.
                                    setHistoryBtn();
                                }
                                //KeyWord
                                keywords = edtSearchContent.getText().toString().trim();

                                // The query starts before add() persists the updated history to
                                // preferences.
                                query();

                                add();
                            }

                            // Hides the soft keyboard once a non-blank keyword is submitted.
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }

                    // Consumes the enter event so the EditText does not also handle it.
                    return true;
                }

                return false;
            }
        });

        //ImageView
        ivSearchClose = findView(R.id.iv_close);
        //TextView
        tvCancel = findView(R.id.tv_cancel);
        //历史搜索
        llHistory = findView(R.id.ll_history);
        //删除所有
        ivDeleteAll = findView(R.id.iv_delete_all);
        //标签流式布局
        alHistory = findView(R.id.al);
        // Must run after alHistory is found and after history is loaded, since it reads both.
        setHistoryBtn();
        llResult = findView(R.id.rl_all);
        llResult.setBackgroundColor(getResources().getColor(R.color.gray_background2));


        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);


        goodsPalletAdapter = new GoodsPalletAdapter(palletList);
        goodsPalletAdapter.setOnItemClick(this);
        mAdapters.add(goodsPalletAdapter);

        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        generalDialog.setOnItemClick(this);
        goodsPalletDialog.setOnItemClick(this);
        goodsPalletDialog.setCancelable(false);
    }

    /**
     * 历史搜索
     */
    public void setHistoryBtn() {
        // Clears all chips first so repeated calls do not duplicate entries.
        alHistory.removeAllViews();
        for (int i = 0; i < history.size(); i++) {
            // Captured as final so each click listener reads its own history entry.
            final int position = i;
            View view = LayoutInflater.from(this).inflate(R.layout.list_radiobutton, null);
            TextView btn = view.findViewById(R.id.btn);
            btn.setText(history.get(i));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llHistory.setVisibility(View.GONE);
                    llResult.setVisibility(View.VISIBLE);
                    // Setting non-empty text fires the watcher without changing panels. Tapping a
                    // chip searches again but does not reorder or re-save history.
                    edtSearchContent.setText(history.get(position));
                    //KeyWord
                    keywords = edtSearchContent.getText().toString().trim();
                    query();
                }
            });
            alHistory.addView(view, i);
        }
    }

    /**
     * 添加到数据
     */
    public void add() {
        //将list转为json字符串
        String json = gson.toJson(history);
        // Overwrites the stored value with the whole current list each time.
        SPUtil.put(this, "searchPalletHistory", json);
    }

    /**
     * 删除数据
     */
    public void delete() {
        // Clears both the stored copy and the in-memory list; visible chips must be removed by the
        // caller, as confirmClick does.
        SPUtil.remove(this, "searchPalletHistory");
        history.clear();
    }

    /**
     * Nothing to load up front; results only arrive after a keyword is submitted.
     */
    @Override
    public void initData() {

    }

    /**
     * 查询
     */
    public void query() {
        //Http查询
        palletListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/queryPallet", this);
    }

    @Override
    public void initEvent() {
        ivSearchClose.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        ivDeleteAll.setOnClickListener(this);

        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // Emptying the text also fires the watcher, which shows the history panel.
                edtSearchContent.setText("");
                //KeyWord
                keywords = edtSearchContent.getText().toString().trim();

                llHistory.setVisibility(View.VISIBLE);
                llResult.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                //退出前保存或清空历史
                if (history.size() > 0) {
                    add();
                } else {
                    delete();
                }
                finish();
                break;
            case R.id.iv_delete_all:
                which = 0;
                // A fresh dialog is made because ConnectClick sets content and button labels on
                // the shared instance, and those would otherwise show in the clear-history prompt.
                generalDialog = new GeneralDialog();
                generalDialog.setOnItemClick(this);
                generalDialog.setTitle("是否清空所有搜索历史?");
                generalDialog.show(getSupportFragmentManager(), null);
                break;
        }
    }

    /**
     * Copies item i's fields into the dialog, using "" for nulls. Units are appended only to
     * non-null values, so a number of 5 shows "5吨" and a price of 300 shows "300元/吨". The time
     * range always contains "~", even when both ends are null.
     */
    @Override
    public void DetailClick(View v, int i) {
        goodsPalletDialog.setPalletNameStr(palletList.get(i).getGoodsName() == null ? "" : palletList.get(i).getGoodsName());
        goodsPalletDialog.setNumberStr(palletList.get(i).getGoodsNumber() == null ? "" : palletList.get(i).getGoodsNumber() + "吨");
        goodsPalletDialog.setPalletNameStr(palletList.get(i).getGoodsName() == null ? "" : palletList.get(i).getGoodsName());
        goodsPalletDialog.setTransportTime((palletList.get(i).getStartTime() == null ? "" : palletList.get(i).getStartTime()) + "~" + (palletList.get(i).getEndTime() == null ? "" : palletList.get(i).getEndTime()));
        goodsPalletDialog.setStartPortStr(palletList.get(i).getAppOriginating() == null ? "" : palletList.get(i).getAppOriginating());
        goodsPalletDialog.setEndPortStr(palletList.get(i).getAppObjective() == null ? "" : palletList.get(i).getAppObjective());
        goodsPalletDialog.setPriceStr(palletList.get(i).getPrice() == null ? "" : palletList.get(i).getPrice() + "元/吨");
        goodsPalletDialog.setNameStr(palletList.get(i).getContact());
        goodsPalletDialog.setPhoneStr(palletList.get(i).getMobile() == null ? "" : palletList.get(i).getMobile());
        goodsPalletDialog.show(getSupportFragmentManager(), null);

        // Stored for confirmClick, which passes it to DataTransform.call once the user confirms
        // the call dialog.
        mobile = palletList.get(i).getMobile();
    }

    @Override
    public void ShareClick(View v, int i) {

    }


    @Override
    public void confirmClick(View v) {
        // The value of which is set just before the dialog is shown, so confirm acts on the dialog
        // last opened.
        switch (which) {
            case 0:
                // Chips are removed here because delete() only clears data.
                alHistory.removeAllViews();
                delete();
                break;
            case 1:
                //打电话
                DataTransform.call(mobile, context);
                break;
        }
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    @Override
    public void ConnectClick(View v) {
        // Reuses the current generalDialog instance, which may be the one the delete-all icon last
        // created.
        which = 1;

        generalDialog.setTitle("温馨提示");
        generalDialog.setContent(getResources().getString(R.string.call_notice));
        generalDialog.setConfirm("呼叫");
        generalDialog.setCancel("关闭");
        generalDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public List<Pallet> getList(EntityPageData entity) {
        // Serializes the page's list back to JSON and parses it as List<Pallet>, converting
        // whatever element type the entity holds into Pallet objects.
        List<Pallet> result = GsonUtil.getGson().fromJson(GsonUtil.getGson()
                .toJson(entity.getData().getList()), new TypeToken<List<Pallet>>() {
        }.getType());
        return result;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Only keywords, page and pageSize change between requests; every other argument is fixed.
        String json = HttpRequest.postPalletList(1, "", "", "", "", "", "", keywords, 1, String.valueOf(page), String.valueOf(pageSize));
        return json;
    }

    @Override
    public void emptyPagingList() {
        // palletList is not cleared here, so results from an earlier query stay visible if any
        // remain.
        mSmartRefreshLayout.finishRefresh();

        if (palletList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Pallet> list) {
        mSmartRefreshLayout.finishRefresh();
        // A new first page re-enables load-more after an earlier "no more data" state.
        mSmartRefreshLayout.resetNoMoreData();

        // Replaces the earlier results rather than appending, since refresh loads the first page.
        palletList.clear();
        palletList.addAll(list);
        goodsPalletAdapter.notifyDataSetChanged();

        if (palletList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Stops further load-more attempts until the next successful refresh calls
        // resetNoMoreData.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();

        if (palletList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<Pallet> list) {
        mSmartRefreshLayout.finishLoadmore();

        // Size before appending marks where new rows start: with 20 items and 10 more, rows 20 to
        // 29 are announced as inserted.
        int strLength = palletList.size();
        palletList.addAll(list);
        goodsPalletAdapter.notifyItemRangeInserted(strLength, list.size());

        if (palletList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Passing false ends the refresh animation as failed; the existing list is kept.
        mSmartRefreshLayout.finishRefresh(false);

        if (palletList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        // Ends the load-more animation as failed without touching loaded rows.
        mSmartRefreshLayout.finishLoadmore(false);

        if (palletList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        //Http加载
        palletListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/queryPallet", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        //Http查询
        palletListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/queryPallet", this);
    }
}
