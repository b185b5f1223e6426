/*
 * Shows a paged, searchable list of ships for one company, whose id comes from the "companyId"
 * intent extra. onCreate registers a broadcast receiver, reads the id and builds the
 * HttpPageModel, then builds the views, requests the first page and wires the listeners. The
 * paging model asks getRequestJsonStr for each POST body and getList to parse each reply, then
 * reports through the *PagingList callbacks. Those callbacks change shipList, the same list the
 * adapter draws, and switch between the recycler and the empty notice. Submitting a search, the
 * close button, pull-to-refresh and the "action_ship_refresh" broadcast all reload from the first
 * page with the current keywords.
 */
package com.talratix.man.activity.company;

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
import com.talratix.man.adapter.home.home_ship.ShipDepotBeBuyRentAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Ship;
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

public class CompanyShipActivity extends BaseActivity implements View.OnClickListener, ShipDepotBeBuyRentAdapter.OnItemClick, OnHttpPageCallBack<EntityPageData, Ship>, OnRefreshLoadmoreListener, OnBottomDragListener {

    /**
     * Builds the launch intent; an intent without this extra leaves companyId at 0 in onCreate.
     */
    public static Intent createIntent(Context context, int companyId) {
        return new Intent(context, CompanyShipActivity.class).putExtra("companyId", companyId);
    }

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    private DelegateAdapter mDelegateAdapter;
    /**
     * Holds only the ship adapter; DelegateAdapter.setAdapters takes this list as its sections.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();

    private int companyId;
    private TextView tvNotify;
    private ImageView ivLeft;
    private ShipDepotBeBuyRentAdapter shipDepotBeBuyRentAdapter;

    /**
     * Shared with shipDepotBeBuyRentAdapter and changed only in place (clear/addAll), so the
     * adapter and DetailClick always see the same instance.
     */
    private List<Ship> shipList=new ArrayList<>();



    //搜索
    private LinearLayout llSearch;
    private LinearLayout llHead;
    private TextView tvHead;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private TextView tvButton;
    /**
     * Read by getRequestJsonStr on every page request, so load-more pages keep the same filter as
     * the refresh that started them.
     */
    private String keywords = "";

    /**
     * Created in onCreate before initData runs, because initData and every refresh or load-more
     * call go through it.
     */
    private HttpPageModel<EntityPageData, Ship> shipListHttpModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_head_search_head2, this);

        //注册广播刷新船舶列表
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_ship_refresh");
        // Registered on the application context, so onDestroy must unregister on that same context
        // or the receiver outlives this activity.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        companyId=getIntent().getIntExtra("companyId",0);

        // Must exist before initData below sends the first request.
        shipListHttpModel= new HttpPageModel<>(EntityPageData.class, context);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Unregisters on the application context, the same one used in onCreate.
        getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        //搜索
        llSearch = findView(R.id.ll_search);
        // The cast requires the search bar's parent to be a LinearLayout; any other parent would
        // throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(params);

        //头部
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        tvHead = findView(R.id.tv_head_title);
        tvHead.setText("店铺船舶库");

        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);

        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);


        //搜索
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入船名、船型、空船港");

        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 判断是否为回车键
                if (keyCode == EditorInfo.IME_ACTION_DONE
                        || ((event != null) && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Submission only acts while the input method is active, but Enter is consumed
                    // either way by the return below.
                    if (imm.isActive()) {
                        // Blank or whitespace-only input shows a toast and leaves keywords and the
                        // current list unchanged.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            // keywords is set before initData so the refresh request's body
                            // already carries the new term.
                            keywords = edtSearchContent.getText().toString().trim();
                            initData();
                            // Hides the keyboard only after a real search has been sent.
                            imm.toggleSoftInput(0,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    return true;
                }
                // Other keys are not consumed, so normal typing still reaches the EditText.
                return false;
            }
        });

        ivSearchClose = findView(R.id.iv_close);

        tvButton = findView(R.id.tv_button);
        // The head's action button has no role on this screen.
        tvButton.setVisibility(View.GONE);

        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        // DelegateAdapter lets VirtualLayoutManager lay out the registered sub-adapters; here
        // there is just the ship list.
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        shipDepotBeBuyRentAdapter=new ShipDepotBeBuyRentAdapter(shipList);
        shipDepotBeBuyRentAdapter.setOnItemClick(this);
        mAdapters.add(shipDepotBeBuyRentAdapter);
        mDelegateAdapter.setAdapters(mAdapters);

        mRecyclerView.setAdapter(mDelegateAdapter);
    }

    @Override
    public void initData() {
        // refreshPost restarts paging from the first page; the outcome arrives through one of the
        // paging callbacks below.
        shipListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/myboat/index", this);
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        ivSearchClose.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_close:
                edtSearchContent.setText("");
                // The field was just cleared, so this resets keywords to "" before the unfiltered
                // reload.
                keywords = edtSearchContent.getText().toString().trim();
                shipListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/myboat/index", CompanyShipActivity.this);
                break;
        }
    }

    @Override
    public void DetailClick(View v, int position) {
        // position indexes shipList, which is valid because the adapter shows this same list. A
        // shop's visitor gets the page with "联系我们" (which 0), not the owner's edit link.
        toActivity(ShipDepotDetailActivity.createIntent(context,0,shipList.get(position).getId()));
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    /**
     * Converts the reply's generic list into ships: it serializes data.getData().getList() back to
     * JSON and parses it again as List<Ship>, whose element type the anonymous TypeToken subclass
     * keeps at runtime.
     */
    @Override
    public List<Ship> getList(EntityPageData data) {
        List<Ship> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(data.getData().getList())
                , new TypeToken<List<Ship>>() {
                }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Only keywords, companyId, page and pageSize change between calls; every other argument
        // is fixed, and the page numbers are sent as strings.
        String request = HttpRequest.postShipList(0, "", "", "", "",
                "", "", "", "", "", "", "", "", "", "","",
                "", keywords, 3, 1, companyId,
                String.valueOf(page), String.valueOf(pageSize));

        return request;
    }

    @Override
    public void emptyPagingList() {
        // Ends the spinner but leaves shipList as it was, so rows from an earlier load stay on
        // screen.
        mSmartRefreshLayout.finishRefresh();
        //如果列表中无数据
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
        // Re-enables load-more, which noMorePagingList may have switched off for the previous
        // query.
        mSmartRefreshLayout.resetNoMoreData();
        //如果列表中无数据
        shipList.clear();
        shipList.addAll(list);
        // A full notify is used because every row may differ after a refresh.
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
        // Stops further load-more until the next successful refresh calls resetNoMoreData.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        //如果列表中无数据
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
        // The size must be read before addAll; with 20 rows and 10 new ones, the insert is
        // reported at position 20 with count 10.
        int starPosition = shipList.size();
        shipList.addAll(list);
        shipDepotBeBuyRentAdapter.notifyItemRangeInserted(starPosition, list.size());
        // Rows only grow here, so the empty branch is reached only if both lists were empty.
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
        // Passing false marks the refresh as failed while keeping whatever rows are already shown.
        mSmartRefreshLayout.finishRefresh(false);
        //如果列表中无数据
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
        // Marks the load-more as failed; rows already loaded stay, so the user can pull up again.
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
        // The paging model tracks the next page number and calls getRequestJsonStr with it, along
        // with the current keywords.
        shipListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/myboat/index", CompanyShipActivity.this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        shipListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/myboat/index", CompanyShipActivity.this);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from the first page with the current keywords whenever another screen
            // broadcasts this action.
            if (intent.getAction().equals("action_ship_refresh")) {
                initData();
            }
        }
    };

}
