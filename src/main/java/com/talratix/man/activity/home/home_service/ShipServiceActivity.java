/*
 * Lists ship service entries page by page and narrows them by a typed keyword, an area and two
 * multi-select filters. Four string fields (keywords, address, authentication, serviceType) hold
 * the current query; serviceListHttpModel calls getRequestJsonStr for each page, so a change takes
 * effect only on the next refreshPost or loadMorePost, and results return through the paging
 * callbacks that fill serviceList. The filter button opens a two-item picker whose choice triggers
 * a GET for the service type list or the examine list; Success marks the items already chosen and
 * shows the matching dialog, whose confirm callback stores the ids and refreshes. Tapping an entry
 * while logged in opens a detail dialog that leads on to the company page, the certificate list or
 * a phone call.
 */
package com.talratix.man.activity.home.home_service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.talratix.man.activity.company.CompanyMainActivity;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.adapter.home.home_service.ShipServiceAdapter;
import com.talratix.man.areawheelview.AddressPickTask;
import com.talratix.man.areawheelview.model.City;
import com.talratix.man.areawheelview.model.County;
import com.talratix.man.areawheelview.model.Province;
import com.talratix.man.baseModel.EntityList;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Examine;
import com.talratix.man.model.ExamineItem;
import com.talratix.man.model.Service;
import com.talratix.man.model.ServiceType;
import com.talratix.man.model.ServiceTypeItem;
import com.talratix.man.model.SingleOptions;
import com.talratix.man.singlewheelview.SinglePicker;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.window.ExamineSelectDialog;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.ServiceTypeSelectDialog;
import com.talratix.man.window.ShipServiceDialog;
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
import zuo.biao.library.util.StringUtil;

/**
 * 船舶服务列表（首页模块“船舶服务”）：关键字搜索，按地区、服务种类、认可机构筛选，分页加载。
 * 地区在搜索栏左侧的 tv_sort_type 选择，服务种类与认可机构从“筛选”按钮选择。
 */
