/*
 * Shows the signed-in user's own ships as a paged list with pull-to-refresh, load-more, keyword
 * search, and a detail and a delete action on each item. shipListHttpModel issues the page
 * requests. The OnHttpPageCallBack methods implemented here supply the request body
 * (getRequestJsonStr), turn each page into Ship objects (getList), and apply the outcome through
 * the *PagingList methods. Those methods refill shipList, notify myShipAdapter and switch between
 * the list and the empty notice. A delete goes from the confirmation dialog to a GET request, and
 * its success broadcasts "action_ship_refresh", which the receiver registered in onCreate turns
 * into a first-page reload. keywords is shared by the search box, the close button and the request
 * builder, so each reload uses the last submitted search.
 */
package com.talratix.man.activity.my.my_ship;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.talratix.man.activity.home.home_depot.ShipDepotDetailActivity;
import com.talratix.man.adapter.my.my_ship.MyShipAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Ship;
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
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.GsonUtil;

/**
 * 我的船舶
 */
public class MyShipActivity extends BaseActivity implements View.OnClickListener, MyShipAdapter.OnItemClick, GeneralDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, Ship>, OnRefreshLoadmoreListener, OnBottomDragListener {
    private LinearLayout llSearch, llHead;
    private TextView tvHead, tvNotify, tvAdd;
    private ImageView ivLeft, ivSearchClose;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    private DelegateAdapter mDelegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    /**
     * Paged model: refreshPost starts again from the first page and loadMorePost asks for the next
     * one, and both answer through the paging callbacks below.
     */
    private HttpPageModel<EntityPageData, Ship> shipListHttpModel;//获取列表

    private MyShipAdapter myShipAdapter;
    /**
     * The adapter is constructed with this list, so the list is only ever changed in place and
     * then the adapter is notified. The positions passed to the item callbacks index into it.
     */
    private List<Ship> shipList = new ArrayList<>();

    //删除
    private GeneralDialog generalDialog = new GeneralDialog();
    /**
     * Remembered when the dialog opens and read when the delete is confirmed, because the dialog
     * callbacks carry no position.
     */
    private int deletePosition = 0;
    private HttpModel<EntityBase> deleteShipHttpModel;//删除
    /**
     * Request code that lets Success tell the delete response apart.
     */
    private final int DELETE_SHIP = 1;

    private EditText edtSearchContent;//搜索内容
    /**
     * Empty means no filter. A submitted search sets it and the close button clears it again.
     */
    private String keywords = "";//搜索关键词

    public static Intent createIntent(Context context) {
        return new Intent(context, MyShipActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_head_search_head2, this);

        // Both models must exist before initData, because initData immediately posts through
        // shipListHttpModel.
        shipListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        deleteShipHttpModel = new HttpModel<>(EntityBase.class, context);

        IntentFilter myIntentFilter = new IntentFilter();
        // The same action string is sent by Success after a delete and checked again in the
        // receiver.
        myIntentFilter.addAction("action_ship_refresh");

        // Registered on the application context, so onDestroy unregisters through that same
        // context. CreateShipActivity sends the same action after a save.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // initView has to run first: it creates the adapter and views that the paging callbacks
        // and initEvent touch.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the application-level receiver from keeping
        // this activity reachable and calling initData on a destroyed screen.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return MyShipActivity.this;
    }

    @Override
    public void initView() {
        llSearch = (LinearLayout) findView(R.id.ll_search);
        // The cast assumes the search bar sits inside a LinearLayout. The margin is written back
        // through setLayoutParams so it takes effect.
        LinearLayout.LayoutParams llSearchParams = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        llSearchParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(llSearchParams);

        llHead = (LinearLayout) findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        tvHead = (TextView) findView(R.id.tv_head_title);
        tvHead.setText("我的船舶");

        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);

        tvNotify = (TextView) findView(R.id.tv_notify);

        tvNotify.setText(R.string.no_message);

        edtSearchContent = (EditText) findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入船名、船型、空船港");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // A matching key is consumed (returns true) whether or not a search starts. Every
                // other key returns false and reaches the field as usual.
                if (keyCode == EditorInfo.IME_ACTION_DONE
                        || (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && KeyEvent.ACTION_DOWN == keyEvent.getAction())) {

                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // A blank entry only shows a toast, so the previous keywords and list stay
                        // as they were.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            keywords = edtSearchContent.getText().toString().trim();
                            // Reloads from the first page, and getRequestJsonStr picks up the new
                            // keywords.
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

        tvAdd = (TextView) findView(R.id.tv_button);
        tvAdd.setVisibility(View.VISIBLE);
        tvAdd.setText("添加");

        mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);

