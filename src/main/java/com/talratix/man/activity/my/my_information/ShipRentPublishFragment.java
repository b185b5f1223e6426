/*
 * Shows the user's own published ship-rental posts as a paged list that can be searched, pulled to
 * refresh and extended with load-more. Each post can be opened in a detail dialog, edited or
 * deleted. The paging model's refresh and load-more requests come back through the paging
 * callbacks below: getRequestJsonStr builds a page request from the current keywords, getList
 * turns the response into BuyRent items, and the success, empty or error callbacks update
 * buyRentList and switch between the list and the empty notice. A successful delete sends the
 * refresh broadcast, and the receiver answers it by reloading the first page.
 */
package com.talratix.man.activity.my.my_information;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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
import com.talratix.man.adapter.my.my_information.ShipBuyRentPublishAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.BuyRent;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.MyShipSaleRentDialog;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnHttpPageCallBack;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.GsonUtil;

/**
 * Serves as its own click, item, dialog, paging and refresh listener, so every callback shares the
 * fields below.
 */
public class ShipRentPublishFragment extends BaseFragment implements View.OnClickListener, ShipBuyRentPublishAdapter.OnItemClick
        , MyShipSaleRentDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, BuyRent>, OnRefreshLoadmoreListener, GeneralDialog.OnItemClick {
    private SmartRefreshLayout mSmartRefreshLayout;
    private DelegateAdapter mDelegateAdapter;
    private RecyclerView mRecyclerView;
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private TextView tvNotify;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private TextView tvPublish;

    private ShipBuyRentPublishAdapter shipBuyRentPublishAdapter;
    /**
     * The adapter gets this same list instance, so it is only ever changed in place with clear,
     * addAll and notify calls. Replacing it would leave the adapter showing a stale list.
     */
    private List<BuyRent> buyRentList = new ArrayList<>();
    private HttpPageModel<EntityPageData, BuyRent> buyRentListHttpModel;
    private HttpModel<EntityBase> deleteBuyRentHttpModel;

    private MyShipSaleRentDialog myShipSaleRentDialog = new MyShipSaleRentDialog();
    private GeneralDialog generalDialog = new GeneralDialog();
    /**
     * Set by DeleteClick and read later by confirmClick, so the confirm dialog deletes the row
     * that opened it.
     */
    private int deletePosition = 0;
    /**
     * Request code passed with the delete call and matched in Success to tell that reply apart.
     */
    private final int DELETE_BUY_RENT = 1;
    /**
     * Search filter sent by getRequestJsonStr with every page request. The close button resets it
     * to an empty string.
     */
    private String keywords = "";

    /**
     * 刷新页面Broadcast
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the action registered in onCreateView and the one sent after a successful
            // delete.
            if (intent.getAction().equals("action_buy_rent_refresh")) {
                initData();
            }
        }
    };

    public ShipRentPublishFragment() {

    }

    public static ShipRentPublishFragment createInstance() {
        return new ShipRentPublishFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the application context that was used to register in onCreateView, so
        // each view creation is paired with one removal.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Must run before initView, because initView's findView calls look up views in this
        // layout.
        setContentView(R.layout.title_recyclerview_with_search_head2);

        //广播初始化
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_buy_rent_refresh");
        // Registered on the application context once per view.
        // onDestroyView unregisters it, so each recreated view holds a single registration.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // Both models have to exist before initData, which sends its first request through
        // buyRentListHttpModel.
        buyRentListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        deleteBuyRentHttpModel = new HttpModel<>(EntityBase.class, context);

        initView();
        initData();
        initEvent();

        //如果到获取界面数据后还要用到此View的各种属性(如widget宽,高),请用view.post(new Runnable(){...});
        return view;
    }

    @Override
    public void initView() {
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入船型");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles the keyboard's done action or an Enter key press. For those keys the
                // event is consumed by returning true, whether or not a search is started.
                if (keyCode == EditorInfo.IME_ACTION_DONE ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()  && event.getAction() == KeyEvent.ACTION_DOWN)){
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()){
                        // Blank input only shows a toast and leaves the previous keywords and list
                        // unchanged.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            keywords = edtSearchContent.getText().toString().trim();
                            initData();
                            // The keyboard is hidden only after a non-blank search has started.
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        ivSearchClose = findView(R.id.iv_close);
        tvPublish = findView(R.id.tv_button);
        tvPublish.setText("发布");

        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        //主页面
        shipBuyRentPublishAdapter = new ShipBuyRentPublishAdapter(buyRentList);
        shipBuyRentPublishAdapter.setOnItemClick(this);
        // Clearing first means a repeated initView call leaves exactly one adapter in the
        // delegate.
        mAdapters.clear();
        mAdapters.add(shipBuyRentPublishAdapter);

        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        myShipSaleRentDialog.setOnItemClick(this);
        // The detail dialog cannot be dismissed by tapping outside it or pressing back.
        myShipSaleRentDialog.setCancelable(false);
        generalDialog.setOnItemClick(this);
    }

    @Override
    public void initData() {
        // Skips the request when the fragment reports it is no longer alive, for example when a
        // refresh broadcast arrives after the view is gone.
        if (! isAlive()) {
            return;
        }
        buyRentListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/publish/index", this);
    }

    @Override
    public void initEvent() {
        ivSearchClose.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                edtSearchContent.setText("");
                // Reads back the now-empty field, so keywords becomes "" and the refresh below
                // requests the unfiltered first page.
                keywords = edtSearchContent.getText().toString().trim();
                buyRentListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/publish/index", this);
                break;
            case R.id.tv_button:
                // Opens the create screen with both arguments set to 0. EditClick passes the
                // post's id in the first position instead.
                toActivity(CreateBuyRentActivity.createIntent(context, 0, 0));
                break;
            default:
                break;
        }
    }


    @Override
    public void BuyRentPublishDetailClick(View v, int position) {
        myShipSaleRentDialog.setShipTypeStr(buyRentList.get(position).getType1());
        // Joins two fields around a fixed separator; type2 "A" and type3 "B" give "A船/B".
        myShipSaleRentDialog.setMainTypeStr(buyRentList.get(position).getType2() + "船/" + buyRentList.get(position).getType3());
        myShipSaleRentDialog.setExamineStr(buyRentList.get(position).getCheckName());
        myShipSaleRentDialog.setStateStr(buyRentList.get(position).getStatus());
        myShipSaleRentDialog.setTonStr(buyRentList.get(position).getCarryTon3());
        myShipSaleRentDialog.setContainerStr(buyRentList.get(position).getPackNum3());
        myShipSaleRentDialog.setCompletedStr(buyRentList.get(position).getFiYear3());
        myShipSaleRentDialog.setIsDangerStr(buyRentList.get(position).getIsDanger());
        myShipSaleRentDialog.setNameStr(buyRentList.get(position).getUserName());
        myShipSaleRentDialog.setPhoneStr(buyRentList.get(position).getPhone());
        myShipSaleRentDialog.show(getFragmentManager(), null);
    }

    @Override
    public void ShareClick(View v, int position) {

    }

    @Override
    public void EditClick(View v, int position) {
        toActivity(CreateBuyRentActivity.createIntent(context, buyRentList.get(position).getId(), 0));
    }

    @Override
    public void DeleteClick(View v, int position) {
        deletePosition = position;
        // Only asks for confirmation. The request is sent from confirmClick, using the stored
        // deletePosition.
        generalDialog.setTitle("是否删除该租船信息?");
        generalDialog.show(getFragmentManager(), null);
    }

    /**
     * 确定删除
     * @param v
     */
    @Override
    public void confirmClick(View v) {
        // Sends a GET with the query built by hand. For id 42 the path is
        // app/publish/delete?id=42&type=3&token= followed by the current token. The row is not
        // removed locally; the list refreshes after Success.
        deleteBuyRentHttpModel.get(HttpRequest.URL_BASE + "app/publish/delete" + "?id="
                + buyRentList.get(deletePosition).getId() + "&type=3&token=" + HttpManager.getInstance()
                .getToken(), DELETE_BUY_RENT, this);
    }

    /**
     * 取消删除
     * @param v
     */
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
        // Passes the reply to the base handling first, then acts on this fragment's own request
        // code.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case DELETE_BUY_RENT:
                // Reloads through the broadcast rather than removing the row here, so this
                // receiver and any other one listening for the action refresh from the server.
                Intent intentDelete = new Intent("action_buy_rent_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentDelete);
                showShortToast(R.string.delete_pallet_success);
                break;
            default:
                break;
        }
    }

    @Override
    public List<BuyRent> getList(EntityPageData data) {
        // Serializes the page's list back to JSON and parses it with a TypeToken, turning whatever
        // getList() holds into typed BuyRent objects.
        List<BuyRent> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson
                (data.getData().getList()), new TypeToken<List<BuyRent>>(){}.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Only keywords and the paging values vary between calls; every other filter argument is
        // fixed. Page and size are sent as strings, so page 2 with size 10 becomes "2" and "10".
        String request = HttpRequest.postBuyRentList(0, "", "", "", "", "", "", "", "", keywords, 2,
                0, String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        // An empty reply keeps any rows already shown and only ends the refresh animation.
        mSmartRefreshLayout.finishRefresh();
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
        // Clears any earlier no-more-data state, so load-more works again after a fresh first
        // page.
        mSmartRefreshLayout.resetNoMoreData();
        // Replaces the contents in place, keeping the list instance the adapter holds.
        buyRentList.clear();
        buyRentList.addAll(list);
        shipBuyRentPublishAdapter.notifyDataSetChanged();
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
        // Stops further load-more attempts until the next refresh resets the state.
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
        // The old size is taken before appending so the insert range starts right after it. With
        // 20 rows and 10 new ones the call is notifyItemRangeInserted(20, 10).
        int size = buyRentList.size();
        buyRentList.addAll(list);
        shipBuyRentPublishAdapter.notifyItemRangeInserted(size, list.size());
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
        // Passing false marks the refresh as failed. The rows from the last successful load stay
        // visible.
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
        // Ends load-more as failed and keeps the current rows, so a later pull-up can try again.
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
        // Requests the page after the last one loaded, using the same keywords as the refresh.
        buyRentListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/publish/index", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Sends the same first-page request as initData, but without its isAlive check.
        buyRentListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/publish/index", this);
    }
}
