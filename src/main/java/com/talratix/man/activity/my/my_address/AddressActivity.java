/*
 * Shows the user's addresses in a paged, pull-to-refresh list and lets each row be picked, made
 * default, edited or deleted. addressListHttpModel asks this activity for the page request body
 * and list conversion, then calls one paging callback that fills addressList, the one list shared
 * with MyAddressAdapter; each callback then switches between the list and the empty notice.
 * Default and delete requests answer in Success, which broadcasts action_address_refresh; the
 * receiver registered in onCreate also catches the same broadcast from CreateAddressActivity and
 * reloads page one through initData. initView must run before initData and initEvent, since both
 * use the views and adapter it builds.
 */
package com.talratix.man.activity.my.my_address;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.adapter.my.my_address.MyAddressAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Address;
import com.talratix.man.window.GeneralDialog;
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
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.GsonUtil;

/**
 * 收货地址页面
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener, GeneralDialog.OnItemClick,
        MyAddressAdapter.OnItemClick, OnHttpPageCallBack<EntityPageData, Address>, OnRefreshLoadmoreListener, OnBottomDragListener {
    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;
    private TextView tvNotify;
    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout llAdd;
    private TextView tvAddAddress;

    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    /**
     * The DelegateAdapter holds this one-element list, so the address rows are its only section.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private MyAddressAdapter myAddressAdapter;
    /**
     * The same instance is handed to MyAddressAdapter, so it is only ever changed in place with
     * clear and addAll; assigning a new list would leave the adapter showing old rows.
     */
    private List<Address> addressList = new ArrayList<>();
    private HttpPageModel<EntityPageData, Address> addressListHttpModel;
    private HttpModel<EntityBase> setDefaultHttpModel;
    /**
     * Request code passed with the default-address call and matched in Success; it must stay
     * different from DELETE_ADDRESS.
     */
    private final int SET_DEFAULT = 1;
    private GeneralDialog generalDialog = new GeneralDialog();
    private HttpModel<EntityBase> deleteAddressHttpModel;
    private final int DELETE_ADDRESS = 2;
    /**
     * Row index saved by DeleteClick and read later by confirmClick, after the dialog has been
     * shown.
     */
    private int deletePosition;

    /**
     * Taken from the "which" extra, 0 when absent; only the value 1 makes a row tap return that
     * address to the caller.
     */
    private int which;

    public static Intent createIntent(Context context, int which) {
        return new Intent(context, AddressActivity.class)
                .putExtra("which", which);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_head_ll, this);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_address_refresh");
        // The receiver is registered on the application context and unregistered in onDestroy,
        // so it stays attached until this activity is destroyed.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // Every HttpModel is created before initData, which starts the first request.
        which = getIntent().getIntExtra("which", 0);
        addressListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        setDefaultHttpModel = new HttpModel<>(EntityBase.class, context);
        deleteAddressHttpModel = new HttpModel<>(EntityBase.class, context);
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void initView() {//必须调用
        llHead = (LinearLayout)findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = (TextView)findView(R.id.tv_head_title);
        tvHead.setText("收货地址管理");
        ivLeft = (ImageView)findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        tvNotify = (TextView)findView(R.id.tv_notify);
        tvNotify.setText(R.string.create_address);
        llAdd = (LinearLayout)findView(R.id.ll_bottom);
        llAdd.setVisibility(View.VISIBLE);
        tvAddAddress = (TextView)findView(R.id.tv_bottom_text);
        tvAddAddress.setText("新增收货地址");
        mRecyclerView = (RecyclerView)findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);

        // The VirtualLayoutManager must be set on the RecyclerView before the DelegateAdapter
        // built from it is attached.
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);
        myAddressAdapter = new MyAddressAdapter(addressList);
        myAddressAdapter.setOnItemClick(this);
        mAdapters.add(myAddressAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
        generalDialog.setOnItemClick(this);
    }

    @Override
    public void initData() {//必须调用
        // refreshPost starts again from the first page; its result comes back through
        // refreshSuccessPagingList or one of the empty or error callbacks.
        addressListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getUserAddressList", this);
    }

    @Override
    public void initEvent() {//必须调用
        ivLeft.setOnClickListener(this);
        llAdd.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {//使用id来区分点击的不同View
        switch (v.getId()) {//直接使用id,不需要强转,不需要再findViewById
            case R.id.iv_left:
                finish();
                break;
            case R.id.ll_bottom:
                // addressId 0 opens the form in create mode.
                toActivity(CreateAddressActivity.createIntent(context, 0));
                break;
        }
    }

    @Override
    public void DetailClick(View v, int position) {
        //获取选择地址
        if (which == 1){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("selectAddress", addressList.get(position));
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void DefaultClick(View v, int position) {
        // Only the tapped row gets status 1 and every other row 0, so with 4 rows and position 2
        // the statuses become 0, 0, 1, 0; the adapter is refreshed before the request is sent, so
        // the change shows at once.
        for (int i = 0; i < addressList.size(); i ++){
            if (i == position){
                addressList.get(i).setStatus(1);
            }else {
                addressList.get(i).setStatus(0);
            }
        }
        myAddressAdapter.notifyDataSetChanged();
        // GET with the address id and token in the query string; the reply reaches Success under
        // SET_DEFAULT.
        setDefaultHttpModel.get(HttpRequest.URL_BASE + "app/updateStatus?addressId="
                + addressList.get(position).getAddressId() + "&status=1&type=3&token=" + HttpManager.getInstance().getToken(), SET_DEFAULT, this);
    }

    @Override
    public void EditClick(View v, int position) {
        // The row's addressId is passed, so the form loads that address instead of starting empty.
        toActivity(CreateAddressActivity.createIntent(context, addressList.get(position).getAddressId()));
    }

    @Override
    public void DeleteClick(View v, int position) {
        // The index is stored because the dialog's confirm callback does not receive the position.
        deletePosition = position;
        generalDialog.setTitle("是否删除该地址?");
        generalDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void confirmClick(View v) {
        // The row is not removed from addressList here; it disappears only when the broadcast sent
        // from Success makes the list reload.
        deleteAddressHttpModel.get(HttpRequest.URL_BASE + "app/deleteAddress/"
                + addressList.get(deletePosition).getAddressId() + "/3/"
                + HttpManager.getInstance().getToken(), DELETE_ADDRESS, this);
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    @Override
    public IErrorCodeTool getErrorCodeTool(){
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The base handler runs first; both cases then send action_address_refresh, which this
        // activity's own receiver also gets, so the list reloads from page one.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode)
        {
            case SET_DEFAULT:
                Intent intentAddress = new Intent("action_address_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentAddress);
                showShortToast(R.string.default_address_success);
                break;
            case DELETE_ADDRESS:
                Intent intentDelete = new Intent("action_address_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentDelete);
                showShortToast(R.string.delete_address_success);
                break;
        }
    }

    @Override
    public List<Address> getList(EntityPageData entityPageData) {
        // The page's list is written back to JSON and parsed again as List<Address>, turning
        // whatever element type getList holds into Address objects.
        List<Address> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(entityPageData.getData().getList()),
                new TypeToken<List<Address>>(){}.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // The page number and page size are sent as strings, with an empty first argument.
        String request = HttpRequest.postAddressList("", String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    /**
     * addressList is not cleared here, so the empty notice shows only when the list already holds
     * nothing.
     */
    @Override
    public void emptyPagingList() {
        mSmartRefreshLayout.finishRefresh();
        if (addressList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Address> data) {
        mSmartRefreshLayout.finishRefresh();
        // Re-enables load-more after an earlier finishLoadmoreWithNoMoreData, since a fresh first
        // page may be followed by more.
        mSmartRefreshLayout.resetNoMoreData();
        addressList.clear();
        addressList.addAll(data);
        myAddressAdapter.notifyDataSetChanged();
        if (addressList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Load-more stays off until the next successful refresh calls resetNoMoreData.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if (addressList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<Address> data) {
        mSmartRefreshLayout.finishLoadmore();
        // The old size is the index where the new rows start; with 10 rows and 5 loaded the call
        // is notifyItemRangeInserted(10, 5).
        int size = addressList.size();
        addressList.addAll(data);
        myAddressAdapter.notifyItemRangeInserted(size, data.size());
        if (addressList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // false ends the refresh as failed; rows already shown are kept.
        mSmartRefreshLayout.finishRefresh(false);
        if (addressList.size() > 0){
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
        if (addressList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // loadMorePost asks for the page after the last loaded one and answers through the
        // load-more callbacks.
        addressListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/getUserAddressList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        addressListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getUserAddressList", this);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registered in onCreate only admits this action, so any delivery reloads
            // the first page.
            if (action.equals("action_address_refresh")){
                initData();
            }
        }
    };
}
