/*
 * Lists products in a paged list with pull-to-refresh, pull-up loading, keyword search and delete
 * per item. productListHttpModel posts to the index endpoint, asking getRequestJsonStr for each
 * page body and getList to turn the reply into Product objects. The reply comes back through the
 * paging callbacks, which change productList, notify myProductAdapter and switch between the list
 * and the empty notice. A delete runs in three steps: DeleteClick stores the position and opens
 * the dialog, confirmClick sends the GET, and Success broadcasts action_product_refresh.
 * mBroadcastReceiver catches that broadcast and reloads page one.
 */
package com.talratix.man.activity.my.my_product;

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
import com.talratix.man.activity.home.home_product.ProductDetailActivity;
import com.talratix.man.adapter.my.my_product.MyProductAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Product;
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
 * 我的产品
 */
public class MyProductActivity extends BaseActivity implements View.OnClickListener, MyProductAdapter.OnItemClick, GeneralDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, Product>, OnRefreshLoadmoreListener, OnBottomDragListener {
    /**
     * View references bound in initView; they are null until onCreate has called it, so initEvent
     * and every paging callback depend on that order.
     */
    private LinearLayout llSearch, llHead;
    private TextView tvHead, tvNotify, tvAdd;
    private ImageView ivLeft, ivSearchClose;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    private DelegateAdapter mDelegateAdapter;
    /**
     * Sections drawn by the DelegateAdapter; here it holds only myProductAdapter.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private HttpPageModel<EntityPageData, Product> productListHttpModel;//获取列表

    private MyProductAdapter myProductAdapter;
    /**
     * The same instance is handed to MyProductAdapter in initView and is only cleared or appended
     * in place, never reassigned, so the adapter sees each change after a notify call.
     */
    private List<Product> productList = new ArrayList<>();

    //删除
    private GeneralDialog generalDialog = new GeneralDialog();
    /**
     * Index into productList of the item awaiting confirmation; DeleteClick writes it and
     * confirmClick reads it, because the dialog callback gets only a view.
     */
    private int deletePosition = 0;
    private HttpModel<EntityBase> deleteProductHttpModel;//删除
    /**
     * Request code sent with the delete GET so Success can tell that reply apart.
     */
    private final int DELETE_PRODUCT = 1;

    private EditText edtSearchContent;//搜索内容
    /**
     * Stays empty until a search is submitted; getRequestJsonStr reads it for every page, so
     * pull-up loading keeps the current search.
     */
    private String keywords = "";//搜索关键词

