/*
 * Shows the signed-in user's services as a paged, searchable list, with refresh and load-more, a
 * detail dialog, edit and delete. Search text goes into keywords, and getRequestJsonStr reads it
 * each time the page model posts. Replies come back through the paging callbacks, which rewrite
 * serviceList and decide whether the list or the empty notice shows. A delete sends
 * ACTION_SERVICE_REFRESH, and this activity's own receiver hears it and reloads the first page.
 * deletePosition and clickPosition carry the chosen row from the adapter's click to the dialog
 * callbacks that act on it.
 */
package com.talratix.man.activity.my.my_service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.activity.home.home_service.CertificateListActivity;
import com.talratix.man.adapter.my.my_service.MyServiceAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Service;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.MyShipServiceDialog;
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
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.GsonUtil;

public class MyShipServiceActivity extends BaseActivity implements View.OnClickListener, MyServiceAdapter.OnItemClick
        , MyShipServiceDialog.OnItemClick, GeneralDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, Service>
        , OnRefreshLoadmoreListener, OnBottomDragListener {

    /**
     * Holds the sub-adapters for the DelegateAdapter; only myServiceAdapter is added, so it fills
     * the whole list.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;
    private TextView tvNotify;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private TextView tvAdd;

    private SmartRefreshLayout mSmartRefreshLayout;
    private DelegateAdapter mDelegateAdapter;
    private RecyclerView mRecyclerView;
    private MyServiceAdapter myServiceAdapter;

    /**
     * Backing list shared with myServiceAdapter. The paging callbacks change it in place and then
     * notify the adapter, so the adapter keeps the same list instance.
     */
    private List<Service> serviceList = new ArrayList<>();

    /**
     * Paged model for the service list. It calls back into getRequestJsonStr and getList and then
     * into one of the paging result methods.
     */
    private HttpPageModel<EntityPageData, Service> serviceListHttpModel;
    private HttpModel<EntityBase> deleteServiceHttpModel;

    /**
     * Both dialogs are built once and reused for every row; the row they act on comes from
     * deletePosition or clickPosition.
     */
    private MyShipServiceDialog myShipServiceDialog = new MyShipServiceDialog();
    private GeneralDialog generalDialog = new GeneralDialog();

    /**
     * Row index saved by DeleteClick and read by confirmClick. It starts at 0 until a delete is
     * first chosen.
     */
    private int deletePosition = 0;
    /**
     * Row index saved by DetailClick and read later by CertificateClick from the open detail
     * dialog.
     */
    private int clickPosition;

    public static Intent createIntent(Context context) {
        return new Intent(context, MyShipServiceActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_head_search_head2, this);

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_SERVICE_REFRESH);
        // The receiver is registered on the application context, so onDestroy must unregister it
        // from that same context or it stays registered after the activity closes.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // Both models are created before initView and initData, because the first initData call
        // already posts through serviceListHttpModel.
        serviceListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        deleteServiceHttpModel = new HttpModel<>(EntityBase.class, context);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = findView(R.id.tv_head_title);
        tvHead.setText("我的服务");
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入服务种类");
        // Runs a search when Enter is pressed down, or when the key code matches IME_ACTION_DONE.
        // Once the condition matches, the key is consumed (returns true), even if nothing is
        // searched.
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 键盘因该针对 回车按钮 有相应的动作参数  判断 IME  或你的键盘码
                if (keyCode == EditorInfo.IME_ACTION_DONE
                        || event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event
                        .getAction()) {
                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // Blank input only shows a toast and keeps the old keywords. Clearing the
                        // search is done through the close icon instead.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            // keywords is stored before initData, because the request body is
                            // built from it when the page model asks getRequestJsonStr for page
                            // data.
                            keywords = edtSearchContent.getText().toString().trim();
                            initData();
                            // The keyboard is hidden after the query has been started, not before.
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        ivSearchClose = findView(R.id.iv_close);
        tvAdd = findView(R.id.tv_button);
        tvAdd.setText("添加");
        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);

        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        // The adapter is given serviceList itself, so the notify calls in the paging callbacks are
        // all it needs to redraw.
        myServiceAdapter = new MyServiceAdapter(serviceList);
        myServiceAdapter.setOnItemClick(this);

        mAdapters.add(myServiceAdapter);

        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        myShipServiceDialog.setOnItemClick(this);
        // Not cancelable, so the detail dialog closes only through its own controls.
        myShipServiceDialog.setCancelable(false);

        generalDialog.setOnItemClick(this);
    }

    @Override
    public void initData() {
        // Starts a first-page reload through the page model, with this activity as the callback.
        // It is also reached from search, the close icon and the refresh broadcast.
        serviceListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/queryServiceByTypeName", this);
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        ivSearchClose.setOnClickListener(this);
        // Pull-down calls onRefresh and pull-up calls onLoadmore, both on the same query endpoint.
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Clears the search field and resets keywords to the now-empty text, so the reload
                // that follows lists services without a filter.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                serviceListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/queryServiceByTypeName", this);
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_button:
                // Opens the create screen with 0 as its argument; EditClick passes the row's
                // service id in that place instead.
                toActivity(CreateShipServiceActivity.createIntent(context, 0));
                break;
        }
    }

    @Override
    public void DetailClick(View v, int position) {
        clickPosition = position;
        // Each of these fields is passed as "" when the service has null for it, so the dialog
        // setters get a string in every case.
        myShipServiceDialog.setCompanyStr(serviceList.get(position).getServiceProvider() == null ? "" : serviceList.get(position).getServiceProvider());
        myShipServiceDialog.setAddressStr(serviceList.get(position).getAddress() == null ? "" : serviceList.get(position).getAddress());
        myShipServiceDialog.setDetailAddressStr(serviceList.get(position).getAddressDetail() == null ? "" : serviceList.get(position).getAddressDetail());
        myShipServiceDialog.setExamineStr(serviceList.get(position).getAuthentication() == null ? "" : serviceList.get(position).getAuthentication());
        myShipServiceDialog.setNameStr(serviceList.get(position).getUserName() == null ? "" : serviceList.get(position).getUserName());
        myShipServiceDialog.setPhoneStr(serviceList.get(position).getMobile() == null ? "" : serviceList.get(position).getMobile());
        myShipServiceDialog.setTypeStr(serviceList.get(position).getServiceType() == null ? "" : serviceList.get(position).getServiceType());
        myShipServiceDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void ShareClick(View v, int position) {

    }

    /**
     * Saves the row and only asks for confirmation here; the request is sent from confirmClick.
     */
    @Override
    public void DeleteClick(View v, int position) {
        deletePosition = position;
        generalDialog.setTitle("是否删除该船舶服务?");
        generalDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void confirmClick(View v) {
        // The service id and token go in the URL path. For example, a service id of 42 gives
        // URL_BASE + "app/deleteService/42/3/" + token. DELETE_SERVICE tags the reply so that
        // Success can handle it.
        deleteServiceHttpModel.get(HttpRequest.URL_BASE + "app/deleteService/" + serviceList.get(deletePosition).getServiceId()
                + "/3/" + HttpManager.getInstance().getToken(), DELETE_SERVICE, this);
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    @Override
    public void EditClick(View v, int position) {
        toActivity(CreateShipServiceActivity.createIntent(context, serviceList.get(position).getServiceId()));
    }

    @Override
    public void CompanyClick(View v) {

    }

    @Override
    public void CertificateClick(View v) {
        // The certificate field is a comma-separated string that is split into a list for the
        // certificate screen. The row comes from clickPosition, which is set by the last
        // DetailClick, so this relies on the dialog having been opened from a row first. A null
        // certificate field opens the screen with an empty list.
        String certificate = serviceList.get(clickPosition).getCertificate();
        toActivity(CertificateListActivity.createIntent(context, Arrays.asList((certificate == null ? new String[0] : certificate.split(",")))));
    }

    /***************************************网络请求数据***************************************/

    private final int DELETE_SERVICE = 1;

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The base class runs its handling first; the switch then adds the per-request steps.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case DELETE_SERVICE:
                // After a delete, this broadcast reaches the receiver registered in onCreate,
                // which calls initData. The list then reloads from the server rather than removing
                // the row locally.
                Intent intentDelete = new Intent(ACTION_SERVICE_REFRESH);
                getActivity().getApplicationContext().sendBroadcast(intentDelete);
                showShortToast(R.string.delete_service_success);
                break;
        }
    }

    /***************************************网络分页请求数据***************************************/

    @Override
    public List<Service> getList(EntityPageData data) {
        // The page's list is turned back into JSON and parsed with a TypeToken, so each element,
        // whatever type it was parsed into, becomes a Service.
        List<Service> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(data.getData().getList())
                , new TypeToken<List<Service>>() {
                }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Page number and size come from the page model as ints and are sent as strings, with the
        // current keywords as the filter.
        String request = HttpRequest.postMyServiceList(keywords, String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        // Stops the refresh spinner but leaves serviceList unchanged, so the visibility check
        // below goes by the rows already shown.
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
    public void refreshSuccessPagingList(List<Service> list) {
        mSmartRefreshLayout.finishRefresh();
        // Clears an earlier no-more-data state so load-more works again after a fresh first page.
        mSmartRefreshLayout.resetNoMoreData();
        // Replaces the list rather than appending, because a refresh always starts again from the
        // first page.
        serviceList.clear();
        serviceList.addAll(list);
        myServiceAdapter.notifyDataSetChanged();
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
        // Stops load-more and marks that there is no more data; resetNoMoreData in the refresh
        // callback lifts this again.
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
    public void loadMoreSuccessPagingList(List<Service> list) {
        mSmartRefreshLayout.finishLoadmore();
        // The old size is the position where the new rows start. For example, with 10 rows shown
        // and 10 arriving, notifyItemRangeInserted(10, 10) covers positions 10 to 19.
        int size = serviceList.size();
        serviceList.addAll(list);
        myServiceAdapter.notifyItemRangeInserted(size, list.size());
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
        // Passing false ends the refresh as failed; the list keeps whatever rows it had before.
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
        // Ends load-more as failed; serviceList keeps its earlier rows, so the visibility check
        // below normally keeps the list shown.
        mSmartRefreshLayout.finishLoadmore(false);
        if (serviceList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /***************************************系统相关操作***************************************/

    private String keywords = "";

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Requests the next page; on success, loadMoreSuccessPagingList appends it and keeps the
        // earlier rows.
        serviceListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/queryServiceByTypeName", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        serviceListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/queryServiceByTypeName", this);
    }

    /**
     * 定义广播接收方
     */
    private static final String ACTION_SERVICE_REFRESH = "action_service_refresh";
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again before reloading, so the receiver reloads only on
            // ACTION_SERVICE_REFRESH.
            if (intent.getAction().equals(ACTION_SERVICE_REFRESH)) {
                initData();
            }
        }
    };
}
