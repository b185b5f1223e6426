/*
 * Shows the fuel-supply offers of one company, whose id arrives in the launching Intent, as a
 * pull-to-refresh, load-more list, and opens a detail dialog with a dial action for any row.
 * Paging goes through an HttpPageModel that is given this activity as its callback. The activity
 * supplies the request body through getRequestJsonStr, typed rows through getList, and receives
 * the outcome in the *PagingList methods. fuelList is the one list shared with FuelProvideAdapter,
 * so every change to it is followed by a notify call. Each outcome method also hides the recycler
 * and shows tvNotify whenever fuelList is empty.
 */
package com.talratix.man.activity.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.talratix.man.adapter.home.home_fuel.FuelProvideAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Fuel;
import com.talratix.man.window.FuelProvideDialog;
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

/**
 * 店铺燃料供应
 * */
public class CompanyFuelActivity extends BaseActivity implements View.OnClickListener, FuelProvideAdapter.OnItemClick,FuelProvideDialog.OnItemClick , OnHttpPageCallBack<EntityPageData, Fuel>,OnRefreshLoadmoreListener, OnBottomDragListener {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private DelegateAdapter mDelegateAdapter;
    /**
     * Adapters handed to the DelegateAdapter in order; FuelProvideAdapter is the only entry.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();

    private ImageView ivLeft , ivSearchClose;
    private LinearLayout llHead,llSearch;
    private TextView tvHead, tvNotify , tvButton;
    private EditText edtSearchContent;
    private FuelProvideAdapter fuelProvideAdapter;
    private HttpPageModel<EntityPageData, Fuel> fuelListHttpModel;
    /**
     * Backing list owned by this activity and passed by reference to FuelProvideAdapter; refill it
     * in place rather than replacing it.
     */
    private List<Fuel> fuelList = new ArrayList<>();
    /**
     * Created once and reused for every row; each DetailClick overwrites all its texts before
     * showing it.
     */
    private FuelProvideDialog fuelProvideDialog = new FuelProvideDialog();
    //************搜索条件************//
    private String keywords = "";//燃料/公司名称
    /**
     * Search filters; getRequestJsonStr sends keywords and companyId with fixed values in the
     * other positions.
     */
    private int oilType = 0;//燃料类型
    private String minSulphurContent = "";//含硫量低值
    private String maxSulphurContent = "";//含硫量高值
    private String address = "";//区域
    private String minPrice = "";
    private String maxPrice = "";
    /**
     * Phone number of the row last opened in the dialog, read later by ConnectClick.
     */
    private String mobile;
    /**
     * Defaults to 0 when the Intent carries no companyId extra.
     */
    private int companyId;


