/*
 * Shows a paged, filterable list of fuel-supply entries loaded from "app/getOilList", with detail,
 * edit and delete actions on each row. onCreate registers a refresh receiver, builds the two HTTP
 * models, wires the views and then requests the first page. The paging model builds each request
 * body from getRequestJsonStr, which reads the current filter fields, and parses the reply with
 * getList. It then calls one of the paging callbacks, which update fuelList and switch between the
 * list and the empty notice. Deleting a row goes DeleteClick → confirmClick → Success, which
 * broadcasts "action_fuel_refresh" so the receiver reloads the list.
 */
package com.talratix.man.activity.my.my_fuel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.adapter.my.my_fuel.MyFuelAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Fuel;
import com.talratix.man.model.SingleOptions;
import com.talratix.man.singlewheelview.SinglePicker;
import com.talratix.man.window.FuelProvideSelectDialog;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.MyFuelProvideDialog;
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
import zuo.biao.library.util.StringUtil;

/**
 * 燃料供应列表
 */
public class MyFuelActivity extends BaseActivity implements View.OnClickListener, MyFuelAdapter.OnItemClick, GeneralDialog.OnItemClick, FuelProvideSelectDialog.OnItemClick, MyFuelProvideDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, Fuel>, OnRefreshLoadmoreListener, OnBottomDragListener {
    private LinearLayout llHead;
    private ImageView ivLeft;
    private TextView tvHead, tvNotify;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private TextView tvAdd;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Adapter list handed to the DelegateAdapter; it holds only myFuelAdapter.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private DelegateAdapter mDelegateAdapter;

    private MyFuelAdapter myFuelAdapter;
    /**
     * Rows shown by myFuelAdapter; the paging callbacks change this list in place and then notify
     * the adapter.
     */
    private List<Fuel> fuelList = new ArrayList<>();
    private MyFuelProvideDialog myFuelProvideDialog = new MyFuelProvideDialog();
    private FuelProvideSelectDialog fuelProvideSelectDialog = new FuelProvideSelectDialog();

    private GeneralDialog generalDialog = new GeneralDialog();

    private HttpModel<EntityBase> deleteFuelHttpModel;
    private HttpPageModel<EntityPageData, Fuel> fuelListHttpModel;

    /**
     * Row index chosen in DeleteClick and read later by confirmClick, once the user confirms.
     */
    private int deletePosition = 0;

    /**
     * Request code passed with the delete request and matched in Success to pick the delete
     * branch.
     */
    private final int DELETE_FUEL = 1;

    /**
     * Passed as the keyword argument of each list request built in getRequestJsonStr.
     */
    private String keywords = "";

    /**
     * Built anew by initStringPicker each time OilTypeClick runs while no picker is showing.
     */
    private SinglePicker<SingleOptions> stringPicker;
    /**
     * Options behind the picker; cleared and refilled before each new picker so entries never pile
     * up.
     */
    List<SingleOptions> stringData = new ArrayList<>();

