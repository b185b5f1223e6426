/*
 * Shows one job seeker's personal details, fetched by resume id, and lets the viewer phone them.
 * The caller passes the resume id through createIntent, and onCreate reads it, builds the HTTP
 * model, then runs initView, initData and initEvent in that order. initData starts a GET, and the
 * base class routes the reply to Success by request code, which fills the text views and loads the
 * photo. Tapping the phone row opens a GeneralDialog whose confirm button dials the number
 * currently shown in tvPhone.
 */
package com.talratix.man.activity.home.home_market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityObtainPersonal;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.widget.CircleImageView;
import com.talratix.man.window.GeneralDialog;
import com.bumptech.glide.Glide;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;

/**
 * 求职者求职信息
 */

public class ObtainPersonalActivity extends BaseActivity implements GeneralDialog.OnItemClick,View.OnClickListener,OnBottomDragListener{

    public static final String TAG = "ObtainPersonalActivity";

    private GeneralDialog generalDialog = new GeneralDialog();

    private LinearLayout llHead,llPhone;
    private ImageView ivLeft;
    private TextView tvHead,tvRealName,tvSex,tvBirthDay,tvHousehold,tvAge,tvWorkYear,
            tvCertificate,tvPhone,tvEmail;
    private CircleImageView ivHeadImg;

    private HttpModel<EntityObtainPersonal> personalDetailHttpModel;
    /**
     * Request code passed with the GET in initData; Success switches on it to know this reply is
     * the resume detail.
     */
    private final int PERSONAL_DETAIL = 2;
    private String headImg;
    /**
     * Set from the intent and then replaced by the id returned in the response.
     */
    private int resumeId;

    /**
     * The extra key "resumeId" must match the key read in onCreate, or the activity falls back to
     * 0 and sends no request.
     */
    public static Intent createIntent(Context context, int resumeId) {
        return new Intent(context, ObtainPersonalActivity.class)
                .putExtra("resumeId", resumeId);
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_obtain_personal, this);
        // Defaults to 0 when the extra is missing, and initData treats 0 as "nothing to load".
        resumeId = getIntent().getIntExtra("resumeId",0);
        // Must be built before initData runs, since initData calls get on it.
        personalDetailHttpModel = new HttpModel<>(EntityObtainPersonal.class,context);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        tvHead = findView(R.id.tv_head_title);
        tvHead.setText("个人信息");

        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);

        ivHeadImg = findView(R.id.iv_head);
        tvRealName = findView(R.id.tv_name);
        tvSex = findView(R.id.tv_sex);
        tvBirthDay = findView(R.id.tv_birthday);
        tvHousehold = findView(R.id.tv_household);
        tvAge = findView(R.id.tv_age);
        tvWorkYear = findView(R.id.tv_work_year);
        tvCertificate = findView(R.id.tv_certificate);
        llPhone = findView(R.id.ll_phone);
        tvPhone = findView(R.id.tv_phone);
        tvEmail = findView(R.id.tv_email);

        // The dialog reports confirm and cancel taps back to this activity through confirmClick
        // and cancelClick.
        generalDialog.setOnItemClick(ObtainPersonalActivity.this);
    }

    @Override
    public void initData() {
        // With resumeId 0 no request is made and every field keeps its layout default.
        if (resumeId!=0){
            personalDetailHttpModel.get(HttpRequest.URL_BASE+"app/getResumeInfo/"+resumeId,PERSONAL_DETAIL,ObtainPersonalActivity.this);
        }
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        llPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            // The same dialog instance is reconfigured and shown on each tap of the phone row.
            case R.id.ll_phone:
                generalDialog.setTitle("温馨提示");
                generalDialog.setContent(getResources().getString(R.string.call_notice));
                generalDialog.setConfirm("呼叫");
                generalDialog.setCancel("关闭");
                generalDialog.show(getSupportFragmentManager(), "");
                break;
            default:
                break;
        }
    }

    @Override
    public void confirmClick(View v) {
        // Dials whatever text is in tvPhone, trimmed, so the number comes from the last Success
        // fill; before a reply arrives it is the layout's default text.
        DataTransform.call(tvPhone.getText().toString().trim(),context);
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
            case PERSONAL_DETAIL:
                EntityObtainPersonal entityObtainPersonal = personalDetailHttpModel.getData();
                resumeId = entityObtainPersonal.getData().getResumeId();
                // The photo is loaded only for a non-null, non-empty URL; otherwise the image view
                // keeps its default.
                if (entityObtainPersonal.getData().getPhoto()!=null && !entityObtainPersonal.getData().getPhoto().isEmpty()){
                    // If the activity is no longer alive, the break leaves the switch, so no text
                    // field is filled either.
                    if (!isAlive()){
                        break;
                    }
                    headImg = entityObtainPersonal.getData().getPhoto();
                    Glide.with(context).load(headImg).into(ivHeadImg);
                }
                tvRealName.setText(entityObtainPersonal.getData().getName());
                tvSex.setText(entityObtainPersonal.getData().getSex());
                tvBirthDay.setText(entityObtainPersonal.getData().getBirthday());
                tvHousehold.setText(entityObtainPersonal.getData().getAddress());
                // Concatenating "" makes a String, so setText shows the number as text instead of
                // taking a numeric value as a string resource id.
                tvAge.setText(entityObtainPersonal.getData().getAge()+"");
                tvWorkYear.setText(entityObtainPersonal.getData().getWorkExp()+"");
                tvCertificate.setText(entityObtainPersonal.getData().getWorkCertificate());
                tvPhone.setText(entityObtainPersonal.getData().getMobile());
                tvEmail.setText(entityObtainPersonal.getData().getEmail());
                break;
            default:
                break;
        }
    }


}
