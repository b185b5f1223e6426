/*
 * Shows one resume and, in own-resume mode, lets the user edit it, add entries, and publish or
 * close it. onCreate reads the mode and user id, builds the views, requests the resume and wires
 * the listeners. The response arrives in Success, which fills the header fields and rebuilds the
 * work, education and honor lists. Each list keeps a full copy from the server and a display copy
 * bound to its adapter, and the more/less arrows move items between the two. The request is re-run
 * by pull-to-refresh and by a refresh broadcast, which this screen sends after a status change and
 * receives through a receiver registered on the application context. The share icon opens a board
 * that copies or shares the URL returned with the resume.
 */
package com.talratix.man.activity.home.home_market;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talratix.man.R;
import com.talratix.man.activity.ScaleImgActivity;
import com.talratix.man.activity.my.my_obtain.CreateObtainEducationActivity;
import com.talratix.man.activity.my.my_obtain.CreateObtainHonorActivity;
import com.talratix.man.activity.my.my_obtain.CreateObtainIntentionActivity;
import com.talratix.man.activity.my.my_obtain.CreateObtainIntroduceActivity;
import com.talratix.man.activity.my.my_obtain.CreateObtainPersonalActivity;
import com.talratix.man.activity.my.my_obtain.CreateObtainWorkActivity;
import com.talratix.man.adapter.home.home_market.EducationAdapter;
import com.talratix.man.adapter.home.home_market.HonorAdapter;
import com.talratix.man.adapter.home.home_market.WorkAdapter;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.Education;
import com.talratix.man.model.EntityInt;
import com.talratix.man.model.EntityResume;
import com.talratix.man.model.Honor;
import com.talratix.man.model.Work;
import com.talratix.man.widget.CircleImageView;
import com.talratix.man.widget.FullyLinearLayoutManager;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;

/**
 * This class is its own click listener, the item-click target of all three adapters, and the
 * refresh listener of the pull layout. Each HttpModel.get call passes this activity and a request
 * code, and the overridden Success handles the response by switching on that code.
 */
public class ResumeDetailActivity2 extends BaseActivity implements View.OnClickListener, WorkAdapter.OnItemClick, EducationAdapter.OnItemClick, HonorAdapter.OnItemClick, OnBottomDragListener, OnRefreshLoadmoreListener {

    private ImageView ivLeft, iv_narrow;
    private ImageView ivRight;
    private TextView tvHead;
    private LinearLayout llHead, llBottom;
    private int which;    //1-代表查看自己的简历 0-代表查看其他公司的简历
    private int userId;
    private SmartRefreshLayout mSmartRefreshLayout;
    private  TextView tv_bottom_text;
    /**
     * Header and contact text views. The *_edit views are edit links shown only in own-resume
     * mode, and the tv_no_* views are empty-list placeholders.
     */
    private TextView tv_intention, tv_real_name, tv_personal_content, tv_connect_phone, tv_connect_email, tv_introduction_content,
    tv_intention_edit, tv_introduction_edit, tv_personal_edit, tv_no_eduction, tv_no_work, tv_no_honor;

    private CircleImageView iv_head;

    private RecyclerView rcl_eduction, rcl_work, rcl_honor;
    /**
     * ll_1 and ll_2 open ObtainIntentionActivity and ObtainPersonalActivity. The ll_add_* rows
     * open the create screens with id 0.
     */
    private LinearLayout ll_1,ll_2, ll_add_work, ll_add_eduction, ll_add_honor;

    /**
     * Expand and collapse arrows for each list. At most one arrow of each pair is visible at a
     * time, and both are hidden when there is nothing to expand or collapse.
     */
    private ImageView iv_education_more, iv_education_less, iv_work_more, iv_work_less, iv_honor_more, iv_honor_less;

