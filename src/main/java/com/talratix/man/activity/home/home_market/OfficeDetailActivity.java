/*
 * Shows one job posting's details and lets the viewer open the hiring company or phone the
 * contact. The posting is split into three sections: the header and tags, then treatment, duty and
 * conditions, then contact info. Each section is an adapter, chained in that order under a vlayout
 * DelegateAdapter. initData fetches the posting by recruitment id, and Success pushes the fields
 * into each adapter and stores companyId, recruitmentId and mobile for later clicks. A receiver
 * for the "action_login_refresh" broadcast re-runs initData after login, and pull-to-refresh does
 * the same. The company and phone actions check for a token first and send users without one to
 * login. When there is no token, the contact phone shown is masked.
 */
package com.talratix.man.activity.home.home_market;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.activity.company.CompanyMainActivity;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.activity.my.my_recruitment.CreateRecruitmentActivity;
import com.talratix.man.adapter.home.home_market.OfficeBottomDetailAdapter;
import com.talratix.man.adapter.home.home_market.OfficeMiddleDetailAdapter;
import com.talratix.man.adapter.home.home_market.OfficeTopDetailAdapter;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityRecruitment;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.window.GeneralDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

/**
 * 职位详细信息页面
 */

public class OfficeDetailActivity extends BaseActivity implements View.OnClickListener, OfficeTopDetailAdapter.OnItemClick, OfficeBottomDetailAdapter.OnItemClick,GeneralDialog.OnItemClick,OnBottomDragListener,OnRefreshLoadmoreListener{

    /**
     * which comes from the intent and only controls the edit button; companyId is 0 until the
     * first Success sets it.
     */
    private int companyId,which;
    /**
     * The unmasked contact number from the last response, used for dialing; null before any reply.
     */
    private String mobile;
    private ImageView ivLeft;
    private RelativeLayout llBackground;
    private LinearLayout llHead;
    private TextView tvHead, tvRight;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    private DelegateAdapter mDelegateAdapter;
    /**
     * List order sets the vertical order of the sections in the RecyclerView.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();

    private HttpModel<EntityRecruitment> recruitmentDetailHttpModel;
    /**
     * Request code that Success matches to treat the reply as the posting detail.
     */
    private final int RECRUITMENT_DETAIL = 1;

    private OfficeTopDetailAdapter officeTopDetailAdapter;
    private OfficeMiddleDetailAdapter officeMiddleDetailAdapter;
    private OfficeBottomDetailAdapter officeBottomDetailAdapter;

    private int recruitmentId;

    private GeneralDialog generalDialog = new GeneralDialog();

    /**
     * The keys "which" and "recruitId" must match those read in onCreate; which 1 shows the edit
     * button.
     */
    public static Intent createIntent(Context context, int which, int recruitmentId) {
        return new Intent(context, OfficeDetailActivity.class)
                .putExtra("which", which)
                .putExtra("recruitId", recruitmentId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.title_recyclerview_with_head_ll, this);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_login_refresh");
        // Registered on the application context, so it must be unregistered on that same context
        // in onDestroy, or the receiver stays registered after the activity is gone.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        which = getIntent().getIntExtra("which", 0);
        recruitmentId = getIntent().getIntExtra("recruitId", 0);
        recruitmentDetailHttpModel = new HttpModel<>(EntityRecruitment.class, context);

        initView();
        initData();
        initEvent();
    }