        //适配器
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        // DelegateAdapter stitches together the adapters in mAdapters under the
        // VirtualLayoutManager. Here it holds only myShipAdapter.
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        myShipAdapter = new MyShipAdapter(shipList);
        myShipAdapter.setOnItemClick(this);

        mAdapters.add(myShipAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        //删除确认对话框
        generalDialog.setOnItemClick(this);
    }

    // 获取数据
    @Override
    public void initData() {
        // The same first-page load is used by the initial open, search, clearing the search and
        // the refresh broadcast.
        shipListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/myboat/index", this);
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        ivSearchClose.setOnClickListener(this);

        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_close:
                // Reading the cleared field back yields "", so the reload that follows is
                // unfiltered.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                initData();
                break;
            case R.id.tv_button:
                // 0 opens the editor for a new ship.
                toActivity(CreateShipActivity.createIntent(context, 0));
                break;
        }
    }

    /**
     * which = 1 opens the detail with the "修改信息" button, since these are the user's own ships.
     */
    @Override
    public void DetailClick(View view, int position) {
        toActivity(ShipDepotDetailActivity.createIntent(context, 1, shipList.get(position).getId()));
    }

    @Override
    public void DeleteClick(View view, int position) {
        // The deletion itself happens only if confirmClick is pressed later.
        deletePosition = position;
        generalDialog.setTitle("是否删除该船舶信息?");
        generalDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void confirmClick(View view) {
        // The ship id and session token travel in the query string. The response comes back to
        // Success under DELETE_SHIP.
        deleteShipHttpModel.get(HttpRequest.URL_BASE + "app/myboat/delete?id=" + shipList.get(deletePosition).getId() + "&type=3&token=" + HttpManager.getInstance().getToken(), DELETE_SHIP, this);
    }

    @Override
    public void cancelClick(View view) {
        generalDialog.dismiss();
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int requestCode, EntityBase requestResultEntity) {
        super.Success(url, requestCode, requestResultEntity);
        switch (requestCode) {
            case DELETE_SHIP:
                // The deleted row is not removed locally. The broadcast makes the receiver reload
                // the first page, and any other registrant for this action hears it too.
                Intent intentDelete = new Intent("action_ship_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentDelete);

                showShortToast(R.string.delete_ship_success);
                break;

        }
    }

    @Override
    public List<Ship> getList(EntityPageData model) {
        // Converts whatever getData().getList() holds into typed Ship objects by writing it to
        // JSON and parsing it back with a TypeToken that keeps the List<Ship> type. The local
        // shipList shadows the field, which is left untouched here.
        List<Ship> shipList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(model.getData().getList()), new TypeToken<List<Ship>>() {
        }.getType());
        return shipList;
    }

    @Override
    public String getRequestJsonStr(int pageNo, int pageSize) {
        // Builder type 0 sends no filters; boatStatus 2 asks for the user's own ships (1 public,
        // 2 mine).
        return HttpRequest.postShipList(0, "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", keywords, 0, 2, 0,
                String.valueOf(pageNo), String.valueOf(pageSize));
    }

    @Override
    public void emptyPagingList() {
        // Only ends the refresh. shipList keeps its earlier content, so old rows stay visible if
        // there were any.
        mSmartRefreshLayout.finishRefresh();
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
        // Re-enables load-more after an earlier page reported that nothing more was left.
        mSmartRefreshLayout.resetNoMoreData();

        // Cleared and refilled in place because myShipAdapter holds this same list instance.
        shipList.clear();
        shipList.addAll(list);
        myShipAdapter.notifyDataSetChanged();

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
        // The footer stays in its no-more state until the next successful refresh resets it.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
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
        mSmartRefreshLayout.finishLoadmore();
        // The size before addAll is where the inserted range starts. For example, 10 rows plus a
        // page of 10 notifies positions 10 to 19.
        int itemCount = shipList.size();
        shipList.addAll(list);
        myShipAdapter.notifyItemRangeInserted(itemCount, list.size());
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
        // Passing false marks the refresh as failed. The list keeps what it showed before.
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
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Same endpoint as the refresh. The paged model decides which page comes next.
        shipListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/myboat/index", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the first page with the current keywords.
        shipListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/myboat/index", this);
    }

    /*
     * 刷新
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action triggers a reload, which restarts from the first page.
            if (intent.getAction().equals("action_ship_refresh")) {
                initData();
            }
        }
    };
}
