/*
 * Shows a paged, pull-to-refresh list of BuyRent entries with a keyword search box and a filter
 * dialog, and opens a detail dialog and then a call prompt for a row. Every list request goes
 * through buyRentListHttpModel to the same publish/index endpoint. The callbacks below build the
 * request body from the keyword and filter fields (getRequestJsonStr), unpack the reply (getList),
 * and update buyRentList, the adapter and the empty notice. Search, the clear icon, the filter
 * dialog and pull-to-refresh each rewrite those fields before asking for a refresh, so the fields
 * are the state they share. Inspection bodies are fetched on their own under request code
 * EXAMINE_LIST and picked in a separate dialog whose confirmed id is kept in examine.
 */
package com.talratix.man.activity.home.home_depot;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.adapter.home.home_ship.ShipDepotBuyRentAdapter;
import com.talratix.man.baseModel.EntityList;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.BuyRent;
import com.talratix.man.model.Examine;
import com.talratix.man.model.ExamineItem;
import com.talratix.man.model.SingleOptions;
import com.talratix.man.singlewheelview.SinglePicker;
import com.talratix.man.timewheelview.CustomDatePicker;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.window.ExamineSelectDialog;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.ShipDepotBuyRentSelectDialog;
import com.talratix.man.window.ShipSaleRentDialog;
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
import zuo.biao.library.util.StringUtil;

/**
 * The fragment is the single listener for the adapter, all four dialogs, the paging model and the
 * refresh layout; initView and initEvent register it, so each callback below runs on this one
 * instance and shares its fields.
 */
