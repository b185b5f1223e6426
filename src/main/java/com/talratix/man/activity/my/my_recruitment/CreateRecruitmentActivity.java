/*
 * Lets a user create or edit a job posting, or delete it in edit mode, and sends each action as an
 * HTTP request whose reply comes back through Success. The id read in onCreate chooses the mode:
 * zero gives a blank form titled for adding, and any other value fetches the record and fills the
 * form from it. Text fields are typed by hand. Choice fields are set through a wheel picker fed
 * from stringData or a certificate dialog fed from certificateList, and a confirm dialog guards
 * deletion; all of them send their clicks back into this activity. A successful save or delete
 * broadcasts "action_login_refresh" and closes the screen.
 */
package com.talratix.man.activity.my.my_recruitment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityRecruitment;
import com.talratix.man.model.SingleOptions;
import com.talratix.man.singlewheelview.SinglePicker;
import com.talratix.man.window.CertificateSelectDialog;
import com.talratix.man.window.GeneralDialog;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

/**
 * 修改/新增招聘信息
 */
public class CreateRecruitmentActivity extends BaseActivity implements View.OnClickListener, CertificateSelectDialog.OnItemClick,
        GeneralDialog.OnItemClick, OnBottomDragListener {
    public static final String TAG = "CreateRecruitmentActivity";
    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;
    private TextView tvRight;//删除
    private TextView tvSave;

    private EditText edtPosition;
    private EditText edtNumber;
    private LinearLayout llSalary;
    private TextView tvSalary;
    private LinearLayout llCertificate;
    private TextView tvCertificate;
    private EditText edtShipType;
    private LinearLayout llTagOne;
    private TextView tvTagOne;
    private LinearLayout llTagTwo;
    private TextView tvTagTwo;
    private LinearLayout llSex;
    private TextView tvSex;
    private LinearLayout llAge;
    private TextView tvAge;
    private EditText edtMajor;
    private LinearLayout llEducation;
    private TextView tvEducation;
    private LinearLayout llWorkYear;
    private TextView tvWorkYear;
    private EditText edtTreatment;
    private EditText edtDuty;
    private EditText edtCondition;
    private EditText edtConnectName;
    private EditText edtConnectPhone;
    private EditText edtAddress;
    private EditText edtEmail;
    private LinearLayout llState;
    private TextView tvState;

    /**
     * One request model per request code; each is built with the entity class its reply is parsed
     * into.
     */
    private HttpModel<EntityBase> addEditRecruitmentHttpModel;
    private HttpModel<EntityRecruitment> recruitmentDetailHttpModel;
    private HttpModel<EntityBase> deleteRecruitmentHttpModel;

    /**
     * Holds 0 for a new record; once the detail reply arrives it holds the server's id, which is
     * used by both save and delete.
     */
    private int recruitId;//招聘ID

    /**
     * Rebuilt on every open by initStringPicker. The options list below is shared by all picker
     * fields and is cleared and refilled before each open.
     */
    private SinglePicker<SingleOptions> stringPicker;
    List<SingleOptions> stringData = new ArrayList<>();

    /**
     * 证书单选弹框; the list is rebuilt on every open and the dialog marks the picked item in it.
     */
    private CertificateSelectDialog certificateSelectDialog = new CertificateSelectDialog();
    private List<SingleOptions> certificateList = new ArrayList<>();

    /**
     * Asks for confirmation before a delete; confirmClick and cancelClick below receive its button
     * clicks.
     */
    private GeneralDialog generalDialog = new GeneralDialog();

    /**
     * Request codes passed with each call and switched on in Success to tell the replies apart.
     */
    private final int ADD_EDIT_RECRUITMENT = 1;
    private final int RECRUITMENT_DETAIL = 2;
    private final int DELETE_RECRUITMENT = 3;

    /**
     * Pass 0 for recruitId to create a new job post, or an existing id to edit that record.
     */
    public static Intent createIntent(Context context, int recruitId) {
        return new Intent(context, CreateRecruitmentActivity.class).putExtra("recruitId", recruitId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_recruitment, this);
        // Defaults to 0 when no "recruitId" extra is given, which puts the screen in create mode.
        recruitId = getIntent().getIntExtra("recruitId", 0);

        // The models are built before initData, because in edit mode initData starts the detail
        // request at once.
        addEditRecruitmentHttpModel = new HttpModel<>(EntityBase.class, context);
        recruitmentDetailHttpModel = new HttpModel<>(EntityRecruitment.class, context);
        deleteRecruitmentHttpModel = new HttpModel<>(EntityBase.class, context);

        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return CreateRecruitmentActivity.this;
    }

    @Override
    public void initView() {
        llHead = (LinearLayout) findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = (TextView) findView(R.id.tv_head_title);
        // The title follows the same rule as the mode: 0 means add, and any other id means edit.
        if (recruitId == 0) {
            tvHead.setText("新增招聘");
        } else {
            tvHead.setText("修改招聘");
        }
        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        tvRight = (TextView) findView(R.id.tv_right);
        tvRight.setText("删除");

        edtPosition = (EditText) findView(R.id.edt_position);
        edtNumber = (EditText) findView(R.id.edt_number);
        llSalary = (LinearLayout) findView(R.id.ll_salary);
        tvSalary = (TextView) findView(R.id.tv_salary);
        llCertificate = (LinearLayout) findView(R.id.ll_certificate);
        tvCertificate = (TextView) findView(R.id.tv_certificate);
        edtShipType = (EditText) findView(R.id.edt_ship_type);
        llTagOne = (LinearLayout) findView(R.id.ll_tag_one);
        tvTagOne = (TextView) findView(R.id.tv_tag_one);
        llTagTwo = (LinearLayout) findView(R.id.ll_tag_two);
        tvTagTwo = (TextView) findView(R.id.tv_tag_two);
        llSex = (LinearLayout) findView(R.id.ll_sex);
        tvSex = (TextView) findView(R.id.tv_sex);
        llAge = (LinearLayout) findView(R.id.ll_age);
        tvAge = (TextView) findView(R.id.tv_age);
        edtMajor = (EditText) findView(R.id.edt_major);
        llEducation = (LinearLayout) findView(R.id.ll_education);
        tvEducation = (TextView) findView(R.id.tv_education);
        llWorkYear = (LinearLayout) findView(R.id.ll_work_year);
        tvWorkYear = (TextView) findView(R.id.tv_work_year);
        edtTreatment = (EditText) findView(R.id.edt_treatment);
        edtDuty = (EditText) findView(R.id.edt_duty);
        edtCondition = (EditText) findView(R.id.edt_condition);
        edtConnectName = (EditText) findView(R.id.edt_connect_name);
        edtConnectPhone = (EditText) findView(R.id.edt_connect_phone);
        edtAddress = (EditText) findView(R.id.edt_address);
        edtEmail = (EditText) findView(R.id.edt_email);
        llState = (LinearLayout) findView(R.id.ll_state);
        tvState = (TextView) findView(R.id.tv_state);
        tvSave = (TextView) findView(R.id.tv_operate);

        // Both dialogs report clicks back to this activity through the interfaces it implements.
        certificateSelectDialog.setOnItemClick(this);
        generalDialog.setOnItemClick(this);
    }

    private void initStringPicker(String title) {
        // A fresh picker is bound to the current contents of stringData, so the options and title
        // from an earlier field do not carry over.
        stringPicker = new SinglePicker<>(getActivity(), stringData);
        stringPicker.setTitleText(title);
        stringPicker.setTitleTextSize(17);
        stringPicker.setCanceledOnTouchOutside(false);
        // Starts on the second option, index 1; every list below has at least two entries.
        stringPicker.setSelectedIndex(1);
        stringPicker.setCycleDisable(true);
    }

    @Override
    public void initData() {
        // The detail request and the delete button only exist in edit mode.
        if (recruitId != 0) {
            // For id 42 the URL ends in "app/getRecruitInfo/42"; the reply arrives in Success
            // under RECRUITMENT_DETAIL.
            recruitmentDetailHttpModel.get(HttpRequest.URL_BASE + "app/getRecruitInfo/" + recruitId, RECRUITMENT_DETAIL, this);
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        llSalary.setOnClickListener(this);
        llCertificate.setOnClickListener(this);
        llTagOne.setOnClickListener(this);
        llTagTwo.setOnClickListener(this);
        llSex.setOnClickListener(this);
        llAge.setOnClickListener(this);
        llEducation.setOnClickListener(this);
        llWorkYear.setOnClickListener(this);
        llState.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    /**
     * Shows the shared string picker with the options already put into stringData; the picked
     * name is written into target.
     */
    private void showStringPicker(String title, final TextView target) {
        // The picker is rebuilt before it is shown, so it shows the list the caller has just
        // loaded into stringData. The listener is attached after show(), which is fine because it
        // only fires when the user picks an item.
        initStringPicker(title);
        stringPicker.show();
        stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
            @Override
            public void onItemPicked(int index, SingleOptions item) {
                // index is a position in stringData; in the salary list, index 2 writes "5k以下".
                // Only the name is stored, and the option id is not read in this class.
                target.setText(stringData.get(index).getName());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // All pickers share stringData and stringPicker, so nothing is rebuilt while one is open.
        if (stringPicker != null && stringPicker.isShowing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            case R.id.tv_right://删除
                generalDialog.setTitle("是否删除该招聘信息?");
                generalDialog.show(getSupportFragmentManager(), null);
                break;

            case R.id.ll_salary://薪资
                // Each picker case clears stringData and refills it before opening the picker, so
                // the picker shows only this field's options.
                stringData.clear();
                stringData.add(new SingleOptions(1, "选填"));
                stringData.add(new SingleOptions(2, "面议"));
                stringData.add(new SingleOptions(3, "5k以下"));
                stringData.add(new SingleOptions(4, "5k-10k"));
                stringData.add(new SingleOptions(5, "10k-20k"));
                stringData.add(new SingleOptions(6, "20k-30k"));
                stringData.add(new SingleOptions(7, "30k-40k"));
                stringData.add(new SingleOptions(8, "40k-50k"));
                stringData.add(new SingleOptions(9, "50k-60k"));
                stringData.add(new SingleOptions(10, "60k以上"));
                showStringPicker("请选择薪资", tvSalary);
                break;

            case R.id.ll_certificate://证书
                // The list is rebuilt on each open, which also clears any select flags left from
                // the last time.
                certificateList.clear();
                certificateList.add(new SingleOptions(1, "甲一"));
                certificateList.add(new SingleOptions(2, "甲二"));
                certificateList.add(new SingleOptions(3, "丙一"));
                certificateList.add(new SingleOptions(4, "丙二"));
                certificateList.add(new SingleOptions(5, "丁类"));
                certificateList.add(new SingleOptions(6, "长江一"));
                certificateList.add(new SingleOptions(7, "长江二"));
                certificateList.add(new SingleOptions(8, "内河"));
                certificateList.add(new SingleOptions(9, "非自航"));
                certificateList.add(new SingleOptions(10, "其他"));
                // The certificate already shown opens as the selected button.
                String certificate = tvCertificate.getText().toString().trim();
                for (int i = 0; i < certificateList.size(); i++) {
                    // Exact match against the trimmed field text. If the field is empty, or holds
                    // text that matches no name (for example, a value loaded from the server), no
                    // item is marked.
                    certificateList.get(i).setSelect(certificateList.get(i).getName().equals(certificate));
                }
                // Skips the call while this dialog fragment instance is still attached, because
                // showing an instance that is already added raises an IllegalStateException.
                if (!certificateSelectDialog.isAdded()) {
                    certificateSelectDialog.updataCertificate(certificateList);
                    certificateSelectDialog.show(getSupportFragmentManager(), null);
                }
                break;

            case R.id.ll_tag_one://航线
                stringData.clear();
                stringData.add(new SingleOptions(1, "国内"));
                stringData.add(new SingleOptions(2, "国际"));
                showStringPicker("请选择航线", tvTagOne);
                break;

            case R.id.ll_tag_two://船舶类别
                stringData.clear();
                stringData.add(new SingleOptions(1, "海船"));
                stringData.add(new SingleOptions(2, "河船"));
                showStringPicker("请选择船舶类别", tvTagTwo);
                break;

            case R.id.ll_sex://性别
                stringData.clear();
                stringData.add(new SingleOptions(1, "不限"));
                stringData.add(new SingleOptions(2, "男"));
                stringData.add(new SingleOptions(3, "女"));
                showStringPicker("请选择性别", tvSex);
                break;

            case R.id.ll_age://年龄
                stringData.clear();
                stringData.add(new SingleOptions(1, "18-25周岁"));
                stringData.add(new SingleOptions(2, "25-40周岁"));
                stringData.add(new SingleOptions(3, "40-50周岁"));
                stringData.add(new SingleOptions(4, "50周岁以上"));
                showStringPicker("请选择年龄", tvAge);
                break;

            case R.id.ll_education://学历
                stringData.clear();
                stringData.add(new SingleOptions(1, "学历不限"));
                stringData.add(new SingleOptions(2, "初中以上"));
                stringData.add(new SingleOptions(3, "高中以上"));
                stringData.add(new SingleOptions(4, "大专以上"));
                stringData.add(new SingleOptions(5, "本科以上"));
                stringData.add(new SingleOptions(6, "硕士以上"));
                showStringPicker("请选择学历", tvEducation);
                break;

            case R.id.ll_work_year://经验
                stringData.clear();
                stringData.add(new SingleOptions(1, "1-3年"));
                stringData.add(new SingleOptions(2, "3-5年"));
                stringData.add(new SingleOptions(3, "5-10年"));
                stringData.add(new SingleOptions(4, "10年以上"));
                showStringPicker("请选择工作经验", tvWorkYear);
                break;

            case R.id.ll_state://状态
                stringData.clear();
                stringData.add(new SingleOptions(1, "发布"));
                stringData.add(new SingleOptions(2, "关闭"));
                showStringPicker("请选择状态", tvState);
                break;

            case R.id.tv_operate://保存
                saveRecruitment();
                break;
        }
    }

    /**
     * 证书单选回调
     */
    @Override
    public void CertificateCheckClick(View view, int position) {
        // position indexes certificateList as it was built on the last open. The name is copied
        // into the field, and saveRecruitment reads it back from there.
        tvCertificate.setText(certificateList.get(position).getName());
        certificateSelectDialog.dismiss();
    }

    @Override
    public void confirmClick(View v) {
        //删除招聘信息
        deleteRecruitmentHttpModel.get(HttpRequest.URL_BASE + "app/deleteRecruit/" + recruitId + "/3/" + HttpManager.getInstance().getToken(), DELETE_RECRUITMENT, this);
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    /**
     * Checks the fields in form order and requires every one except major. The first failure shows
     * its own toast and returns without sending anything. Values are trimmed first, so text made
     * only of spaces is checked as its trimmed form.
     */
    public void saveRecruitment() {
        String position = edtPosition.getText().toString().trim();
        if (StringUtil.isEmpty(position)) {
            showShortToast(R.string.edit_office_type);
            return;
        }
        String number = edtNumber.getText().toString().trim();
        if (StringUtil.isEmpty(number)) {
            showShortToast(R.string.edit_recruit_number);
            return;
        }
        String salary = tvSalary.getText().toString().trim();
        if (StringUtil.isEmpty(salary)) {
            showShortToast(R.string.edit_recruit_salary);
            return;
        }
        String certificate = tvCertificate.getText().toString().trim();
        if (StringUtil.isEmpty(certificate)) {
            showShortToast(R.string.edit_certificate_2);
            return;
        }
        String shipType = edtShipType.getText().toString().trim();
        if (StringUtil.isEmpty(shipType)) {
            showShortToast(R.string.edit_recruit_ship_type);
            return;
        }
        String tagOne = tvTagOne.getText().toString().trim();
        if (StringUtil.isEmpty(tagOne)) {
            showShortToast(R.string.edit_recruit_tag_one);
            return;
        }
        String tagTwo = tvTagTwo.getText().toString().trim();
        if (StringUtil.isEmpty(tagTwo)) {
            showShortToast(R.string.edit_recruit_tag_two);
            return;
        }
        String sex = tvSex.getText().toString().trim();
        if (StringUtil.isEmpty(sex)) {
            showShortToast(R.string.edit_sex);
            return;
        }
        String age = tvAge.getText().toString().trim();
        if (StringUtil.isEmpty(age)) {
            showShortToast(R.string.edit_recruit_age);
            return;
        }
        // Major is optional; the builder leaves it out when empty.
        String major = edtMajor.getText().toString().trim();
        String education = tvEducation.getText().toString().trim();
        if (StringUtil.isEmpty(education)) {
            showShortToast(R.string.edit_education);
            return;
        }
        String workExp = tvWorkYear.getText().toString().trim();
        if (StringUtil.isEmpty(workExp)) {
            showShortToast(R.string.edit_work_year);
            return;
        }
        String treatment = edtTreatment.getText().toString().trim();
        if (StringUtil.isEmpty(treatment)) {
            showShortToast(R.string.edit_recruit_treatment);
            return;
        }
        String duty = edtDuty.getText().toString().trim();
        if (StringUtil.isEmpty(duty)) {
            showShortToast(R.string.edit_recruit_duty);
            return;
        }
        String condition = edtCondition.getText().toString().trim();
        if (StringUtil.isEmpty(condition)) {
            showShortToast(R.string.edit_recruit_condition);
            return;
        }
        String connectName = edtConnectName.getText().toString().trim();
        if (StringUtil.isEmpty(connectName)) {
            showShortToast(R.string.edit_connect_name);
            return;
        }
        String connectPhone = edtConnectPhone.getText().toString().trim();
        if (StringUtil.isEmpty(connectPhone)) {
            showShortToast(R.string.edit_connect_phone);
            return;
        }
        // The phone must pass StringUtil.isPhone and also be at least 11 characters long, so a
        // 10-digit number is rejected here even if isPhone accepts it.
        if (!(StringUtil.isPhone(connectPhone) && connectPhone.length() >= 11)) {
            showShortToast(R.string.check_phone);
            return;
        }
        String address = edtAddress.getText().toString().trim();
        if (StringUtil.isEmpty(address)) {
            showShortToast(R.string.edit_recruit_address);
            return;
        }
        String email = edtEmail.getText().toString().trim();
        if (StringUtil.isEmpty(email)) {
            showShortToast(R.string.edit_connect_email);
            return;
        }
        // Only the presence of "@" is tested; any text that contains one passes.
        if (!email.contains("@")) {
            showShortToast(R.string.right_email);
            return;
        }
        String status = tvState.getText().toString().trim();
        if (StringUtil.isEmpty(status)) {
            showShortToast(R.string.edit_recruit_status);
            return;
        }

        // recruitId is 0 for a new record or the loaded id for an edit, and the same endpoint
        // below receives both. The arguments follow the builder's own parameter order, not the
        // order of the form, so any change must match its signature.
        String request = HttpRequest.postAddEditRecruitment(recruitId, position, shipType, tagOne, tagTwo, major,
                sex, age, workExp, education, salary, certificate, number, connectName, connectPhone,
                address, email, status, treatment, duty, condition);

        addEditRecruitmentHttpModel.post(request, HttpRequest.URL_BASE + "app/saveRecruitInfo", ADD_EDIT_RECRUITMENT, this);
        showProgressDialog(R.string.upload_ing);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        // Error codes in replies are resolved by the app's ErrorCodeTool singleton.
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int requestCode, EntityBase data) {
        // The base handler runs first for every reply, and then the request code picks the branch;
        // codes not listed here are ignored.
        super.Success(url, requestCode, data);
        switch (requestCode) {
            case ADD_EDIT_RECRUITMENT:
                // MyRecruitmentActivity and OfficeDetailActivity reload on "action_login_refresh".
                Intent intentAddress = new Intent("action_login_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentAddress);
                showShortToast(R.string.recruitment_save_success);
                finish();
                break;

            case RECRUITMENT_DETAIL:
                // The outer entity is read from the detail model, and its inner record supplies
                // each field. Values are written into the same views that saveRecruitment reads,
                // so saving without edits sends the loaded values back.
                EntityRecruitment entityRecruitment = recruitmentDetailHttpModel.getData();
                // The server's id replaces the one from the intent, so save and delete use it.
                recruitId = entityRecruitment.getData().getRecruitId();
                edtPosition.setText(entityRecruitment.getData().getPosition());
                edtNumber.setText(entityRecruitment.getData().getNumber());
                tvSalary.setText(entityRecruitment.getData().getSalary());
                tvCertificate.setText(entityRecruitment.getData().getCertificate());
                edtShipType.setText(entityRecruitment.getData().getShipType());
                tvTagOne.setText(entityRecruitment.getData().getTagOne());
                tvTagTwo.setText(entityRecruitment.getData().getTagTwo());
                tvSex.setText(entityRecruitment.getData().getSex());
                tvAge.setText(entityRecruitment.getData().getAge());
                edtMajor.setText(entityRecruitment.getData().getMajor());
                tvEducation.setText(entityRecruitment.getData().getEducation());
                tvWorkYear.setText(entityRecruitment.getData().getWorkExp());
                edtTreatment.setText(entityRecruitment.getData().getTreatment());
                edtDuty.setText(entityRecruitment.getData().getDuty());
                edtCondition.setText(entityRecruitment.getData().getCondition());
                edtConnectName.setText(entityRecruitment.getData().getConnect());
                edtConnectPhone.setText(entityRecruitment.getData().getMobile());
                edtAddress.setText(entityRecruitment.getData().getAddress());
                edtEmail.setText(entityRecruitment.getData().getEmail());
                tvState.setText(entityRecruitment.getData().getStatus());
                break;

            // Same steps as the save branch: broadcast, toast, then close, so listeners refresh
            // after the record is gone.
            case DELETE_RECRUITMENT:
                Intent intentDelete = new Intent("action_login_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentDelete);
                showShortToast(R.string.delete_recruitment_success);
                finish();
                break;
        }
    }
}