    /**
     * Stays 0 until an option is picked, then holds the picked option's id; each later list
     * request sends it.
     */
    private int oilType = 0;//汽柴油分类  1-重油 2-轻油
    /**
     * These range and address filters are empty until DemandClick stores the values from the
     * filter dialog.
     */
    private String minSulphurContent = ""; //最小含硫量
    private String maxSulphurContent = "";//最大含硫量
    private String address = "";//交货地地址
    private String minPrice = "";//最小价格
    private String maxPrice = "";//最大价格

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MyFuelActivity.class);
        return intent;
    }

    /**
     * Reloads the first page whenever the refresh broadcast arrives, including the one this
     * activity sends after a successful delete.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_fuel_refresh")) {
                initData();
            }
        }
    };


    /**
     * Order matters here: the HTTP models must exist before initData uses fuelListHttpModel, and
     * initView must find the views before initEvent attaches listeners to them. The receiver is
     * registered on the application context, and onDestroy unregisters it from that same context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_head_search_head2, this);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_fuel_refresh");
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        fuelListHttpModel = new HttpPageModel<EntityPageData, Fuel>(EntityPageData.class, context);
        deleteFuelHttpModel = new HttpModel<EntityBase>(EntityBase.class, context);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the same application context used in onCreate, so the pairing holds.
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
        tvHead.setText("燃料供应");
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请点击筛选油类、型号、区域、含硫量");
        edtSearchContent.setOnClickListener(this);
        ivSearchClose = findView(R.id.iv_close);

        tvAdd = findView(R.id.tv_button);
        tvAdd.setText("添加");

        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);

        // The DelegateAdapter is built with the same VirtualLayoutManager that is set on the
        // RecyclerView; the two work as a pair.
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);

        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        myFuelAdapter = new MyFuelAdapter(fuelList);
        myFuelAdapter.setOnItemClick(this);
        mAdapters.add(myFuelAdapter);

        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        fuelProvideSelectDialog.setOnItemClick(this);
        myFuelProvideDialog.setOnItemClick(this);
        // The detail dialog cannot be dismissed with back or an outside tap; it has to be closed
        // through its own controls.
        myFuelProvideDialog.setCancelable(false);
        generalDialog.setOnItemClick(this);
    }

    /**
     * Preselects index 1, the second option in stringData, and disables cycling so the wheel stops
     * at both ends.
     */
    private void initStringPicker(String title) {
        stringPicker = new SinglePicker<>(getActivity(), stringData);
        stringPicker.setTitleText(title);
        stringPicker.setCanceledOnTouchOutside(false);
        stringPicker.setSelectedIndex(1);
        stringPicker.setCycleDisable(true);
    }


    @Override
    public void initData() {
        // Asks for the first page; the paging model gets the body from getRequestJsonStr, so the
        // current filters apply.
        fuelListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getOilList", this);
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        ivSearchClose.setOnClickListener(this);
        tvAdd.setOnClickListener(this);

        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search field works as a button that opens the filter dialog instead of taking
            // typed text.
            case R.id.edt_search_content:
                fuelProvideSelectDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_button:
                // Id 0 opens the create screen for a new entry; EditClick passes a row's oil id
                // instead.
                toActivity(CreateFuelProvideActivity.createIntent(context, 0));
                break;
            default:
                break;

        }
    }

    /**
     * 详情按钮
     *
     * @param v
     * @param position
     */
    @Override
    public void DetailClick(View v, int position) {
        // Each nullable field of the row is passed as "" when null, so the dialog never gets a
        // null string. An oilType of 1 shows heavy oil, and any other value shows light oil.
        myFuelProvideDialog.setCompanyStr(fuelList.get(position).getCompanyName() == null ? "" : fuelList.get(position).getCompanyName());
        if (fuelList.get(position).getOilType() == 1) {
            myFuelProvideDialog.setTypeStr("重油");
        } else {
            myFuelProvideDialog.setTypeStr("轻油");
        }
        myFuelProvideDialog.setAddressStr(fuelList.get(position).getAddress() == null ? "" : fuelList.get(position).getAddress());
        myFuelProvideDialog.setDetailAddressStr(fuelList.get(position).getAddressDetail() == null ? "" : fuelList.get(position).getAddressDetail());
        myFuelProvideDialog.setPatternStr(fuelList.get(position).getModel() == null ? "" : fuelList.get(position).getModel());
        myFuelProvideDialog.setSulfurStr(fuelList.get(position).getSulphurContent() == null ? "" : fuelList.get(position).getSulphurContent());
        myFuelProvideDialog.setPriceStr(fuelList.get(position).getPrice() == null ? "" : fuelList.get(position).getPrice());
        myFuelProvideDialog.setNameStr(fuelList.get(position).getServiceProvider() == null ? "" : fuelList.get(position).getServiceProvider());
        myFuelProvideDialog.setPhoneStr(fuelList.get(position).getMobile() == null ? "" : fuelList.get(position).getMobile());

        myFuelProvideDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void ShareClick(View v, int position) {

    }


    @Override
    public void DeleteClick(View v, int position) {
        // Only records the row and asks for confirmation; the request itself is sent from
        // confirmClick.
        deletePosition = position;
        generalDialog.setTitle("是否删除该油料供应?");
        generalDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * 燃料供应查询
     *
     * @param minSulphurContentStr
     * @param maxSulphurContentStr
     * @param addressStr
     * @param minPriceStr
     * @param maxPriceStr
     */
    @Override
    public void DemandClick(View v, String minSulphurContentStr, String maxSulphurContentStr, String addressStr, String minPriceStr, String maxPriceStr) {
        // A range is checked only when both bounds are filled in. For example, min "0.5" and max
        // "0.1" gives 0.5 > 0.1, so a toast appears and the method returns. The dialog stays open
        // and the stored filters stay as they were. Equal bounds pass the check.
        if (!StringUtil.isEmpty(minSulphurContentStr) && !StringUtil.isEmpty(maxSulphurContentStr)) {
            if (Double.valueOf(minSulphurContentStr) > Double.valueOf(maxSulphurContentStr)) {
                showShortToast(R.string.edit_max_sulphur_content);
                return;
            }
        }
        if (!StringUtil.isEmpty(minPriceStr) && !StringUtil.isEmpty(maxPriceStr)) {
            if (Double.valueOf(minPriceStr) > Double.valueOf(maxPriceStr)) {
                showShortToast(R.string.edit_max_price);
                return;
            }
        }

        // The dialog is dismissed only after both checks pass. Every field is then overwritten, so
        // a blank input clears an earlier bound.
        fuelProvideSelectDialog.dismiss();
        minSulphurContent = minSulphurContentStr;
        maxSulphurContent = maxSulphurContentStr;
        address = addressStr;
        minPrice = minPriceStr;
        maxPrice = maxPriceStr;

        fuelListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getOilList", this);
    }

    /**
     * 选择服务种类
     *
     * @param v
     */
    @Override
    public void OilTypeClick(View v) {
        // The guard stops a second picker from opening over one already showing. A pick only
        // updates the dialog label and oilType; the list refreshes when DemandClick runs. The
        // picked type also stays in place if the filter dialog is closed without searching.
        if (stringPicker == null || !stringPicker.isShowing()) {
            stringData.clear();
            stringData.add(new SingleOptions(1, "重油"));
            stringData.add(new SingleOptions(2, "轻油"));
            initStringPicker("请选择服务种类");
            stringPicker.show();
            stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                @Override
                public void onItemPicked(int index, SingleOptions item) {
                    fuelProvideSelectDialog.setOilTypeStr(item.getName());
                    oilType = item.getId();
                }
            });

        }
    }

    @Override
    public void confirmClick(View v) {
        // Builds the delete URL from the oil id of the row at deletePosition plus the session
        // token. The reply reaches Success with DELETE_FUEL.
        deleteFuelHttpModel.get(HttpRequest.URL_BASE + "app/deleteOilInfo/" + fuelList.get(deletePosition).getOilId() + "/3/" + HttpManager.getInstance().getToken(), DELETE_FUEL, this);

    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    /**
     * 修改按钮
     *
     * @param v
     * @param position
     */
    @Override
    public void EditClick(View v, int position) {
        toActivity(CreateFuelProvideActivity.createIntent(context, fuelList.get(position).getOilId()));
    }

    /**
     * 企业名称
     *
     * @param v
     */
    @Override
    public void CompanyClick(View v) {

    }


    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The super call runs first so the base class handles the response before this branch
        // does.
        super.Success(url, RequestCode, entityBase);

        switch (RequestCode) {
            case DELETE_FUEL:
                // The deleted row is not removed from fuelList here; the broadcast makes the
                // receiver reload the list from the server.
                Intent intentDelete = new Intent("action_fuel_refresh");
                this.getActivity().getApplicationContext().sendBroadcast(intentDelete);
                showShortToast(R.string.delete_fuel_success);

                break;
            default:

                break;
        }
    }

    @Override
    public List<Fuel> getList(EntityPageData data) {
        // Turns the page's list back into JSON and parses it as List<Fuel>, so the generic list
        // becomes typed Fuel rows.
        List<Fuel> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(
                data.getData().getList()), new TypeToken<List<Fuel>>() {
        }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Page and size are sent as strings. The filter fields are read when each request is
        // built, so a load-more after a filter change uses the new filter.
        String request = HttpRequest.postFuelList(2, oilType, minSulphurContent, maxSulphurContent, address, minPrice, maxPrice, keywords, 2, 0, String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        // Ends the refresh but leaves fuelList as it is; the notice and the list are switched
        // based on whether rows remain.
        mSmartRefreshLayout.finishRefresh();
        if (fuelList.size() > 0) {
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
        // Allows load-more again if an earlier noMorePagingList turned it off; the list is then
        // replaced as a whole.
        mSmartRefreshLayout.resetNoMoreData();
        fuelList.clear();
        fuelList.addAll(list);
        myFuelAdapter.notifyDataSetChanged();
        if (fuelList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Turns off further load-more until a later successful refresh calls resetNoMoreData.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if (fuelList.size() > 0) {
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
        // The old size is taken before addAll. For example, with 20 rows and 10 new ones, the
        // adapter is told that 10 items were inserted at position 20.
        int currentPosition = fuelList.size();
        fuelList.addAll(list);
        myFuelAdapter.notifyItemRangeInserted(currentPosition, list.size());
        if (fuelList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Passing false marks the refresh as failed; rows already shown stay visible.
        mSmartRefreshLayout.finishRefresh(false);
        if (fuelList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        // Passing false marks the load-more as failed; fuelList is left unchanged, so the user can
        // pull up to try again.
        mSmartRefreshLayout.finishLoadmore(false);
        if (fuelList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks the paging model for the next page; results arrive in loadMoreSuccessPagingList or
        // noMorePagingList.
        fuelListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/getOilList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A pull-down reloads from the first page through the same path as the first load.
        initData();
    }


}