public class ShipDepotRentFragment extends BaseFragment
        implements View.OnClickListener, ShipDepotBuyRentAdapter.OnItemClick, ExamineSelectDialog.OnItemClick,
                   ShipDepotBuyRentSelectDialog.OnItemClick, ShipSaleRentDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, BuyRent>,
                   GeneralDialog.OnItemClick , OnRefreshLoadmoreListener {

    private TextView tvNotify, tvSelect;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private DelegateAdapter mDelegateAdapter;
    /**
     * Holds only the one list adapter; it is cleared before adding so a repeated initView does not
     * stack duplicates into the DelegateAdapter.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private ShipDepotBuyRentAdapter shipDepotBuyRentAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Passed by reference to the adapter and only changed in place (clear/addAll), never
     * reassigned, so the adapter keeps seeing the same list after each notify call.
     */
    private List<BuyRent> buyRentList = new ArrayList<>();
    private HttpPageModel<EntityPageData, BuyRent> buyRentListHttpModel;

    private ExamineSelectDialog examineSelectDialog = new ExamineSelectDialog();
    private HttpModel<EntityList> examineListHttpModel;
    /**
     * Items shown in the inspection dialog; replaced on every fetch, so their selected flags are
     * rebuilt from selectExamineList in Success.
     */
    private List<ExamineItem> examineList = new ArrayList<>();
    /**
     * Entries last confirmed in the inspection dialog; used to pre-tick matching items the next
     * time the list is fetched.
     */
    private List<Examine> selectExamineList = new ArrayList<>();
    /**
     * Request code passed to examineListHttpModel.get and matched in Success to tell the
     * inspection reply apart.
     */
    private final int EXAMINE_LIST = 3;
    private ShipDepotBuyRentSelectDialog shipDepotBuyRentSelectDialog = new ShipDepotBuyRentSelectDialog();
    private ShipSaleRentDialog shipSaleRentDialog = new ShipSaleRentDialog();
    private GeneralDialog generalDialog = new GeneralDialog();

    private CustomDatePicker customDatePicker;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Computed once when the fragment is built; it is both the latest date the picker allows and
     * the date the picker opens on.
     */
    private String now = sdf.format(new Date());

    private SinglePicker<SingleOptions> stringPicker ;
    List<SingleOptions> stringData = new ArrayList<>();

    /**
     * Filter values sent by getRequestJsonStr, all starting as empty strings; each entry point
     * below resets a different subset before refreshing.
     */
    private String keywords = "", shipType ="",ton = "",container = "",
            completed = "",examine = "",isDanger = "",area = "",mainType = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two HTTP models must exist before initData, which posts at once, and initView must
        // run before initEvent, which attaches listeners to views found in initView.
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_search_head2);
        buyRentListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        examineListHttpModel = new HttpModel<>(EntityList.class, context);
        initView();
        initData();
        initEvent();
        return view;
    }

    public static ShipDepotRentFragment createInstance() {
        ShipDepotRentFragment fragment = new ShipDepotRentFragment();
        return fragment;
    }
    @Override
    public void initView() {
        tvNotify = (TextView) findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);

        edtSearchContent = (EditText) findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入船型");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts to a key code of 6 or to the key-down half of Enter, so one press
                // triggers a single search and the key-up does nothing.
                if ((keyCode == 6) || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The search only runs while the input method reports active; an empty or
                    // blank entry just shows a toast and leaves the current list and filters
                    // alone.
                    if (imm.isActive()) {
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            // A keyword search drops all dialog filters except the inspection
                            // selection, then refreshes from the first page.
                            keywords = edtSearchContent.getText().toString().trim();
                            shipType = "";
                            ton = "";
                            container = "";
                            completed = "";
                            examine = "";
                            isDanger = "";
                            area = "";
                            mainType = "";
                            initData();
                            //隐藏软键盘
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // Returning true consumes the matched key so the EditText does not also handle
                    // it; every other key falls through with false.
                    return true;
                }
                return false;
            }
        });
        ivSearchClose = (ImageView) findView(R.id.iv_close) ;

        tvSelect = (TextView) findView(R.id.tv_button) ;

        mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout) ;
        // The RecyclerView, VirtualLayoutManager and DelegateAdapter are wired in this order
        // because the DelegateAdapter needs the manager that the RecyclerView uses.
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        shipDepotBuyRentAdapter = new ShipDepotBuyRentAdapter(buyRentList);
        shipDepotBuyRentAdapter.setOnItemClick(this);
        mAdapters.clear();
        mAdapters.add(shipDepotBuyRentAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
        shipDepotBuyRentSelectDialog.setOnItemClick(this);
        shipSaleRentDialog.setOnItemClick(this);
        generalDialog.setOnItemClick(this);

        initDatePicker();
        // Not cancelable, so the inspection dialog closes only through ExamineConfirmOnClick,
        // which dismisses it.
        examineSelectDialog.setCancelable(false);
        examineSelectDialog.setOnItemClick(this);
    }

    private void initDatePicker() {
        // The picker spans 1930-01-01 00:00 up to now with month, day and time hidden and no
        // wrap-around, so in effect only a year is chosen.
        customDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // Keeps only the year: "2015-06-01 00:00" gives temp "2015-06-01"; parsing with
                // "yyyy" reads the leading 2015 and ignores the rest, and formatting yields "2015"
                // for the filter dialog. If parsing throws, the trace is printed and the dialog
                // text stays unchanged.
                String temp = time.split(" ")[0] ;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                    Date date = sdf.parse(temp);
                    String s = sdf.format(date);
                    shipDepotBuyRentSelectDialog.setCompletedStr(s);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, "1930-01-01 00:00", now);
        customDatePicker.showMonthAndDayTime(false);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false);
    }

    /**
     * Builds a new single-column picker over the shared stringData list each time it is called;
     * index 1 starts selected and cycling is switched off.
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
        // Skips the request once the fragment is no longer alive, since the reply would update
        // views that are gone.
        if (! isAlive()) {
            return;
        }
        // refreshPost starts again from the first page, so the result arrives through
        // refreshSuccessPagingList and replaces the whole list.
        buyRentListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/publish/index",this);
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
                edtSearchContent.setText("");
                // Clearing the box empties keywords, and every filter except examine is reset, so
                // the reload shows the unfiltered list.
                keywords = edtSearchContent.getText().toString().trim();
                shipType = "";
                ton = "";
                container = "";
                completed = "";
                examine = "";
                isDanger = "";
                area = "";
                mainType = "";
                buyRentListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/publish/index",this);
                break;
            case R.id.tv_button:
                // isAdded guards against showing the same dialog fragment twice on quick repeated
                // taps.
                if (!shipDepotBuyRentSelectDialog.isAdded()) {
                    shipDepotBuyRentSelectDialog.show(getFragmentManager(), null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call starts without the
     * user; a SecurityException is printed and swallowed.
     */
    public void call(String mobile){
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+mobile));
            startActivity(intent);
        }catch (SecurityException e){
            e.printStackTrace();
        }
    }
    /**
     * Phone of the row whose detail was opened last; confirmClick dials it, so DetailClick must
     * run before the call prompt.
     */
    private String mobile;
    @Override
    public void DetailClick(View v, int position) {
        // An empty token means not logged in: the user is sent to login and no detail is shown;
        // otherwise the row at position fills the detail dialog.
        if (StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
            showShortToast(R.string.no_login);
            toActivity(LoginActivity.createIntent(context));
        } else {
            mobile = buyRentList.get(position).getPhone();
            shipSaleRentDialog.setShipTypeStr(buyRentList.get(position).getType1());
            // Joins the second and third type values with a slash, e.g. "A" and "B" give "A/B".
            shipSaleRentDialog.setMainTypeStr(buyRentList.get(position).getType2() + "/" + buyRentList.get(position).getType3());
            shipSaleRentDialog.setExamineStr(buyRentList.get(position).getCheckName());
            shipSaleRentDialog.setStateStr(buyRentList.get(position).getStatus());
            shipSaleRentDialog.setTonStr(buyRentList.get(position).getCarryTon3());
            shipSaleRentDialog.setContainerStr(buyRentList.get(position).getPackNum3());
            shipSaleRentDialog.setCompletedStr(buyRentList.get(position).getFiYear3());
            shipSaleRentDialog.setIsDangerStr(buyRentList.get(position).getIsDanger());
            shipSaleRentDialog.setNameStr(buyRentList.get(position).getUserName());
            shipSaleRentDialog.setPhoneStr(buyRentList.get(position).getPhone());
            shipSaleRentDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void CompletedClick(View v) {
        // Opens the year picker positioned on the current date; the choice comes back through the
        // handler set in initDatePicker.
        customDatePicker.show(now);
    }

    @Override
    public void ExamineClick(View v) {
        // Fetches inspection bodies each time the entry is tapped; the dialog is shown from
        // Success, not here.
        examineListHttpModel.get(HttpRequest.URL_BASE+"app/myboat/getShipInspect",EXAMINE_LIST,this);
    }

    @Override
    public void ExamineConfirmOnClick(View v,String selectExamineId, List<Examine> selectExamine) {
        // Keeps the confirmed id for the next list request and the chosen entries for pre-ticking,
        // then shows their text in the filter dialog.
        examine = selectExamineId;
        selectExamineList = selectExamine;
        examineSelectDialog.dismiss();
        shipDepotBuyRentSelectDialog.setExamineStr(DataTransform.getSelectExamineString(selectExamine));
    }

    @Override
    public void ExamineCheckClick(View v, boolean isSelect, int position) {
        // Single choice: the tapped row is selected and all others cleared whatever isSelect says,
        // e.g. tapping position 2 of 4 leaves only index 2 selected.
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
    public void DemandOnClick(View v, String shipTypeStr, String tonStr, String containerStr, String completedStr,
                              String examineStr,String isDangerStr,
                              String label1Str, String label2Str) {
        // Takes the filter dialog's values and refreshes from the first page; the examine filter
        // is not taken from examineStr but keeps the id set in ExamineConfirmOnClick, and keywords
        // stay as they are.
        shipDepotBuyRentSelectDialog.dismiss();
        shipDepotBuyRentSelectDialog.setCbtnFalse();
        shipType = shipTypeStr;
        ton = tonStr;
        container = containerStr;
        completed = completedStr;
        isDanger = isDangerStr;
        area = label1Str;
        mainType = label2Str;
        buyRentListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/publish/index",this);
    }

    @Override
    public void ShareClick(View v) {

    }

    @Override
    public void ConnectClick(View v) {
        // Prepares the shared GeneralDialog as the call prompt; its confirm and cancel buttons
        // come back to confirmClick and cancelClick.
        generalDialog.setTitle("温馨提示");
        generalDialog.setContent(getResources().getString(R.string.call_notice));
        generalDialog.setConfirm("呼叫");
        generalDialog.setCancel("关闭");
        generalDialog.show(getFragmentManager(), "");
    }

    @Override
    public void confirmClick(View v) {
        // Dials the number saved by DetailClick through DataTransform.call.
        DataTransform.call(mobile,context);
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The base handling runs first; only EXAMINE_LIST replies are handled here, others fall to
        // default.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case EXAMINE_LIST:
                EntityList entityList = examineListHttpModel.getData();
                // Serialises the reply data back to JSON and parses it as ExamineItem so the
                // untyped data becomes a typed list.
                examineList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(entityList.getData()), new TypeToken<List<ExamineItem>>() {
                }.getType());
                if (examineList.size()==0)
                    showShortToast("暂无检验机构信息");
                else {
                    // Marks each fetched item whose id equals an earlier confirmed entry, so
                    // reopening the dialog shows the previous choice; with n items and m chosen
                    // this makes n times m comparisons.
                    for (int i = 0; i < examineList.size(); i++) {
                        for(int j = 0 ; j < selectExamineList.size() ; j ++){
                            if(examineList.get(i).getId() == selectExamineList.get(j).getId()){
                                examineList.get(i).setSelect(true);
                            }
                        }
                    }
                    // The dialog is filled and shown only if it is not already on screen, so a
                    // second reply does not show it twice.
                    if (!examineSelectDialog.isAdded()) {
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
    public List<BuyRent> getList(EntityPageData data) {
        // Same JSON round trip as for inspections, turning the page's list into BuyRent entries
        // for the paging model.
        List<BuyRent> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(data.getData().getList()),
                new TypeToken<List<BuyRent>>() {
        }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Built on every page request from the current fields, so a filter change only applies to
        // requests made after it; the fixed arguments 2, 1 and 0 are passed as they stand.
        String request = HttpRequest.postBuyRentList(2,shipType, ton, container, completed, examine,
                isDanger, area, mainType,
                keywords, 1, 0, String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        // An empty result does not clear buyRentList, so rows already loaded stay visible and the
        // notice shows only when nothing is loaded.
        mSmartRefreshLayout.finishRefresh() ;
        if (buyRentList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<BuyRent> list) {
        mSmartRefreshLayout.finishRefresh();
        // Resetting the no-more-data state lets load-more work again after an earlier page
        // reported the end.
        mSmartRefreshLayout.resetNoMoreData();
        // A refresh replaces the rows rather than appending them, then redraws the whole adapter.
        buyRentList.clear();
        buyRentList.addAll(list);
        shipDepotBuyRentAdapter.notifyDataSetChanged();
        if (buyRentList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if (buyRentList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<BuyRent> list) {
        mSmartRefreshLayout.finishLoadmore();
        // Only the new rows are announced: with 10 rows loaded and 10 more arriving, positions 10
        // to 19 are inserted.
        int startPos = buyRentList.size();
        buyRentList.addAll(list);
        shipDepotBuyRentAdapter.notifyItemRangeInserted(startPos, list.size());
        if (buyRentList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Passing false ends the refresh as failed; the old rows are kept, and the notice shows
        // only if none were loaded before.
        mSmartRefreshLayout.finishRefresh(false);
        if (buyRentList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        // Ends the load-more as failed while keeping the rows already shown.
        mSmartRefreshLayout.finishLoadmore(false);
        if (buyRentList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Requests the next page with the same fields as the last request, so results append to
        // the current filtered list.
        buyRentListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/publish/index",this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh clears every dialog filter, including examine, but keeps the typed
        // keyword, then reloads from the first page.
        shipType = "";
        ton = "";
        container = "";
        completed = "";
        examine = "";
        isDanger = "";
        area = "";
        mainType = "";
        buyRentListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/publish/index",this);
    }
}
