/*
 * Searches a paged list of services by keyword and keeps the user's past keywords as a search
 * history, stored as a JSON string array under the "searchServiceHistory" preference key. Pressing
 * Enter in the search field records the trimmed text in history if it is new, saves it, sets
 * keywords and starts a refresh POST through serviceListHttpModel. The activity is that model's
 * callback: it builds the request body from keywords and the page numbers, turns each response
 * into Service objects, and updates serviceList, the adapter and the empty notice. Tapping a
 * result opens ShipServiceDialog after a login check, and its buttons act on the row stored in
 * clickPosition. One shared GeneralDialog serves both the clear-history and the call prompts, and
 * the field which tells confirmClick which one was confirmed.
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
import com.talratix.man.activity.company.CompanyMainActivity;
import com.talratix.man.activity.home.home_service.CertificateListActivity;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.adapter.home.home_service.ShipServiceAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Service;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.utils.SPUtil;
import com.talratix.man.widget.AutoLineFeedLayout;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.ShipServiceDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.interfaces.OnHttpPageCallBack;
import zuo.biao.library.util.GsonUtil;
import zuo.biao.library.util.StringUtil;

/**
 * 船舶服务查询
 */

public class HomeServiceSearchActivity extends BaseActivity implements View.OnClickListener, ShipServiceAdapter.OnItemClick, GeneralDialog.OnItemClick, ShipServiceDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, Service>, OnRefreshLoadmoreListener, OnBottomDragListener {
    private TextView tvCancel;
    private ImageView ivSearchClose;
    private EditText edtSearchContent;
    private LinearLayout llHistory;
    private ImageView ivDeleteAll;
    private AutoLineFeedLayout alHistory;
    private RelativeLayout llResult;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private DelegateAdapter mDelegateAdapter;
    private ShipServiceAdapter shipServiceAdapter;
    private TextView tvNotify;
    /**
     * In-memory keywords, oldest first: loaded from preferences in initView, extended by new Enter
     * searches, drawn as chips by setHistoryBtn and written back by add().
     */
    List<String> history = new ArrayList<>();

    /**
     * Records whether the history key existed when the screen opened; only then is the stored JSON
     * parsed.
     */
    private boolean SP = true;
    Gson gson = new Gson();

    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();

    private List<Service> serviceList = new ArrayList<>();

    /**
     * A single dialog instance, refilled with the tapped row's fields on each DetailClick.
     */
    private ShipServiceDialog shipServiceDialog = new ShipServiceDialog();

    private String mobile;

    /**
     * Comes from the intent extra and is used only as the search field's hint.
     */
    private String searchType = "";

    /**
     * Shared by the clear-history and call prompts; the delete-all click swaps in a fresh
     * instance, while ConnectClick reuses whatever instance is current.
     */
    private GeneralDialog generalDialog = new GeneralDialog();

    /**
     * Only zero versus non-zero matters: zero means the typed keyword already exists in history.
     * It is never reset, so it can carry a non-zero value between searches.
     */
    private int count = 0;

    private HttpPageModel<EntityPageData, Service> serviceListHttpModel;

    /**
     * Index into serviceList of the last tapped row, read later by CompanyClick and
     * CertificateClick.
     */
    private int clickPosition;

    /**
     * 0 means the dialog asks to clear history and 1 means it asks to place a call; set just
     * before the dialog is shown.
     */
    private int which = 0;

    /**
     * Search term put into every request body, including refresh and load-more pages.
     */
    private String keywords = "";

    /**
     * The searchType extra becomes the search field's hint in initView.
     */
    public static Intent createIntent(Context context, String searchType) {
        return new Intent(context, HomeServiceSearchActivity.class)
                .putExtra("searchType", searchType);
    }

    @Override
    public Activity getActivity() {
        return HomeServiceSearchActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search, this);

        searchType = getIntent().getStringExtra("searchType");

        // Created before initView so the Enter handler and history chips can call query() at any
        // time.
        serviceListHttpModel = new HttpPageModel<>(EntityPageData.class, context);

        // initView must run first because initEvent attaches listeners to the views that initView
        // looks up.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {

        // Reads stored history before building the UI so that setHistoryBtn can draw the saved
        // chips.
        SP = SPUtil.contains(this, "searchServiceHistory");
        //查看是否存在key值
        if (SP) {
            //存在key为searchServiceHistory
            //查看内容
            String str = (String) SPUtil.get(this, "searchServiceHistory", "");
            // The stored string is a JSON array of strings; parsing it replaces the empty default
            // list.
            if (str != null) {
                //转化成list
                history = gson.fromJson(str, new TypeToken<List<String>>() {

                }.getType());
            }
        }

        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);

        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint(searchType);

        //防止添加多个监听器，一定要先移除掉之前的监听器
        if (edtSearchContent.getTag() instanceof TextWatcher) {
            edtSearchContent.removeTextChangedListener((TextWatcher) edtSearchContent.getTag());
        }
        //设置EditText值变化监听器
        TextWatcher watcher = new TextWatcher() {
            private CharSequence temp;//监听前的文本

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field switches back to the history panel. The result list keeps its
                // rows, so it is unchanged when shown again.
                if (TextUtils.isEmpty(s)) {
                    llHistory.setVisibility(View.VISIBLE);
                    llResult.setVisibility(View.GONE);
                }
            }
        };
        //给EditText设置监听器
        edtSearchContent.addTextChangedListener(watcher);
        //通过tag保存起来
        edtSearchContent.setTag(watcher);
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles Enter only on key-down, so a single press does not search twice, and
                // returns true to consume the event.
                if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Nothing runs unless the input method is active; the Enter key is still
                    // consumed.
                    if (imm.isActive()) {
                        // Text made only of spaces counts as empty and only shows a hint toast.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            if (edtSearchContent.getText().toString().isEmpty()) {
                                showShortToast(R.string.edit_search_content);
                            } else {
                                llHistory.setVisibility(View.GONE);
                                llResult.setVisibility(View.VISIBLE);
                                // Decides whether the trimmed text is new. For history ["a","b"],
                                // typing "b" sets count to 1 at "a", then 0 at "b" and stops, so
                                // nothing is added. Typing "c" leaves count at 2 or more, so "c"
                                // is appended. With empty history, count is incremented and the
                                // text is added.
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
                                // The chips are redrawn only when an entry was actually appended.
                                if (count != 0) {
                                    history.add(edtSearchContent.getText().toString().trim());
                                    setHistoryBtn();
                                }
                                // keywords must be set before query(), because getRequestJsonStr
                                // reads it when the request body is built.
                                keywords = edtSearchContent.getText().toString().trim();
                                query();
                                // Saves the whole list on every search, even when nothing new was
                                // added.
                                add();//本地存储
                            }
                            //隐藏软键盘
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
        // alHistory has to be assigned before setHistoryBtn below, which clears it and fills it
        // with chips.
        alHistory = findView(R.id.al);

        //history动态创建button
        setHistoryBtn();

        llResult = findView(R.id.rl_all);
        llResult.setBackgroundColor(getResources().getColor(R.color.gray_background2));

        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);

        mRecyclerView.setLayoutManager(virtualLayoutManager);

        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        // serviceList is handed to the adapter, and the paging callbacks change serviceList and
        // then notify shipServiceAdapter, so rows must only be changed through those callbacks.
        shipServiceAdapter = new ShipServiceAdapter(serviceList);
        shipServiceAdapter.setOnItemClick(this);
        mAdapters.add(shipServiceAdapter);

        // vlayout's DelegateAdapter hosts just this one sub-adapter, laid out by the
        // VirtualLayoutManager set above.
        mDelegateAdapter.setAdapters(mAdapters);


        mRecyclerView.setAdapter(mDelegateAdapter);

        generalDialog.setOnItemClick(this);

        shipServiceDialog.setOnItemClick(this);
        // The details dialog cannot be closed by Back or by touching outside it; only its own
        // buttons close it.
        shipServiceDialog.setCancelable(false);

    }

    /**
     * history的set
     */
    public void setHistoryBtn() {
        // Clears the old chips first, so redrawing after an append does not duplicate entries.
        alHistory.removeAllViews();
        for (int i = 0; i < history.size(); i++) {
            // Copied into a final local so the click listener keeps its own index.
            final int position = i;
            View view = LayoutInflater.from(this).inflate(R.layout.list_radiobutton, null);
            final TextView button = (TextView) view.findViewById(R.id.btn);
            button.setText(history.get(i));

            // A chip tap searches its text directly. It puts the text in the field (not empty, so
            // the watcher does not switch panels), sets keywords and refreshes, without changing
            // or saving history.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llHistory.setVisibility(View.GONE);
                    llResult.setVisibility(View.VISIBLE);
                    edtSearchContent.setText(history.get(position));
                    keywords = edtSearchContent.getText().toString().trim();
                    query();
                }
            });

            // Adds at index i so chip order follows history order.
            alHistory.addView(view, i);
        }
    }

    /**
     * 存历史记录
     */
    public void add() {
        //把list转化成一个String
        String jsonStr = gson.toJson(history);
        //存入SPUtil
        SPUtil.put(HomeServiceSearchActivity.this, "searchServiceHistory", jsonStr);
    }

    /**
     * 移除所有的历史纪录
     */
    public void delete() {
        // Removes the key instead of storing "[]", so the next launch sees SP false and starts
        // with an empty list.
        SPUtil.remove(HomeServiceSearchActivity.this, "searchServiceHistory");
        // Only the list is cleared here; callers that also need the chips gone must remove the
        // views themselves, as confirmClick does.
        history.clear();
    }

    @Override
    public void initData() {
    }

    /**
     * 查询想要的信息
     */
    public void query() {
        //搜索结果请求接口

        serviceListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/queryService", this);
    }

    @Override
    public void initEvent() {
        ivSearchClose.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        ivDeleteAll.setOnClickListener(this);
        // Pull-down and load-more gestures arrive in onRefresh and onLoadmore, both for the same
        // endpoint with the current keywords.
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Setting the empty text also fires the watcher, which shows the history panel;
                // keywords becomes "", so any later page request carries no term.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                llHistory.setVisibility(View.VISIBLE);
                llResult.setVisibility(View.GONE);
                break;

            case R.id.iv_delete_all:
                // Set before showing so that confirming clears history instead of dialing.
                which = 0;
                // A new dialog is built each time and the listener is bound again before it is
                // shown.
                generalDialog = new GeneralDialog();
                generalDialog.setOnItemClick(this);
                generalDialog.setTitle("是否清空所有搜索历史?");
                generalDialog.show(getSupportFragmentManager(), null);
                break;

            case R.id.tv_cancel:
                // Leaving the screen saves a non-empty history or removes the key when the list is
                // empty.
                if (history.size() > 0) {
                    add();
                } else {
                    delete();
                }
                finish();
                break;
            default:
        }
    }

    @Override
    public void DetailClick(View v, int position) {
        // An empty token means the user is not logged in: no details are shown and the login
        // screen opens.
        if (StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
            showShortToast(R.string.no_login);
            toActivity(LoginActivity.createIntent(context));
        } else {
            // Stored because the dialog's company, certificate and call buttons later act on this
            // row.
            clickPosition = position;
            // Each null field is shown as an empty string.
            shipServiceDialog.setCompanyStr(serviceList.get(position).getServiceProvider() == null ? "" : serviceList.get(position).getServiceProvider());
            shipServiceDialog.setAddressStr(serviceList.get(position).getAddress() == null ? "" : serviceList.get(position).getAddress());
            shipServiceDialog.setDetailAddressStr(serviceList.get(position).getAddressDetail() == null ? "" : serviceList.get(position).getAddressDetail());
            shipServiceDialog.setExamineStr(serviceList.get(position).getAuthentication() == null ? "" : serviceList.get(position).getAuthentication());
            shipServiceDialog.setNameStr(serviceList.get(position).getUserName() == null ? "" : serviceList.get(position).getUserName());
            shipServiceDialog.setPhoneStr(serviceList.get(position).getMobile() == null ? "" : serviceList.get(position).getMobile());
            shipServiceDialog.setTypeStr(serviceList.get(position).getServiceType() == null ? "" : serviceList.get(position).getServiceType());
            shipServiceDialog.show(getSupportFragmentManager(), null);
            // Kept for confirmClick, which dials this number once the call prompt is confirmed.
            mobile = serviceList.get(position).getMobile();
        }
    }

    @Override
    public void ShareClick(View v, int position) {

    }

    @Override
    public void confirmClick(View v) {
        switch (which) {
            case 0:
                // Clears both the chips and the stored history, because delete() only clears the
                // data.
                alHistory.removeAllViews();
                delete();
                break;
            case 1:
                // Dials the number stored by the last DetailClick.
                DataTransform.call(mobile, context);
                break;
        }
    }

    @Override
    public void cancelClick(View v) {
        // Dismisses only the shared GeneralDialog.
        generalDialog.dismiss();
    }


    @Override
    public void CompanyClick(View v) {
        // Opens the company page for the row stored by DetailClick.
        toActivity(CompanyMainActivity.createIntent(context, serviceList.get(clickPosition).getCompanyId()));
    }

    @Override
    public void CertificateClick(View v) {
        String certificate = serviceList.get(clickPosition).getCertificate();
        // The certificate field holds comma-separated values, e.g. "a,b" gives ["a","b"]; null
        // gives an empty list.
        toActivity(CertificateListActivity.createIntent(context, certificate == null ? new ArrayList<String>() : Arrays.asList(certificate.split(","))));
    }

    @Override
    public void ConnectClick(View v) {
        // Set before showing the prompt so that confirmClick dials the number instead of clearing
        // history.
        which = 1;

        // Reuses the current generalDialog and sets its title, content and button labels for the
        // call prompt.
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
    public List<Service> getList(EntityPageData result) {
        // Converts the page's raw list to JSON and back with a TypeToken, which yields a typed
        // List<Service> whatever element type the page data holds.
        List<Service> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(result.getData().getList())
                , new TypeToken<List<Service>>() {
                }.getType());

        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Only keywords and the two page values vary; the other arguments are fixed for every
        // request. Page numbers are sent as strings.
        String str = HttpRequest.postServiceList(1, "", "",
                "", keywords, 1, 0, String.valueOf(page),
                String.valueOf(pageSize));
        return str;
    }

    //下面是onRefresh等方法
    @Override
    public void emptyPagingList() {
        // Ends the refresh spinner but keeps the current rows, then shows the "no message" notice
        // only if nothing is listed.
        mSmartRefreshLayout.finishRefresh();
        if (serviceList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Service> mList) {
        mSmartRefreshLayout.finishRefresh();
        // Re-enables load-more, which noMorePagingList may have turned off during an earlier
        // search.
        mSmartRefreshLayout.resetNoMoreData();
        // A refresh replaces the whole list instead of appending to it.
        serviceList.clear();
        serviceList.addAll(mList);

        shipServiceAdapter.notifyDataSetChanged();

        // The same visibility rule ends every paging callback: the notice shows only when
        // serviceList is empty, and the list shows otherwise.
        if (serviceList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Turns off further load-more until the next successful refresh resets it.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();

        if (serviceList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<Service> mList) {
        mSmartRefreshLayout.finishLoadmore();
        // With 10 rows and 10 new ones, this inserts range (10, 10), so only the new rows are
        // bound instead of the whole list.
        int prevListCount = serviceList.size();
        serviceList.addAll(mList);

        shipServiceAdapter.notifyItemRangeInserted(prevListCount, mList.size());

        if (serviceList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Marks the refresh as failed; the rows already shown are kept.
        mSmartRefreshLayout.finishRefresh(false);

        if (serviceList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        // Marks the load-more as failed and keeps the rows already loaded.
        mSmartRefreshLayout.finishLoadmore(false);

        if (serviceList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks for the next page with the current keywords.
        serviceListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/queryService", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Same request as query(), started by the pull-down gesture.
        serviceListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/queryService", this);
    }
}