    /**
     * Plain Intent with no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MyProductActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_head_search_head2, this);

        // Both models are built before initView and initData, because initData sends the first
        // page request at once.
        productListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        deleteProductHttpModel = new HttpModel<>(EntityBase.class, context);

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_product_refresh");

        // Registered on the application context, so onDestroy must unregister it from that same
        // context.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // Order matters: initView creates the adapter and views the callbacks touch, initData
        // starts the first request, and initEvent then attaches the listeners.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops a late refresh broadcast from calling
        // initData on a finished screen.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return MyProductActivity.this;
    }

    @Override
    public void initView() {
        llSearch = (LinearLayout) findView(R.id.ll_search);
        // Edits the existing params in place, so the cast requires the search bar's parent to be a
        // LinearLayout.
        LinearLayout.LayoutParams llSearchParams = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        llSearchParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(llSearchParams);

        llHead = (LinearLayout) findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        tvHead = (TextView) findView(R.id.tv_head_title);
        tvHead.setText("\u6211\u7684\u4ea7\u54c1");

        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);

        tvNotify = (TextView) findView(R.id.tv_notify);

        // Shown by the paging callbacks in place of the list whenever productList is empty.
        tvNotify.setText(R.string.no_message);

        edtSearchContent = (EditText) findView(R.id.edt_search_content);
        edtSearchContent.setHint("\u8bf7\u8f93\u5165\u4ea7\u54c1\u540d\u79f0\u3001\u54c1\u724c");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Matches when the key code equals the IME done action value, or on an Enter
                // key-down; returning true consumes that event, and other keys return false for
                // normal handling.
                if (keyCode == EditorInfo.IME_ACTION_DONE
                        || (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && KeyEvent.ACTION_DOWN == keyEvent.getAction())) {

                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Acts only while the input method is active. Blank input shows a toast and
                    // keeps the previous keywords; otherwise the trimmed text becomes keywords,
                    // page one reloads, and the keyboard is toggled off.
                    if (imm.isActive()) {
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            keywords = edtSearchContent.getText().toString().trim();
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
        // Hidden on this screen, although its text and click listener are still set.
        tvAdd.setVisibility(View.GONE);
        tvAdd.setText("\u6dfb\u52a0");

        mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);

        //适配器
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        // The adapter reads productList directly, so the callbacks below only change the list and
        // then notify.
        myProductAdapter = new MyProductAdapter(productList);
        myProductAdapter.setOnItemClick(this);

        mAdapters.add(myProductAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        //删除确认对话框
        generalDialog.setOnItemClick(this);
    }

    // 获取数据
    @Override
    public void initData() {
        // Always a refresh, so a new search or a broadcast restarts from the first page instead of
        // appending.
        productListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/myproduct/index", this);
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        ivSearchClose.setOnClickListener(this);

        // Pull-down calls onRefresh; pull-up calls onLoadmore.
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;

        }
    }

    @Override
    public void DetailClick(View view, int position) {
        // position comes from the adapter and indexes productList; the product id and the constant
        // 1 go to ProductDetailActivity.
        toActivity(ProductDetailActivity.createIntent(context, 1, productList.get(position).getId()));
    }

    @Override
    public void DeleteClick(View view, int position) {
        deletePosition = position;
        generalDialog.setTitle("\u662f\u5426\u5220\u9664\u8be5\u4ea7\u54c1\u4fe1\u606f?");
        generalDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void confirmClick(View view) {
        // Sends id, type=3 and the session token as query parameters. The stored position is
        // looked up in productList again here, so the entry at that index at confirm time is the
        // one deleted.
        deleteProductHttpModel.get(HttpRequest.URL_BASE + "app/myproduct/delete?id=" + productList.get(deletePosition).getId() + "&type=3&token=" + HttpManager.getInstance().getToken(), DELETE_PRODUCT, this);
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
        // The base handling runs first. For a delete, the broadcast reaches this screen's own
        // receiver, whose initData reloads page one without the removed item.
        super.Success(url, requestCode, requestResultEntity);
        switch (requestCode) {
            case DELETE_PRODUCT:
                Intent intentDelete = new Intent("action_product_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentDelete);

                showShortToast(R.string.delete_product_success);
                break;

        }
    }

    @Override
    public List<Product> getList(EntityPageData model) {
        // Writes the generic page list back to JSON and parses it with a TypeToken so the entries
        // become Product objects; this local productList hides the field and leaves the displayed
        // data alone.
        List<Product> productList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(model.getData().getList()), new TypeToken<List<Product>>() {
        }.getType());
        return productList;
    }

    @Override
    public String getRequestJsonStr(int pageNo, int pageSize) {
        // Builds one page body from keywords, pageNo and pageSize as strings; page 2 of size 10,
        // for example, sends "2" and "10".
        return HttpRequest.postProductList(keywords, String.valueOf(pageNo), String.valueOf(pageSize));
    }

    @Override
    public void emptyPagingList() {
        // Stops the spinner without touching productList, so earlier rows stay visible; the notice
        // shows only if the list was already empty.
        mSmartRefreshLayout.finishRefresh();
        if (productList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Product> list) {
        mSmartRefreshLayout.finishRefresh();
        // Clears any earlier no-more-data state so pull-up loading works again after a refresh.
        mSmartRefreshLayout.resetNoMoreData();

        // Replaces rather than appends, since a refresh restarts at page one.
        productList.clear();
        productList.addAll(list);
        myProductAdapter.notifyDataSetChanged();

        // The notice replaces the list exactly when productList is empty; each paging callback
        // repeats this check.
        if (productList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // The no-more-data footer stays until refreshSuccessPagingList resets it.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if (productList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<Product> list) {
        mSmartRefreshLayout.finishLoadmore();
        // The size before appending is where the insert starts: with 10 rows and 5 new ones, rows
        // 10 to 14 are reported as inserted, so existing rows are not rebound.
        int itemCount = productList.size();
        productList.addAll(list);
        myProductAdapter.notifyItemRangeInserted(itemCount, list.size());
        if (productList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // false marks the refresh as failed; the rows already shown are kept.
        mSmartRefreshLayout.finishRefresh(false);
        if (productList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        // false marks the page load as failed; no rows are added and the earlier ones stay.
        mSmartRefreshLayout.finishLoadmore(false);

        if (productList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Asks the paging model for the next page; its reply arrives through the paging callbacks
        // above.
        productListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/myproduct/index", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Same request as initData, so pull-down also resets to page one with the current
        // keywords.
        productListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/myproduct/index", this);
    }

    /*
     * 刷新
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads page one with the current keywords when a delete, here or elsewhere, sends
            // this action.
            if (intent.getAction().equals("action_product_refresh")) {
                initData();
            }
        }
    };
}