    /**
     * Another screen sends the login broadcast; refetching lets the contact number be rebuilt with
     * the current token, so it is no longer masked.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_login_refresh")) {
                initData();
            }
        }
    };

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        llBackground = findView(R.id.ll_all);
        llBackground.setBackgroundColor(getResources().getColor(R.color.white));

        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        tvHead = findView(R.id.tv_head_title);
        tvHead.setText("职位详情");

        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);

        tvRight = findView(R.id.tv_right);
        tvRight.setText("修改");

        // Only which == 1 offers editing; any other value, including the default 0, hides the
        // button.
        if (which==1){
            tvRight.setVisibility(View.VISIBLE);
        }else {
            tvRight.setVisibility(View.GONE);
        }

        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        // DelegateAdapter needs the same VirtualLayoutManager that the RecyclerView uses so that
        // each section can lay out its own items.
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        officeTopDetailAdapter = new OfficeTopDetailAdapter(context);
        officeTopDetailAdapter.setOnItemClick(OfficeDetailActivity.this);
        officeMiddleDetailAdapter = new OfficeMiddleDetailAdapter(context);
        officeBottomDetailAdapter = new OfficeBottomDetailAdapter(context);
        officeBottomDetailAdapter.setOnItemClick(OfficeDetailActivity.this);
        mAdapters.add(officeTopDetailAdapter);
        mAdapters.add(officeMiddleDetailAdapter);
        mAdapters.add(officeBottomDetailAdapter);

        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        generalDialog.setOnItemClick(OfficeDetailActivity.this);
    }

    @Override
    public void initData() {
        // No check for id 0 here; the request is sent with whatever recruitmentId holds, which
        // after the first Success is the id from the response.
        recruitmentDetailHttpModel.get(HttpRequest.URL_BASE+"app/getRecruitInfo/"+recruitmentId,RECRUITMENT_DETAIL,OfficeDetailActivity.this);
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);

        // One listener covers both the pull-down refresh and the load-more gesture.
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                // Opens the edit screen for this posting and closes this one, so returning from
                // the editor does not land back on stale details.
                toActivity(CreateRecruitmentActivity.createIntent(context,recruitmentId));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void CompanyOnClick(View v) {
        // An empty token is treated as logged out; the toast and login screen replace the
        // navigation.
        if (StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
            showShortToast(R.string.no_login);
            toActivity(LoginActivity.createIntent(context));
        } else {
            // Uses the companyId stored by Success, so before the detail loads it passes 0.
            toActivity(CompanyMainActivity.createIntent(context, companyId));
        }
    }

    @Override
    public void PhoneOnClick(View v) {
        // Same login gate as the company click; only users with a token get the call dialog.
        if (StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
            showShortToast(R.string.no_login);
            toActivity(LoginActivity.createIntent(context));
        } else {
            generalDialog.setTitle("温馨提示");
            generalDialog.setContent(getResources().getString(R.string.call_notice));
            generalDialog.setConfirm("呼叫");
            generalDialog.setCancel("关闭");
            generalDialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void confirmClick(View v) {
        // Dials the stored unmasked number, not the masked text in the bottom section.
        DataTransform.call(mobile, context);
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
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode){
            case RECRUITMENT_DETAIL:
                // Skips all view updates when the activity is no longer alive, so late replies
                // touch nothing.
                if (isAlive()) {
                    String major;
                    EntityRecruitment entityRecruitment = recruitmentDetailHttpModel.getData();
                    // A null major shows the fixed "no restriction" label instead of the text
                    // "null" in the requirements line; an empty string is shown as is.
                    if (entityRecruitment.getData().getMajor()==null){
                        major = "不限";
                    }else{
                        major = entityRecruitment.getData().getMajor();
                    }
                    companyId = entityRecruitment.getData().getCompanyVo().getCompanyId();
                    recruitmentId = entityRecruitment.getData().getRecruitId();
                    mobile = entityRecruitment.getData().getMobile();
                    //职位，数量，月薪，详情，公司名称，补充介绍职位
                    officeTopDetailAdapter.updataMessage(entityRecruitment.getData().getPosition(), entityRecruitment.getData().getNumber(), entityRecruitment.getData().getSalary(),
                            entityRecruitment.getData().getCertificate()+" | "+entityRecruitment.getData().getShipType()+" | "+entityRecruitment.getData().getTagOne()+" | "+entityRecruitment.getData().getTagTwo()+" | "+entityRecruitment.getData().getWorkExp(),
                            entityRecruitment.getData().getCompany(),"性别: "+entityRecruitment.getData().getSex()
                                    + "" + " · 年龄: "+entityRecruitment.getData().getAge()+"" + " · 专业: "+major + " · 学历: "+entityRecruitment.getData().getEducation());

                    officeMiddleDetailAdapter.updataMessage(entityRecruitment.getData().getTreatment(),entityRecruitment.getData().getDuty(),entityRecruitment.getData().getCondition());

                    String phoneStr;
                    // Without a token the middle digits are masked: "12345678901" matches 3+4+4
                    // digits and becomes "123****8901". A string with no run of 11 digits is left
                    // unchanged.
                    if (StringUtil.isEmpty(HttpManager.getInstance().getToken())){
                        phoneStr = entityRecruitment.getData().getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    }else {
                        phoneStr = entityRecruitment.getData().getMobile();
                    }

                    officeBottomDetailAdapter.updataMessage("联系人: "+entityRecruitment.getData().getConnect(),"联系电话: "+phoneStr,"联系地址: "+entityRecruitment.getData().getAddress(),"联系邮箱: "+entityRecruitment.getData().getEmail());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page has one record only, so load-more finishes at once and is marked as having no
        // more data.
        mSmartRefreshLayout.finishLoadmore();
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The spinner is stopped right away and the data is refetched in the background; the new
        // values appear when Success runs.
        mSmartRefreshLayout.finishRefresh();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the base class tears down, pairing the registration
        // in onCreate.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
