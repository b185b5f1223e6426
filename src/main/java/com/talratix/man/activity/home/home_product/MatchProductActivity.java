/*
 * Shows a searchable, sortable, filterable list of products that loads page by page. onCreate
 * builds three HTTP models, wires the views, and then fires one paged product request and two
 * plain GET requests. The GET results come back through Success, keyed by request code, and fill
 * the certificate and category lists that the filter dialog shows. The search text, sort choice
 * and dialog picks are kept in the keywords, sort, certificate and classify fields, and each
 * change restarts the product request. The paging callbacks fill productList, which the adapter
 * shares, and switch between the list and the empty notice.
 */
package com.talratix.man.activity.home.home_product;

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
import com.talratix.man.window.SortTypeDialog;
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
 * The activity is its own listener for clicks, both dialogs, the adapter, pull-to-refresh and the
 * paging callbacks, so every state change goes through the methods below.
 */
public class MatchProductActivity extends BaseActivity implements View.OnClickListener, MatchProductAdapter.OnItemClick, SortTypeDialog.OnItemClick, MatchProductSelectDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, Product>, OnRefreshLoadmoreListener, OnBottomDragListener {
    public static Intent createIntent(Context context) {
        return new Intent(context, MatchProductActivity.class);
    }

    /**
     * These are the sections handed to the DelegateAdapter; only the product adapter is ever
     * added.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private MatchProductAdapter matchProductAdapter;
    /**
     * The adapter is given this same list instance, so the code clears it and appends to it
     * instead of reassigning it.
     */
    private List<Product> productList = new ArrayList<>();
    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;
    private TextView tvSortType;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    private TextView tvNotify;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private TextView tvSelect;
    /**
     * Both dialogs are created once and reused; each show call is guarded by isAdded.
     */
    private MatchProductSelectDialog matchProductSelectDialog = new MatchProductSelectDialog();
    private HttpPageModel<EntityPageData, Product> productListHttpModel;
    /**
     * The request code passed to the GET call, so that Success can tell which response arrived.
     */
    private final int EXAMINE_LIST = 1;
    private HttpModel<EntityList> examineListHttpModel;
    /**
     * Success replaces this list whenever its response arrives; the dialog is handed the current
     * reference each time it opens.
     */
    private List<ExamineItem> examineList = new ArrayList<>();
    private final int CATEGORY_LIST = 2;
    private HttpModel<EntityList> categoryListHttpModel;
    private List<Category> categoryList = new ArrayList<>();
    private SortTypeDialog sortTypeDialog = new SortTypeDialog();
    /**
     * The query state read by getRequestJsonStr; the sort code comes from the sort dialog and
     * starts at 0.
     */
    private int sort = 0;
    private String keywords = "";
    private String classify = "";
    private String certificate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_head_search_head2, this);
        // The models must exist before initData runs, because initData uses all three.
        productListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        examineListHttpModel = new HttpModel<>(EntityList.class, context);
        categoryListHttpModel = new HttpModel<>(EntityList.class, context);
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
        llHead = (LinearLayout) findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = (TextView) findView(R.id.tv_head_title);
        tvHead.setText("船舶配套产品");
        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        tvSortType = (TextView) findView(R.id.tv_sort_type);
        tvSortType.setVisibility(View.VISIBLE);
        tvNotify = (TextView) findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = (EditText) findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入产品名称、品牌");
        // Search on enter / done from the keyboard
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the key event, even when the search is rejected for
                // empty input.
                if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // Text that is only whitespace trims to empty, so a toast is shown and no
                        // request is sent.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        }else {
                            keywords = edtSearchContent.getText().toString().trim();
                            // A new keyword search clears the category and certificate filters but
                            // keeps the sort, and initData re-requests the products and both
                            // filter lists.
                            classify="";
                            certificate=null;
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
        tvSelect = (TextView) findView(R.id.tv_button);
        mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);
        // The adapter displays productList directly, so positions in its click callbacks index
        // into that list.
        matchProductAdapter = new MatchProductAdapter(productList);
        matchProductAdapter.setOnItemClick(this);
        mAdapters.add(matchProductAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
        sortTypeDialog.setOnItemClick(this);
        matchProductSelectDialog.setOnItemClick(this);

    }

    @Override
    public void initData() {
        // refreshPost is given this activity as its callback, so the product results arrive
        // through the paging methods further down.
        productListHttpModel.refreshPost(HttpRequest.URL_BASE+"app/index/search2", this);
        examineListHttpModel.get(HttpRequest.URL_BASE + "app/myboat/getShipInspect", EXAMINE_LIST, this);
        categoryListHttpModel.get(HttpRequest.URL_BASE+"app/myproduct/getProductCategoryTable", CATEGORY_LIST, this);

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
            case R.id.iv_close:
                // Clearing the box sets keywords to "", drops both filters and refreshes only the
                // products; the filter lists are not fetched again.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                classify = "";
                certificate = null;
                productListHttpModel.refreshPost(HttpRequest.URL_BASE+"app/index/search2", this);
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_button:
                // The isAdded check keeps the same fragment from being added twice when the button
                // is tapped again while the dialog is showing.
                if (!matchProductSelectDialog.isAdded()) {
                    // The latest fetched lists, with their current selection flags, are pushed in
                    // before each show.
                    matchProductSelectDialog.updataCertificate(examineList);
                    matchProductSelectDialog.updataMaterial(categoryList);
                    matchProductSelectDialog.show(getSupportFragmentManager(), null);
                }
                break;
            case R.id.tv_sort_type:
                if (!sortTypeDialog.isAdded()) {
                    sortTypeDialog.show(getSupportFragmentManager(), null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void HotClick(View view, String sort_text, int sort_type) {
        tvSortType.setText(sort_text);
        sort = sort_type;
        productListHttpModel.refreshPost(HttpRequest.URL_BASE+"app/index/search2", this);
    }

    @Override
    public void PriceClick(View view, String sort_text, int sort_type) {
        tvSortType.setText(sort_text);
        sort = sort_type;
        productListHttpModel.refreshPost(HttpRequest.URL_BASE+"app/index/search2", this);
    }

    @Override
    public void DetailClick(View view, int position) {
        // The position indexes productList, which is valid because the adapter shows that same
        // list.
        toActivity(ProductDetailActivity.createIntent(context, 0,productList.get(position).getId()));
    }

    @Override
    public void DemandOnClick(View view, String examine, String material) {
        // Applies the dialog's picks and refreshes, then clears every category selection flag so
        // the next opening shows no category chosen; certificate flags are left as they are.
        matchProductSelectDialog.dismiss();
        certificate = examine;
        classify = material;
        productListHttpModel.refreshPost(HttpRequest.URL_BASE+"app/index/search2", this);
        for(int i=0;i<categoryList.size();i++){
            categoryList.get(i).setSelector(false);
        }

    }

    @Override
    public void CertificateCheckClick(View view, boolean isChecked, int position) {
        // Single choice: only the tapped item is flagged and the rest are cleared, and isChecked
        // is not read. For example, three items with position 1 become false, true, false.
        for (int i = 0; i < examineList.size(); i++) {
            if (i == position) {
                examineList.get(i).setSelect(true);
            } else {
                examineList.get(i).setSelect(false);
            }
        }
    }

    @Override
    public void ClassCheckClick(View view, int position) {
        // The same single choice for categories: with position 0 of two items, the flags become
        // true, false.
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
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The base handling runs first, then the request code chooses which list to rebuild.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case EXAMINE_LIST:
                EntityList examineEntityList = (EntityList) examineListHttpModel.getData();
                // The untyped data is turned into JSON and parsed back with a TypeToken, which
                // produces a real List of ExamineItem objects.
                examineList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(examineEntityList.getData()),new TypeToken<List<ExamineItem>>(){}.getType());
                if(examineList.size()==0){
                    showShortToast("暂无持证情况分类信息");
                }
                break;
            case CATEGORY_LIST:
                EntityList categoryEntityList = (EntityList) categoryListHttpModel.getData();
                // The same JSON round trip, this time producing Category objects for the filter
                // dialog.
                categoryList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(categoryEntityList.getData()),new TypeToken<List<Category>>(){}.getType());
                if(categoryList.size()==0){
                    showShortToast("暂无产品分类信息");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public List<Product> getList(EntityPageData entityPageData) {
        // Pulls the inner page list out of the response and turns it into typed Product objects
        // with the same JSON round trip.
        List<Product> list = (List<Product>) GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(entityPageData.getData().getList()), new TypeToken<List<Product>>() {
        }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // The current filter, keyword and sort fields are read when the body is built, and the
        // page number and page size are sent as strings.
        String str = HttpRequest.postProductListIndex(certificate,classify,keywords,0,sort,String.valueOf(page),String.valueOf(pageSize));
        return str;
    }

    @Override
    public void emptyPagingList() {
        // An empty page leaves the existing items in place; the notice appears only if nothing was
        // loaded before.
        mSmartRefreshLayout.finishRefresh();
        if(productList.size()>0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Product> list) {
        mSmartRefreshLayout.finishRefresh();
        // Resetting the no-more-data state lets load-more work again after an earlier last page.
        mSmartRefreshLayout.resetNoMoreData();
        // The contents are cleared and refilled in place so that the adapter keeps its reference.
        productList.clear();
        productList.addAll(list);
        matchProductAdapter.notifyDataSetChanged();
        if(productList.size()>0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Marks the end of the data so that load-more stops triggering.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if(productList.size()>0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void loadMoreSuccessPagingList(List<Product> list) {
        mSmartRefreshLayout.finishLoadmore();
        // The old size is the start of the insert range: with 20 shown and 10 arriving, items 20
        // to 29 are announced.
        int s = productList.size();
        productList.addAll(list);
        matchProductAdapter.notifyItemRangeInserted(s, list.size());
        if(productList.size()>0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Passing false ends the refresh animation as a failure; items already shown stay visible.
        mSmartRefreshLayout.finishRefresh(false);
        if(productList.size()>0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        // Passing false ends the load-more animation as a failure, and the items already loaded
        // stay in the list.
        mSmartRefreshLayout.finishLoadmore(false);
        if(productList.size()>0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks for the next page with the current filter fields, through the same paging model.
        productListHttpModel.loadMorePost(HttpRequest.URL_BASE+"app/index/search2", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A pull-down clears the certificate and category filters but keeps the keywords and the
        // sort.
        classify="";
        certificate="";
        productListHttpModel.refreshPost(HttpRequest.URL_BASE+"app/index/search2", this);
    }
}
