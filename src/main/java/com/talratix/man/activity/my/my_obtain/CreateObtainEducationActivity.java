/*
 * Screen for adding or editing one education entry on a resume. An education id of 0 means a new
 * entry. Any other id fetches that entry, fills the form from it and shows a delete action.
 * Pickers fill the degree and the admission and graduation year-month fields. Save checks the
 * fields and posts them; delete asks for confirmation first. All three requests report back to
 * Success, where request codes tell them apart, and a successful save or delete broadcasts a
 * resume refresh and closes the screen.
 */
package com.talratix.man.activity.my.my_obtain;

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
import com.talratix.man.model.EntityEducation;
import com.talratix.man.model.SingleOptions;
import com.talratix.man.singlewheelview.SinglePicker;
import com.talratix.man.timewheelview.CustomDatePicker;
import com.talratix.man.utils.DateUtil;
import com.talratix.man.window.GeneralDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

/**
 * 新建、修改教育经历
 */
public class CreateObtainEducationActivity extends BaseActivity implements View.OnClickListener, GeneralDialog.OnItemClick, OnBottomDragListener {
    public static final String TAG = "CreateWorkActivity";
    private ImageView ivLeft;
    private TextView tvHead, tvEducation, tvRight, tvDelete, tvJoinTime, tvLeftTime;
    private LinearLayout llHead, llEducation, llJoinTime, llLeftTime;
    private EditText edtSchoolName, edtProfession;
    private int educationId;


    /**
     * Pass 0 to open the screen in create mode. The extra key must match the one read in onCreate.
     */
    public static Intent createIntent(Context context, int educationId) {
        return new Intent(context, CreateObtainEducationActivity.class).putExtra("edicationId", educationId);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_obtain_education_experience, this);

        // A missing extra yields 0, so an intent without it opens the create form.
        educationId = getIntent().getIntExtra("edicationId", 0);

