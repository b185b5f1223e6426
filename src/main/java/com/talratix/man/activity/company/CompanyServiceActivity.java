/*
 * Shows one company's ship services as a paged, searchable list, and opens a detail dialog when a
 * row's detail area is tapped. The paging model gets this activity as its callback: it asks
 * getRequestJsonStr for each request body and getList to parse each reply, then calls the paging
 * callbacks below. Those callbacks change serviceList in place and update the empty notice.
 * DetailClick records which row opened the dialog, and the dialog's certificate callback reads
 * that stored index later, so the two must stay in step.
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
import com.talratix.man.activity.home.home_service.CertificateListActivity;
import com.talratix.man.adapter.home.home_service.ShipServiceAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Service;
import com.talratix.man.window.ShipServiceDialog;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.interfaces.OnHttpPageCallBack;
import zuo.biao.library.util.GsonUtil;

/**
 * @Description 公司的船舶服务列表，点击弹出船舶服务详情
 **/
public class CompanyServiceActivity extends
        BaseActivity
        implements View.OnClickListener, ShipServiceAdapter.OnItemClick,
        ShipServiceDialog.OnItemClick, OnHttpPageCallBack<EntityPageData, Service>,
        OnRefreshLoadmoreListener, OnBottomDragListener {
    private TextView tvHead;
    private TextView tvNotify;
    private TextView tvButton;
    private ImageView ivLeft;
    private LinearLayout llHead;

    private LinearLayout llSearch;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private DelegateAdapter mDelegateAdapter;
    /**
     * Holds only shipServiceAdapter, so an adapter position is also an index into serviceList.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private ShipServiceAdapter shipServiceAdapter;
    private HttpPageModel<EntityPageData, Service> serviceListHttpModel;

    /**
     * Shared by instance with the adapter; it is only changed in place, never reassigned.
     */
    private List<Service> serviceList = new ArrayList<>();
    /**
     * Created once and reused; DetailClick refills its fields before each show.
     */
    private ShipServiceDialog shipServiceDialog = new ShipServiceDialog();
    private String keywords = ""; //检索条件

    private int companyId;
    /**
     * Written by DetailClick and read by CertificateClick. It points at a row of serviceList as it
     * was when the dialog opened.
     */
    private int clickPosition;  //点击弹窗时候对应的数据下标


    public static Intent createIntent(Context context, int companyId) {

        return new Intent(context, CompanyServiceActivity.class)
                .putExtra("companyId", companyId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.title_recyclerview_with_head_search_head2, this);

        // If the extra is missing, the fallback is the field's default 0.
        companyId = getIntent().getIntExtra("companyId", companyId);
        // Must exist before initData sends the first request.
        serviceListHttpModel=new HttpPageModel<>(EntityPageData.class,context);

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
        llSearch = (LinearLayout) findView(R.id.ll_search);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_14);
        llSearch.setLayoutParams(layoutParams);


        llHead = (LinearLayout) findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = (TextView) findView(R.id.tv_head_title);
        tvHead.setText("店铺船舶服务");
        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        tvNotify = (TextView) findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);

        edtSearchContent = (EditText) findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入服务种类、认可机构");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is handled only on its down event, so one press leads to a single refresh.
                if (keyCode == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    //搜索后隐藏键盘
                    InputMethodManager imm =
                            (InputMethodManager) v.getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // Blank input only shows a toast; keywords and the list stay unchanged.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            keywords = edtSearchContent.getText().toString().trim();
                            initData();

                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // Consuming the key keeps the EditText from acting on Enter itself.
                    return true;
                }
                return false;
            }

        });
        ivSearchClose = (ImageView) findView(R.id.iv_close);

        tvButton = (TextView) findView(R.id.tv_button);
        tvButton.setVisibility(View.GONE);

        mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mDelegateAdapter = new DelegateAdapter(layoutManager);

        // The adapter reads serviceList directly, so it sees every in-place change.
        shipServiceAdapter = new ShipServiceAdapter(serviceList);
        shipServiceAdapter.setOnItemClick(this);
        mAdapters.add(shipServiceAdapter);

        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        // setCancelable(false) means a tap outside or the back key does not dismiss the dialog, so
        // only the dialog's own controls close it.
        shipServiceDialog.setOnItemClick(this);
        shipServiceDialog.setCancelable(false);
    }

    @Override
    public void initData() {
        serviceListHttpModel.refreshPost(HttpRequest.URL_BASE+"app/queryService",this);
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
            case R.id.iv_close:
                edtSearchContent.setText("");
                // Reading back the cleared field gives an empty string, so the next request drops
                // the keyword filter.
                keywords = edtSearchContent.getText().toString().trim();
                serviceListHttpModel.refreshPost(HttpRequest.URL_BASE+"app/queryService",this);
                break;
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void DetailClick(View v, int position) {     //详情栏点击弹出服务详情弹窗
        // Saved so CertificateClick can find this row after the dialog is showing.
        clickPosition = position;
        // Each null field becomes an empty string before it reaches the dialog, so the dialog
        // never receives null text.
        shipServiceDialog.setAddressStr(serviceList.get(position).getAddress() == null ?
                "" : serviceList.get(position).getAddress());
        shipServiceDialog.setExamineStr(serviceList.get(position).getAuthentication() == null ?
                "" : serviceList.get(position).getAuthentication());
        shipServiceDialog.setPhoneStr(serviceList.get(position).getMobile() == null ?
                "" : serviceList.get(position).getMobile());
        shipServiceDialog.setTypeStr(serviceList.get(position).getServiceType() == null ?
                "" : serviceList.get(position).getServiceType());
        shipServiceDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void ShareClick(View v, int position) {

    }

    //船舶服务Dialog——公司名称点击
    @Override
    public void CompanyClick(View v) {

    }

    //船舶服务Dialog——证书进入新页面
    @Override
    public void CertificateClick(View v) {
        // Uses the row saved when the dialog opened. A null certificate gives an empty list.
        // Otherwise the string is split on commas, so "A,B" becomes two entries, "A" and "B".
        String certificate = serviceList.get(clickPosition).getCertificate();
        toActivity(CertificateListActivity.createIntent(context,
                certificate == null ? new ArrayList<String>()
                        : Arrays.asList(certificate.split(","))));
    }

    //船舶服务Dialog——联系他们
    @Override
    public void ConnectClick(View v) {
        showShortToast("联系他们");
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public List<Service> getList(EntityPageData entityPageData) {
        // Round-trips the page's list through JSON with a TypeToken so the elements come back as
        // Service objects of the generic List<Service> type.
        List<Service> mList = GsonUtil.getGson().fromJson(
                GsonUtil.getGson().toJson(entityPageData.getData().getList()),
                new TypeToken<List<Service>>() {
                }.getType());
        return mList;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Only keywords, companyId and the paging values vary from call to call; page and pageSize
        // are sent as strings.
        String jsonStr = HttpRequest.postServiceList(1,"","","",keywords,
                1,companyId,String.valueOf(page),String.valueOf(pageSize));
        return jsonStr;
    }

    @Override
    public void emptyPagingList() {
        mSmartRefreshLayout.finishRefresh();
        // The notice appears only when no rows are held, whatever came before.
        if (serviceList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Service> list) {
        mSmartRefreshLayout.finishRefresh();
        // Clears a previous no-more-data state so load-more can fire again after a refresh.
        mSmartRefreshLayout.resetNoMoreData();

        // Replaces every row. An empty reply leaves 0 rows and shows the notice.
        serviceList.clear();
        serviceList.addAll(list);
        shipServiceAdapter.notifyDataSetChanged();
        if (serviceList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Load-more stays disabled until the next successful refresh resets it.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if (serviceList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<Service> list) {
        mSmartRefreshLayout.finishLoadmore();
        // The size is taken before appending. With 20 rows and 3 new ones, rows 20 to 22 are
        // reported as inserted.
        int position = serviceList.size();
        serviceList.addAll(list);
        shipServiceAdapter.notifyItemRangeInserted(position, list.size());

        if (serviceList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // The refresh is marked as failed, and the current rows stay on screen.
        mSmartRefreshLayout.finishRefresh(false);
        if (serviceList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        // The failed load-more keeps the rows already shown.
        mSmartRefreshLayout.finishLoadmore(false);
        if (serviceList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The request body still comes from getRequestJsonStr, so the current keywords apply.
        serviceListHttpModel.loadMorePost(HttpRequest.URL_BASE+"app/queryService",this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh goes back to the first page with the current keywords.
        serviceListHttpModel.refreshPost(HttpRequest.URL_BASE+"app/queryService",this);
    }
}