    /**
     * Builds the only Intent form this screen reads; onCreate looks up the same "companyId" key.
     */
    public static Intent createIntent(Context context , int companyId) {
        return new Intent(context, CompanyFuelActivity.class).putExtra("companyId" , companyId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_head_search_head2, this);
        // companyId and the page model must exist before initView and initData, because initData
        // starts a request at once and getRequestJsonStr reads companyId.
        companyId = getIntent().getIntExtra("companyId" , 0);
        fuelListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {

        llSearch = findView(R.id.ll_search);
        // The cast assumes ll_search sits inside a LinearLayout; any other parent type throws
        // ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)llSearch.getLayoutParams();
        lp.rightMargin = (int)getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(lp);
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = findView(R.id.tv_head_title);
        tvHead.setText("店铺燃料供应");
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入公司名称、区域");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Matches both the DONE code and an Enter key-down. Returning true also swallows
                // the matching key-up, so Enter never reaches the field as text.
                if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // A blank entry only shows a toast and keeps the previous keywords, so the
                        // current list stays as it is.
                        if(edtSearchContent.getText().toString().trim().isEmpty()){
                            showShortToast(R.string.edit_search_content);
                        }else{
                            keywords = edtSearchContent.getText().toString().trim();
                            // initData restarts paging from the first page with the new keywords.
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
        tvButton = findView(R.id.tv_button);
        tvButton.setVisibility(View.GONE);

        this.mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        this.mSmartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        // 创建VirtualLayoutManager对象
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        // 设置给RecyclerView
        mRecyclerView.setLayoutManager(layoutManager);

        // 创建对应的委托Adapter，传入VirtualLayoutManager对象，然后再通过setAdapters方法设置给RecyclerView
        this.mDelegateAdapter = new DelegateAdapter(layoutManager);

        // 实例化Adapter
        fuelProvideAdapter = new FuelProvideAdapter(fuelList);
        // The adapter reports row taps back to DetailClick in this activity.
        fuelProvideAdapter.setOnItemClick(this);
        mAdapters.add(fuelProvideAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        fuelProvideDialog.setOnItemClick(this);
        // Made non-cancelable once, before any call to show.
        fuelProvideDialog.setCancelable(false);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {

        // Refresh request; the page model fetches the body from getRequestJsonStr and reports back
        // through the callback methods below.
        fuelListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getOilList", this);

    }

    /**
     * 实现点击事件
     */
    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        ivSearchClose.setOnClickListener(this);

        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the field first makes keywords "" after the trim. The reset list is then
            // requested from the first page.
            case R.id.iv_close:
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                oilType = 0;
                fuelListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getOilList", this);
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }

    //拨电话号码
    public void call(String number) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still has
            // to place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void DetailClick(View v, final int position) {
        // Every null field becomes "" so the dialog never receives null text.
        fuelProvideDialog.setCompanyStr(fuelList.get(position).getCompanyName() == null ? "" : fuelList.get(position).getCompanyName());
        // oilType 1 maps to heavy oil, and any other value, 0 included, maps to light oil.
        if(fuelList.get(position).getOilType() == 1){
            fuelProvideDialog.setTypeStr("重油");
        }else {
            fuelProvideDialog.setTypeStr("轻油");
        }
        fuelProvideDialog.setAddressStr(fuelList.get(position).getAddress() == null ? "" : fuelList.get(position).getAddress());
        fuelProvideDialog.setDetailAddressStr(fuelList.get(position).getAddressDetail() == null ? "" : fuelList.get(position).getAddressDetail());
        fuelProvideDialog.setPatternStr(fuelList.get(position).getModel() == null ? "" : fuelList.get(position).getModel());
        fuelProvideDialog.setSulfurStr(fuelList.get(position).getSulphurContent() == null ? "" : fuelList.get(position).getSulphurContent());
        fuelProvideDialog.setPriceStr(fuelList.get(position).getPrice() == null ? "" : fuelList.get(position).getPrice());
        fuelProvideDialog.setNameStr(fuelList.get(position).getServiceProvider() == null ? "" : fuelList.get(position).getServiceProvider());
        fuelProvideDialog.setPhoneStr(fuelList.get(position).getMobile() == null ? "" : fuelList.get(position).getMobile());
        fuelProvideDialog.show(getSupportFragmentManager(), null);
        // Saved for ConnectClick, which the dialog fires after it is shown.
        mobile = fuelList.get(position).getMobile();
    }

    @Override
    public void ShareClick(View v, int position) {

    }

    @Override
    public void CompanyClick(View v) {

    }

    @Override
    public void ConnectClick(View v) {
        call(mobile);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public List<Fuel> getList(EntityPageData entityPageData) {
        // Serialises the page's generic list back to JSON and parses it with a TypeToken, so each
        // element becomes a Fuel. For example, a list of two key-value maps turns into two Fuel
        // objects.
        List<Fuel> fuels = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(entityPageData.getData().getList()), new TypeToken<List<Fuel>>() {}.getType());
        return fuels;
    }

    @Override
    public String getRequestJsonStr(int pageNum, int pageSize) {
        // Only keywords, companyId and the paging values vary between calls. For page 2 of size 10
        // the last two arguments are "2" and "10".
        return HttpRequest.postFuelList(1, 0, "", "", "", "", "", keywords , 1, companyId ,String.valueOf(pageNum) , String.valueOf(pageSize));
    }

    /**
     * fuelList is not cleared here, so rows from an earlier load stay on screen and the notice
     * shows only if the list was already empty.
     */
    @Override
    public void emptyPagingList() {
        // Ends the pull-to-refresh spinner; without it the header keeps spinning.
        mSmartRefreshLayout.finishRefresh();
        if(fuelList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void refreshSuccessPagingList(List<Fuel> fuels) {
        mSmartRefreshLayout.finishRefresh();
        // Re-enables load-more after an earlier noMorePagingList, because a new refresh starts
        // paging again.
        mSmartRefreshLayout.resetNoMoreData();
        // Clears and refills in place, keeping the adapter's reference valid before a full redraw.
        fuelList.clear();
        fuelList.addAll(fuels);
        fuelProvideAdapter.notifyDataSetChanged();

        if(fuelList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Stops the footer and blocks further load-more until the next refresh resets it.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if(fuelList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<Fuel> fuels) {
        mSmartRefreshLayout.finishLoadmore();
        // Taken before addAll so the insert range starts at the first new row. With 10 rows and 5
        // new ones, rows 10 to 14 are reported.
        int startIndex = fuelList.size();
        fuelList.addAll(fuels);
        fuelProvideAdapter.notifyItemRangeInserted(startIndex, fuels.size());

        if(fuelList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Passing false ends the refresh as failed, and fuelList keeps its old rows.
        mSmartRefreshLayout.finishRefresh(false);
        if(fuelList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        // Ends load-more as failed; rows already loaded stay visible and the user can pull up
        // again.
        mSmartRefreshLayout.finishLoadmore(false);
        if(fuelList.size() > 0){
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Triggered by the pull-up gesture; it asks the page model for the page after the last one
        // loaded, at the same URL as a refresh.
        fuelListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/getOilList", this);//加载更多
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Triggered by the pull-down gesture; it does the same as initData.
        fuelListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getOilList", this);//刷新列表
    }
}
