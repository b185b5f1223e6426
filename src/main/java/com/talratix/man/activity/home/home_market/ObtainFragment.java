/*
 * Lists job-seeker records for a logged-in company account and lets the user filter them by
 * keyword and by the options chosen in a filter dialog. Search, the dialog, pull-to-refresh and
 * the login broadcast all set the filter fields and then call the shared HttpPageModel. The model
 * reads those fields back through getRequestJsonStr and answers through the paging callbacks,
 * which update obtainList and switch between the list and the notice text. The picker methods
 * refill one shared option list and write the chosen name back into the dialog. The dialog later
 * hands all filters back through DemandClick.
 */
package com.talratix.man.activity.home.home_market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.adapter.home.home_market.ObtainAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Obtain;
import com.talratix.man.model.SingleOptions;
import com.talratix.man.singlewheelview.SinglePicker;
import com.talratix.man.window.ObtainSelectDialog;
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
import zuo.biao.library.util.StringUtil;

/**
 * The fragment is its own click, item, dialog, paging and refresh listener, so every request and
 * result goes through methods of this class.
 */
public class ObtainFragment extends BaseFragment implements View.OnClickListener, ObtainAdapter.OnItemClick, ObtainSelectDialog.OnItemClick, OnHttpPageCallBack<EntityPageData,Obtain>, OnRefreshLoadmoreListener {

    private LinearLayout llAll,allSearch;
    private TextView tvNotify,tvLogin,tvSelect;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    /**
     * Holds only obtainAdapter once initView has run; it is cleared first so a repeated initView
     * does not stack a second adapter.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private ObtainAdapter obtainAdapter;
    /**
     * Shared by reference with obtainAdapter, so the paging callbacks change this list in place
     * and then notify the adapter rather than replacing it.
     */
    private List<Obtain> obtainList = new ArrayList<>();

    private ObtainSelectDialog obtainSelectDialog = new ObtainSelectDialog();
    private SinglePicker<SingleOptions> stringPicker;
    /**
     * One option list reused by every picker; each picker method clears and refills it before
     * building a new picker over it.
     */
    List<SingleOptions> stringData =  new ArrayList<>();

    private HttpPageModel<EntityPageData,Obtain> obtainHttpModel;

    /**
     * Request filters read by getRequestJsonStr on every page request; an empty string is passed
     * through unchanged for any filter that is not set.
     */
    private String keywords = "";
    private String position = "";
    private String sex ="";
    private String education="";
    private String age="";
    private String workExp="";
    private String shipType="";
    private String certificate="";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must pair with the registration in onCreateView on the same application context,
        // otherwise the receiver keeps calling initData after the views are gone.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_search_head2);

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_login_refresh");
        // Registered on the application context rather than the activity, which is why onDestroy
        // must unregister it on that same context.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // Must be created before initData runs below, because initData may start a refresh through
        // this model at once.
        obtainHttpModel = new HttpPageModel<>(EntityPageData.class,context);

        initView();
        initData();
        initEvent();

