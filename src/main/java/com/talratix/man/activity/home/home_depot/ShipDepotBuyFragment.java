/*
 * Shows a paged, pull-to-refresh list of buy/rent listings, filtered by a search keyword and by
 * values chosen in a filter dialog. The search field, the filter dialog and the refresh gesture
 * store filter fields and then restart paging on buyRentListHttpModel. That model calls back into
 * getRequestJsonStr for each page body, getList to parse the page, and the paging callbacks, which
 * update buyRentList and switch between the list and the empty notice. A separate request, tagged
 * EXAMINE_LIST, loads inspection bodies for a selection dialog and is handled in Success. Tapping
 * a listing opens a detail dialog, or the login screen if no token is stored; the contact dialog's
 * confirm button calls the phone number saved from that tap.
 */
package com.talratix.man.activity.home.home_depot;

import android.content.Context;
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
 * Acts as the listener for its own adapter, four dialogs, the paging HTTP callback and the refresh
 * layout; each is registered in initView or initEvent, so any new listener must be wired there
 * too.
 */
public class ShipDepotBuyFragment extends BaseFragment
        implements View.OnClickListener, ShipDepotBuyRentAdapter.OnItemClick, ExamineSelectDialog.OnItemClick, ShipDepotBuyRentSelectDialog.OnItemClick,
        ShipSaleRentDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, BuyRent>, GeneralDialog.OnItemClick, OnRefreshLoadmoreListener {

    private ImageView ivSearchClose;
    private EditText edtSearchContent;
    private TextView tvSelect;
    private TextView tvNotify;
    /**
     * Only one of tvNotify and mRecyclerView is visible at a time; every paging callback picks one
     * based on whether buyRentList has rows.
     */
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    /**
     * Holds a single adapter, shipDepotBuyRentAdapter, in the delegate adapter's list.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();

    private HttpPageModel<EntityPageData, BuyRent> buyRentListHttpModel;
    /**
     * Passed to the adapter at construction and never reassigned, only cleared and appended in
     * place, with the adapter notified after each change.
     */
    private List<BuyRent> buyRentList = new ArrayList<>();
    private ShipDepotBuyRentAdapter shipDepotBuyRentAdapter;

    private ExamineSelectDialog examineSelectDialog = new ExamineSelectDialog();
    private HttpModel<EntityList> examineListHttpModel;
    /**
     * Reassigned from each inspection-list response in Success; ExamineCheckClick flips the
     * selection flags on its entries.
     */
    private List<ExamineItem> examineList = new ArrayList<>();
    /**
     * The last confirmed inspection selection, used to pre-mark entries when the list is fetched
     * again.
     */
    private List<Examine> selectExamineList = new ArrayList<>();
    /**
     * Request code that lets Success recognise the inspection-list response; it is the only code
     * Success handles.
     */
    private final int EXAMINE_LIST = 3;
    private ShipDepotBuyRentSelectDialog shipDepotBuyRentSelectDialog = new ShipDepotBuyRentSelectDialog();
    private ShipSaleRentDialog shipSaleRentDialog = new ShipSaleRentDialog();
    private GeneralDialog generalDialog = new GeneralDialog();

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Computed once when the fragment object is built, and used as both the latest selectable date
     * and the initial value of the date picker.
     */
    private String now = sdf.format(new Date());
    private CustomDatePicker customDatePicker;
    private SinglePicker<SingleOptions> stringPicker;
    List<SingleOptions> stringData = new ArrayList<>();

    /**
     * Filter values sent with every page request through getRequestJsonStr; all start empty, and
     * onRefresh resets every one of them except keywords.
     */
    private String keywords = "";
    private String shipType = "";
    private String ton = "";
    private String container = "";
    private String completed = "";
    private String examine = "";
    private String isDanger = "";
    private String area = "";
    private String mainType = "";
    /**
     * Set in DetailClick and read by confirmClick; it stays null until a listing's detail has been
     * opened.
     */
    private String mobile;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setContentView(R.layout.title_recyclerview_with_search_head2);

        // Both models must exist before initView and initData run, because initData posts through
        // buyRentListHttpModel and the search key listener calls initData.
        buyRentListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        examineListHttpModel = new HttpModel<>(EntityList.class, context);

        initView();
        initData();
        initEvent();

        return view;
    }

    public static ShipDepotBuyFragment createInstance() {
        ShipDepotBuyFragment fragment = new ShipDepotBuyFragment();
        return fragment;
    }

    @Override
    public void initView() {//必须调用
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入船型");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 66 is KeyEvent.KEYCODE_ENTER and 0 is KeyEvent.ACTION_DOWN, so Enter triggers a
                // search once, on press rather than release; a matching key is consumed even when
                // no search follows.
                if ((keyCode == 6) || ((event != null) && (66 == event.getKeyCode()) && (event.getAction() == 0)))
                {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // With the input method inactive, the key is still consumed but nothing is
                    // searched.
                    if (imm.isActive())
                    {
                        // Blank or whitespace-only input shows a toast and leaves the previous
                        // keywords in place.
                        if (edtSearchContent.getText().toString().trim().isEmpty())
                        {
                            showShortToast(R.string.edit_search_content);
                        }
                        else
                        {
                            keywords = edtSearchContent.getText().toString().trim();
                            // Restarts paging from the first page, and getRequestJsonStr picks up
                            // the new keywords.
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

        shipDepotBuyRentAdapter = new ShipDepotBuyRentAdapter(buyRentList);
        shipDepotBuyRentAdapter.setOnItemClick(this);
        // Clearing first keeps a second initView call from adding the adapter twice.
        mAdapters.clear();
        mAdapters.add(shipDepotBuyRentAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        shipDepotBuyRentSelectDialog.setOnItemClick(this);
        shipSaleRentDialog.setOnItemClick(this);
        generalDialog.setOnItemClick(this);

        // The date picker is built once here and shown later from CompletedClick.
        initDatePicker();

        // Not cancelable, so the dialog closes only through ExamineConfirmOnClick, which dismisses
        // it.
        examineSelectDialog.setCancelable(false);
        examineSelectDialog.setOnItemClick(this);
    }

    private void initDatePicker() {
        customDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // For a picked time "2005-01-01 00:00", temp is "2005-01-01"; parsing with "yyyy"
                // reads the leading digits and stops at the dash, so s is "2005". On a parse
                // failure the trace is printed and the dialog text stays unchanged.
                String temp = time.split(" ")[0];
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                    Date date = sdf.parse(temp);
                    String s = sdf.format(date);
                    shipDepotBuyRentSelectDialog.setCompletedStr(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "1930-01-01 00:00", now);
        // Only the year wheel is shown, which suits the year-only value built in handle.
        customDatePicker.showMonthAndDayTime(false); // 不显示月和日
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }
    private void initStringPicker(String title) {
        stringPicker = new SinglePicker<SingleOptions>(getActivity(), stringData);
        stringPicker.setTitleText(title);
        stringPicker.setTitleTextSize(17);
        stringPicker.setCanceledOnTouchOutside(false);
        // Starts on the second entry of stringData.
        stringPicker.setSelectedIndex(1);
        stringPicker.setCycleDisable(true);
    }
    @Override
    public void initData()
    {
        // Skips the request when the base fragment reports it is no longer alive.
        if (!isAlive()) {
            return;
        }
        // Restarts paging at the first page; the result comes back through the paging callbacks
        // further down.
        buyRentListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/publish/index", this);
    }

    @Override
    public void initEvent() {//必须调用
        tvSelect.setOnClickListener(this);
        ivSearchClose.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_close:
                // Clearing the field and reading it back sets keywords to an empty string before
                // the list is reloaded.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                buyRentListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/publish/index", this);
                break;

            case R.id.tv_button:
                // Showing a DialogFragment that is already added throws IllegalStateException, so
                // a second tap while it is open is ignored.
                if (!shipDepotBuyRentSelectDialog.isAdded())
                {
                    shipDepotBuyRentSelectDialog.show(getFragmentManager(), null);
                }
                break;
        }
    }

    @Override
    public void DetailClick(View v, int position) {

        // Without a stored token the user is sent to login and no detail is shown.
        if (StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
            showShortToast(R.string.no_login);
            toActivity(LoginActivity.createIntent(context));
        } else {
            // position indexes buyRentList directly, so adapter positions must match list order;
            // the phone number is kept for a later confirmClick.
            mobile = buyRentList.get(position).getPhone();
            shipSaleRentDialog.setShipTypeStr(buyRentList.get(position).getType1());
            // Joins the second and third types with "、", so "A" and "B" become "A、B".
            shipSaleRentDialog.setMainTypeStr(buyRentList.get(position).getType2() + "、" + buyRentList.get(position).getType3());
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
        // Opens with the fragment's creation time preselected.
        customDatePicker.show(now);

    }

    @Override
    public void ExamineClick(View v) {
        // The response arrives in Success under EXAMINE_LIST, which fills and shows the selection
        // dialog.
        examineListHttpModel.get(HttpRequest.URL_BASE + "app/myboat/getShipInspect", EXAMINE_LIST, this);
    }

    @Override
    public void ExamineConfirmOnClick(View v, String selectExamineId, List<Examine> selectExamine) {
        // Only stored here; the list is reloaded when the filter dialog confirms through
        // DemandOnClick.
        examine = selectExamineId;
        selectExamineList = selectExamine;
        examineSelectDialog.dismiss();
        shipDepotBuyRentSelectDialog.setExamineStr(DataTransform.getSelectExamineString(selectExamine));
    }

    @Override
    public void ExamineCheckClick(View v, boolean isSelect, int position) {
        // Marks only the entry at position as selected and clears every other one, then redraws
        // the dialog.
        for (int i = 0; i < examineList.size(); i++)
        {
            if (i == position)
            {
                examineList.get(i).setSelect(true);
            }
            else
            {
                examineList.get(i).setSelect(false);
            }
        }
        examineSelectDialog.refreshExamine();
    }

    @Override
    public void DemandOnClick(View v, String shipTypeStr, String tonStr, String containerStr, String completedStr, String examineStr, String isDangerStr, String label1Str, String label2Str) {
        shipDepotBuyRentSelectDialog.dismiss();
        shipDepotBuyRentSelectDialog.setCbtnFalse();
        // examine is not taken from examineStr; it keeps the id set earlier in
        // ExamineConfirmOnClick.
        shipType = shipTypeStr;
        ton = tonStr;
        container = containerStr;
        completed = completedStr;
        isDanger = isDangerStr;
        area = label1Str;
        mainType = label2Str;

        // Restarts paging from the first page with the new filter values.
        buyRentListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/publish/index", this);
    }

    @Override
    public void ShareClick(View v) {

    }

    @Override
    public void ConnectClick(View v) {
        // Texts are set each time before showing, because the same dialog instance is reused.
        generalDialog.setTitle("温馨提示");
        generalDialog.setContent(getResources().getString(R.string.call_notice));
        generalDialog.setConfirm("呼叫");
        generalDialog.setCancel("关闭");
        generalDialog.show(getFragmentManager(), "");
    }



    @Override
    public void confirmClick(View v) {
        // Calls the number saved by the most recent DetailClick.
        DataTransform.call(mobile, context);
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    @Override
    public IErrorCodeTool getErrorCodeTool()
    {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase baseResult) {
        super.Success(url, RequestCode, baseResult);

        switch (RequestCode) {
            case EXAMINE_LIST:
                EntityList messageResult = examineListHttpModel.getData();
                // Round-trips the untyped payload through Gson to turn it into a typed list of
                // ExamineItem.
                examineList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(messageResult.getData()),
                        new TypeToken<List<ExamineItem>>() {}.getType());

                // An empty list shows a toast and no dialog.
                if (examineList.size() == 0) {
                    showShortToast("暂无检验机构信息");
                    break;
                }

                // Re-marks entries whose id matches a previously confirmed selection; entries with
                // no match keep the flag Gson produced.
                for (int i = 0; i < examineList.size(); i++) {
                    for (int j = 0; j < this.selectExamineList.size(); j++) {
                        if (examineList.get(i).getId() == this.selectExamineList.get(j).getId()) {
                            examineList.get(i).setSelect(true);
                        }
                    }
                }

                // Guards against showing the dialog twice when responses arrive while it is open.
                if (!examineSelectDialog.isAdded()) {
                    examineSelectDialog.setTitleStr("请选择检验机构");
                    examineSelectDialog.updataExamine(examineList);
                    examineSelectDialog.show(getFragmentManager(), null);
                }
                break;
        }
    }

    @Override
    public List<BuyRent> getList(EntityPageData response)
    {
        // Same Gson round-trip as for the inspection list, applied to the page's inner list.
        List<BuyRent> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(response.getData().getList()), new TypeToken<List<BuyRent>>(){}.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int count)
    {
        // Page and count go in as strings; page 3 with count 10 sends "3" and "10", alongside the
        // current filter fields and keywords.
        String requestJsonStr = HttpRequest.postBuyRentList(2, shipType, ton, container, completed, examine, isDanger, area,
                mainType, keywords, 1, 1, String.valueOf(page), String.valueOf(count));
        return requestJsonStr;
    }

    @Override
    public void emptyPagingList() {
        // An empty page finishes the refresh without clearing buyRentList, so any earlier rows
        // stay visible.
        mSmartRefreshLayout.finishRefresh();
        if (buyRentList.size() > 0)
        {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<BuyRent> list) {
        mSmartRefreshLayout.finishRefresh();
        // Re-enables load-more after an earlier finishLoadmoreWithNoMoreData.
        mSmartRefreshLayout.resetNoMoreData();
        // Replaces the list's contents in place, keeping the same object the adapter was built
        // with.
        buyRentList.clear();
        buyRentList.addAll(list);
        shipDepotBuyRentAdapter.notifyDataSetChanged();

        if (buyRentList.size() > 0)
        {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Stops further load-more until a successful refresh calls resetNoMoreData.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if (buyRentList.size() > 0)
        {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<BuyRent> list) {
        mSmartRefreshLayout.finishLoadmore();
        // The size is read before appending so the insert range is correct; with 20 rows and 10
        // new ones, rows 20 to 29 are reported as inserted.
        int size = buyRentList.size();
        buyRentList.addAll(list);
        shipDepotBuyRentAdapter.notifyItemRangeInserted(size, list.size());

        if (buyRentList.size() > 0)
        {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // false marks the refresh as failed; the rows already loaded are kept.
        mSmartRefreshLayout.finishRefresh(false);
        if (buyRentList.size() > 0)
        {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        // Marks the load-more as failed and keeps the rows already loaded.
        mSmartRefreshLayout.finishLoadmore(false);
        if (buyRentList.size() > 0)
        {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Fetches the next page with the current filters and keywords; results arrive in
        // loadMoreSuccessPagingList or the other paging callbacks.
        buyRentListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/publish/index", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh clears every filter field but keeps keywords, so a search term still
        // applies to the reloaded list.
        shipType = "";
        ton = "";
        container = "";
        completed = "";
        examine = "";
        isDanger = "";
        area = "";
        mainType = "";
        buyRentListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/publish/index", this);
    }
}