    private WorkAdapter workAdapter;
    /**
     * Display list bound to workAdapter. In own-resume mode it holds only the first entry until
     * expanded; otherwise it holds every entry.
     */
    private List<Work> workList = new ArrayList<>();
    /**
     * Full work list from the last resume response. It is replaced, not merged, on each load.
     */
    private List<Work> allWorkList = new ArrayList<>();
    private EducationAdapter educationAdapter;
    /**
     * Full and displayed education entries, kept in the same way as the work lists.
     */
    private List<Education> allEducationList = new ArrayList<>();
    private List<Education> educationList = new ArrayList<>();
    private HonorAdapter honorAdapter;
    /**
     * Full and displayed honor entries, kept in the same way as the work lists.
     */
    private List<Honor> allHonorList = new ArrayList<>();
    private List<Honor> honorList = new ArrayList<>();

    /**
     * Parses the resume response. RESUME_DETAIL tags its request so Success can tell it apart from
     * CHANGE_RESUME.
     */
    private HttpModel<EntityResume> resumeHttpModel;
    private final int RESUME_DETAIL = 1;

    /**
     * Parses the publish/close response. Its integer data decides which toast is shown.
     */
    private HttpModel<EntityInt> changeResumeHttpModel;
    private final int CHANGE_RESUME = 2;

    /**
     * Ids taken from the last response. They stay 0 until a response carries them, so tapping the
     * intention or personal rows before a load passes 0.
     */
    private int intentionId = 0;
    private int resumePersonalId = 0;   //简历个人信息id
    /**
     * Resume status from the response. A value of 0 or 1 labels the bottom button as publish; any
     * other value labels it as close.
     */
    private int status = 0;
    /**
     * Link returned with the resume. It is null until the first response and is used by both share
     * actions.
     */
    private String shareUrl;

    /**打开这个Activity的Intent
     */
    public static Intent createIntent(Context context, int which, int userId) {
        // Both extras default to 0 when onCreate reads them, so a missing which opens the
        // other-resume mode. userId is sent only in that mode's request.
        return new Intent(context, ResumeDetailActivity2.class).putExtra("which", which).putExtra("userId", userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resume_detail, this);

        // The receiver is registered on the application context, so onDestroy must unregister it
        // from the same context. The field initializer has already built mBroadcastReceiver by
        // this point.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_resume_refresh");
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // which must be read before initView, which sets visibility by mode, and before initData,
        // which chooses the request by mode.
        which = getIntent().getIntExtra("which", 0);
        userId = getIntent().getIntExtra("userId", 0);
        // Both models must exist before initData sends the first request.
        resumeHttpModel = new HttpModel<>(EntityResume.class, context);
        changeResumeHttpModel = new HttpModel<>(EntityInt.class, context);

        // Order matters: views are looked up first, then the request is sent, then listeners are
        // attached to the views that were found.
        initView();
        initData();
        initEvent();

    }

    @Override
    public Activity getActivity() {
        return ResumeDetailActivity2.this;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the same application context used in onCreate. Without this, the
        // receiver would outlive the activity and keep running initData on refresh broadcasts.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = findView(R.id.tv_head_title);
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        ivRight = findView(R.id.iv_right);
        ivRight.setImageResource(R.mipmap.share_w);

        if (which == 1){
            ivRight.setVisibility(View.VISIBLE);
        }else {
            ivRight.setVisibility(View.VISIBLE);
        }

        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);
        tv_intention = findView(R.id.tv_intention);
        tv_real_name = findView(R.id.tv_real_name);
        tv_personal_content = findView(R.id.tv_personal_content);
        tv_connect_phone = findView(R.id.tv_connect_phone);
        tv_connect_email = findView(R.id.tv_connect_email);
        iv_head = findView(R.id.iv_head);
        tv_introduction_content = findView(R.id.tv_introduction_content);
        iv_narrow = findView(R.id.iv_narrow);
        tv_intention_edit = findView(R.id.tv_intention_edit);
        tv_intention_edit.setOnClickListener(this);
        tv_personal_edit = findView(R.id.tv_personal_edit);
        tv_personal_edit.setOnClickListener(this);
        tv_introduction_edit = findView(R.id.tv_introduction_edit);
        tv_introduction_edit.setOnClickListener(this);

        ll_1 = findView(R.id.ll_1);
        ll_2 = findView(R.id.ll_2);