        // The models are built before initData runs, because initData may issue the detail request
        // right away.
        addEditEducationHttpModel = new HttpModel<>(EntityBase.class, context);
        educationDetailHttpModel = new HttpModel<>(EntityEducation.class, context);
        deleteEducationHttpModel = new HttpModel<>(EntityBase.class, context);
        // Order matters: initView finds the views and builds the date picker, initData toggles the
        // delete button and may fetch details, and initEvent attaches listeners to the views
        // initView found.
        initView();
        initData();
        initEvent();

    }

    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = findView(R.id.tv_head_title);
        // The title depends on educationId, so onCreate must read the extra before calling
        // initView.
        if (educationId == 0) {
            tvHead.setText("新增教育经历");
        } else {
            tvHead.setText("修改教育经历");
        }
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        tvRight = findView(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");

        edtSchoolName = (EditText) findView(R.id.edt_school_name);
        llEducation = (LinearLayout) findView(R.id.ll_education);
        tvEducation = (TextView) findView(R.id.tv_education);
        edtProfession = (EditText) findView(R.id.edt_profession);
        llJoinTime = (LinearLayout) findView(R.id.ll_join_time);
        tvJoinTime = (TextView) findView(R.id.tv_join_time);
        llLeftTime = (LinearLayout) findView(R.id.ll_left_time);
        tvLeftTime = (TextView) findView(R.id.tv_left_time);
        tvDelete = (TextView) findView(R.id.tv_operate);
        tvDelete.setText("删除");
        // generalDialog is created when the field is initialized, so it already exists here.
        // Registering this activity routes the dialog's buttons to confirmClick and cancelClick.
        generalDialog.setOnItemClick(this);

        initDatePicker();

    }

    /**
     * now is formatted once, when the activity instance is built. It serves as the picker's upper
     * bound and its opening value, so it does not advance while the screen stays open.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private String now = sdf.format(new Date());

    //选择年月
    private void initDatePicker() {
        // The handler keeps only the year and month. A time such as "2015-09-01 00:00" splits on
        // "-" into "2015", "09" and "01 00:00", which gives "2015-09". WHICH, set in onClick,
        // decides which field receives it.
        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                if (WHICH == 0) {
                    tvJoinTime.setText(time.split("-")[0] + "-" + time.split("-")[1]);
                } else {
                    tvLeftTime.setText(time.split("-")[0] + "-" + time.split("-")[1]);
                }
            }
        }, "1930-1-1 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        customDatePicker.showDayTime(false);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false); // 不允许循环滚动

    }

    //选择学历
    List<SingleOptions> stringData = new ArrayList<>();
    private SinglePicker<SingleOptions> stringPicker;

    /**
     * A new picker is built over stringData on every call. Index 1 is preselected, which is the
     * second option in the list onClick fills.
     */
    private void initStringPicker(String title) {
        stringPicker = new SinglePicker<>(getActivity(), stringData);
        stringPicker.setTitleText(title);
        stringPicker.setTitleTextSize(17);
        stringPicker.setCanceledOnTouchOutside(false);
        stringPicker.setSelectedIndex(1);
        stringPicker.setCycleDisable(true);


    }

    /**
     * These codes are passed with each request and come back in Success to tell the responses
     * apart.
     */
    private final int ADD_EDIT_EDUCATION = 1;
    private HttpModel<EntityBase> addEditEducationHttpModel;//新建,修改教育经历

    private final int EDUCATION_DETAIL = 2;
    private HttpModel<EntityEducation> educationDetailHttpModel;//详情

    private GeneralDialog generalDialog = new GeneralDialog();
    private final int DELETE_EDUCATION = 3;
    private HttpModel<EntityBase> deleteEducationHttpModel;//删除


    private CustomDatePicker customDatePicker;

    @Override
    public void initData() {
        if (educationId != 0) {//详情

            educationDetailHttpModel.get(HttpRequest.URL_BASE + "app/getEducationInfo/" + educationId, EDUCATION_DETAIL, this);
            tvDelete.setVisibility(View.VISIBLE);
        } else {//新建
            tvDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        llEducation.setOnClickListener(this);
        llJoinTime.setOnClickListener(this);
        llLeftTime.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    /**
     * 0 targets the admission field and 1 the graduation field. The literal 000 is octal zero, so
     * the default is the admission field.
     */
    private int WHICH = 000;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.ll_education://学历
                // A tap while the picker is open is ignored, so a second picker is never stacked
                // on the first.
                if (stringPicker != null && stringPicker.isShowing()) {
                    return;
                } else {
                    // The list is cleared and refilled on every tap, so repeated taps do not
                    // duplicate the options.
                    stringData.clear();
                    stringData.add(new SingleOptions(1, "初中"));
                    stringData.add(new SingleOptions(2, "高中"));
                    stringData.add(new SingleOptions(3, "大专"));
                    stringData.add(new SingleOptions(4, "本科"));
                    stringData.add(new SingleOptions(5, "硕士以上"));
                    initStringPicker("请选择学历");
                    stringPicker.show();
                    stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                        @Override
                        public void onItemPicked(int index, SingleOptions item) {
                            // Only the option name is displayed; the numeric id is not kept, so
                            // save sends the text.
                            tvEducation.setText(stringData.get(index).getName());
                        }
                    });
                }
                break;
            case R.id.ll_join_time://入学时间
                WHICH = 0;
                // The picker opens at the current date whatever the field already holds.
                customDatePicker.show(now);
                break;
            case R.id.ll_left_time://毕业时间
                WHICH = 1;
                customDatePicker.show(now);
                break;
            case R.id.tv_operate://删除
                // Deleting happens only after the user confirms in this dialog.
                generalDialog.setTitle("是否删除该教育经历?");
                generalDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.tv_right://保存
                saveEducation();
                break;
        }
    }

    /**
     * The delete URL is built from the entry id, a fixed segment 3 and the current token.
     */
    @Override
    public void confirmClick(View v) {
        //删除教育经历
        deleteEducationHttpModel.get(HttpRequest.URL_BASE + "app/deleteEducation/" + educationId + "/3/" + HttpManager.getInstance().getToken(), DELETE_EDUCATION, this);
    }


    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }


    //保存信息
    public void saveEducation() {
        // The fields are checked in order, and the first empty required one stops the save with a
        // toast. Profession is optional, and both time checks show the same message.
        String school = edtSchoolName.getText().toString().trim();
        if (StringUtil.isEmpty(school)) {
            showShortToast(R.string.edit_school_name);
            return;
        }
        String education = tvEducation.getText().toString().trim();
        if (StringUtil.isEmpty(education)) {
            showShortToast(R.string.edit_education);
            return;
        }
        String profession = edtProfession.getText().toString().trim();

        String joinTime = tvJoinTime.getText().toString().trim();
        if (StringUtil.isEmpty(joinTime)) {
            showShortToast(R.string.edit_left_time_2);
            return;
        }
        String leftTime = tvLeftTime.getText().toString().trim();
        if (StringUtil.isEmpty(leftTime)) {
            showShortToast(R.string.edit_left_time_2);
            return;
        }
        // This is the graduation date minus the admission date. For example, admission 2016-09 and
        // graduation 2016-06 give a negative value and are rejected, while equal months give 0 and
        // pass.
        long second = DateUtil.dateToLong(DateUtil.strToDate(leftTime, "yyyy-MM"))-DateUtil.dateToLong(DateUtil.strToDate(joinTime, "yyyy-MM"));
        if (second<0){
            showShortToast(R.string.edit_left_time_3);
            return;
        }
        // educationId is 0 for a new entry or the existing id for an edit, which lets one endpoint
        // handle both.
        String request = HttpRequest.postAddEditObtainEducation(educationId, school, education, profession, joinTime, leftTime);

        addEditEducationHttpModel.post(request, HttpRequest.URL_BASE + "app/saveUserEducation", ADD_EDIT_EDUCATION, this);
        // The progress dialog appears only after every check has passed and the post has been
        // issued.
        showProgressDialog(R.string.upload_ing);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }


    @Override
    public void Success(String url, int RequestCode, zuo.biao.library.model.EntityBase entityBase) {
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case ADD_EDIT_EDUCATION:
                // The broadcast goes out on the application context so other screens listening for
                // this action can reload the resume before this one closes.
                Intent intentAddress=new Intent("action_resume_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentAddress);
                showShortToast(R.string.education_save_success);
                finish();
                break;
            case EDUCATION_DETAIL:
                EntityEducation entityWork = educationDetailHttpModel.getData();
                // educationId is replaced with the id the server returned, and a later save or
                // delete uses that id.
                educationId = entityWork.getData().getEdicationId();
                edtSchoolName.setText(entityWork.getData().getSchool());
                tvEducation.setText(entityWork.getData().getEducation());
                edtProfession.setText(entityWork.getData().getProfession());
                // The server's times are shown as they are. saveEducation later parses these texts
                // with the yyyy-MM pattern.
                tvJoinTime.setText(entityWork.getData().getAdmissionTime());
                tvLeftTime.setText(entityWork.getData().getGraduationTime());
                break;
            case DELETE_EDUCATION:
                // A delete notifies listeners the same way a save does, then closes the screen.
                Intent intentDelete=new Intent("action_resume_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentDelete);
                showShortToast(R.string.delete_education_success);
                finish();

                break;

        }
    }
}