public class ShipServiceActivity extends BaseActivity implements View.OnClickListener, ShipServiceAdapter.OnItemClick
        , ShipServiceDialog.OnItemClick, ServiceTypeSelectDialog.OnItemClick, ExamineSelectDialog.OnItemClick
        , OnHttpPageCallBack<EntityPageData, Service>, GeneralDialog.OnItemClick, OnRefreshLoadmoreListener, OnBottomDragListener {

    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;
    private TextView tvNotify;
    private TextView tvAddress;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private TextView tvSelect;

    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private ShipServiceAdapter shipServiceAdapter;

    /**
     * Backing list of shipServiceAdapter; it is changed in place and the adapter is notified,
     * never swapped for a new list.
     */
    private List<Service> serviceList = new ArrayList<>();
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Page model whose requests read the query fields through getRequestJsonStr and report back to
     * this activity.
     */
    private HttpPageModel<EntityPageData, Service> serviceListHttpModel;

    /**
     * These dialogs are created with the activity and reused for each show.
     */
    private ShipServiceDialog shipServiceDialog = new ShipServiceDialog();
    private GeneralDialog generalDialog = new GeneralDialog();
    /**
     * Built anew on each filter-button tap from stringData, which is cleared first so the two
     * options never repeat.
     */
    private SinglePicker<SingleOptions> stringPicker;
    List<SingleOptions> stringData = new ArrayList<>();

    /**
     * 获取单个Intent
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ShipServiceActivity.class);
    }

    //生命周期/onCreate

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_head_search_head2, this);
        // 搜索监听会调用 initData，分页模型必须在 initView 之前创建
        serviceListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        serviceTypeListHttpModel = new HttpModel<EntityList>(EntityList.class, context);
        examineListHttpModel = new HttpModel<EntityList>(EntityList.class, context);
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
        tvHead.setText("船舶服务");
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        // 搜索栏左侧的选择项用作地区筛选
        tvAddress = findView(R.id.tv_sort_type);
        tvAddress.setVisibility(View.VISIBLE);
        tvAddress.setText("地区");
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入公司名称、服务种类");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true for a handled key stops the EditText from processing it further;
                // other keys return false and pass through normally.
                if ((keyCode == EditorInfo.IME_ACTION_DONE) || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // A blank keyword only shows a hint and keeps the current list and
                        // filters.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            // 关键字搜索时清空所有筛选条件，结果只按关键字匹配
                            keywords = edtSearchContent.getText().toString().trim();
                            clearSelect();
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
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);

        // VirtualLayoutManager and DelegateAdapter are used with a single sub-adapter,
        // shipServiceAdapter, registered through mAdapters.
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        shipServiceAdapter = new ShipServiceAdapter(serviceList);
        shipServiceAdapter.setOnItemClick(this);
        mAdapters.add(shipServiceAdapter);

        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        shipServiceDialog.setOnItemClick(this);
        // 详情弹框只能通过自身按钮关闭
        shipServiceDialog.setCancelable(false);
        generalDialog.setOnItemClick(this);

        // Neither filter dialog can be dismissed by back or an outside tap; both send their button
        // callbacks to this activity.
        serviceTypeSelectDialog.setCancelable(false);
        serviceTypeSelectDialog.setOnItemClick(this);
        examineSelectDialog.setCancelable(false);
        examineSelectDialog.setOnItemClick(this);
    }

    /**
     * 地区选择，选中后按“省 市 区”筛选
     */
    public void initAddressPicker() {
        AddressPickTask addressPicker = new AddressPickTask(this);
        addressPicker.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                showShortToast("数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // 与服务地址的格式一致，省市区之间用空格分隔；没有区县一级时只有省市
                if (county == null) {
                    // Without a county, the stored address is the province and city names joined
                    // by a space, and the label shows the city; with a county, all three names are
                    // joined and the label shows the county.
                    address = province.getAreaName() + " " + city.getAreaName();
                    tvAddress.setText(city.getAreaName());
                } else {
                    address = province.getAreaName() + " " + city.getAreaName() + " " + county.getAreaName();
                    tvAddress.setText(county.getAreaName());
                }
                // Only the area changes here; the keyword and the other filters stay in the query.
                serviceListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/queryService", ShipServiceActivity.this);
            }
        });
        addressPicker.execute("北京", "北京", "东城");
    }

    private void initStringPicker(String title) {
        // The picker takes the current contents of stringData, with index 0, the first option,
        // preselected.
        stringPicker = new SinglePicker<>(getActivity(), stringData);
        stringPicker.setTitleText(title);
        stringPicker.setCanceledOnTouchOutside(false);
        stringPicker.setSelectedIndex(0);
        stringPicker.setCycleDisable(true);
    }

    //功能归类分区方法，必须调用

    @Override
    public void initData() {
        // 按当前关键字与筛选条件加载第一页
        serviceListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/queryService", this);
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        ivSearchClose.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        // The same activity handles pull-to-refresh (onRefresh) and load-more (onLoadmore).
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    /**
     * 清空地区、服务种类、认可机构三项筛选
     */
    private void clearSelect() {
        // keywords is not touched here: a search replaces it, the close button empties it and
        // pull-to-refresh keeps it. The selection lists are replaced with empty ones, so the next
        // filter dialog starts with nothing checked.
        address = "";
        serviceType = "";
        authentication = "";
        selectServiceTypeList = new ArrayList<>();
        selectExamineList = new ArrayList<>();
        tvAddress.setText("地区");
    }

    //事件区(改变数据,WrapAdapter.notify..., 如回弹业务的startActivityForResult)

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                edtSearchContent.setText("");
                // 关闭搜索同时清空关键字和筛选条件，重新加载
                keywords = edtSearchContent.getText().toString().trim();
                clearSelect();
                serviceListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/queryService", this);
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_sort_type:
                initAddressPicker();
                break;
            case R.id.tv_button:
                // 选择筛选项：服务种类 或 认可机构，选中后再请求对应列表并弹出多选框
                if (stringPicker == null || !stringPicker.isShowing()) {
                    stringData.clear();
                    stringData.add(new SingleOptions(1, "服务种类"));
                    stringData.add(new SingleOptions(2, "认可机构"));
                    initStringPicker("请选择筛选条件");
                    stringPicker.show();
                    stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                        @Override
                        public void onItemPicked(int index, SingleOptions item) {
                            // Option id 1 asks for service types and any other id for the examine
                            // list; the request code lets Success route the answer to the right
                            // dialog.
                            if (item.getId() == 1) {
                                serviceTypeListHttpModel.get(HttpRequest.URL_BASE + "app/getServiceTypeList", SERVICE_TYPE_LIST, ShipServiceActivity.this);
                            } else {
                                examineListHttpModel.get(HttpRequest.URL_BASE + "app/myboat/getShipInspect", EXAMINE_LIST, ShipServiceActivity.this);
                            }
                        }
                    });
                }
                break;
        }
    }

    //call
    private String mobile;
    /**
     * Index into serviceList of the entry whose detail dialog was last opened; CompanyClick and
     * CertificateClick read it.
     */
    private int clickPosition;

    /**
     * Query state sent with each page request; clearSelect and the close button set these to empty
     * strings to drop a constraint.
     */
    private String keywords = "";
    private String address = "";
    private String authentication = "";
    private String serviceType = "";

    @Override
    public void DetailClick(View v, int position) {
        // 查看详情需要登录
        if (StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
            showShortToast(R.string.no_login);
            toActivity(LoginActivity.createIntent(context));
        } else {
            // 弹框里的公司、证书回调没有位置参数，读取这里记下的位置
            clickPosition = position;
            // Each null field is passed as an empty string, so the dialog never receives null.
            shipServiceDialog.setCompanyStr(serviceList.get(position).getServiceProvider() == null ? "" : serviceList.get(position).getServiceProvider());
            shipServiceDialog.setAddressStr(serviceList.get(position).getAddress() == null ? "" : serviceList.get(position).getAddress());
            shipServiceDialog.setDetailAddressStr(serviceList.get(position).getAddressDetail() == null ? "" : serviceList.get(position).getAddressDetail());
            shipServiceDialog.setExamineStr(serviceList.get(position).getAuthentication() == null ? "" : serviceList.get(position).getAuthentication());
            shipServiceDialog.setNameStr(serviceList.get(position).getUserName() == null ? "" : serviceList.get(position).getUserName());
            shipServiceDialog.setPhoneStr(serviceList.get(position).getMobile() == null ? "" : serviceList.get(position).getMobile());
            shipServiceDialog.setTypeStr(serviceList.get(position).getServiceType() == null ? "" : serviceList.get(position).getServiceType());
            shipServiceDialog.show(getSupportFragmentManager(), null);
            // Kept for confirmClick, which dials this number after the notice dialog.
            mobile = serviceList.get(position).getMobile();
        }
    }

    @Override
    public void ShareClick(View v, int position) {

    }

    @Override
    public void CompanyClick(View v) {
        // Opens the company page of the entry last shown in the detail dialog, by its company id.
        toActivity(CompanyMainActivity.createIntent(context, serviceList.get(clickPosition).getCompanyId()));
    }

    @Override
    public void CertificateClick(View v) {
        // 证书为逗号分隔的图片地址
        String certificate = serviceList.get(clickPosition).getCertificate();
        // A null certificate opens the list with no images; "a,b" becomes ["a", "b"] as a
        // fixed-size list over the split array.
        toActivity(CertificateListActivity.createIntent(context, certificate == null ? new ArrayList<String>() : Arrays.asList(certificate.split(","))));
    }

    @Override
    public void ConnectClick(View v) {
        // The notice dialog is reused, and its texts are set again before each show.
        generalDialog.setTitle("温馨提示");
        generalDialog.setContent(getResources().getString(R.string.call_notice));
        generalDialog.setConfirm("呼叫");
        generalDialog.setCancel("关闭");
        generalDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void confirmClick(View v) {
        // Dials the number saved by the last DetailClick.
        DataTransform.call(mobile, context);
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    private HttpModel<EntityList> serviceTypeListHttpModel;   //服务类型列表
    private List<ServiceTypeItem> serviceTypeList = new ArrayList<>();
    private ServiceTypeSelectDialog serviceTypeSelectDialog = new ServiceTypeSelectDialog();//服务种类选择弹框
    /**
     * Ids of the chosen service types as strings, e.g. "7,9" gives ["7", "9"]; Success uses it to
     * pre-check items.
     */
    private List<String> selectServiceTypeList = new ArrayList<>();
    /**
     * Request code that lets Success tell the service type answer from the examine answer
     * (EXAMINE_LIST, 2).
     */
    private final int SERVICE_TYPE_LIST = 1;

    /**
     * 服务种类确认回调
     */
    @Override
    public void ServiceTypeConfirmOnClick(View view, String selectServiceType, List<ServiceType> select) {
        // 弹框返回的 id 串以空格开头（如 " 3,5"），去掉空格后保存
        serviceType = selectServiceType.trim();
        // An empty choice becomes a one-element list holding an empty string.
        selectServiceTypeList = Arrays.asList(serviceType.split(","));
        serviceTypeSelectDialog.dismiss();
        // The list restarts from page one with the new serviceType, while keyword, area and
        // authentication stay.
        serviceListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/queryService", this);
    }

    @Override
    public void ServiceTypeCheckClick(View view, boolean isSelect, int position) {
        //服务种类多选回调
        serviceTypeList.get(position).setSelect(!isSelect);
        // The item's flag is flipped from the value the dialog reports, then the dialog redraws.
        serviceTypeSelectDialog.refreshServiceType();
    }

    private HttpModel<EntityList> examineListHttpModel;   //认可机构列表
    private ExamineSelectDialog examineSelectDialog = new ExamineSelectDialog();//认可机构弹框
    private List<ExamineItem> examineList = new ArrayList<>();
    private List<String> selectExamineList = new ArrayList<>();
    private final int EXAMINE_LIST = 2;

    @Override
    public void ExamineConfirmOnClick(View view, String selectExamine, List<Examine> select) {
        // Stored the same way as serviceType: the trimmed id string plus its split list for
        // pre-checking.
        authentication = selectExamine.trim();
        selectExamineList = Arrays.asList(authentication.split(","));
        examineSelectDialog.dismiss();
        serviceListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/queryService", this);
    }

    @Override
    public void ExamineCheckClick(View view, boolean isSelect, int position) {
        //认可机构多选回调
        examineList.get(position).setSelect(!isSelect);
        examineSelectDialog.refreshExamine();
    }

    /**
     * 异步请求HttpPageModel必须实现该接口
     */
    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case SERVICE_TYPE_LIST: //服务类型列表
                EntityList serviceTypeEntityList = serviceTypeListHttpModel.getData();
                // getData() is written back to JSON and parsed again with a TypeToken, turning
                // whatever the entity holds into a List<ServiceTypeItem>.
                serviceTypeList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(serviceTypeEntityList.getData()), new TypeToken<List<ServiceTypeItem>>() {
                }.getType());
                // An empty answer only shows a toast, and the dialog is not opened.
                if (serviceTypeList.size() == 0) {
                    showShortToast("暂无服务种类信息");
                    return;
                }
                // 勾选当前正在筛选的服务种类
                for (int i = 0; i < serviceTypeList.size(); i++) {
                    // Ids are compared as strings, so typeId 5 is checked when
                    // selectServiceTypeList holds "5".
                    if (selectServiceTypeList.contains(String.valueOf(serviceTypeList.get(i).getTypeId()))) {
                        serviceTypeList.get(i).setSelect(true);
                    }
                }
                // isAdded keeps the dialog from being shown a second time when another answer
                // arrives while it is open.
                if (!serviceTypeSelectDialog.isAdded()) {
                    serviceTypeSelectDialog.setTitleStr("请选择服务种类");
                    serviceTypeSelectDialog.updataExamine(serviceTypeList);
                    serviceTypeSelectDialog.show(getSupportFragmentManager(), null);
                }
                break;

            case EXAMINE_LIST: //认可机构列表
                EntityList examineEntityList = examineListHttpModel.getData();
                // The same JSON round trip, here into ExamineItem, with items matched by getId
                // instead of getTypeId.
                examineList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(examineEntityList.getData()), new TypeToken<List<ExamineItem>>() {
                }.getType());
                if (examineList.size() == 0) {
                    showShortToast("暂无认可机构信息");
                    return;
                }
                for (int i = 0; i < examineList.size(); i++) {
                    if (selectExamineList.contains(String.valueOf(examineList.get(i).getId()))) {
                        examineList.get(i).setSelect(true);
                    }
                }
                if (!examineSelectDialog.isAdded()) {
                    examineSelectDialog.setTitleStr("请选择认可机构");
                    examineSelectDialog.updataExamine(examineList);
                    examineSelectDialog.show(getSupportFragmentManager(), null);
                }
                break;
        }
    }

    @Override
    public List<Service> getList(EntityPageData result) {
        // Only result.getData().getList() is turned into Service objects, through the same JSON
        // round trip.
        List<Service> parsedList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(result.getData().getList()), new TypeToken<List<Service>>() {}.getType());
        return parsedList;
    }

    @Override
    public String getRequestJsonStr(int page, int size) {
        // type 2 才带上地区、认可机构、服务种类筛选；status 1 为公开列表
        String param = HttpRequest.postServiceList(2, address, authentication, serviceType, keywords
                , 1, 0, String.valueOf(page), String.valueOf(size));
        // The query fields are read at call time, so each page uses the filters current when it is
        // requested; page and size are sent as strings.
        return param;
    }

    @Override
    public void emptyPagingList() {
        // Only ends the refresh animation; serviceList is left as it is, and the notice or the
        // list is shown according to its current size.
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
        // resetNoMoreData re-enables load-more that an earlier noMorePagingList switched off.
        mSmartRefreshLayout.resetNoMoreData();
        // A refresh replaces the whole list, and the adapter then redraws every row.
        serviceList.clear();
        serviceList.addAll(list);
        shipServiceAdapter.notifyDataSetChanged();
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
        // Stops the load-more spinner and marks that no more data remains, until resetNoMoreData
        // in the next successful refresh.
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
        // New items are inserted after the old end: with 20 entries and 10 new ones, the range
        // 20..29 is announced.
        int startPosition = serviceList.size();
        serviceList.addAll(list);
        shipServiceAdapter.notifyItemRangeInserted(startPosition, list.size());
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
        // false marks the refresh as failed; the entries already loaded stay visible.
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
        // false marks the page load as failed; the entries already loaded stay as they are.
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
        // 加载更多保留当前筛选条件
        serviceListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/queryService", this);
    }

    /**
     * 下拉刷新清空筛选条件，保留搜索关键字
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // clearSelect also puts the area label back to its default, and the first page is
        // requested with only the keyword.
        clearSelect();
        serviceListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/queryService", this);
    }

}