        iv_education_more = findView(R.id.iv_education_more);
        iv_education_less = findView(R.id.iv_education_less);
        iv_work_more = findView(R.id.iv_work_more);
        iv_work_less = findView(R.id.iv_work_less);
        iv_honor_more = findView(R.id.iv_honor_more);
        iv_honor_less = findView(R.id.iv_honor_less);

        //教育经历
        educationAdapter = new EducationAdapter(educationList);
        // The adapters call back into this activity for image and edit taps, and position refers
        // to the display list.
        educationAdapter.setOnItemClick(this);

        rcl_eduction = findView(R.id.rcl_eduction);
        // Each list sits inside the outer refresh layout, so nested scrolling is off and
        // FullyLinearLayoutManager is used. The adapter is given the display list, and later code
        // edits that list and calls notifyDataSetChanged.
        rcl_eduction.setHasFixedSize(true);
        rcl_eduction.setNestedScrollingEnabled(false);
        rcl_eduction.setLayoutManager(new FullyLinearLayoutManager(this));
        rcl_eduction.setAdapter(educationAdapter);

        //销售业绩
        workAdapter = new WorkAdapter(workList);
        workAdapter.setOnItemClick(this);

        rcl_work = findView(R.id.rcl_work);
        rcl_work.setHasFixedSize(true);
        rcl_work.setNestedScrollingEnabled(false);
        rcl_work.setLayoutManager(new FullyLinearLayoutManager(this));
        rcl_work.setAdapter(workAdapter);

        //荣耀证书
        honorAdapter = new HonorAdapter(honorList);
        honorAdapter.setOnItemClick(this);

        rcl_honor = findView(R.id.rcl_honor);
        rcl_honor.setHasFixedSize(true);
        rcl_honor.setNestedScrollingEnabled(false);
        rcl_honor.setLayoutManager(new FullyLinearLayoutManager(this));
        rcl_honor.setAdapter(honorAdapter);

        tv_no_eduction = findView(R.id.tv_no_eduction);
        tv_no_work = findView(R.id.tv_no_work);
        tv_no_honor = findView(R.id.tv_no_honor);

        ll_add_work = findView(R.id.ll_add_work);
        ll_add_eduction = findView(R.id.ll_add_education);
        ll_add_honor = findView(R.id.ll_add_honor);


        llBottom = findView(R.id.ll_bottom);
        tv_bottom_text = findView(R.id.tv_bottom_text);

