/*
 * Shows a searchable, filterable, paged list of one company's products, with the company id taken
 * from the launching Intent. onCreate builds three HTTP models, wires the views, then fires a
 * paged product request and two lookups that fill the certificate and category lists offered by
 * the filter dialog. Search, clear, filter, pull-to-refresh and load-more all go through
 * productListHttpModel. It asks getRequestJsonStr for each page body and then calls one of the
 * paging callbacks, which update productList and toggle the empty-state text. keywords, classify
 * and certificate are shared state read by every page request, so they must be set before a
 * refresh or load-more starts.
 */
package com.talratix.man.activity.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.talratix.man.adapter.home.home_product.MatchProductAdapter;
import com.talratix.man.baseModel.EntityList;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Category;
import com.talratix.man.model.ExamineItem;
import com.talratix.man.model.Product;
import com.talratix.man.window.MatchProductSelectDialog;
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
 * 配套产品
 */
public class CompanyProductActivity extends BaseActivity implements View.OnClickListener, MatchProductAdapter.OnItemClick, MatchProductSelectDialog.OnItemClick,
        OnHttpPageCallBack<EntityPageData, Product>, OnRefreshLoadmoreListener, OnBottomDragListener {


    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;    //返回按钮
    /**
     * Shown instead of the list whenever productList is empty after any paging callback.
     */
    private TextView tvNotify;      //没有更多信息
    private TextView tvSortType;
    private EditText edtSearchContent;   //搜索内容
    private ImageView ivSearchClose;   //关闭
    private TextView tvSelect;   //筛选
    private RecyclerView mRecyclerView;    //产品列表
    private SmartRefreshLayout mSmartRefreshLayout;    //刷新控件

    private DelegateAdapter mDelegateAdapter;
    /**
     * Holds the single MatchProductAdapter; DelegateAdapter stacks the adapters in this list in
     * order.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();

    private MatchProductAdapter matchProductAdapter;
    /**
     * Backs matchProductAdapter directly: paging callbacks change this list in place and then
     * notify the adapter, so it must not be swapped for a new list.
     */
    private List<Product> productList = new ArrayList<>();

    /**
     * Created once and reused; onClick checks isAdded so a second tap does not show it twice.
     */
    private MatchProductSelectDialog matchProductSelectDialog = new MatchProductSelectDialog();

    //拉取产品列表，分页
    private HttpPageModel<EntityPageData, Product> productListHttpModel;
    //拉取资质类型
    private final int EXAMINE_LIST = 1;
    /**
     * Its result arrives in Success under request code EXAMINE_LIST and replaces
     * certificateCategory.
     */
    private HttpModel<EntityList> certificateCategoryListHttpModel;
    private List<ExamineItem> certificateCategory = new ArrayList<>();
    //拉取产品分类
    private final int CATEGORY_LIST = 2;
    /**
     * Its result arrives in Success under request code CATEGORY_LIST and replaces categoryList.
     */
    private HttpModel<EntityList> categoryListHttpModel;
    private List<Category> categoryList = new ArrayList<>();

    /**
     * keywords, classify and certificate are read by getRequestJsonStr on every page, so a
     * load-more keeps the filters of the last refresh.
     */
    private String keywords = ""; //关键字
    private String classify = ""; //分类
    private String certificate = ""; //持证

    /**
     * Falls back to 0 in onCreate when the Intent has no "companyId" extra.
     */
    private int companyId;

    public static Intent createIntent(Context context,int companyId) {
        return new Intent(context, CompanyProductActivity.class)
                .putExtra("companyId",companyId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_head_search_head2, this);
        // Must be read before initData, because getRequestJsonStr sends it with the first page
        // request.
        companyId = getIntent().getIntExtra("companyId",0);
        productListHttpModel = new HttpPageModel<EntityPageData, Product>(EntityPageData.class,context);
        certificateCategoryListHttpModel = new HttpModel<>(EntityList.class, context);
        categoryListHttpModel = new HttpModel<>(EntityList.class,context);
        // Views are bound before initData, so the paging callbacks have a refresh layout, list and
        // notify text to update.
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = findView(R.id.tv_head_title);
        tvHead.setText("店铺船舶配套产品");
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        tvSortType = (TextView) findView(R.id.tv_sort_type);
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = (EditText) findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入产品名称、品牌、持证情况");
        // Handles the confirm key: a blank query only shows a toast, otherwise it replaces the
        // keywords, drops the category and certificate filters and reloads.
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter counts, so one press does not trigger two searches
                // through the key-up event.
                if (keyCode == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            keywords = edtSearchContent.getText().toString().trim();
                            classify = "";
                            certificate = null;
                            // initData refetches the filter lookups as well as the first product
                            // page, so a search also refreshes the dialog's options.
                            initData();
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // Returning true consumes the key, so the EditText does not also get it.
                    return true;
                }
                return false;
            }
        });
        ivSearchClose = (ImageView) findView(R.id.iv_close);
        tvSelect = (TextView) findView(R.id.tv_button);
        mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);
        //配套产品适配器
        matchProductAdapter = new MatchProductAdapter(productList);
        matchProductAdapter.setOnItemClick(this);
        mAdapters.add(matchProductAdapter);

        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        matchProductSelectDialog.setOnItemClick(this);
    }

    @Override
    public void initData() {//请求网络数据
        productListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/index/search2", this);
        certificateCategoryListHttpModel.get(HttpRequest.URL_BASE + "app/myboat/getShipInspect", EXAMINE_LIST, this);
        categoryListHttpModel.get(HttpRequest.URL_BASE + "app/myproduct/getProductCategoryTable", CATEGORY_LIST, this);
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvSortType.setOnClickListener(this);
        ivSearchClose.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_close://清空搜索内容
                edtSearchContent.setText("");
                // Reading the just-cleared field yields an empty string, so the keyword filter is
                // removed before the refresh.
                keywords = edtSearchContent.getText().toString().trim();
                classify = "";
                certificate = null;
                productListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/index/search2", this);
                break;
            case R.id.tv_button://筛选
                if (!matchProductSelectDialog.isAdded()) {
                    // The dialog gets the latest lookup lists only when it is opened; lists that
                    // arrive while it is showing reach it on the next open.
                    matchProductSelectDialog.updataCertificate(certificateCategory);
                    matchProductSelectDialog.updataMaterial(categoryList);
                    matchProductSelectDialog.show(getSupportFragmentManager(), null);
                }
                break;
            default:
                break;
        }
    }
    /**
     * @描述： 配套产品详情
     */
    @Override
    public void DetailClick(View v, int position) {
        // position indexes productList, which mirrors the adapter's rows.
        toActivity(ProductDetailActivity.createIntent(context, 0,productList.get(position).getId()));
    }

    /**
     * @描述： 筛选配套产品
     */
    @Override
    public void DemandOnClick(View v, String examine, String material) {
        // Stores the dialog's choices as the active filters and restarts paging from the first
        // page; only category selections are cleared afterwards, while certificate selections stay
        // as they were.
        matchProductSelectDialog.dismiss();    //去掉掉当前筛选框
        certificate = examine;
        classify = material;
        productListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/index/search2", this);

        for (int i = 0; i < categoryList.size(); i++) {
            categoryList.get(i).setSelector(false);
        }
    }

    /**
     * @描述： 记录当前是哪个持证选项
     */
    @Override
    public void CertificateCheckClick(View v, boolean isSelect, int position) {
        // Single selection: isSelect is ignored and only the tapped index ends up selected. With
        // four items and position 2, items 0, 1 and 3 become false and item 2 true.
        for (int i = 0; i < certificateCategory.size(); i++) {
            if (i == position) {
                certificateCategory.get(i).setSelect(true);
            } else {
                certificateCategory.get(i).setSelect(false);
            }
        }
    }

    /**
     * @描述： 记录筛选的产品分类
     */
    @Override
    public void ClassCheckClick(View v, int position) {
        // Same single-selection rule as CertificateCheckClick, applied to the category list.
        for (int i = 0; i < categoryList.size(); i++) {
            if (i == position) {
                categoryList.get(i).setSelector(true);
            } else {
                categoryList.get(i).setSelector(false);
            }
        }
    }


    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int requestCode, EntityBase entityBase) {
        // The base class handles the response first; the switch then copies the typed data out of
        // the matching model.
        super.Success(url, requestCode, entityBase);
        switch (requestCode){
            case EXAMINE_LIST://资质类型
                EntityList certificateEntityList = certificateCategoryListHttpModel.getData();
                // Serializing the untyped list back to JSON and parsing it with a TypeToken turns
                // it into ExamineItem objects; the field then points to a new list.
                certificateCategory = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(certificateEntityList.getData()), new TypeToken<List<ExamineItem>>() {
                }.getType());
                if (certificateCategory.size() == 0) {
                    showShortToast("暂无持证情况分类信息");
                }
                break;
            case CATEGORY_LIST://产品分类
                EntityList categoryEntityList = categoryListHttpModel.getData();
                categoryList =  GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(categoryEntityList.getData()), new TypeToken<List<Category>>() {
                }.getType());
                if (categoryList.size() == 0) {
                    showShortToast("暂无产品分类信息");
                }
                break;
        }
    }

    @Override
    public List<Product> getList(EntityPageData data) {
        // Uses the same JSON round trip to turn the page's list into Product objects for the
        // paging model.
        List<Product> list = GsonUtil.getGson().fromJson(
                GsonUtil.getGson().toJson(data.getData().getList()), new TypeToken<List<Product>>() {
                }.getType()
        );
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // page and pageSize are sent as strings, with the current filters and companyId added to
        // every page request.
        String request = HttpRequest.postProductListIndex(certificate,classify,keywords,companyId,0,String.valueOf(page),String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        // Stops the refresh spinner and shows the list or the empty text based on what productList
        // still holds.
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
        // A new first page clears any earlier no-more-data state, so load-more works again.
        mSmartRefreshLayout.resetNoMoreData();
        // Cleared and refilled in place because the adapter keeps a reference to this exact list.
        productList.clear();
        productList.addAll(list);
        matchProductAdapter.notifyDataSetChanged();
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
        // Stops load-more and blocks further load-more until the next refresh resets it.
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
        int size = productList.size();
        productList.addAll(list);
        // Only the new rows are announced: with 20 rows and 10 new ones, positions 20 to 29 are
        // inserted.
        matchProductAdapter.notifyItemRangeInserted(size, list.size());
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
        // Passing false marks the refresh as failed, and any rows already shown stay visible.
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
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks for the next page with the filters as they stand now.
        productListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/index/search2", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Restarts paging from the first page; refreshSuccessPagingList then replaces the whole
        // list.
        productListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/index/search2", this);
    }
}
