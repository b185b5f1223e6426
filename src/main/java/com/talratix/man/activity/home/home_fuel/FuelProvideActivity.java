/*
 * Shows a paged list of fuel-supply entries fetched from the app/getOilList endpoint, with keyword
 * search, a filter dialog, a detail dialog and a call prompt. HttpPageModel runs the paging:
 * refreshPost and loadMorePost ask getRequestJsonStr for the request body, which is built from the
 * shared filter fields. getList parses each response, and one of the paging callbacks then updates
 * fuelList, notifies the adapter and switches between the list and the empty notice. Tapping a
 * row's detail stores clickPosition and mobile, which CompanyClick and confirmClick read later.
 */
package com.talratix.man.activity.home.home_fuel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.talratix.man.model.SingleOptions;
import com.talratix.man.singlewheelview.SinglePicker;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.window.FuelProvideDialog;
import com.talratix.man.window.FuelProvideSelectDialog;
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
import zuo.biao.library.util.GsonUtil;
import zuo.biao.library.util.StringUtil;

/**
 * One instance receives every callback: its own view clicks, adapter row clicks, the three
 * dialogs, the paging model and the pull-to-refresh layout.
 */
public class FuelProvideActivity extends BaseActivity implements View.OnClickListener, FuelProvideAdapter.OnItemClick
        , FuelProvideSelectDialog.OnItemClick, FuelProvideDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, Fuel>
        , GeneralDialog.OnItemClick, OnRefreshLoadmoreListener, OnBottomDragListener {

    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;
    private TextView tvNotify;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private TextView tvSelect;

    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    /**
     * Holds only fuelProvideAdapter, which is the single delegate given to DelegateAdapter.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private FuelProvideAdapter fuelProvideAdapter;

    /**
     * Handed to FuelProvideAdapter at construction; the paging callbacks edit this list in place
     * and then notify the adapter.
     */
    private List<Fuel> fuelList = new ArrayList<>();
    private SmartRefreshLayout mSmartRefreshLayout;
    private HttpPageModel<EntityPageData, Fuel> fuelListHttpModel;

    /**
     * The dialogs are created once and reused on every show; initView attaches their listeners.
     */
    private FuelProvideSelectDialog fuelProvideSelectDialog = new FuelProvideSelectDialog();
    private FuelProvideDialog fuelProvideDialog = new FuelProvideDialog();
    private GeneralDialog generalDialog = new GeneralDialog();
    private SinglePicker<SingleOptions> stringPicker;
    /**
     * Backs the oil-type picker; OilTypeClick clears and refills it before each new picker is
     * built.
     */
    List<SingleOptions> stringData = new ArrayList<>();

    /**
     * 获取单个Intent
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, FuelProvideActivity.class);
    }

    //生命周期/onCreate

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_head_search_head2, this);
        // Must come before initData, because initData immediately calls refreshPost on this model.
        fuelListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        initView();
        initData();
        initEvent();
    }

    //系统接口/类型等

    @Override
    public Activity getActivity() {
        return this;
    }

    //UI显示区(操作UI)

    @Override
    public void initView() {      //必须调用
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = findView(R.id.tv_head_title);
        tvHead.setText("燃料供应");
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入公司名称、区域");
        // Acts on keyCode 6 or on an Enter key-down and consumes it; every other key returns false
        // so typing works normally.
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == 6) || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // Blank or whitespace-only text only shows a toast. Otherwise the trimmed
                        // text becomes keywords, every other filter returns to its cleared value,
                        // and the first page is reloaded.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            keywords = edtSearchContent.getText().toString().trim();
                            minSulphurContent = "";
                            maxSulphurContent = "";
                            address = "";
                            minPrice = "";
                            maxPrice = "";
                            oilType = 0;
                            initData();
                            // The keyboard is toggled away only after the search request has been
                            // sent.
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
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);

        // VirtualLayoutManager and DelegateAdapter must share the same manager instance, so both
        // are created together here.
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        fuelProvideAdapter = new FuelProvideAdapter(fuelList);
        fuelProvideAdapter.setOnItemClick(this);
        mAdapters.add(fuelProvideAdapter);

        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
        fuelProvideSelectDialog.setOnItemClick(this);
        fuelProvideDialog.setOnItemClick(this);
        // Because cancelable is off, the detail dialog cannot be closed with back or an outside
        // touch.
        fuelProvideDialog.setCancelable(false);
        generalDialog.setOnItemClick(this);
    }

    /**
     * Builds a new picker over stringData on each call. With the two options that OilTypeClick
     * adds, index 1 preselects 轻油 (id 2). Turning cycling off makes the wheel stop at both ends.
     */
    private void initStringPicker(String title) {
        stringPicker = new SinglePicker<>(getActivity(), stringData);
        stringPicker.setTitleText(title);
        stringPicker.setCanceledOnTouchOutside(false);
        stringPicker.setSelectedIndex(1);
        stringPicker.setCycleDisable(true);
    }

    //功能归类分区方法，必须调用

    @Override
    public void initData() {
        // Requests the first page with the current filter fields; the keyword search also calls
        // it.
        fuelListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getOilList", this);
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        ivSearchClose.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    //事件区(改变数据,WrapAdapter.notify..., 如回弹业务的startActivityForResult)

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the text makes keywords empty, so this resets the keyword and every filter
            // before reloading the first page.
            case R.id.iv_close:
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                minSulphurContent = "";
                maxSulphurContent = "";
                address = "";
                minPrice = "";
                maxPrice = "";
                oilType = 0;
                fuelListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getOilList", this);
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_button:
                // The chosen filters come back through DemandClick, and the oil type through
                // OilTypeClick.
                fuelProvideSelectDialog.show(getSupportFragmentManager(), null);
                break;
        }
    }

    //call
    private String mobile;

    @Override
    public void DetailClick(View v, int position) {
        // Stored before the login check, so a tap that only redirects to login still updates the
        // position that CompanyClick uses.
        clickPosition = position;
        // An empty token sends the user to LoginActivity and the detail dialog is not shown.
        if (StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
            showShortToast(R.string.no_login);
            toActivity(LoginActivity.createIntent(context));
        } else {
            // Each null field is passed as "" so the dialog gets no nulls.
            fuelProvideDialog.setCompanyStr(fuelList.get(position).getCompanyName() == null ? "" : fuelList.get(position).getCompanyName());
            // Only oilType 1 shows 重油; any other value, including 2 or 0, shows 轻油.
            if (fuelList.get(position).getOilType() == 1){
                fuelProvideDialog.setTypeStr("重油");
            } else {
                fuelProvideDialog.setTypeStr("轻油");
            }
            fuelProvideDialog.setAddressStr(fuelList.get(position).getAddress() == null ? "" : fuelList.get(position).getAddress());
            fuelProvideDialog.setDetailAddressStr(fuelList.get(position).getAddressDetail() == null ? "" : fuelList.get(position).getAddressDetail());
            fuelProvideDialog.setPatternStr(fuelList.get(position).getModel() == null ? "" : fuelList.get(position).getModel());
            fuelProvideDialog.setSulfurStr(fuelList.get(position).getSulphurContent() == null ? "" : fuelList.get(position).getSulphurContent());
            fuelProvideDialog.setPriceStr(fuelList.get(position).getPrice() == null ? "" : fuelList.get(position).getPrice());
            fuelProvideDialog.setNameStr(fuelList.get(position).getServiceProvider() == null ? "" : fuelList.get(position).getServiceProvider());
            fuelProvideDialog.setPhoneStr(fuelList.get(position).getMobile() == null ? "" : fuelList.get(position).getMobile());
            fuelProvideDialog.show(getSupportFragmentManager(), null);
            mobile = fuelList.get(position).getMobile();
        }
    }

    /**
     * Filter state read by getRequestJsonStr on every page request, so load-more keeps the filters
     * of the last refresh. Every clear path sets the strings to "" and oilType to 0.
     */
    private String keywords = "";
    private int oilType = 0;
    private String minSulphurContent = "";
    private String maxSulphurContent = "";
    private String address = "";
    private String minPrice = "";
    private String maxPrice = "";

    @Override
    public void ShareClick(View v, int position) {

    }

    @Override
    public void DemandClick(View v, String minSulphurContentStr, String maxSulphurContentStr, String addressStr
            , String minPriceStr, String maxPriceStr) {
        // Ranges are checked only when both ends are filled; equal ends pass. Example: sulphur min
        // "3.5" and max "2" gives 3.5 > 2, so a toast appears and the dialog stays open.
        // Non-numeric text makes Double.valueOf throw NumberFormatException.
        if (!StringUtil.isEmpty(minSulphurContentStr) && !StringUtil.isEmpty(maxSulphurContentStr) && Double.valueOf(minSulphurContentStr) > Double.valueOf(maxSulphurContentStr)) {
            showShortToast(R.string.edit_max_sulphur_content);
        } else if (!StringUtil.isEmpty(minPriceStr) && !StringUtil.isEmpty(maxPriceStr) && Double.valueOf(minPriceStr) > Double.valueOf(maxPriceStr)) {
            showShortToast(R.string.edit_max_price);
        } else {
            // After validation the dialog closes and all five values are copied, empty ones
            // included. keywords is left as is, so the search text still combines with these
            // filters.
            fuelProvideSelectDialog.dismiss();
            minSulphurContent = minSulphurContentStr;
            maxSulphurContent = maxSulphurContentStr;
            address = addressStr;
            minPrice = minPriceStr;
            maxPrice = maxPriceStr;
            fuelListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getOilList", this);
        }
    }

    @Override
    public void OilTypeClick(View v) {
        // Skips building while a picker is already on screen, so two pickers never open at once.
        if (stringPicker == null || !stringPicker.isShowing()) {
            stringData.clear();
            stringData.add(new SingleOptions(1, "重油"));
            stringData.add(new SingleOptions(2, "轻油"));
            initStringPicker("请选择服务种类");
            stringPicker.show();
            // The pick updates oilType at once, before DemandClick, so a picked type applies to
            // the next request even if the filter dialog is then rejected or closed.
            stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                @Override
                public void onItemPicked(int index, SingleOptions item) {
                    fuelProvideSelectDialog.setOilTypeStr(item.getName());
                    oilType = item.getId();
                }
            });
        }
    }

    private int clickPosition;

    @Override
    public void CompanyClick(View v) {
        // Uses the row recorded by the last DetailClick, not the current state of the list.
        toActivity(CompanyMainActivity.createIntent(context, fuelList.get(clickPosition).getCompanyId()));
    }

    @Override
    public void ConnectClick(View v) {
        generalDialog.setTitle("温馨提示");
        generalDialog.setContent(getResources().getString(R.string.call_notice));
        generalDialog.setConfirm("呼叫");
        generalDialog.setCancel("关闭");
        // The dialog's buttons lead to confirmClick and cancelClick on this activity.
        generalDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void confirmClick(View v) {
        // Dials the mobile stored by the last DetailClick; the prompt is only reachable from the
        // detail dialog.
        DataTransform.call(mobile, context);
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    /**
     * 异步请求HttpPageModel必须实现该接口
     */
    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public List<Fuel> getList(EntityPageData result) {
        // Converts result.getData().getList() to JSON and parses it back with a TypeToken, turning
        // whatever element type it held into typed Fuel objects.
        List<Fuel> parsedList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(result.getData().getList()), new TypeToken<List<Fuel>>() {}.getType());
        return parsedList;
    }

    @Override
    public String getRequestJsonStr(int page, int total) {
        // page and total are sent as strings. The values 2, 1 and 0 are the same on every request,
        // and only the filter fields change between calls.
        String param = HttpRequest.postFuelList(2, oilType, minSulphurContent, maxSulphurContent, address, minPrice, maxPrice, keywords
                , 1, 0, String.valueOf(page), String.valueOf(total));
        return param;
    }

    @Override
    public void emptyPagingList() {
        // Stops the refresh indicator and leaves fuelList untouched; visibility is recomputed from
        // the rows already shown.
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
        // Clears any earlier no-more-data state so load-more works again after a new first page.
        mSmartRefreshLayout.resetNoMoreData();
        // A refresh replaces the whole list, so the adapter is fully rebound rather than notified
        // of a range.
        fuelList.clear();
        fuelList.addAll(list);
        fuelProvideAdapter.notifyDataSetChanged();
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
        // The footer stays in no-more-data mode until refreshSuccessPagingList resets it.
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
        // The offset is captured before appending. Example: 10 rows plus 10 new ones gives
        // notifyItemRangeInserted(10, 10).
        int startPosition = fuelList.size();
        fuelList.addAll(list);
        fuelProvideAdapter.notifyItemRangeInserted(startPosition, list.size());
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
        // Marks the refresh as failed; the rows already shown stay, so the list remains visible if
        // it had any.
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
        // Marks the load as failed without removing rows; the next load-more asks for the same
        // following page again through the model.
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
        // Fetches the next page using whatever filter fields are set now.
        fuelListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/getOilList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh clears the filters and oilType but keeps keywords, so any search text
        // still limits the reloaded list.
        minSulphurContent = "";
        maxSulphurContent = "";
        address = "";
        minPrice = "";
        maxPrice = "";
        oilType = 0;
        fuelListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getOilList", this);
    }

}
