/*
 * Shows a ship list under a banner carousel, with keyboard search, a filter dialog and paged
 * loading. onCreateView builds three HTTP models, then initView stacks the banner adapter above
 * the ship adapter in one DelegateAdapter, initData posts the banner request and refreshes the
 * list, and initEvent attaches the click and refresh listeners. The filter strings and keywords
 * are fields shared by the search box, the clear button, pull-to-refresh and the demand dialog
 * callback; getRequestJsonStr reads them whenever a list page's JSON is built. Banner and
 * inspection-body responses both arrive in Success, told apart by request code, while list pages
 * arrive through the paging callbacks, each of which ends the refresh or load indicator and
 * chooses between the empty notice and the list.
 */
package com.talratix.man.activity.home.home_depot;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.adapter.home.home_ship.DepotBannerAdapter;
import com.talratix.man.adapter.home.home_ship.ShipDepotBeBuyRentAdapter;
import com.talratix.man.baseModel.EntityList;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Examine;
import com.talratix.man.model.ExamineItem;
import com.talratix.man.model.Ship;
import com.talratix.man.model.ShipBanner;
import com.talratix.man.model.SingleOptions;
import com.talratix.man.singlewheelview.SinglePicker;
import com.talratix.man.timewheelview.CustomDatePicker;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.window.ExamineSelectDialog;
import com.talratix.man.window.ShipDepotToBeBuyRentSelectDialog;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnHttpPageCallBack;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.GsonUtil;

/**
 * 首页 船
 */
