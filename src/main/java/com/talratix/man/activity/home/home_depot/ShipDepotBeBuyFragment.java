/*
 * Shows a paged, filterable list of ships fetched by POST from the server's "app/myboat/index"
 * endpoint, with keyword search, a filter dialog, two date pickers, an inspection-agency picker
 * and a one-choice option picker. The String filter fields hold the current criteria, and
 * getRequestJsonStr reads them whenever the paging model builds a page request. The paging model
 * then calls back into the *PagingList methods, which change shipList in place, notify the adapter
 * and switch between the list and the empty notice. onCreateView must create both HTTP models
 * before initView, initData and initEvent run, because initData posts through shipListHttpModel
 * right away.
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
 * The fragment passes itself as the listener to the ship adapter, both dialogs, both HTTP models
 * and the refresh layout, so every user action and every server reply comes back through a method
 * of this class.
 */
public class ShipDepotBeBuyFragment extends BaseFragment implements View.OnClickListener, ShipDepotBeBuyRentAdapter.OnItemClick, ExamineSelectDialog.OnItemClick, ShipDepotToBeBuyRentSelectDialog.OnItemClick, OnHttpPageCallBack<EntityPageData,Ship>, OnRefreshLoadmoreListener {

    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private TextView tvNotify, tvSelect;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private DelegateAdapter mDelegateAdapter;
    /**
     * Holds only the ship adapter; it is cleared before it is filled so the DelegateAdapter never
     * gets a duplicate entry.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private ShipDepotBeBuyRentAdapter shipDepotBeBuyRentAdapter;
    private HttpPageModel<EntityPageData,Ship> shipListHttpModel;
    /**
     * The same list object is given to the adapter at construction and is only changed in place
     * afterwards, never reassigned, so adapter notifications stay in step with it.
     */
    private List<Ship> shipList = new ArrayList<>();
    private ExamineSelectDialog examineSelectDialog = new ExamineSelectDialog();
    /**
     * Replaced on each inspection-agency reply; its selection flags come from selectExamineList
     * and are changed by ExamineCheckClick.
     */
    private List<ExamineItem> examineList = new ArrayList<>();
    /**
     * Remembers the last confirmed agencies so they show as pre-checked when the list is fetched
     * again; search, close and pull refresh clear it.
     */
    private List<Examine> selectExamineList = new ArrayList<>();
    /**
     * Request code that sends the agency list reply to the matching branch in Success.
     */
    private final int EXAMINE_LIST = 1;
    private HttpModel<EntityList> examineListHttpModel;
    private ShipDepotToBeBuyRentSelectDialog shipDepotToBeBuyRentSelectDialog = new ShipDepotToBeBuyRentSelectDialog();
    private CustomDatePicker customDatePicker, customDatePicker2;
    /**
     * The same pattern the date pickers require; now is formatted only once, when the fragment is
     * created, so the picker bounds and the initial selection stay fixed at that moment.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private String now = sdf.format(new Date());
    /**
     * Set by the four Min/Max click handlers just before a picker is shown; the pickers' result
     * handlers read it to pick which dialog setter gets the value.
     */
    private int WITCH_DATE = 0;//0最小，1最大
    private int height;
    private SinglePicker<SingleOptions> stringPicker;
    List<SingleOptions> stringData = new ArrayList<>();
    /**
     * All of these are sent in every page request; "" is the value that search, the close button
     * and pull refresh set them back to.
     */
    private String keywords = "",
            shipType = "",
            minTon = "",
            maxTon = "",
            minGoods = "",
            maxGoods = "",
            minContainer = "",
            maxContainer = "",
            minCompleted = "",
            maxCompleted = "",
            minEmpty = "",
            maxEmpty = "",
            examine = "",
            emptyPort = "",
            isDanger = "",
            area = "",
            mainType = "";


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_search_head2);
        shipListHttpModel = new HttpPageModel(EntityPageData.class,context);
        examineListHttpModel = new HttpModel(EntityList.class, context);
        initView();
        initData();
        initEvent();
        return  view;
    }

    public static ShipDepotBeBuyFragment createInstance() {
        ShipDepotBeBuyFragment shipDepotBeBuyFragment = new ShipDepotBeBuyFragment();
        return shipDepotBeBuyFragment;
    }

    @Override
    public void initView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        height = dm.heightPixels;//高度获取

        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);

        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入船名、船型、空船港");
        // Acts on Enter ACTION_DOWN, or when keyCode equals the IME done constant, and consumes
        // that key even when the input method is inactive.
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // Blank input only shows a toast, and the previous keywords and filters
                        // stay in place.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            // A new keyword search replaces every dialog filter and the agency
                            // selection, so results match the typed text alone.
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
                            // Goes through initData, so nothing is posted once the fragment is no
                            // longer alive.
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

        // A single delegate adapter inside a VirtualLayoutManager; the ship adapter is its only
        // section.
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);
        shipDepotBeBuyRentAdapter = new ShipDepotBeBuyRentAdapter(shipList);
        shipDepotBeBuyRentAdapter.setOnItemClick(this);
        mAdapters.clear();
        mAdapters.add(shipDepotBeBuyRentAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        shipDepotToBeBuyRentSelectDialog.setOnItemClick(this);

        // Back press and outside touches will not close the agency dialog; the shown code closes
        // it in ExamineConfirmOnClick.
        examineSelectDialog.setCancelable(false);
        examineSelectDialog.setOnItemClick(this);

        initDatePicker();
        initDatePicker2();
    }



    /**
     * Year-only picker from a fixed lower bound up to now; the handler keeps the text before the
     * first "-", so "yyyy-MM-dd HH:mm" becomes "yyyy".
     */
    private void initDatePicker() {
        customDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if(WITCH_DATE == 0){
                    shipDepotToBeBuyRentSelectDialog.setMinCompletedStr(time.split("-")[0]);
                }else{
                    shipDepotToBeBuyRentSelectDialog.setMaxCompletedStr(time.split("-")[0]);
                }
            }
        }, "1930-01-01 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        customDatePicker.showMonthAndDayTime(false);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }

    /**
     * Date picker from now up to a fixed upper bound; the handler keeps the text before the first
     * space, so "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd".
     */
    private void initDatePicker2() {
        customDatePicker2 = new CustomDatePicker(getContext(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if(WITCH_DATE == 0){
                    shipDepotToBeBuyRentSelectDialog.setMinEmptyStr(time.split(" ")[0]);
                }else{
                    shipDepotToBeBuyRentSelectDialog.setMaxEmptyStr(time.split(" ")[0]);
                }
            }
        }, now, "2100-12-31 00:00"); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        customDatePicker2.showMonthAndDayTime(true);
        customDatePicker2.showSpecificTime(false);
        customDatePicker2.setIsLoop(false); // 不允许循环滚动
    }

    /**
     * Builds a new picker from whatever stringData holds at that moment, so the caller must fill
     * stringData first; index 1 preselects the second option.
     */
    private void initStringPicker(String title){
        stringPicker = new SinglePicker<>(getActivity(), stringData);
        stringPicker.setTitleText(title);
        stringPicker.setTitleTextSize(17);
        stringPicker.setCanceledOnTouchOutside(false);
        stringPicker.setSelectedIndex(1);
        stringPicker.setCycleDisable(true);
    }

    @Override
    public void initData() {
        // isAlive prevents a request after the fragment has been torn down.
        if(isAlive()){
            shipListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/myboat/index", this);
        }
    }

    @Override
    public void initEvent() {
        tvSelect.setOnClickListener(this);
        ivSearchClose.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Clearing the text first means keywords is read back as "", and together with the
                // reset filters this reloads the unfiltered first page.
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
                // The isAdded check stops a second show of the same dialog fragment while it is
                // already attached.
                if(!shipDepotToBeBuyRentSelectDialog.isAdded()){
                    shipDepotToBeBuyRentSelectDialog.show(getFragmentManager(),null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void DetailClick(View v, int position) {
        // position indexes shipList directly, so it relies on the adapter's positions matching
        // that list.
        toActivity(ShipDepotDetailActivity.createIntent(context, 0, shipList.get(position).getId()));
    }

    /**
     * The Min/Max handlers differ only in WITCH_DATE and the picker: completed values use the year
     * picker, empty values use the date picker, and each opens at now.
     */
    @Override
    public void MinCompletedClick(View v) {
        WITCH_DATE = 0;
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
        customDatePicker2.show(now);
    }

    @Override
    public void MaxEmptyClick(View v) {
        WITCH_DATE = 1;
        customDatePicker2.show(now);
    }


    @Override
    public void ExamineClick(View v) {
        // The agency list is fetched again on every tap; the reply is handled in Success under
        // EXAMINE_LIST.
        examineListHttpModel.get(HttpRequest.URL_BASE + "app/myboat/getShipInspect", EXAMINE_LIST, this);
    }

    @Override
    public void dangerClick(View v) {
        // The options and picker are rebuilt only when no picker is showing; the listener is
        // attached after show, and the picked name goes to the dialog, not to isDanger, which is
        // set only by DemandOnClick.
        if (stringPicker == null || !stringPicker.isShowing()) {
            stringData.clear();
            stringData.add(new SingleOptions(1,"无"));
            stringData.add(new SingleOptions(2,"是"));
            stringData.add(new SingleOptions(3,"否"));
            initStringPicker("可否装载危险物");
            stringPicker.show();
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
        // Unlike the other filters, examine is stored here at confirm time, so DemandOnClick has
        // no agency argument and keeps this value; selectExamineList takes the dialog's list
        // object itself.
        examine = selectExamineId;
        selectExamineList = selectExamine;
        examineSelectDialog.dismiss();
        shipDepotToBeBuyRentSelectDialog.setExamineStr(DataTransform.getSelectExamineString(selectExamine));
    }

    @Override
    public void ExamineCheckClick(View v, boolean isSelect, int position) {
        // Single choice: only the tapped position ends up true, whatever isSelect says, so tapping
        // the selected agency again keeps it selected.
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
        // Copies the dialog's values into the filter fields while leaving keywords and examine as
        // they are, then reloads from page one; label1 feeds area and label2 feeds mainType.
        shipDepotToBeBuyRentSelectDialog.dismiss();
        shipDepotToBeBuyRentSelectDialog.setCbtnFalse();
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
        shipListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/myboat/index", this);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The base class handles the reply first; only the agency request code gets extra handling
        // here.
        super.Success(url,RequestCode,entityBase);
        switch (RequestCode) {
            case EXAMINE_LIST:
                EntityList entityList = examineListHttpModel.getData();
                // Serialising and parsing again with Gson turns the untyped data payload into
                // typed ExamineItem objects.
                examineList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(entityList.getData()), new TypeToken<List<ExamineItem>>() {
                }.getType());
                // An empty list only shows a toast, and the dialog is not opened.
                if (examineList.size() == 0) {
                    showShortToast("暂无检验机构信息");
                } else {
                    // Marks every fetched agency whose id matches one confirmed before, so an
                    // earlier choice reappears checked; cost is fetched size times selected size.
                    for (int i = 0; i < examineList.size(); i++) {
                        for (int j = 0; j < selectExamineList.size(); j++) {
                            if (examineList.get(i).getId() == selectExamineList.get(j).getId()) {
                                examineList.get(i).setSelect(true);
                            }
                        }
                    }
                    // Skips updating and showing the dialog while it is already attached.
                    if(!examineSelectDialog.isAdded()){
                        examineSelectDialog.setTitleStr("请选择检验机构");
                        examineSelectDialog.updataExamine(examineList);
                        examineSelectDialog.show(getFragmentManager(), null);
                    }
                }
                break;
            default:
                break;

        }
    }


    @Override
    public List<Ship> getList(EntityPageData entityPageData) {
        // Uses the same Gson round trip to turn the page's list payload into Ship objects for the
        // paging model.
        List<Ship> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(entityPageData.getData().getList()), new TypeToken<List<Ship>>() {
        }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int pageNumber, int pageSize) {
        // Called by the paging model for each page; page number and size go out as strings along
        // with every filter field and keywords.
        String request = HttpRequest.postShipList(2, shipType, minTon, maxTon, minGoods, maxGoods, minContainer, maxContainer, minCompleted, maxCompleted, minEmpty, maxEmpty, examine, emptyPort, isDanger, area, mainType, keywords, 2, 1, 0, String.valueOf(pageNumber), String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        // Only ends the refresh animation; the visible state follows the items already loaded, so
        // a list shown earlier stays on screen.
        mSmartRefreshLayout.finishRefresh();
        if(shipList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Ship> list) {
        mSmartRefreshLayout.finishRefresh();
        // Re-enables load-more after an earlier page reported that no more data was left.
        mSmartRefreshLayout.resetNoMoreData();
        // Replaces the contents in place so the adapter keeps the same list object.
        shipList.clear();
        shipList.addAll(list);
        shipDepotBeBuyRentAdapter.notifyDataSetChanged();
        if(shipList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Stops further load-more attempts until the next successful refresh resets it.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if(shipList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<Ship> list) {
        mSmartRefreshLayout.finishLoadmore();
        // The old size is read before addAll so the inserted range starts at the old end: 20
        // loaded plus 10 new gives notifyItemRangeInserted(20, 10).
        int localSize = shipList.size();
        shipList.addAll(list);
        shipDepotBeBuyRentAdapter.notifyItemRangeInserted(localSize, list.size());
        if(shipList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Marks the refresh as failed and keeps the current items on screen.
        mSmartRefreshLayout.finishRefresh(false);
        if(shipList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        // Marks the load-more as failed; no items are removed.
        mSmartRefreshLayout.finishLoadmore(false);
        if(shipList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks for the next page using the filters already in place.
        shipListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/myboat/index", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull refresh drops every dialog filter and the agency selection but keeps keywords and
        // the search text, so a typed search still applies.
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