        return view;
    }
    public static ObtainFragment createInstance(){
        return new ObtainFragment();
    }
    @Override
    public void initView() {

        llAll = (LinearLayout) findView(R.id.ll_all);
        tvNotify = (TextView) findView(R.id.tv_notify);
        tvLogin = (TextView) findView(R.id.tv_login);
        allSearch = (LinearLayout) findView(R.id.all_search);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入职位、证书");
        // Runs a search when Enter is pressed down; returning true consumes the key so the field
        // does not handle it further.
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == EditorInfo.IME_ACTION_DONE
                        || (null != event
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {

                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (imm.isActive()) {
                        // An empty or blank query only shows a toast and leaves the current
                        // keyword and filters as they were.
                        if (edtSearchContent.getText().toString().trim().isEmpty()){
                            showShortToast(R.string.edit_search_content);
                        }else {
                            keywords = edtSearchContent.getText().toString().trim();
                            // A new keyword search drops every dialog filter. initData then
                            // re-checks login and company status before it refreshes.
                            position = "";
                            sex ="";
                            education="";
                            age="";
                            workExp="";
                            shipType="";
                            certificate="";
                            initData();
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }

                    return true;
                }
                return false;
            }
        });
        ivSearchClose = findView(R.id.iv_close);
        tvSelect = findView(R.id.tv_button);

        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout =findView(R.id.smartRefreshLayout);


        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        obtainAdapter = new ObtainAdapter(obtainList);
        obtainAdapter.setOnItemClick(this);

        mAdapters.clear();
        mAdapters.add(obtainAdapter);
        // A single-adapter DelegateAdapter over VirtualLayoutManager, so list positions map
        // directly to obtainList indexes.
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        obtainSelectDialog.setOnItemClick(this);

    }

    /**
     * Builds a new picker over the current stringData each time. Index 1 preselects the second
     * option, so every option list must have at least two entries.
     */
    private void initStringPicker(String title){
        stringPicker = new SinglePicker<>(getActivity(),stringData);
        stringPicker.setTitleText(title);
        stringPicker.setCanceledOnTouchOutside(false);
        stringPicker.setSelectedIndex(1);
        stringPicker.setCycleDisable(true);
    }
    @Override
    public void initData() {
        // Skips all view work once the fragment is no longer alive, which matters because the
        // login broadcast can call this at any time.
        if (isAlive()){
            if(StringUtil.isEmpty(HttpManager.getInstance().getToken())){
                tvLogin.setVisibility(View.VISIBLE);
                llAll.setVisibility(View.GONE);
                allSearch.setVisibility(View.GONE);
            }else {
                if (HttpManager.getInstance().getCompanyStatus() == 4){
                    tvNotify.setText(R.string.no_message);
                    tvLogin.setVisibility(View.GONE);
                    llAll.setVisibility(View.VISIBLE);
                    allSearch.setVisibility(View.VISIBLE);
                    obtainHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getJobList",this);
                }else {
                    tvNotify.setText(R.string.need_company);
                    tvNotify.setVisibility(View.VISIBLE);
                    tvLogin.setVisibility(View.GONE);
                    llAll.setVisibility(View.GONE);
                    allSearch.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void initEvent() {
        tvSelect.setOnClickListener(this);
        ivSearchClose.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Clearing the text first makes keywords empty. Unlike a search, this refreshes
                // directly without re-checking login state.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                position = "";
                sex ="";
                education="";
                age="";
                workExp="";
                shipType="";
                certificate="";
                obtainHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getJobList",this);
                break;
            case R.id.tv_button:
                obtainSelectDialog.show(getFragmentManager(),null);
                break;
            case R.id.tv_login:
                toActivity(LoginActivity.createIntent(context));
                break;
            default:
                break;
        }
    }

    @Override
    public void DetailClick(View v,int position) {
        // The position from the adapter indexes obtainList directly, so it relies on the list and
        // the adapter staying in step.
        toActivity(ResumeDetailActivity2.createIntent(context,0, obtainList.get(position).getUserId()));
    }

    @Override
    public void DemandClick(View v,String officeStr,String sexStr,String educationStr,String ageStr,String workExpStr,String shipTypeStr,String certificateStr) {
        obtainSelectDialog.dismiss();
        position = officeStr;
        sex =sexStr;
        education=educationStr;
        age=ageStr;
        workExp=workExpStr;
        shipType=shipTypeStr;
        certificate=certificateStr;
        obtainHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getJobList",this);
    }


    @Override
    public void CertificateClick(View v) {
        // The isShowing guard stops a second tap from clearing stringData while an open picker
        // still reads from it.
        if (stringPicker == null || !stringPicker.isShowing()){
            stringData.clear();
            stringData.add(new SingleOptions(1,"甲一"));
            stringData.add(new SingleOptions(2,"甲二"));
            stringData.add(new SingleOptions(3,"丙一"));
            stringData.add(new SingleOptions(4,"丙二"));
            stringData.add(new SingleOptions(5,"丁类"));
            stringData.add(new SingleOptions(6,"长江一"));
            stringData.add(new SingleOptions(7,"长江二"));
            stringData.add(new SingleOptions(8,"内河"));
            stringData.add(new SingleOptions(9,"非自航"));
            stringData.add(new SingleOptions(10,"其他"));

            initStringPicker("请选择证书");
            stringPicker.show();
            stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                @Override
                public void onItemPicked(int index, SingleOptions item) {
                    // Reads the name from stringData by index. This matches item only while no
                    // other picker has refilled the shared list.
                    obtainSelectDialog.setCertificateStr(stringData.get(index).getName());
                }
            });
        }

    }

    @Override
    public void SexClick(View v) {
        if (stringPicker == null || !stringPicker.isShowing()){
            stringData.clear();
            stringData.add(new SingleOptions(1,"男"));
            stringData.add(new SingleOptions(2,"女"));

            initStringPicker("请选择性别");
            stringPicker.show();
            stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                @Override
                public void onItemPicked(int index, SingleOptions item) {
                    // Unlike the other pickers, this one takes the name from the picked item
                    // rather than from stringData.
                    obtainSelectDialog.setSexStr(item.getName());
                }
            });
        }
    }

    @Override
    public void EducationClick(View v) {
        if (stringPicker == null || !stringPicker.isShowing()){
            stringData.clear();
            stringData.add(new SingleOptions(1,"初中"));
            stringData.add(new SingleOptions(2,"高中"));
            stringData.add(new SingleOptions(3,"大专"));
            stringData.add(new SingleOptions(4,"本科"));
            stringData.add(new SingleOptions(5,"硕士以上"));

            initStringPicker("请选择学历");
            stringPicker.show();
            stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                @Override
                public void onItemPicked(int index, SingleOptions item) {
                    obtainSelectDialog.setEducationStr(stringData.get(index).getName());
                }
            });
        }
    }

    @Override
    public void AgeClick(View v) {
        if (stringPicker == null || !stringPicker.isShowing()){
            stringData.clear();
            stringData.add(new SingleOptions(1,"18-25周岁"));
            stringData.add(new SingleOptions(2,"25-40周岁"));
            stringData.add(new SingleOptions(3,"40-50周岁"));
            stringData.add(new SingleOptions(4,"50周岁以上"));

            initStringPicker("请选择年龄");
            stringPicker.show();
            stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                @Override
                public void onItemPicked(int index, SingleOptions item) {
                    obtainSelectDialog.setAgeStr(stringData.get(index).getName());
                }
            });
        }
    }

    @Override
    public void WorkYearClick(View v) {
        if (stringPicker == null || !stringPicker.isShowing()){
            stringData.clear();
            stringData.add(new SingleOptions(1,"1-3年"));
            stringData.add(new SingleOptions(2,"3-5年"));
            stringData.add(new SingleOptions(3,"5-10年"));
            stringData.add(new SingleOptions(4,"10年以上"));

            initStringPicker("请选择工作经验");
            stringPicker.show();
            stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                @Override
                public void onItemPicked(int index, SingleOptions item) {
                    obtainSelectDialog.setWorkYearStr(stringData.get(index).getName());
                }
            });
        }
    }

    /**
     * Re-runs initData when the login-refresh action arrives, so the screen moves from the login
     * prompt to the list, or to the notice, without being recreated.
     */
    private BroadcastReceiver mBroadcastReceiver =new BroadcastReceiver() {//注册广播的目的在于管理用户登录状态，如果登陆之后自动刷新页面，不登录出示提示页面
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_login_refresh")){
                initData();
            }
        }
    };
    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public List<Obtain> getList(EntityPageData data) {
        // Converts the page payload to JSON and parses it again with a TypeToken, which turns the
        // list inside data.getData() into typed Obtain objects.
        List<Obtain> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(data.getData().getList()), new TypeToken<List<Obtain>>() {
        }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        String requestDemandList = HttpRequest.postObtainList(position,sex,education,age,workExp,shipType,certificate,keywords,String.valueOf(page),String.valueOf(pageSize));
        return requestDemandList;
    }

    @Override
    public void emptyPagingList() {
        mSmartRefreshLayout.finishRefresh();
        if(obtainList.size()>0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Obtain> list) {
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.resetNoMoreData();//clear the no-more-data state
        obtainList.clear();
        obtainList.addAll(list);
        obtainAdapter.notifyDataSetChanged();
        if(obtainList.size()>0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Marks the end of paging; later load-more gestures stay blocked until a refresh calls
        // resetNoMoreData.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if(obtainList.size()>0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<Obtain> list) {
        mSmartRefreshLayout.finishLoadmore();
        final int positionStart = obtainList.size();
        obtainList.addAll(list);
        obtainAdapter.notifyItemRangeInserted(positionStart, list.size());
        if(obtainList.size()>0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Passing false ends the refresh as failed but keeps whatever was already shown.
        mSmartRefreshLayout.finishRefresh(false);
        if(obtainList.size()>0){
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
        if(obtainList.size()>0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks for the next page with the current filters and keyword; the page number itself is
        // tracked by the model.
        obtainHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/getJobList",this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        position = "";
        sex ="";
        education="";
        age="";
        workExp="";
        shipType="";
        certificate="";
        obtainHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getJobList",this);
    }
}
