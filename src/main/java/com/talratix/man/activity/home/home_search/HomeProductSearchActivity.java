/*
 * Lets the user search products by keyword, keeps a list of past searches and shows results in a
 * paged list with pull-to-refresh. Search history is loaded from SPUtil as a JSON string array
 * when the screen starts, drawn as tappable buttons, and written back as JSON on a keyboard search
 * or on leaving by the cancel text. A search stores the term in the keywords field and then asks
 * HttpPageModel for the first page. HttpPageModel builds each request body through
 * getRequestJsonStr and reports back through the paging callbacks, which fill productList, the
 * list that MatchProductAdapter also reads. The history panel and the result panel are switched so
 * that only one of them is visible at a time.
 */
package com.talratix.man.activity.home.home_search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.activity.home.home_product.ProductDetailActivity;
import com.talratix.man.adapter.home.home_product.MatchProductAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Product;
import com.talratix.man.utils.SPUtil;
import com.talratix.man.widget.AutoLineFeedLayout;
import com.talratix.man.window.GeneralDialog;
import com.google.gson.Gson;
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

public class HomeProductSearchActivity extends BaseActivity implements View.OnClickListener, MatchProductAdapter.OnItemClick, GeneralDialog.OnItemClick, OnHttpPageCallBack<EntityPageData,Product>, OnRefreshLoadmoreListener, OnBottomDragListener {

    private ImageView ivSearchClose;
    private ImageView ivDeleteAll;
    private TextView tvCancel;
    private TextView tvNotify;
    private LinearLayout llHistory;
    private RelativeLayout llResult;
    private EditText edtSearchContent;
    private AutoLineFeedLayout alHistory;
    /**
     * Search terms in the order they were added, shared by the history buttons, the JSON that is
     * saved and the duplicate check.
     */
    List<String> history = new ArrayList<>();
    private boolean SP = true;
    Gson gson = new Gson();

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    private MatchProductAdapter matchProductAdapter;//商品信息
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private HttpPageModel<EntityPageData,Product> productListHttpModel;//商品列表
    private List<Product> productList = new ArrayList<>();//商品列表
    private String searchType = "";
    private GeneralDialog generalDialog = new GeneralDialog();
    /**
     * Duplicate-check counter that keeps its value between searches; it is reset to zero only when
     * a match is found, and any non-zero value means the typed term gets added.
     */
    private int count = 0;

    /**
     * The searchType extra is shown as the search box hint and is not sent with the query.
     */
    public static Intent createIntent(Context context, String searchType) {
        return new Intent(context, HomeProductSearchActivity.class).putExtra("searchType",searchType);
    }