        // Own-resume mode (1) hides the share icon and the arrow, shows the edit links and add
        // rows, and disables ll_1 and ll_2 so taps on them do not reach onClick. Any other value
        // gives the reverse.
        if (which == 1){
            ivRight.setVisibility(View.GONE);
            iv_narrow.setVisibility(View.GONE);
            tv_intention_edit.setVisibility(View.VISIBLE);
            tv_personal_edit.setVisibility(View.VISIBLE);
            tv_introduction_edit.setVisibility(View.VISIBLE);

            ll_1.setEnabled(false);
            ll_2.setEnabled(false);
            ll_add_work.setVisibility(View.VISIBLE);
            ll_add_eduction.setVisibility(View.VISIBLE);
            ll_add_honor.setVisibility(View.VISIBLE);
        }else {
            iv_narrow.setVisibility(View.VISIBLE);
            tv_intention_edit.setVisibility(View.GONE);
            tv_personal_edit.setVisibility(View.GONE);
            tv_introduction_edit.setVisibility(View.GONE);

            ll_1.setEnabled(true);
            ll_2.setEnabled(true);
            ll_add_work.setVisibility(View.GONE);
            ll_add_eduction.setVisibility(View.GONE);
            ll_add_honor.setVisibility(View.GONE);
        }

    }

    @Override
    public void initData() {
        // The request is skipped when isAlive is false. This method also runs from onRefresh and
        // the broadcast receiver, not only from onCreate.
        if (isAlive()){
            // Your own resume is fetched with type=3 and the stored token; another user's resume
            // is fetched by userId. Both requests use RESUME_DETAIL, so the same branch of Success
            // handles either response.
            if (which == 1){
                tvHead.setText("我的简历");
                resumeHttpModel.get(HttpRequest.URL_BASE + "app/getUserResume?type=3&token=" + HttpManager.getInstance().getToken(), RESUME_DETAIL, this);
            }else {
                tvHead.setText("简历详情");
                resumeHttpModel.get(HttpRequest.URL_BASE + "app/getUserResume?userId=" + userId, RESUME_DETAIL, this);
            }
        }
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        // llBottom triggers changStatus. It becomes visible only in own-resume mode, once the
        // response arrives.
        llBottom.setOnClickListener(this);

        // Pull-to-refresh reloads the resume; load-more is shut off in onLoadmore.
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);

        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_add_work.setOnClickListener(this);
        ll_add_eduction.setOnClickListener(this);
        ll_add_honor.setOnClickListener(this);

        iv_education_more.setOnClickListener(this);
        iv_education_less.setOnClickListener(this);
        iv_work_more.setOnClickListener(this);
        iv_work_less.setOnClickListener(this);
        iv_honor_more.setOnClickListener(this);
        iv_honor_less.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                // share() must run before open because it creates mShareAction. A new action and
                // listener are built on every tap.
                final ShareBoardConfig config = new ShareBoardConfig();
                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
                config.setShareboardBackgroundColor(Color.WHITE);
                share();
                mShareAction.open(config);
                break;
            case R.id.ll_1:
                // intentionId is still 0 if the response had no intention id.
                toActivity(ObtainIntentionActivity.createIntent(context, intentionId));
                break;
            case R.id.tv_intention_edit:
                toActivity(CreateObtainIntentionActivity.createIntent(context, intentionId));
                break;
            case R.id.ll_2:
                toActivity(ObtainPersonalActivity.createIntent(context, resumePersonalId));
                break;
            case R.id.tv_personal_edit:
                toActivity(CreateObtainPersonalActivity.createIntent(context, resumePersonalId));
                break;
            case R.id.tv_introduction_edit:
                toActivity(CreateObtainIntroduceActivity.createIntent(context, resumePersonalId));
                break;
            case R.id.ll_add_work:
                // Id 0 is passed here, while the edit callbacks below pass an existing entry's id.
                toActivity(CreateObtainWorkActivity.createIntent(context, 0));
                break;
            case R.id.ll_add_education:
                toActivity(CreateObtainEducationActivity.createIntent(context, 0));
                break;
            case R.id.ll_add_honor:
                toActivity(CreateObtainHonorActivity.createIntent(context, 0));
                break;
            // The bottom bar sends the status change. Its label shows the status from the last
            // response.
            case R.id.ll_bottom:
               changStatus();
                break;
            // Expanding copies every full entry into the display list, stamps each one with the
            // current mode through setWhich, then notifies the adapter. Example: with three
            // education entries in own-resume mode, the list grows from 1 row to 3 and the arrow
            // switches to less.
            case R.id.iv_education_more:
                iv_education_less.setVisibility(View.VISIBLE);
                iv_education_more.setVisibility(View.GONE);
                educationList.clear();
                for (int i = 0; i < allEducationList.size(); i++){
                    educationList.add(allEducationList.get(i));
                    educationList.get(i).setWhich(which);
                }
                educationAdapter.notifyDataSetChanged();
                break;
            // Collapsing keeps only the first full entry. This arrow appears only after an expand,
            // and an expand needs at least two entries in own-resume mode.
            case R.id.iv_education_less:
                iv_education_less.setVisibility(View.GONE);
                iv_education_more.setVisibility(View.VISIBLE);
                educationList.clear();
                educationList.add(allEducationList.get(0));
                educationList.get(0).setWhich(which);
                educationAdapter.notifyDataSetChanged();
                break;
            // Same expand step for work entries, including the setWhich stamp on each copied
            // entry.
            case R.id.iv_work_more:
                iv_work_less.setVisibility(View.VISIBLE);
                iv_work_more.setVisibility(View.GONE);
                workList.clear();
                for (int i = 0; i < allWorkList.size(); i++){
                    workList.add(allWorkList.get(i));
                    workList.get(i).setWhich(which);
                }
                workAdapter.notifyDataSetChanged();
                break;
            case R.id.iv_work_less:
                iv_work_less.setVisibility(View.GONE);
                iv_work_more.setVisibility(View.VISIBLE);
                workList.clear();
                workList.add(allWorkList.get(0));
                workList.get(0).setWhich(which);
                workAdapter.notifyDataSetChanged();
                break;
            // Same expand step for honor entries.
            case R.id.iv_honor_more:
                iv_honor_less.setVisibility(View.VISIBLE);
                iv_honor_more.setVisibility(View.GONE);
                honorList.clear();
                for (int i = 0; i < allHonorList.size(); i++){
                    honorList.add(allHonorList.get(i));
                    honorList.get(i).setWhich(which);
                }
                honorAdapter.notifyDataSetChanged();
                break;
            case R.id.iv_honor_less:
                iv_honor_less.setVisibility(View.GONE);
                iv_honor_more.setVisibility(View.VISIBLE);
                honorList.clear();
                honorList.add(allHonorList.get(0));
                honorList.get(0).setWhich(which);
                honorAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    @Override
    public void workImgClick(View view, int position) {
        // position indexes the display list, which is what the adapter shows, so it matches the
        // tapped row whether the list is collapsed or expanded.
        toActivity(ScaleImgActivity.createIntent(context, workList.get(position).getProof()));
    }

    @Override
    public void workEditClick(View view, int position) {
        toActivity(CreateObtainWorkActivity.createIntent(context, workList.get(position).getWorkId()));
    }

    @Override
    public void educationEditClick(View view, int position) {
        // Opens the education editor with the tapped entry's id, read through getEdicationId.
        toActivity(CreateObtainEducationActivity.createIntent(context, educationList.get(position).getEdicationId()));
    }

    @Override
    public void honorImgClick(View view, int position) {
        // Opens the certificate image in ScaleImgActivity, as workImgClick does for the work
        // proof.
        toActivity(ScaleImgActivity.createIntent(context, honorList.get(position).getCertificateImage()));

    }

    @Override
    public void honorEditClick(View view, int position) {
        toActivity(CreateObtainHonorActivity.createIntent(context, honorList.get(position).getHonorId()));
    }


    /**
     * Asks the server to change the resume status for the token's user. The response returns to
     * Success under CHANGE_RESUME.
     */
    public void changStatus(){
        changeResumeHttpModel.get(HttpRequest.URL_BASE + "app/updateStatus/3/" + HttpManager.getInstance()
                .getToken(), CHANGE_RESUME, this);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase dataEntity) {
        super.Success(url, RequestCode, dataEntity);
        switch (RequestCode) {
            case RESUME_DETAIL:
                // All view updates are skipped when isAlive is false, so a late response does not
                // touch the views.
                if (isAlive()){
                    EntityResume entityResume = resumeHttpModel.getData();
                    status = entityResume.getData().getStatus();
                    // Example: status 1 shows the publish label and status 2 shows the close
                    // label.
                    if (status == 0 || status == 1){
                        tv_bottom_text.setText("发布简历");
                    }else {
                        tv_bottom_text.setText("关闭简历");
                    }

                    // The publish/close bar is hidden for other people's resumes.
                    if (which == 0){
                        llBottom.setVisibility(View.GONE);
                    }else {
                        llBottom.setVisibility(View.VISIBLE);
                    }
                    //意向
                    String intention = null;
                    //基本信息
                    String realName = null;
                    // Each value stays null unless its part of the response is present, and a null
                    // value leaves the current text in place below.
                    String sex = null;
                    String address = null;
                    String phone = null;
                    String email = null;
                    String headImg = null;
                    String introduce = null;
                    //教育经历
                    String education = null;

                    //意向
                    if (entityResume.getData().getIntentionVo().getIntentionId() != null){
                        // The id arrives as a string and is parsed. A non-numeric value would
                        // throw NumberFormatException out of Success.
                        intentionId = Integer.parseInt(entityResume.getData().getIntentionVo().getIntentionId());
                        intention = entityResume.getData().getIntentionVo().getPosition();
                    }

                    //基本信息
                    if (entityResume.getData().getUserResumeVo().getResumeId() != null){
                        // Personal fields are read only when the resume id is present. Education
                        // is taken from the first education entry only.
                        resumePersonalId = Integer.parseInt(entityResume.getData().getUserResumeVo().getResumeId());
                        realName = entityResume.getData().getUserResumeVo().getName();
                        sex = entityResume.getData().getUserResumeVo().getSex();
                        address = entityResume.getData().getUserResumeVo().getAddress();
                        phone = entityResume.getData().getUserResumeVo().getMobile();
                        email = entityResume.getData().getUserResumeVo().getEmail();
                        headImg = entityResume.getData().getUserResumeVo().getPhoto();
                        introduce = entityResume.getData().getUserResumeVo().getDescription();

                        List<Education> educationVoList = entityResume.getData().getEducationVoList();
                        if (educationVoList != null && !educationVoList.isEmpty()){
                            education = educationVoList.get(0).getEducation();
                        }


                    }

                    // Only non-null values overwrite the views, so after a refresh that drops a
                    // field, the previous text remains.
                    if (intention != null){
                        tv_intention.setText(intention);
                    }

                    if (realName != null){
                        tv_real_name.setText(realName);
                    }

                    // Example: sex M, address X and education Y give "M | X | Y"; with no
                    // education the line is "M | X". Nothing is written when sex is null, even if
                    // the other values are set.
                    if (!TextUtils.isEmpty(education)){
                        if (sex != null){
                            tv_personal_content.setText(sex + " | " + address + " | " + education);
                        }
                    }else {
                        if (sex != null){
                            tv_personal_content.setText(sex + " | " + address);
                        }
                    }

                    if (phone != null){
                        tv_connect_phone.setText(phone);
                    }

                    if (email != null){
                        tv_connect_email.setText(email);
                    }

                    if (headImg != null){
                        // Glide loads the photo URL into the circular avatar.
                        Glide.with(context).load(headImg).into(iv_head);
                    }

                    if (introduce != null){
                        tv_introduction_content.setText(introduce);
                    }

                    //销售业绩
                    if (allWorkList.size() > 0){
                        workList.clear();
                        allWorkList.clear();
                        workAdapter.notifyDataSetChanged();
                        iv_work_less.setVisibility(View.GONE);
                        iv_work_more.setVisibility(View.GONE);
                    }

                    // The server list replaces the full list. Other people's resumes show every
                    // entry with no arrows; your own resume shows only the first entry, with the
                    // more arrow when there are two or more. Example: four entries in own mode
                    // give one row and a visible more arrow.
                    if (entityResume.getData().getWorkVoList() != null){
                        allWorkList = entityResume.getData().getWorkVoList();
                        if (allWorkList != null){
                            if (which == 0){
                                workList.addAll(allWorkList);
                                workAdapter.notifyDataSetChanged();
                                iv_work_less.setVisibility(View.GONE);
                                iv_work_more.setVisibility(View.GONE);
                            }else {
                                if (allWorkList.size() > 0){
                                    workList.add(allWorkList.get(0));
                                    workList.get(0).setWhich(which);
                                    workAdapter.notifyDataSetChanged();
                                    if (allWorkList.size() == 1){
                                        iv_work_less.setVisibility(View.GONE);
                                        iv_work_more.setVisibility(View.GONE);
                                    }else {
                                        iv_work_less.setVisibility(View.GONE);
                                        iv_work_more.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        }
                        // A list that is present, even an empty one, hides the placeholder. A
                        // missing list shows the placeholder only for other people's resumes.
                        tv_no_work.setVisibility(View.GONE);
                    }else {
                        workAdapter.notifyDataSetChanged();
                        if (which == 1){
                            tv_no_work.setVisibility(View.GONE);
                        }else {
                            tv_no_work.setVisibility(View.VISIBLE);
                        }

                    }

                    //教育经历
                    if (allEducationList.size() > 0){
                        educationList.clear();
                        allEducationList.clear();
                        educationAdapter.notifyDataSetChanged();
                        iv_education_less.setVisibility(View.GONE);
                        iv_education_more.setVisibility(View.GONE);
                    }

                    if (entityResume.getData().getEducationVoList() != null){
                        allEducationList = entityResume.getData().getEducationVoList();
                        if (allEducationList != null){
                            if (which == 0){
                                educationList.addAll(allEducationList);
                                educationAdapter.notifyDataSetChanged();
                                iv_education_less.setVisibility(View.GONE);
                                iv_education_more.setVisibility(View.GONE);
                            }else {
                                if (allEducationList.size() > 0){
                                    educationList.add(allEducationList.get(0));
                                    educationList.get(0).setWhich(which);
                                    educationAdapter.notifyDataSetChanged();
                                    if (allEducationList.size() == 1){
                                        iv_education_less.setVisibility(View.GONE);
                                        iv_education_more.setVisibility(View.GONE);
                                    }else {
                                        iv_education_less.setVisibility(View.GONE);
                                        iv_education_more.setVisibility(View.VISIBLE);
                                    }
                                }
                            }


                        }
                        tv_no_eduction.setVisibility(View.GONE);
                    }else {
                        educationAdapter.notifyDataSetChanged();
                        if (which == 1){
                            tv_no_eduction.setVisibility(View.GONE);
                        }else {
                            tv_no_eduction.setVisibility(View.VISIBLE);
                        }

                    }

                    //荣誉证书
                    if (allHonorList.size() > 0){
                        honorList.clear();
                        allHonorList.clear();
                        honorAdapter.notifyDataSetChanged();
                        iv_honor_less.setVisibility(View.GONE);
                        iv_honor_more.setVisibility(View.GONE);
                    }

                    if (entityResume.getData().getHonorVoList() != null){
                        allHonorList = entityResume.getData().getHonorVoList();
                        if (allHonorList != null){
                            if (which == 0){
                                honorList.addAll(allHonorList);
                                honorAdapter.notifyDataSetChanged();
                                iv_honor_less.setVisibility(View.GONE);
                                iv_honor_more.setVisibility(View.GONE);
                            }else {
                                if (allHonorList.size() > 0){
                                    honorList.add(allHonorList.get(0));
                                    honorList.get(0).setWhich(which);
                                    honorAdapter.notifyDataSetChanged();
                                    if (allHonorList.size() == 1){
                                        iv_honor_less.setVisibility(View.GONE);
                                        iv_honor_more.setVisibility(View.GONE);
                                    }else {
                                        iv_honor_less.setVisibility(View.GONE);
                                        iv_honor_more.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                        honorAdapter.notifyDataSetChanged();
                        tv_no_honor.setVisibility(View.GONE);
                    }else {
                        honorAdapter.notifyDataSetChanged();
                        if (which == 1){
                            tv_no_honor.setVisibility(View.GONE);
                        }else {
                            tv_no_honor.setVisibility(View.VISIBLE);
                        }
                    }

                    // Stored last. It stays null if the response has no URL, and the share board
                    // callback reads it when an item is tapped.
                    shareUrl = entityResume.getData().getUrl();
                }
                break;
            case CHANGE_RESUME:
                // Data 1 shows the close toast; any other value shows the open toast.
                EntityInt data = changeResumeHttpModel.getData();
                if (data.getData() == 1){
                    showShortToast(R.string.close_success);
                }else {
                    showShortToast(R.string.open_success);
                }

                // The refresh broadcast reaches this screen's own receiver, which calls initData
                // and so updates the bottom label from the new status. It also reaches any other
                // receiver registered for the action.
                Intent intentAddress = new Intent("action_resume_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentAddress);

                break;
            default:
                break;
        }
    }

    //系统自带监听<<<<<<<<<<
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Load-more ends at once and is marked as having no more data, so it is not triggered
        // again; the whole resume comes in one request.
        mSmartRefreshLayout.finishLoadmore();
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The spinner stops before the reload is sent, so it does not wait for the response.
        mSmartRefreshLayout.finishRefresh();
        initData();
    }
    //系统自带监听>>>>>>>>>>>>

    //广播>>>>>>>>>>>>>>>>
    /**
     * 广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action is handled, and it is the only action in the filter
            // registered in onCreate.
            if (intent.getAction().equals("action_resume_refresh")) {
                initData();
            }
        }
    };
    //广播<<<<<<<<<<<<<<<<<<<

    //友盟相关功能>>>>>>>>>>>>>>>>>>>>>>>>>>
    private UMShareListener mShareListener;
    private ShareAction mShareAction;

    /**分享
     */
    public void share(){
        // A new weakly holding listener and a new share action are created on each call, replacing
        // the previous ones.
        mShareListener = new CustomShareListener(this);
        // The board lists four platforms. A tapped item whose label is the copy-link text puts
        // shareUrl on the clipboard. Any other item shares shareUrl to the chosen platform as a
        // web link, with a fixed resume-detail title and description and the app logo as
        // thumbnail, and reports the outcome through mShareListener.
        mShareAction = new ShareAction(this).setDisplayList( SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (snsPlatform.mShowWord.equals("复制链接")) {
                            //获取剪贴板管理器
                            ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);;
                            // 创建普通字符型ClipData
                            ClipData mClipData = ClipData.newPlainText("simple text copy", shareUrl);
                            // 将ClipData内容放到系统剪贴板里。
                            cm.setPrimaryClip(mClipData);
                            Toast.makeText(ResumeDetailActivity2.this, "复制链接成功", Toast.LENGTH_LONG).show();
                        }else {
                            UMWeb web = new UMWeb(shareUrl);
                            web.setTitle("简历详情");//标题
                            web.setDescription("简历详情");//描述
                            web.setThumb(new UMImage(ResumeDetailActivity2.this, R.mipmap.logo));
                            new ShareAction(ResumeDetailActivity2.this).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(mShareListener)
                                    .share();
                        }

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Closes the share board when the configuration changes; tapping the share icon builds and
        // opens a new one.
        super.onConfigurationChanged(newConfig);
        // the share board only exists once share() has run
        if (mShareAction != null) {
            mShareAction.close();
        }
    }

    /**
     * Reports share outcomes as toasts. It holds the activity through a WeakReference, so the
     * SDK's reference to this listener does not keep the activity from being collected.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<ResumeDetailActivity2> mActivity;

        private CustomShareListener(ResumeDetailActivity2 activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            // The favorite platform gets its own message. Other platforms get the success toast
            // unless they are in the excluded list.
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(mActivity.get(),platform + " 收藏成功啦",Toast.LENGTH_SHORT).show();
            }else{
                if(platform!=SHARE_MEDIA.MORE&&platform!=SHARE_MEDIA.SMS
                        &&platform!=SHARE_MEDIA.EMAIL
                        &&platform!=SHARE_MEDIA.FLICKR
                        &&platform!=SHARE_MEDIA.FOURSQUARE
                        &&platform!=SHARE_MEDIA.TUMBLR
                        &&platform!=SHARE_MEDIA.POCKET
                        &&platform!=SHARE_MEDIA.PINTEREST

                        &&platform!=SHARE_MEDIA.INSTAGRAM
                        &&platform!=SHARE_MEDIA.GOOGLEPLUS
                        &&platform!=SHARE_MEDIA.YNOTE
                        &&platform!=SHARE_MEDIA.EVERNOTE){
                    Toast.makeText(mActivity.get(),platform + " 分享成功啦",Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failures are reported for the same platforms that get a success toast in onResult.
            if(platform!=SHARE_MEDIA.MORE&&platform!=SHARE_MEDIA.SMS
                    &&platform!=SHARE_MEDIA.EMAIL
                    &&platform!=SHARE_MEDIA.FLICKR
                    &&platform!=SHARE_MEDIA.FOURSQUARE
                    &&platform!=SHARE_MEDIA.TUMBLR
                    &&platform!=SHARE_MEDIA.POCKET
                    &&platform!=SHARE_MEDIA.PINTEREST

                    &&platform!=SHARE_MEDIA.INSTAGRAM
                    &&platform!=SHARE_MEDIA.GOOGLEPLUS
                    &&platform!=SHARE_MEDIA.YNOTE
                    &&platform!=SHARE_MEDIA.EVERNOTE){
                Toast.makeText(mActivity.get(),platform + " 分享失败啦",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancels are reported for every platform, with no exclusions.
            Toast.makeText(mActivity.get(),platform + " 分享取消了",Toast.LENGTH_SHORT).show();
        }
    }
    //友盟相关功能<<<<<<<<<<<<<<<<<<<<<<<<<<<


}