public class ShipDepotAllFragment extends BaseFragment implements View.OnClickListener,
        DepotBannerAdapter.OnItemClick,
        ExamineSelectDialog.OnItemClick,ShipDepotBeBuyRentAdapter.OnItemClick,
        ShipDepotToBeBuyRentSelectDialog.OnItemClick,
        OnHttpPageCallBack<EntityPageData, Ship>, OnRefreshLoadmoreListener {

    //屏幕高度
    private int height;

    //没有消息
    private TextView tvNotify;
    //内容搜索框 筛选按钮 清除
    private EditText edtSearchContent;
    private TextView tvSelect;
    private ImageView ivSearchClose;
    //列表
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    //recyclerview 适配器
    private DelegateAdapter mDelegateAdapter;
    /**
     * Order in this list is display order: the banner adapter goes first so the carousel sits
     * above the ship rows.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();

    //船舶banner
    private DepotBannerAdapter bannerAdapter;

    //banner
    private HttpModel<EntityList> bannerListHttpModel;
    /**
     * Replaced whole by each banner response; BannerItemClick indexes it by position, so it must
     * stay in the same order as the image list handed to the adapter.
     */
    private List<ShipBanner> bannerList = new ArrayList<>();
    /**
     * Request code for the banner call, matched in Success; it must differ from EXAMINE_LIST or
     * the two responses would be routed to the same branch.
     */
    private final int RECOMMEND_IMG = 1;
    //list
    private HttpPageModel<EntityPageData, Ship> shipListHttpModel;
    /**
     * Changed only in place with clear and addAll, never reassigned; this same instance is given
     * to the ship adapter at construction, and DetailClick indexes it by row position.
     */
    private List<Ship> shipList = new ArrayList<>();
    private ShipDepotBeBuyRentAdapter shipDepotBeBuyRentAdapter;

    //检验机构
    private HttpModel<EntityList> examineListHttpModel;
    /**
     * One dialog instance per fragment, reused on every inspection-body lookup, so isAdded is
     * checked before each show.
     */
    private ExamineSelectDialog examineSelectDialog = new ExamineSelectDialog();
    /**
     * Replaced by each inspection-body response; ExamineCheckClick marks items by their position
     * in this list.
     */
    private List<ExamineItem> examineList = new ArrayList<>();
    /**
     * Last confirmed inspection bodies, used to pre-check matching items when the list is fetched
     * again; cleared by search, clear and pull-to-refresh.
     */
    private List<Examine> selectExamineList= new ArrayList<>();
    /**
     * Request code for the inspection-body call, matched in Success.
     */
    private final int EXAMINE_LIST =2;

    //需求筛选窗口
    private ShipDepotToBeBuyRentSelectDialog shipDepotToBeBuyRentSelectDialog;

    //下拉选择时间
    private SinglePicker<SingleOptions> stringPicker;
    /**
     * Built-year picker, bounded from 1930 up to now; only the year is taken from its result.
     */
    private CustomDatePicker customDatePicker;
    /**
     * Empty-ship date picker, bounded from now up to the end of 2100; the date part is taken from
     * its result.
     */
    private CustomDatePicker customDatePicker2;

    // 滚轮时间
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Formatted once when the fragment is created, so both picker bounds and the initial selection
     * stay fixed for the fragment's lifetime.
     */
    private String now = sdf.format(new Date());
    //选择日期类型;   0->最小日期 1->最大日期
    private int WITCH_DATE = 0;

    /**
     * Backing options for the danger picker, refilled on each dangerClick before a new picker is
     * built over it.
     */
    List<SingleOptions> stringData = new ArrayList<>();

    /**
     * The demand dialog is created here rather than in initView so it already exists when initView
     * sets its listener and when the date callbacks call its setters.
     */
    public ShipDepotAllFragment() {
        shipDepotToBeBuyRentSelectDialog = new ShipDepotToBeBuyRentSelectDialog();
    }

    /**
     * Takes no arguments and puts nothing in a bundle; all state is set up later in onCreateView.
     */
    public static ShipDepotAllFragment createInstance() {
        ShipDepotAllFragment fragment = new ShipDepotAllFragment();
        return fragment;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * bannerAdapter is assigned in initView during onCreateView, which runs before onResume, so
     * the carousel can be resumed here.
     */
    @Override
    public void onResume() {
        super.onResume();
        bannerAdapter.onResume();
    }

    /**
     * Mirrors onResume so the carousel is stopped whenever the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        bannerAdapter.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_search_head2);
        //初始化网络请求
        bannerListHttpModel = new HttpModel(EntityList.class, context);
        shipListHttpModel = new HttpPageModel<EntityPageData, Ship>(EntityPageData.class, context);
        examineListHttpModel = new HttpModel(EntityList.class, context);
        // Order matters: initView builds the adapters that responses write into, initData sends
        // the requests, and initEvent attaches listeners last.
        initView();
        initData();
        initEvent();
        return view;
    }


    @Override
    public void initView() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Stored screen height is later passed to the banner adapter with each banner update.
        height = dm.heightPixels;

        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);

        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入船名、船型、空船港");
        // 软键盘搜索响应事件
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ischeck = false;
                // A hardware Enter counts only on ACTION_DOWN, so one press runs one search; the
                // matching key-up does not pass this test and returns false.
                if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // 点击搜索要执行的代码
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // When the input method is not active nothing is searched, yet the event is
                    // still reported as consumed below.
                    if (imm.isActive()) {
                        // Blank text only shows a toast; the previous keywords and filters are
                        // kept.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            // A new keyword search starts from no filters, so every filter field
                            // and the chosen inspection bodies are reset below.
                            keywords = edtSearchContent.getText().toString().trim();

                            //清除筛选条件
                            shipType = "";
                            minTon = "";
                            maxTon = "";
                            minGoods = "";
                            maxGoods = "";
                            minContainer = "";
                            maxContainer = "";
                            minCompleted = "";
                            maxCompleted = "";
                            minEmpty = "";
                            maxEmpty = "";
                            examine = "";
                            emptyPort = "";
                            isDanger = "";
                            area = "";
                            mainType = "";
                            //清除已选检验机构
                            selectExamineList.clear();

                            // Reloads the banner and page one of the list, whose JSON is built
                            // from the fields just reset.
                            initData();

                            //先隐藏键盘，
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // The event is reported as consumed for every matching key, whether or not a
                    // search ran.
                    ischeck = true;
                }
                return ischeck;
            }
        });

        ivSearchClose = findView(R.id.iv_close);

        tvSelect = findView(R.id.tv_button);
        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        // 创建VirtualLayoutManager对象
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);

        // 设置recycleView的布局管理器
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        bannerAdapter = new DepotBannerAdapter(context);
        bannerAdapter.setOnItemClick(this);
        shipDepotBeBuyRentAdapter = new ShipDepotBeBuyRentAdapter(shipList);
        shipDepotBeBuyRentAdapter.setOnItemClick(this);
        // Clearing first keeps the adapter list from growing duplicate entries if initView runs
        // again.
        mAdapters.clear();
        mAdapters.add(bannerAdapter);
        mAdapters.add(shipDepotBeBuyRentAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        //需求条件实现接口
        shipDepotToBeBuyRentSelectDialog.setOnItemClick(this);

        // Not cancelable, so the dialog closes only through dismiss in ExamineConfirmOnClick.
        examineSelectDialog.setCancelable(false);
        examineSelectDialog.setOnItemClick(this);

        //初始化日期选择控件
        initDatePicker();
        //初始化日期选择控件
        initDatePicker2();
    }

    /**
     * 初始化日期选择控件
     * 建成年份
     */
    private void initDatePicker() {
        customDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // WITCH_DATE is set by the click handler just before show, which picks the min or
                // max setter here.
                if (WITCH_DATE == 0) {
                    // The result has the form yyyy-MM-dd HH:mm, so the first piece after splitting
                    // on "-" is the four-digit year.
                    shipDepotToBeBuyRentSelectDialog.setMinCompletedStr(time.split("-")[0]);
                } else {
                    shipDepotToBeBuyRentSelectDialog.setMaxCompletedStr(time.split("-")[0]);
                }

            }
        }, "1930-01-01 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        // Only the year column is shown, matching the year-only value taken in the callback.
        customDatePicker.showMonthAndDayTime(false);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }

    /**
     * 初始化日期选择控件
     * 空船日期
     */
    private void initDatePicker2() {
        customDatePicker2 = new CustomDatePicker(getContext(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                if (WITCH_DATE == 0) {
                    // Splitting on the space drops the time, leaving the yyyy-MM-dd part.
                    shipDepotToBeBuyRentSelectDialog.setMinEmptyStr(time.split(" ")[0]);
                } else {
                    shipDepotToBeBuyRentSelectDialog.setMaxEmptyStr(time.split(" ")[0]);
                }

            }
        }, now, "2100-12-31 00:00"); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        // Unlike the built-year picker, month and day columns are shown here because the full date
        // is kept.
        customDatePicker2.showMonthAndDayTime(true);
        customDatePicker2.showSpecificTime(false);
        customDatePicker2.setIsLoop(false); // 不允许循环滚动
    }

    /**
     * 单选控件
     * 是否装载危险品
     */
    private void initStringPicker(String title) {
        // A new picker is built on each call, so the title and options always match the current
        // stringData.
        stringPicker = new SinglePicker<>(getActivity(), stringData);
        stringPicker.setTitleText(title);
        stringPicker.setTitleTextSize(17);
        stringPicker.setCanceledOnTouchOutside(false);
        // Starts on the second option, the "是" entry as dangerClick fills the list.
        stringPicker.setSelectedIndex(1);
        stringPicker.setCycleDisable(true);
    }

    @Override
    public void initData() {
        // Both requests are skipped once the fragment is no longer alive.
        if (isAlive()) {
            //请求Banner
            String jsonBanner = HttpRequest.postNoParams();
            // The banner reply returns to Success under RECOMMEND_IMG.
            bannerListHttpModel.post(jsonBanner, HttpRequest.URL_BASE + "app/index/boatBanner", RECOMMEND_IMG, this);

            //请求列表
            shipListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/myboat/index", this);
        }
    }

    @Override
    public void initEvent() {
        tvSelect.setOnClickListener(this);
        ivSearchClose.setOnClickListener(this);
        // One listener serves both pull-to-refresh and load-more.
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    //筛选所需
    private String keywords  = "";
    /**
     * The filter fields below are sent with every list page; search, clear and pull-to-refresh
     * blank them together, and DemandOnClick overwrites all but examine.
     */
    private String shipType = "";

    private String minTon = "";
    private String maxTon = "";

    private String minGoods = "";
    private String maxGoods = "";

    private String minContainer = "";
    private String maxContainer = "";

    private String minCompleted = "";
    private String maxCompleted = "";

    private String minEmpty = "";
    private String maxEmpty = "";

    /**
     * Holds the id string from ExamineConfirmOnClick; DemandOnClick does not touch it.
     */
    private String examine = "";


    private String emptyPort = "";

    private String isDanger = "";

    private String area = "";

    private String mainType = "";
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Text is cleared before keywords is read below, so the keyword search is dropped
                // as well.
                edtSearchContent.setText("");
                //清除筛选条件
                shipType = "";
                minTon = "";
                maxTon = "";
                minGoods = "";
                maxGoods = "";
                minContainer = "";
                maxContainer = "";
                minCompleted = "";
                maxCompleted = "";
                minEmpty = "";
                maxEmpty = "";
                examine = "";
                emptyPort = "";
                isDanger = "";
                area = "";
                mainType = "";
                //清除已选检验机构
                selectExamineList.clear();
                keywords = edtSearchContent.getText().toString().trim();
                //请求列表
                shipListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/myboat/index", this);
                break;
            case R.id.tv_button:
                // The same dialog instance cannot be shown twice, so a second quick tap is ignored
                // while it is added.
                if (!shipDepotToBeBuyRentSelectDialog.isAdded()) {
                    shipDepotToBeBuyRentSelectDialog.show(getFragmentManager(), null);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void BannerItemClick(View v, int position) {
        // Position is an index into bannerList, which matches the image order given to the
        // carousel.
        toActivity(ShipDepotDetailActivity.createIntent(context,0,bannerList.get(position).getId()));
    }

    @Override
    public void DetailClick(View v, int position) {
        toActivity(ShipDepotDetailActivity.createIntent(context,0,shipList.get(position).getId()));
    }

    @Override
    public void MinCompletedClick(View v) {
        // Sets the min or max target before opening, read later by the picker's callback.
        WITCH_DATE = 0;
        // Opens on the current time each time.
        customDatePicker.show(now);
    }

    @Override
    public void MaxCompletedClick(View v) {
        // Same picker as MinCompletedClick; only the target flag differs.
        WITCH_DATE = 1;
        customDatePicker.show(now);
    }

    @Override
    public void MinEmptyClick(View v) {
        // The empty-date picker shares WITCH_DATE with the built-year picker; each click sets it
        // before showing.
        WITCH_DATE = 0;
        customDatePicker2.show(now);
    }

    @Override
    public void MaxEmptyClick(View v) {
        WITCH_DATE = 1;
        customDatePicker2.show(now);
    }

    /**
     * The list is fetched again on each open; Success under EXAMINE_LIST pre-checks earlier picks
     * and then shows the dialog.
     */
    @Override
    public void ExamineClick(View v) {
        //请求检验机构列表
        examineListHttpModel.get(HttpRequest.URL_BASE + "app/myboat/getShipInspect", EXAMINE_LIST, this);
    }

    @Override
    public void dangerClick(View v) {

        // A new picker is only built when none exists or the current one is closed, so taps while
        // it is open do nothing.
        if (stringPicker == null || (!stringPicker.isShowing())) {
            stringData.clear();
            stringData.add(new SingleOptions(1, "无"));
            stringData.add(new SingleOptions(2, "是"));
            stringData.add(new SingleOptions(3, "否"));
            initStringPicker("可否装载危险物");
            stringPicker.show();
            // The chosen option's name is passed on as the danger value for the demand dialog.
            stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                @Override
                public void onItemPicked(int index, SingleOptions item) {
                    shipDepotToBeBuyRentSelectDialog.setIsDanger(item.getName());
                }
            });
        }
    }

    @Override
    public void ExamineConfirmOnClick(View v, String selectExamineId, List<Examine> selectExamine) {
        // Stored so getRequestJsonStr sends it with each list page, even though DemandOnClick does
        // not set it.
        examine = selectExamineId;
        // Kept so the next inspection-body fetch can mark these entries as already chosen.
        selectExamineList = selectExamine;
        examineSelectDialog.dismiss();
        // The dialog's summary text is built from the confirmed bodies.
        shipDepotToBeBuyRentSelectDialog.setExamineStr(DataTransform.getSelectExamineString(selectExamine));
    }

    /**
     * isSelect is not read; only the tapped row ends up selected, e.g. tapping position 2 of 4
     * sets index 2 true and 0, 1 and 3 false.
     */
    @Override
    public void ExamineCheckClick(View v, boolean isSelect, int position) {
        //只选中当前项
        for (int i = 0; i < examineList.size(); i++) {
            if (i == position) {
                examineList.get(i).setSelect(true);
            } else {
                examineList.get(i).setSelect(false);
            }
        }
        examineSelectDialog.refreshExamine();
    }

    @Override
    public void DemandOnClick(View v, String shipTypeStr, String minTonStr, String maxTonStr, String minGoodsStr, String maxGoodsStr, String minContainerStr, String maxContainerStr, String minCompletedStr, String maxCompletedStr, String minEmptyStr, String maxEmptyStr, String emptyPortStr, String isDangerStr, String label1Str, String label2Str) {
        // The dialog is closed and reset before the list is refreshed with the new values.
        shipDepotToBeBuyRentSelectDialog.dismiss();
        shipDepotToBeBuyRentSelectDialog.setCbtnFalse();

        // Every filter except examine is overwritten from the dialog; keywords stays as last
        // searched.
        shipType = shipTypeStr;
        minTon = minTonStr;
        maxTon = maxTonStr;
        minGoods = minGoodsStr;
        maxGoods = maxGoodsStr;
        minContainer = minContainerStr;
        maxContainer = maxContainerStr;
        minCompleted = minCompletedStr;
        maxCompleted = maxCompletedStr;
        minEmpty = minEmptyStr;
        maxEmpty = maxEmptyStr;
        emptyPort = emptyPortStr;
        isDanger = isDangerStr;
        area =label1Str;
        mainType =label2Str;
        //请求列表
        shipListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/myboat/index", this);
    }

    /**
     * 网路请求的错误码处理
     */
    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    /**
     * 网路请求成功
     */
    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The base handling runs first, before the request code is routed.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case EXAMINE_LIST:
                EntityList entityList = examineListHttpModel.getData();
                // The untyped data is written back to JSON and read again with a TypeToken to get
                // a typed ExamineItem list.
                examineList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(entityList.getData()), new TypeToken<List<ExamineItem>>() {
                }.getType());
                //没有机构数据
                if(examineList.size()==0){
                    // With no bodies returned the dialog is not shown.
                    showShortToast("暂无检验机构信息");
                }else{
                    //将选择的值调入examineList
                    for (int i = 0; i < examineList.size(); i++) {
                        // Marks each fetched body whose id matches a previously confirmed one, so
                        // earlier picks show as checked.
                        for (int j = 0; j < selectExamineList.size(); j++) {
                            if (examineList.get(i).getId() == selectExamineList.get(j).getId()) {
                                examineList.get(i).setSelect(true);
                            }
                        }
                    }

                    // Title and items are only set when the dialog is not already added, so an
                    // open dialog keeps its current list.
                    if (!examineSelectDialog.isAdded()) {
                        examineSelectDialog.setTitleStr("请选择检验机构");
                        examineSelectDialog.updataExamine(examineList);
                        examineSelectDialog.show(getFragmentManager(), null);
                    }
                }
                break;
            case RECOMMEND_IMG:
                EntityList bannerRecommendEntityList = bannerListHttpModel.getData();
                // Same JSON round trip as above, giving a typed ShipBanner list.
                bannerList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(bannerRecommendEntityList.getData()), new TypeToken<List<ShipBanner>>() {
                }.getType());

                // Image URLs are collected in bannerList order so a carousel position maps back to
                // the right banner id.
                List<String> banners = new ArrayList<>();
                for (int i = 0; i < bannerList.size(); i++) {
                    banners.add(bannerList.get(i).getImg());
                }

                // The response may come after the fragment has gone, so the adapter is only
                // updated while alive.
                if (isAlive()) {
                    bannerAdapter.updataBanner(height, 4, 1, banners);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取列表
     */
    @Override
    public List<Ship> getList(EntityPageData data) {
        // Same JSON round trip, taking the list inside the page data and typing it as Ship.
        List<Ship> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(data.getData().getList()), new TypeToken<List<Ship>>() {
        }.getType());

        return list;
    }

    /**
     * 根据页码返回网络请求的json
     */
    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Page and page size are turned to strings and sent with every current filter and keyword.
        String json = HttpRequest.postShipList(2,shipType, minTon,maxTon,minGoods,maxGoods,minContainer,maxContainer,minCompleted,maxCompleted,minEmpty,maxEmpty,examine,emptyPort, isDanger, area, mainType,keywords,0,1,0,String.valueOf(page),String.valueOf(pageSize));
        return json;
    }

    /**
     * 刷新请求无数据时调用
     */
    @Override
    public void emptyPagingList() {
        // shipList is left as it was, so earlier rows stay visible after an empty refresh.
        mSmartRefreshLayout.finishRefresh();
        //当数据为空时
        if (shipList.size()<=0 &&bannerList.size()<=0) {
            // The empty notice appears only when both the ship list and the banner list are empty.
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else{
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新请求成功
     */
    @Override
    public void refreshSuccessPagingList(List<Ship> list) {
        mSmartRefreshLayout.finishRefresh();
        // Resets a no-more-data state left by an earlier load-more, so paging works again after a
        // refresh.
        mSmartRefreshLayout.resetNoMoreData();
        // Cleared and refilled in place so the adapter's list is kept.
        shipList.clear();
        shipList.addAll(list);
        shipDepotBeBuyRentAdapter.notifyDataSetChanged();

        //当数据为空时
        if (shipList.size()<=0 &&bannerList.size()<=0) {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else{
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求成功,但没有新数据了时调用
     */
    @Override
    public void noMorePagingList() {
        // Turns off further load-more until a refresh resets it.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        //当数据为空
        if (shipList.size()<=0 &&bannerList.size()<=0) {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else{
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载更多请求成功且有数据时返回
     */
    @Override
    public void loadMoreSuccessPagingList(List<Ship> list) {
        mSmartRefreshLayout.finishLoadmore();
        // Taking the old size first lets only the new rows be announced, e.g. 20 existing and 10
        // new notifies an insert at 20 of 10 items.
        int index = shipList.size();
        shipList.addAll(list);
        shipDepotBeBuyRentAdapter.notifyItemRangeInserted(index, list.size());

        //当数据为空
        if (shipList.size()<=0 &&bannerList.size()<=0) {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else{
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新请求失败
     */
    @Override
    public void refreshErrorPagingList() {
        // Passing false marks the refresh as failed; the rows already shown stay.
        mSmartRefreshLayout.finishRefresh(false);

        //当数据为空
        if (shipList.size()<=0 &&bannerList.size()<=0) {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else{
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载更多请求失败
     */
    @Override
    public void loadMoreErrorPagingList() {
        // Same as a refresh failure, but for the load-more indicator.
        mSmartRefreshLayout.finishLoadmore(false);

        //当数据为空
        if (shipList.size()<=0 &&bannerList.size()<=0) {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else{
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载更多监听
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The model is passed this fragment, whose getRequestJsonStr supplies the page body with
        // the current filters.
        shipListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/myboat/index", this);
    }

    /**
     * 刷新监听
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        //清除筛选条件
        shipType = "";
        // Pull-to-refresh blanks every filter but keeps keywords, so the typed search still
        // applies.
        minTon = "";
        maxTon = "";
        minGoods = "";
        maxGoods = "";
        minContainer = "";
        maxContainer = "";
        minCompleted = "";
        maxCompleted = "";
        minEmpty = "";
        maxEmpty = "";
        examine = "";
        emptyPort = "";
        isDanger = "";
        area = "";
        mainType = "";
        //清除已选检验机构
        selectExamineList.clear();
        // Reloads the banner as well as page one of the list.
        initData();
    }
}