    @Override

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_search, this);

        searchType = getIntent().getStringExtra("searchType");
        // The paging model has to exist before initView, because the key listener and the history
        // buttons call query(), and query() uses it.
        productListHttpModel = new HttpPageModel<>(EntityPageData.class,context);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {


        // The saved history is read only when the key exists, so the list stays empty on the first
        // run.
        SP = SPUtil.contains(this, "searchProductHistory");
        if (SP) {
            String str1 = (String) SPUtil.get(this, "searchProductHistory", "");
            if (str1 != null)
                history = gson.fromJson(str1, new TypeToken<List<String>>() {
                }.getType());
        }

        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);

        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint(searchType);
        // Any watcher left in the tag by an earlier initView call is removed first, so watchers do
        // not pile up on the same EditText.
        if (edtSearchContent.getTag() instanceof TextWatcher)
            edtSearchContent.removeTextChangedListener((TextWatcher) edtSearchContent.getTag());

        TextWatcher textWatcher = new TextWatcher() {
            private CharSequence temp;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }
            @Override
            public void afterTextChanged(Editable s) {

                // Emptying the box, by typing or through the close icon, switches back to the
                // history panel.
                if (TextUtils.isEmpty(s)) { //仅当搜索框为空值的时候执行
                    llHistory.setVisibility(View.VISIBLE);
                    llResult.setVisibility(View.GONE);
                }
            }
        };

        edtSearchContent.addTextChangedListener(textWatcher);
        edtSearchContent.setTag(textWatcher);

        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A key event is handled when the key code equals IME_ACTION_DONE, or on the
                // ACTION_DOWN of Enter. Other keys return false, so the EditText still processes
                // them.
                if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // A blank or whitespace-only term shows a toast and consumes the key
                        // without searching or changing the panels.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                            return true;
                        }
                        llHistory.setVisibility(View.GONE);
                        llResult.setVisibility(View.VISIBLE);

                        if (edtSearchContent.getText().toString().isEmpty()){
                            //如果为空
                            showShortToast(R.string.edit_search_content);
                        }else {
                            // Example: history is ["a","b"]. Typing "c" runs the loop to its end,
                            // count becomes at least 2, and "c" is appended. Typing "b" sets count
                            // to 0 at index 1, so it is not added again.
                            if (history.size()>0) {
                                for (int i = 0;i<history.size();i++) {
                                    if (history.get(i).equals(edtSearchContent.getText().toString().trim())) {
                                        count = 0;
                                        break;
                                    } else {
                                        count = count+1;
                                    }
                                }
                            } else {
                                count = count+1;
                            }
                            if (count != 0) {
                                //直接插入数据
                                history.add(edtSearchContent.getText().toString().trim());
                                setHistoryBtn();
                            }

                            // keywords has to be set before query(), because getRequestJsonStr
                            // reads it to build the request body.
                            keywords = edtSearchContent.getText().toString().trim();
                            query();
                            // History is saved right after every keyboard search. This includes
                            // searches for terms that were already in the list.
                            add();
                        }
                        // The keyboard is toggled only when the input method reports it is active.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    return true;
                }
                return false;
            }

        });

        ivSearchClose = findView(R.id.iv_close);
        tvCancel = findView(R.id.tv_cancel);
        llHistory = findView(R.id.ll_history);
        ivDeleteAll = findView(R.id.iv_delete_all);

        alHistory = findView(R.id.al);

        // The buttons' click listeners read llResult only when they fire, so assigning it further
        // down still works.
        setHistoryBtn();

        llResult = findView(R.id.rl_all);
        llResult.setBackgroundColor(getResources().getColor(R.color.gray_background2));

        mRecyclerView =  findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);


        // One DelegateAdapter on a VirtualLayoutManager wraps mAdapters. At present the list holds
        // only the product adapter, which shares productList with this screen.
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);

        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        //匹配商品
        matchProductAdapter = new MatchProductAdapter(productList);
        matchProductAdapter.setOnItemClick(this);
        mAdapters.add(matchProductAdapter);

        mDelegateAdapter.setAdapters(mAdapters);

        mRecyclerView.setAdapter(mDelegateAdapter);

        generalDialog.setOnItemClick(this);
    }
    //动态添加搜索历史按钮
    public void setHistoryBtn(){
        // Rebuilds every button from history, so this must be called again after the list changes
        // for the view to match it.
        alHistory.removeAllViews();//添加前先清除原来的布局
        for(int i=0;i<history.size();i++){
            // The index is captured so each button reads its own term from history when it is
            // clicked.
            final int position = i;
            View v = LayoutInflater.from(this).inflate(R.layout.list_radiobutton, null);
            TextView tvBtn = v.findViewById(R.id.btn);
            tvBtn.setText(history.get(i));
            tvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llHistory.setVisibility(View.GONE);
                    llResult.setVisibility(View.VISIBLE);
                    // A history tap searches for that term again. It does not touch the stored
                    // history and does not save it.
                    edtSearchContent.setText(history.get(position));

                    keywords = edtSearchContent.getText().toString().trim();
                    query();
                }
            });
            alHistory.addView(v,i);
        }
    }

    /**
     * Writes the whole list as one JSON string, replacing whatever was stored before.
     */
    public void add() {
        String string = gson.toJson(history);
        SPUtil.put(this, "searchProductHistory", string);
    }

    /**
     * Removes the stored key and empties the in-memory list. The buttons are not rebuilt here.
     */
    public void delete() {
        SPUtil.remove(this, "searchProductHistory");
        history.clear();
    }
    @Override
    public void initData() {
    }

    public void query() {
        // Requests the first page again through HttpPageModel. The result comes back through
        // refreshSuccessPagingList, emptyPagingList or refreshErrorPagingList.
        productListHttpModel.refreshPost(HttpRequest.URL_BASE+"app/index/search2",this);
    }

    @Override
    public void initEvent() {
        ivSearchClose.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        ivDeleteAll.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                edtSearchContent.setText("");
                // keywords is cleared here as well, so a pull-to-refresh after closing sends an
                // empty keyword.
                keywords = edtSearchContent.getText().toString().trim();
                llHistory.setVisibility(View.VISIBLE);
                llResult.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                // When leaving, a non-empty history is saved and an empty one removes the stored
                // key.
                if (history.size()>0) {
                    add();
                }
                else
                    delete();

                finish();
                break;
            case R.id.iv_delete_all:
                generalDialog.setTitle("是否清空所有搜索历史?");
                // The dialog answers through confirmClick or cancelClick, which are registered in
                // initView.
                generalDialog.show(getSupportFragmentManager(),null);
                break;
        }
    }

    @Override
    public void DetailClick(View v, int position) {
        // position indexes productList directly, the same list the adapter draws from.
        toActivity(ProductDetailActivity.createIntent(context,0,productList.get(position).getId()));
    }

    @Override
    public void confirmClick(View v) {
        //清空搜索历史
        alHistory.removeAllViews();
        // The views and the stored history are cleared, but the dialog is not dismissed here.
        delete();
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    //匹配商品
    private String keywords = "";

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public List<Product> getList(EntityPageData entityPageData) {
        // The page data is serialized back to JSON and parsed again with a TypeToken, so its
        // generic list becomes a typed List<Product>.
        List<Product> mList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(entityPageData.getData().getList()),new TypeToken<List<Product>>(){}.getType());
        return mList;
    }

    @Override//请求json
    public String getRequestJsonStr(int page, int pageSize) {
        // Page and page size are passed as strings, and the current keywords field is the search
        // term. The other arguments are fixed.
        String mJsonStr = HttpRequest.postProductListIndex(null, "",
                keywords, 0, 0, String.valueOf(page), String.valueOf(pageSize));
        return mJsonStr;
    }

    @Override
    public void emptyPagingList() {
        mSmartRefreshLayout.finishRefresh();
        // The list and the no-message text swap on whether productList is empty. The paging
        // callbacks below repeat this same check.
        if (productList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Product> mList) {
        mSmartRefreshLayout.finishRefresh();
        // A new first page clears the no-more-data state left by an earlier search's last page, so
        // loading more works again.
        mSmartRefreshLayout.resetNoMoreData();
        // The old results are replaced, not added to, because each query starts again at page one.
        productList.clear();
        productList.addAll(mList);
        matchProductAdapter.notifyDataSetChanged();
        if (productList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Shows the loadmore footer as finished with no more data, which stays until the next
        // successful refresh resets it.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if (productList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<Product> mList) {
        mSmartRefreshLayout.finishLoadmore();
        // The old size is where the new rows begin. Example: with 20 items and 10 new ones, rows
        // 20 to 29 are reported as inserted.
        int i = productList.size();
        productList.addAll(mList);
        matchProductAdapter.notifyItemRangeInserted(i,mList.size());
        if (productList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Passing false ends the refresh animation as failed. Any results already shown stay in
        // the list.
        mSmartRefreshLayout.finishRefresh(false);
        if (productList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        mSmartRefreshLayout.finishLoadmore(false);
        if (productList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks HttpPageModel for the next page with the same keywords, handled by
        // loadMoreSuccessPagingList, noMorePagingList or loadMoreErrorPagingList.
        productListHttpModel.loadMorePost(HttpRequest.URL_BASE+"app/index/search2",this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A pull-down runs the same first-page request as query(), using whatever keywords
        // currently holds.
        productListHttpModel.refreshPost(HttpRequest.URL_BASE+"app/index/search2",this);
    }
}
