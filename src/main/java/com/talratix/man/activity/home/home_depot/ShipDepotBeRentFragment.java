/*
 * Shows a pull-to-refresh, paged list of ships and lets the user narrow it with a keyword search
 * box, a filter dialog, an inspection-agency picker and year/date pickers. Every filter lives in
 * string fields on the fragment, and getRequestJsonStr reads them whenever the paging model builds
 * a request, so refresh and load-more always send the current filter state. The paging model
 * reports each outcome through one of the paging callbacks, which update shipList, the adapter and
 * the empty-state text. Filter dialogs report back through the item-click interfaces, which copy
 * values into the fields and then start a fresh first-page request.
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
 * Acts as its own callback for clicks, list items, both dialogs, paged HTTP results and the
 * refresh layout, so the handlers below all share the same filter fields and shipList.
 */
public class ShipDepotBeRentFragment extends BaseFragment implements View.OnClickListener,
        ShipDepotBeBuyRentAdapter.OnItemClick, ExamineSelectDialog.OnItemClick,
        ShipDepotToBeBuyRentSelectDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, Ship>,
        OnRefreshLoadmoreListener {
    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private ShipDepotBeBuyRentAdapter shipDepotBeBuyRentAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView tvNotify, tvSelect;
    /**
     * Backing list handed to the adapter by reference; the paging callbacks mutate it in place and
     * then notify the adapter, so it must not be replaced with a new list.
     */
    private List<Ship> shipList = new ArrayList<>();
    private ExamineSelectDialog examineSelectDialog = new ExamineSelectDialog();
    private List<ExamineItem> examineList = new ArrayList<>();
    /**
     * Agencies the user last confirmed; used to pre-check matching rows when the agency list is
     * fetched again.
     */
    private List<Examine> selectExamineList = new ArrayList<>();
    /**
     * Request code passed with the agency request and matched in Success to tell its response
     * apart.
     */
    private final int EXAMINE_LIST = 1;
    private ImageView ivSearchClose;
    private ShipDepotToBeBuyRentSelectDialog shipDepotToBeBuyRentSelectDialog = new ShipDepotToBeBuyRentSelectDialog();
    private EditText edtSearchContent;
    private HttpPageModel<EntityPageData, Ship> shipListHttpModel;
    private HttpModel<EntityList> examineListHttpModel;


    /**
     * 创建一个Fragment实例
     */
    public static ShipDepotBeRentFragment createInstance() {
        return new ShipDepotBeRentFragment();
    }

    private int height;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and both HTTP models must exist
        // before initData issues the first request.
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_search_head2);
        shipListHttpModel = new HttpPageModel<EntityPageData, Ship>(EntityPageData.class, context);
        examineListHttpModel = new HttpModel<>(EntityList.class, context);
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initView() {//必须调用
        DisplayMetrics dm = getResources().getDisplayMetrics();
        height = dm.heightPixels;
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入船名、船型、空船港");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only an Enter key-down runs the search; other key events return false so the
                // EditText still handles them normally.
                if (keyCode == EditorInfo.IME_ACTION_DONE || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // A blank or whitespace-only query shows a toast and sends no request,
                        // leaving the current list and filters untouched.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            // A keyword search starts from scratch: every dialog filter and the
                            // confirmed agencies are cleared, so only the keyword narrows the
                            // results.
                            keywords = edtSearchContent.getText().toString().trim();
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
                            selectExamineList.clear();
                            // Loads the first page again; the request body is built from the
                            // fields just reset.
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
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);
        //--------------------------------------------------------ShipDepotBeBuyRentAdapter
        shipDepotBeBuyRentAdapter = new ShipDepotBeBuyRentAdapter(shipList);
        shipDepotBeBuyRentAdapter.setOnItemClick(this);
        // Clearing first keeps exactly one adapter in the delegate list even if initView runs more
        // than once.
        mAdapters.clear();
        mAdapters.add(shipDepotBeBuyRentAdapter);
        //--------------------------------------------------------------
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
        shipDepotToBeBuyRentSelectDialog.setOnItemClick(this);
        examineSelectDialog.setCancelable(false);//除了用确认修改的方法外关闭窗口需要判断状态
        examineSelectDialog.setOnItemClick(this);
        // Both pickers are built once here and reused; the handlers below only call show on them.
        initDatePicker();
        initDatePicker2();

    }

    //selectTime时间选择器
    private CustomDatePicker customDatePicker;
    private CustomDatePicker customDatePicker2;
    /**
     * Both pickers expect strings in this pattern for their bounds and for show.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Formatted once when the fragment is created, so it caps the completion-year picker, floors
     * the empty-date picker and sets their initial position at that moment, not at the time the
     * picker opens.
     */
    private String now = sdf.format(new Date());
    /**
     * Shared by both pickers: 0 sends the picked value to the minimum field, 1 to the maximum;
     * each click handler sets it just before showing a picker.
     */
    private int WITCH_DATE = 0;

    private void initDatePicker() {
        customDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                if (WITCH_DATE == 0) {
                    // Keeps only the text before the first dash, which is the year, because this
                    // picker shows years only.
                    shipDepotToBeBuyRentSelectDialog.setMinCompletedStr(time.split("-")[0]);
                } else {
                    shipDepotToBeBuyRentSelectDialog.setMaxCompletedStr(time.split("-")[0]);
                }
            }
        }, "1930-01-01 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行

        customDatePicker.showMonthAndDayTime(false);// 不显示月和日
        customDatePicker.showSpecificTime(false); // 不显示具体时间
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }

    private void initDatePicker2() {
        customDatePicker2 = new CustomDatePicker(getContext(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                if (WITCH_DATE == 0) {
                    // Keeps the text before the first space, dropping the time so only the
                    // year-month-day part reaches the dialog.
                    shipDepotToBeBuyRentSelectDialog.setMinEmptyStr(time.split(" ")[0]);
                } else {
                    shipDepotToBeBuyRentSelectDialog.setMaxEmptyStr(time.split(" ")[0]);
                }
            }
        }, now, "2100-12-31 00:00"); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行

        customDatePicker2.showMonthAndDayTime(true);// 显示年月日
        customDatePicker2.showSpecificTime(false); // 不显示具体时间
        customDatePicker2.setIsLoop(false); // 不允许循环滚动
    }

    //1个选项picker
    private SinglePicker<SingleOptions> stringPicker;
    List<SingleOptions> stringData = new ArrayList<>();

    /**
     * Builds a new picker over the current stringData each time, so callers must fill stringData
     * before calling this.
     */
    private void initStringPicker(String title) {

        stringPicker = new SinglePicker<>(getActivity(), stringData);

        stringPicker.setTitleText(title);
        stringPicker.setCanceledOnTouchOutside(false);
        // Index 1 pre-selects the second option in stringData.
        stringPicker.setSelectedIndex(1);//默认选中项
        stringPicker.setCycleDisable(true);


    }

    @Override
    public void initData() {//必须调用
        // Skips the request once the fragment is no longer alive, so a late search submit does not
        // start a load for a dead view.
        if (isAlive()) {
            shipListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/myboat/index", this);
        }
    }

    @Override
    public void initEvent() {//必须调用
        tvSelect.setOnClickListener(this);
        ivSearchClose.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.iv_close:
                // Unlike pull-to-refresh, the close button also clears the keyword, returning the
                // list to its unfiltered first page.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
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
                selectExamineList.clear();
                shipListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/myboat/index", this);
                break;


            case R.id.tv_button:
                // Guards against adding the same dialog fragment twice on a fast double tap.
                if (!shipDepotToBeBuyRentSelectDialog.isAdded()) {
                    shipDepotToBeBuyRentSelectDialog.show(getFragmentManager(), null);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void DetailClick(View v, int position) {
        // position indexes shipList directly, which holds because the adapter renders shipList in
        // order.
        toActivity(ShipDepotDetailActivity.createIntent(context, 0, shipList.get(position).getId()));
    }

    @Override
    public void MinCompletedClick(View v) {
        WITCH_DATE = 0;
        // Completion bounds use the year-only picker.
        customDatePicker.show(now);
    }

    @Override
    public void MaxCompletedClick(View v) {
        WITCH_DATE = 1;
        customDatePicker.show(now);
    }

    @Override
    public void MinEmptyClick(View v) {
        WITCH_DATE = 0;
        // Empty-date bounds use the full-date picker.
        customDatePicker2.show(now);
    }

    @Override
    public void MaxEmptyClick(View v) {
        WITCH_DATE = 1;
        customDatePicker2.show(now);
    }

    @Override
    public void ExamineClick(View v) {
        // Fetches the agency list on every tap; the selection dialog opens only in Success once
        // the list arrives.
        examineListHttpModel.get(HttpRequest.URL_BASE + "app/myboat/getShipInspect", EXAMINE_LIST, this);
    }

    /**
     * Filter state sent with every list request; an empty string is what each reset writes.
     */
    private String keywords = "";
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
    private String examine = "";
    private String emptyPort = "";
    private String isDanger = "";
    private String area = "";
    private String mainType = "";

    @Override
    public void dangerClick(View v) {
        // Rebuilds and shows the picker only when none is on screen, so repeated taps do not stack
        // pickers.
        if (stringPicker == null || !stringPicker.isShowing()) {
            stringData.clear();
            stringData.add(new SingleOptions(1, "无"));
            stringData.add(new SingleOptions(2, "是"));
            stringData.add(new SingleOptions(3, "否"));

            initStringPicker("可否装载危险物");
            stringPicker.show();
            stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                @Override
                public void onItemPicked(int index, SingleOptions item) {
                    // Passes the option's display text, not its numeric id, to the filter dialog.
                    shipDepotToBeBuyRentSelectDialog.setIsDanger(item.getName());
                }
            });
        }
    }

    @Override
    public void ExamineConfirmOnClick(View v, String selectExamineId, List<Examine> selectExamine) {
        // The agency id is stored here rather than in DemandOnClick, so it applies to the next
        // list request without reopening the filter dialog.
        examine = selectExamineId;
        selectExamineList = selectExamine;
        examineSelectDialog.dismiss();
        shipDepotToBeBuyRentSelectDialog.setExamineStr(DataTransform.getSelectExamineString(selectExamine));
    }

    @Override
    public void ExamineCheckClick(View v, boolean isSelect, int position) {
        // Enforces single selection: the tapped row becomes selected and every other row is
        // cleared, whatever isSelect says.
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
        // The dismiss and setCbtnFalse calls both happen before the new filter values are copied
        // in.
        shipDepotToBeBuyRentSelectDialog.dismiss();
        shipDepotToBeBuyRentSelectDialog.setCbtnFalse();

        // Keywords and the agency id are not among these parameters, so a filter search keeps the
        // current keyword and the agency chosen earlier.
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
        area = label1Str;
        mainType = label2Str;
        // Starts again from the first page so the list reflects only the new filters.
        shipListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/myboat/index", this);

    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase baseDate) {
        super.Success(url, RequestCode, baseDate);
        switch (RequestCode) {

            case EXAMINE_LIST:
                EntityList examine = examineListHttpModel.getData();
                // Serialises the generic data back to JSON and parses it with a TypeToken to get a
                // typed ExamineItem list; the result replaces examineList, discarding earlier
                // check states.
                examineList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(examine.getData()), new TypeToken<List<ExamineItem>>() {
                }.getType());
                if (examineList.size() == 0) {
                    showShortToast("暂无检验机构信息");
                } else {
                    // Marks each fetched agency whose id matches a previously confirmed one, so
                    // reopening the dialog shows the earlier choice; this is O(n·m) over both
                    // lists.
                    for (int i = 0; i < examineList.size(); i++) {
                        for (int j = 0; j < selectExamineList.size(); j++) {
                            if (examineList.get(i).getId() == selectExamineList.get(j).getId()) {
                                examineList.get(i).setSelect(true);
                            }
                        }
                    }
                    // The dialog is shown only if not already attached; otherwise the fetched list
                    // is kept but not pushed to the dialog.
                    if (!examineSelectDialog.isAdded()) {
                        examineSelectDialog.setTitleStr("请选择检验机构");
                        examineSelectDialog.updataExamine(examineList);
                        examineSelectDialog.show(getFragmentManager(), null);
                    }
                }
                break;
        }
    }

    @Override
    public List<Ship> getList(EntityPageData result) {
        // Same JSON round trip as the agency list, turning the page's untyped list into Ship
        // objects.
        List<Ship> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(result.getData().getList()), new TypeToken<List<Ship>>() {
        }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Called by the paging model for each page, so refresh and load-more both use the filter
        // fields as they are at request time.
        String str = HttpRequest.postShipList(2, shipType, minTon, maxTon, minGoods, maxGoods, minContainer, maxContainer, minCompleted, maxCompleted, minEmpty, maxEmpty, examine, emptyPort, isDanger, area, mainType, keywords, 1, 1, 0, String.valueOf(page), String.valueOf(pageSize));
        return str;

    }

    @Override
    public void emptyPagingList() {
        // List left intact on an empty or bad page; visibility is then based on what is already
        // shown.
        mSmartRefreshLayout.finishRefresh();//传入进来的有可能是空数据，也有可能错误数据, 如果不加此语句,会一直显示正在刷新,因为刷新失败不影响历史数据,所以不清空历史数据
        if (shipList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Ship> list) {

        mSmartRefreshLayout.finishRefresh();
        // Clears the no-more-data state from an earlier load-more, so loading further pages works
        // again after a refresh.
        mSmartRefreshLayout.resetNoMoreData();

        // A successful refresh replaces the whole list rather than appending.
        shipList.clear();
        shipList.addAll(list);
        shipDepotBeBuyRentAdapter.notifyDataSetChanged();
        if (shipList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

    }


    @Override
    public void noMorePagingList() {
        // Stops further load-more requests until the next successful refresh resets the flag.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();//没有更多数据
        if (shipList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void loadMoreSuccessPagingList(List<Ship> list) {
        mSmartRefreshLayout.finishLoadmore();//Success_0返回, 有数据

        // Start index for the insert notification; with 20 rows shown and 10 new ones, rows 20 to
        // 29 are announced.
        int posStart = shipList.size();
        shipList.addAll(list);
        shipDepotBeBuyRentAdapter.notifyItemRangeInserted(posStart, list.size());
        if (shipList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // The false argument marks the refresh as failed; the old rows stay visible.
        mSmartRefreshLayout.finishRefresh(false);
        if (shipList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        // The false argument marks the load as failed, so the user can pull up to retry; rows
        // already loaded stay.
        mSmartRefreshLayout.finishLoadmore(false);
        if (shipList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Requests the next page with the current filters and keyword unchanged.
        shipListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/myboat/index", this);

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

        // Pull-to-refresh drops every dialog filter and confirmed agency but keeps the keyword, so
        // a pending keyword search still applies.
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
        selectExamineList.clear();
        shipListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/myboat/index", this);
    }
}
