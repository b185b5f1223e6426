/*
 * Shows a searchable, pull-to-refresh, paged list of BuyRent records fetched from the publish
 * index endpoint, with per-item detail, edit and delete actions. onCreateView registers a refresh
 * receiver and creates the list and delete HTTP models, then runs initView, initData and initEvent
 * in that order, because initData and initEvent use the views and adapter that initView sets up.
 * The page model is handed this fragment as its callback: it asks for the request body and for
 * list parsing here, and it reports refresh or load-more results back so buyRentList, the adapter
 * and the empty notice stay in step. A delete goes from DeleteClick through the confirm dialog to
 * a GET request, and its success broadcast reaches this fragment's own receiver, which reloads the
 * list.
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

public class ShipBuyPublishFragment extends BaseFragment implements View.OnClickListener, ShipBuyRentPublishAdapter.OnItemClick, MyShipSaleRentDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, BuyRent>, OnRefreshLoadmoreListener, GeneralDialog.OnItemClick {

    private EditText edtSearchContent;
    private TextView tvNotify;
    private TextView tvPublish;
    private ImageView ivSearchClose;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    /**
     * Holds the one sub-adapter given to the DelegateAdapter; it is cleared before adding so a
     * repeated initView does not stack adapters.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private ShipBuyRentPublishAdapter shipBuyRentPublishAdapter;

    /**
     * Backing data for the list. The same object is passed to the adapter's constructor, and the
     * paging callbacks change this list in place and then notify the adapter.
     */
    private List<BuyRent> buyRentList = new ArrayList<>();
    private HttpPageModel<EntityPageData, BuyRent> buyRentListHttpModel;
    private HttpModel<EntityBase> deleteBuyRentHttpModel;

    /**
     * Both dialogs are created once and reused for every item; only their fields and title are
     * reset before each show.
     */
    private MyShipSaleRentDialog myShipSaleRentDialog = new MyShipSaleRentDialog();
    private GeneralDialog generalDialog = new GeneralDialog();

    /**
     * Bridges DeleteClick and confirmClick: the dialog callback has no position of its own, so the
     * index chosen at click time is kept here.
     */
    private int deletePosition = 0;
    /**
     * Request code passed with the delete GET so that Success can tell the delete reply apart from
     * other replies.
     */
    private final int DELETE_BUY_RENT = 1;

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay even
     * though it is empty.
     */
    public ShipBuyPublishFragment() {

    }


    /**
     * Search term sent by getRequestJsonStr on every page request; it starts empty, is set from
     * the trimmed search box, and is reset by the close icon.
     */
    private String keywords = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView on the same application context; without it
        // the receiver would outlive the view and call initData after it is gone.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_search_head2);

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_buy_rent_refresh");
        // The receiver is registered on the application context, so the delete-success broadcast
        // sent through that context from Success reaches it.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        buyRentListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        deleteBuyRentHttpModel = new HttpModel<>(EntityBase.class, context);

        initView();
        initData();
        initEvent();

        return view;
    }

    public static ShipBuyPublishFragment createInstance() {
        ShipBuyPublishFragment shipBuyPublishFragment = new ShipBuyPublishFragment();
        return shipBuyPublishFragment;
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
                // Handles Enter only on ACTION_DOWN, so one key press does not trigger two
                // searches on down and up. Returning true consumes the key even when the box is
                // empty and only a toast is shown.
                if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            keywords = edtSearchContent.getText().toString().trim();
                            // A new keyword restarts paging from a refresh, which replaces the
                            // current list instead of appending to it.
                            initData();
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        ivSearchClose = (ImageView) findView(R.id.iv_close);
        tvPublish = (TextView) findView(R.id.tv_button);
        tvPublish.setText("发布");
        mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);


        //采购设置adapter
        shipBuyRentPublishAdapter = new ShipBuyRentPublishAdapter(buyRentList);
        shipBuyRentPublishAdapter.setOnItemClick(this);
        mAdapters.clear();
        mAdapters.add(shipBuyRentPublishAdapter);

        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        myShipSaleRentDialog.setOnItemClick(this);
        myShipSaleRentDialog.setCancelable(false);
        generalDialog.setOnItemClick(this);
    }

    @Override
    public void initData() {
        // The list request is only posted while isAlive() reports true, which guards the broadcast
        // path that can call this after the view is gone.
        if (isAlive()) {
            buyRentListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/publish/index", this);
        }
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
                // The box is cleared first, so the trimmed read-back makes keywords empty before
                // the refresh is sent. This path posts directly and skips the isAlive check in
                // initData.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                buyRentListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/publish/index", this);
                break;
            case R.id.tv_button:
                // Opens the create screen with 0 in the position where EditClick passes the
                // selected item's id.
                toActivity(CreateBuyRentActivity.createIntent(context, 0, 1));
                break;
        }
    }

    @Override
    public void BuyRentPublishDetailClick(View v, int position) {
        myShipSaleRentDialog.setShipTypeStr(buyRentList.get(position).getType1());
        // Type2 and type3 are joined with no separator: the parts "A" and "B" show as "AB".
        myShipSaleRentDialog.setMainTypeStr(buyRentList.get(position).getType2() + buyRentList.get(position).getType3());
        myShipSaleRentDialog.setExamineStr(buyRentList.get(position).getCheckName());
        myShipSaleRentDialog.setStateStr(buyRentList.get(position).getStatus());
        myShipSaleRentDialog.setTonStr(buyRentList.get(position).getCarryTon3());
        myShipSaleRentDialog.setContainerStr(buyRentList.get(position).getPackNum3());
        myShipSaleRentDialog.setCompletedStr(buyRentList.get(position).getFiYear3());
        myShipSaleRentDialog.setIsDangerStr(buyRentList.get(position).getIsDanger());
        myShipSaleRentDialog.setNameStr(buyRentList.get(position).getUserName());
        myShipSaleRentDialog.setPhoneStr(buyRentList.get(position).getPhone());
        // The dialog is non-cancelable (set in initView), so only its own buttons close it.
        myShipSaleRentDialog.show(getFragmentManager(),null);
    }

    @Override
    public void ShareClick(View v, int position) {

    }

    @Override
    public void EditClick(View v, int position) {
        toActivity(CreateBuyRentActivity.createIntent(context, buyRentList.get(position).getId(), 1));
    }

    @Override
    public void DeleteClick(View v, int position) {
        deletePosition = position;
        generalDialog.setTitle("是否删除该买船信息?");
        generalDialog.show(getFragmentManager(), null);
    }

    @Override
    public void confirmClick(View v) {
        // The item is looked up again at confirm time through deletePosition, and the token is
        // read from HttpManager when the URL is built.
        deleteBuyRentHttpModel.get(HttpRequest.URL_BASE + "app/publish/delete?id=" + buyRentList.get(deletePosition).getId() + "&type=3&token=" + HttpManager.getInstance().getToken(), DELETE_BUY_RENT, this);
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
        // The base class handles the reply first; only DELETE_BUY_RENT gets extra handling here,
        // and any other request code does nothing more.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case DELETE_BUY_RENT:
                Intent intentDelete = new Intent("action_buy_rent_refresh");
                // Instead of removing the row locally, the fragment broadcasts the refresh action,
                // which its own receiver turns into a full reload through initData.
                getActivity().getApplicationContext().sendBroadcast(intentDelete);
                showShortToast(R.string.delete_pallet_success);
                break;
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action is acted on; any other action is ignored.
            if (intent.getAction().equals("action_buy_rent_refresh")) {
                initData();
            }
        }
    };

    @Override
    public List<BuyRent> getList(EntityPageData data) {
        // Converts the page payload by writing data.getData().getList() to JSON and reading it
        // back with a TypeToken. The TypeToken keeps the List<BuyRent> element type that erasure
        // would otherwise drop, so each element becomes a BuyRent.
        List<BuyRent> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(data.getData().getList()), new TypeToken<List<BuyRent>>() {
        }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Builds the body for each page with the current keywords; page and pageSize come from the
        // page model as numbers and are sent as strings.
        String request = HttpRequest.postBuyRentList(0, "", "", "", "", "", "", "", "", keywords, 2, 1, String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        mSmartRefreshLayout.finishRefresh();
        // The list is left as it was; only the notice or the RecyclerView is shown, depending on
        // whether rows already exist.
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
        // A successful refresh clears any earlier no-more-data state, so loading more works again
        // after the user has reached the end.
        mSmartRefreshLayout.resetNoMoreData();

        // A refresh replaces the whole list, so a full notifyDataSetChanged is used rather than a
        // range change.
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
        // Marks the footer as exhausted, so further load-more gestures stop until resetNoMoreData
        // runs on the next successful refresh.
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

        // The old size is taken before adding so the insert range starts at the first new row:
        // with 10 rows and 10 new ones, positions 10 to 19 are reported.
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
        // Passing false ends the refresh animation as failed, and the rows already shown stay in
        // place.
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
        // Passing false ends the load-more as failed; rows already shown are kept, and a later
        // load-more can try again.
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
        // Asks the page model for the next page; the reply comes back through
        // loadMoreSuccessPagingList, noMorePagingList or loadMoreErrorPagingList.
        buyRentListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/publish/index", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The pull-down gesture uses the same refresh call as initData, but without the isAlive
        // check.
        buyRentListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/publish/index", this);
    }

}
