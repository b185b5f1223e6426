/*
 * Runs a keyword search over fuel listings, with past keywords shown as tappable chips and kept in
 * SharedPreferences as a JSON list of strings. Submitting from the keyboard or tapping a chip sets
 * keywords and asks the paging model to refresh. The activity is that model's paging callback: it
 * builds the request body, pulls Fuel items from each response and receives the outcome, which
 * fills fuelList and switches between the list and the no-data notice. Pull-to-refresh and
 * load-more hit the same endpoint. Tapping a result opens a detail dialog, from which the user can
 * open the company page or confirm a call through GeneralDialog, whose confirm action is chosen by
 * which.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.activity.company.CompanyMainActivity;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.adapter.home.home_fuel.FuelProvideAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Fuel;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.utils.SPUtil;
import com.talratix.man.widget.AutoLineFeedLayout;
import com.talratix.man.window.FuelProvideDialog;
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
import zuo.biao.library.util.StringUtil;

/**
 * Acts as its own listener for the close, delete-all and cancel controls, for result items and
 * both dialogs, and for paging and refresh events, so every network outcome and user action lands
 * back in this one instance.
 */
public class HomeFuelSearchActivity extends BaseActivity implements View.OnClickListener, FuelProvideAdapter.OnItemClick,
        GeneralDialog.OnItemClick, FuelProvideDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, Fuel>, OnRefreshLoadmoreListener,
        OnBottomDragListener {

    /**
     * The searchType extra is only used as the hint text of the search box in initView.
     */
    public static Intent createIntent(Context context, String searchType) {
        return new Intent(context, HomeFuelSearchActivity.class)
                .putExtra("searchType", searchType);
    }

    @Override
    public Activity getActivity() {
        return HomeFuelSearchActivity.this;
    }

    private RelativeLayout llResult;
    private LinearLayout llHistory;
    private TextView tvCancel;
    private ImageView ivDeleteAll;
    private ImageView ivSearchClose;
    private EditText edtSearchContent;
    private AutoLineFeedLayout alHistory;
    /**
     * Past keywords in the order they were first searched; it feeds the chip row in setHistoryBtn
     * and is what add() writes back as JSON.
     */
    List<String> history = new ArrayList<>();
    /**
     * Only records whether the history key existed when initView ran; nothing reads it afterwards.
     */
    private boolean SP = true;
    Gson gson = new Gson();        //SharedPreferences
    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private FuelProvideAdapter fuelProvideAdapter;
    private List<Fuel> fuelList = new ArrayList<>();
    private FuelProvideDialog fuelProvideDialog = new FuelProvideDialog();
    private String searchType = "";
    private GeneralDialog generalDialog = new GeneralDialog();
    //HttpRequest
    private HttpPageModel<EntityPageData, Fuel> fuelListHttpModel;
    private TextView tvNotify;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Carries over from one submission to the next and only drops back to zero when the submitted
     * keyword is already in history.
     */
    private int count = 0;
    private String keywords = "";
    /**
     * Index of the last result opened, read later by CompanyClick to find the company id.
     */
    private int clickPosition;
    /**
     * Selects what confirmClick does: 0 clears history, 1 places the call.
     */
    private int which = 0;
    /**
     * Phone number of the last result opened, dialed when the call prompt is confirmed.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search, this);
        searchType = getIntent().getStringExtra("searchType");
        // Built before initView and initEvent, because any search, refresh or load-more call goes
        // through this model.
        fuelListHttpModel = new HttpPageModel<>(EntityPageData.class, this.context);
        //init
        initView();
        initData();
        // Attaches listeners to views that initView looks up, so it has to run after initView.
        initEvent();
    }

    @Override
    public void initView() {//必须调用
        SP = SPUtil.contains(this, "searchFuelHistory"); //判断是否存在搜索历史的key
        if(SP) {//SharedPreferences
            // The stored value is the JSON array that add() wrote, parsed back into a List<String>
            // below.
            String searchFuelHistory = (String) SPUtil.get(this, "searchFuelHistory", "");
            if (searchFuelHistory != null) {
                history = gson.fromJson(searchFuelHistory, new TypeToken<List<String>>() {
                }.getType());
            }
        }

        //没有数据时文字提示
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);

        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint(searchType);

        // The tag holds the watcher from an earlier call, so running initView again replaces it
        // instead of stacking a second watcher.
        if (edtSearchContent.getTag() instanceof TextWatcher) {
            edtSearchContent.removeTextChangedListener((TextWatcher) edtSearchContent.getTag());
        }
        TextWatcher tw = new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                temp = arg0;//输入文本时回调
            }
            @Override
            public void afterTextChanged(Editable arg0) {
                if(TextUtils.isEmpty(arg0)) {//删除所有文字时显示历史记录，隐藏搜索结果
                    llHistory.setVisibility(View.VISIBLE);
                    llResult.setVisibility(View.GONE);
                }
            }
        };
        edtSearchContent.addTextChangedListener(tw);
        edtSearchContent.setTag(tw);
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Because && binds tighter than ||, key code 6 matches on its own; otherwise the
                // event must carry 66 with action 0, the values of KeyEvent.KEYCODE_ENTER and
                // KeyEvent.ACTION_DOWN.
                if (keyCode == 6 || null != event && 66 == event.getKeyCode() && event.getAction() == 0) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {//点击搜索后
                        if(edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        }else {
                            llHistory.setVisibility(View.GONE);
                            llResult.setVisibility(View.VISIBLE);
                            //填充记录
                            if(edtSearchContent.getText().toString().isEmpty()) {
                                showShortToast(R.string.edit_search_content);
                            } else {
                                // Scans for the trimmed keyword: a match sets count to 0 and
                                // stops, and each miss adds one. With history ["a","b"],
                                // submitting "c" leaves count at 2 and "c" is appended; submitting
                                // "b" adds one and then resets to 0, so nothing is added.
                                if(history.size()>0){
                                    for(int i=0;i<history.size();i++){
                                        if(history.get(i).equals(edtSearchContent.getText().toString().trim())){
                                            count = 0;
                                            break;
                                        }else{
                                            count = count + 1;
                                        }
                                    }
                                }else{
                                    count = count + 1;
                                }
                                if(count!=0){
                                    history.add(edtSearchContent.getText().toString().trim());
                                    setHistoryBtn();
                                }
                                // keywords is set before query() because getRequestJsonStr reads
                                // this field when the request body is built; add() comes after the
                                // append so the saved JSON includes the new keyword.
                                keywords = edtSearchContent.getText().toString().trim();
                                query();
                                add();//SharedPreferences
                            }
                            // Hides the keyboard only after a non-empty search has started.
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // The key is consumed whenever the condition matched, even if nothing was
                    // searched, so the default Enter handling never sees it.
                    handled = true;
                }
                return handled;
            }
        });

        ivSearchClose = findView(R.id.iv_close);

        tvCancel = findView(R.id.tv_cancel);

        llHistory = findView(R.id.ll_history);//搜索历史
        ivDeleteAll = findView(R.id.iv_delete_all);
        alHistory = findView(R.id.al);
        // The chip click handlers use llResult, which is looked up a few lines below; this works
        // because they only run on a later tap.
        setHistoryBtn();//初始化历史记录

        llResult = findView(R.id.rl_all);//搜索结果
        llResult.setBackgroundColor(getResources().getColor(R.color.gray_background2));

        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        // The adapter is given this same fuelList instance, and the paging callbacks change it in
        // place and then notify, so the field must never be reassigned.
        fuelProvideAdapter = new FuelProvideAdapter(fuelList);
        fuelProvideAdapter.setOnItemClick(this);
        mAdapters.add(fuelProvideAdapter);

        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        generalDialog.setOnItemClick(this);
        fuelProvideDialog.setOnItemClick(this);
        // Not cancelable, so the detail dialog closes only through its own buttons.
        fuelProvideDialog.setCancelable(false);
    }

    /**
     * Clears and rebuilds every chip from history on each call. Each handler captures its own
     * index, and tapping a chip only searches; it does not add to or save history.
     */
    public void setHistoryBtn() {
        alHistory.removeAllViews();
        for(int i=0;i<history.size();i++){
            final int position = i;
            View view = LayoutInflater.from(this).inflate(R.layout.list_radiobutton,null);
            final TextView button = (TextView) view.findViewById(R.id.btn);
            button.setText(history.get(i));
            //点击历史记录直接搜索该关键字
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llHistory.setVisibility(View.GONE);
                    llResult.setVisibility(View.VISIBLE);
                    // setText fires the watcher, but the text is not empty, so the history panel
                    // stays hidden.
                    edtSearchContent.setText(history.get(position));
                    keywords = edtSearchContent.getText().toString().trim();
                    query();
                }
            });
            alHistory.addView(view,i);
        }
    }

    //保存搜索历史
    public void add() {
        // The whole list is written again each time, replacing the value stored under the same key
        // that initView reads.
        String historyStr = gson.toJson(history);
        SPUtil.put(this, "searchFuelHistory", historyStr);
    }

    //清空搜索历史
    public void delete() {
        // Clears only storage and memory; callers must remove the chip views themselves, as
        // confirmClick does.
        SPUtil.remove(this, "searchFuelHistory");
        history.clear();
    }

    @Override
    public void initData() {//必须调用

    }

    public void query() {
        // A refresh starts from the first page and ends in refreshSuccessPagingList,
        // emptyPagingList or refreshErrorPagingList.
        fuelListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getOilList", this);
    }

    @Override
    public void initEvent() {//必须调用
        ivSearchClose.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        ivDeleteAll.setOnClickListener(this);

        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);//刷新监听
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // Emptying the text also fires the watcher, which shows history too; keywords
                // becomes empty, so a later pull-to-refresh searches with no keyword.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                llHistory.setVisibility(View.VISIBLE);
                llResult.setVisibility(View.GONE);
                break;
            case R.id.iv_delete_all:
                which = 0;
                // A new dialog is made each time, so title, content or button labels left by
                // ConnectClick are not carried into this prompt.
                generalDialog = new GeneralDialog();
                generalDialog.setOnItemClick(this);
                generalDialog.setTitle("是否清空所有搜索历史?");
                generalDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.tv_cancel:
                // Leaving saves a non-empty history and removes the stored key when it is empty,
                // so storage matches memory on exit.
                if(history.size()>0) {
                    add();//SharedPreferences
                }else{
                    delete();//SharedPreferences
                }
                finish();
                break;
        }
    }

    @Override
    public void DetailClick(View v, int position) {
        clickPosition = position;
        // With no token the user is sent to login and the dialog is not shown, so clickPosition is
        // updated but mobile keeps its old value.
        if(StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
            showShortToast(R.string.no_login);
            toActivity(LoginActivity.createIntent(context));
        } else {
            // Each null field becomes an empty string before being handed to the dialog.
            fuelProvideDialog.setCompanyStr(fuelList.get(position).getCompanyName()==null?"":fuelList.get(position).getCompanyName());
            //oilType 为 1 时为重油，否则为轻油
            if(fuelList.get(position).getOilType()==1) {
                fuelProvideDialog.setTypeStr("重油");
            } else {
                fuelProvideDialog.setTypeStr("轻油");
            }
            fuelProvideDialog.setAddressStr(fuelList.get(position).getAddress()==null?"":fuelList.get(position).getAddress());
            fuelProvideDialog.setDetailAddressStr(fuelList.get(position).getAddressDetail()==null?"":fuelList.get(position).getAddressDetail());
            fuelProvideDialog.setPatternStr(fuelList.get(position).getModel()==null?"":fuelList.get(position).getModel());
            fuelProvideDialog.setSulfurStr(fuelList.get(position).getSulphurContent()==null?"":fuelList.get(position).getSulphurContent());
            fuelProvideDialog.setPriceStr(fuelList.get(position).getPrice()==null?"":fuelList.get(position).getPrice());
            fuelProvideDialog.setNameStr(fuelList.get(position).getServiceProvider()==null?"":fuelList.get(position).getServiceProvider());
            fuelProvideDialog.setPhoneStr(fuelList.get(position).getMobile()==null?"":fuelList.get(position).getMobile());
            fuelProvideDialog.show(getSupportFragmentManager(), null);
            mobile = fuelList.get(position).getMobile();
        }
    }

    @Override
    public void ShareClick(View v, int position) {

    }

    @Override
    public void confirmClick(View v) {
        // which is set by the action that opened the dialog: 0 from the delete-all button, 1 from
        // ConnectClick.
        switch (which){
            case 0:
                // Removes the chip views first because delete() does not rebuild them.
                alHistory.removeAllViews();
                delete();//SharedPreferences
                break;
            case 1:
                DataTransform.call(mobile, context);
                break;
        }
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    @Override
    public void CompanyClick(View v) {
        // Uses the position saved by DetailClick, so it opens the company of the result whose
        // dialog was last shown.
        toActivity(CompanyMainActivity.createIntent(context, fuelList.get(clickPosition).getCompanyId()));
    }

    @Override
    public void ConnectClick(View v) {
        // The title, content and button labels set here stay on the shared dialog. They are shown
        // again the next time it opens, unless they are set again or the dialog is replaced.
        which = 1;
        generalDialog.setTitle("温馨提示");
        generalDialog.setContent(getResources().getString(R.string.call_notice));
        generalDialog.setConfirm("呼叫");
        generalDialog.setCancel("关闭");
        generalDialog.show(getSupportFragmentManager(), "");
    }

    // ============================= Http IErrorCodeTool==========================================

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public List<Fuel> getList(EntityPageData result) {
        // Round-trips the page data through JSON so that the generic list in the response becomes
        // typed Fuel objects.
        List<Fuel> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(result.getData().getList()),
                new TypeToken<List<Fuel>>() {}.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int pageNum, int pageSize) {
        // Only keywords and the page number and size change between requests; every other argument
        // is a fixed value.
        String jsonRequest = HttpRequest.postFuelList(1, 0, "", "", "",
                "", "", keywords, 1, 0, String.valueOf(pageNum), String.valueOf(pageSize));

        return jsonRequest;
    }

    @Override
    public void emptyPagingList() {
        mSmartRefreshLayout.finishRefresh();
        if(fuelList.size()>0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Fuel> list) {
        mSmartRefreshLayout.finishRefresh();
        // Re-enables load-more after an earlier page reported no more data.
        mSmartRefreshLayout.resetNoMoreData();

        fuelList.clear();
        fuelList.addAll(list);

        fuelProvideAdapter.notifyDataSetChanged();

        if(fuelList.size()>0) {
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
        if(fuelList.size()>0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<Fuel> list) {
        mSmartRefreshLayout.finishLoadmore();
        // New rows are announced from the old end of the list: with 10 items and 10 more arriving,
        // rows 10 to 19 are inserted.
        int positionStart = fuelList.size();
        fuelList.addAll(list);

        fuelProvideAdapter.notifyItemRangeInserted(positionStart, list.size());

        if(fuelList.size()>0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Passing false marks the refresh as failed; fuelList is unchanged, so the old results
        // stay visible.
        mSmartRefreshLayout.finishRefresh(false);
        if(fuelList.size()>0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        mSmartRefreshLayout.finishLoadmore(false);
        if(fuelList.size()>0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks the same endpoint for the next page; the outcome arrives in
        // loadMoreSuccessPagingList, noMorePagingList or loadMoreErrorPagingList.
        fuelListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/getOilList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        fuelListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getOilList", this);
    }

}
