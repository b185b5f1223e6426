/*
 * Form for adding or editing one work-experience entry, with start and end months, a count and an
 * optional proof photo. A nonzero workId from the intent switches it to edit mode: it loads the
 * entry and shows a delete action behind a confirm dialog. PhotoUpload handles the picture. The
 * chosen file is shown at once, and the URL from its background upload is stored in img for the
 * next save. Save, load and delete all answer through Success by request code, and both save and
 * delete broadcast a resume refresh before finishing.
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
import com.talratix.man.constant.Constant;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityWork;
import com.talratix.man.timewheelview.CustomDatePicker;
import com.talratix.man.utils.DateUtil;
import com.talratix.man.utils.PhotoUpload;
import com.talratix.man.window.GeneralDialog;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

/**
 * 新建、修改工作经历
 */
public class CreateObtainWorkActivity extends BaseActivity implements View.OnClickListener, GeneralDialog.OnItemClick, OnBottomDragListener {
    public static final String TAG = "CreateWorkActivity";

    private PhotoUpload photoUpload;

    private ImageView ivLeft;
    private TextView tvHead, tvRight, tvDelete, tvStartTime, tvEndTime;
    private LinearLayout llHead, llStartTime, llEndTime;
    private EditText edtCompany, edtPosition, edtCount;
    private ImageView ivProve;
    private int workId;
    private String img;

    public static Intent createIntent(Context context, int workId) {
        return new Intent(context, CreateObtainWorkActivity.class).putExtra(Constant.WORK_ID, workId);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_obtain_work_experience, this);

        // A missing extra gives 0, so the screen opens in create mode.
        workId = getIntent().getIntExtra(Constant.WORK_ID, 0);

        addEditWorkHttpModel = new HttpModel<>(EntityBase.class, context);
        workDetailHttpModel = new HttpModel<>(EntityWork.class, context);
        deleteWorkHttpModel = new HttpModel<>(EntityBase.class, context);

        // PhotoUpload is created before initEvent registers its saved-picture listener, and
        // onActivityResult forwards results to this same instance.
        photoUpload = new PhotoUpload(this, TAG, false, 4f, 3f, 512, 384);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = findView(R.id.tv_head_title);
        if (workId == 0) {
            tvHead.setText("新增工作经历");
        } else {
            tvHead.setText("修改工作经历");
        }
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        tvRight = findView(R.id.tv_right);
        // The header's right text acts as the save button, and tv_operate is relabeled below as
        // the delete button.
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");

        edtCompany = (EditText) findView(R.id.edt_company);
        edtPosition = (EditText) findView(R.id.edt_position);
        llStartTime = (LinearLayout) findView(R.id.ll_start_time);
        tvStartTime = (TextView) findView(R.id.tv_start_time);
        llEndTime = (LinearLayout) findView(R.id.ll_end_time);
        tvEndTime = (TextView) findView(R.id.tv_end_time);
        edtCount = (EditText) findView(R.id.edt_count);
        ivProve = (ImageView) findView(R.id.iv_prove);
        tvDelete = (TextView) findView(R.id.tv_operate);
        tvDelete.setText("删除");
        // generalDialog is a field initializer, so it exists here. Its confirm callback sends the
        // delete request.
        generalDialog.setOnItemClick(this);

        initDatePicker();
    }

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private String now = sdf.format(new Date());

    //选择年月
    private void initDatePicker() {
        // One picker serves both month rows; the row click sets WHICH before opening it.
        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // WHICH is set by the row click just before show(); only year and month are kept,
                // e.g. "2015-09-01 00:00" becomes "2015-09".
                if (WHICH == 0) {
                    tvStartTime.setText(time.split("-")[0] + "-" + time.split("-")[1]);
                } else {
                    tvEndTime.setText(time.split("-")[0] + "-" + time.split("-")[1]);
                }
            }
        }, "1930-1-1 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        // With day and time hidden, only year and month can be picked.
        customDatePicker.showDayTime(false);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }

    private final int ADD_EDIT_WORK = 1;
    private HttpModel<EntityBase> addEditWorkHttpModel;//新建,修改工作经历

    private final int WORK_DETAIL = 2;
    private HttpModel<EntityWork> workDetailHttpModel;//详情

    private GeneralDialog generalDialog = new GeneralDialog();
    private final int DELETE_WORK = 3;
    private HttpModel<EntityBase> deleteWorkHttpModel;//删除

    private CustomDatePicker customDatePicker;

    @Override
    public void initData() {
        if (workId != 0) {//详情
            // The reply fills the form in Success as WORK_DETAIL. Delete is offered only in this
            // edit branch.
            workDetailHttpModel.get(HttpRequest.URL_BASE + "app/getWorkInfo/" + workId, WORK_DETAIL, this);
            tvDelete.setVisibility(View.VISIBLE);
        } else {//新建
            tvDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        llStartTime.setOnClickListener(this);
        llEndTime.setOnClickListener(this);
        ivProve.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

        photoUpload.setOnPictureSavedListener(new PhotoUpload.OnPictureSavedListener() {
            @Override
            public void onPictureSaved(File file) {
                // The picture shows straight away, but img changes only when onUploaded fires, so
                // a save before then sends the earlier img value.
                Glide.with(context).load(file).into(ivProve);
                photoUpload.uploadImageThread(file, new PhotoUpload.OnUploadListener() {
                    @Override
                    public void onUploaded(String url) {
                        img = url;
                    }
                });
            }
        });
    }

    /**
     * 0 -> 入职时间, 1 -> 离职时间
     */
    private int WHICH = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.ll_start_time://入职时间
                WHICH = 0;
                customDatePicker.show(now);
                break;
            case R.id.ll_end_time://离职时间
                WHICH = 1;
                customDatePicker.show(now);
                break;
            case R.id.iv_prove://证明图片
                // PhotoUpload starts its picture flow from here, and the result returns through
                // onActivityResult.
                photoUpload.getPermission();
                break;
            case R.id.tv_operate://删除
                generalDialog.setTitle("是否删除该工作经历?");
                generalDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.tv_right://保存
                saveWork();
                break;
        }
    }

    @Override
    public void confirmClick(View v) {
        //删除工作经历
        deleteWorkHttpModel.get(HttpRequest.URL_BASE + "app/deleteWork/" + workId + "/3/" + HttpManager.getInstance().getToken(), DELETE_WORK, this);
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is needed for PhotoUpload to receive the picture result and trigger
        // onPictureSaved.
        photoUpload.onActivityResult(requestCode, resultCode, data);
    }

    //保存信息
    public void saveWork() {
        String company = edtCompany.getText().toString().trim();
        if (StringUtil.isEmpty(company)) {
            showShortToast(R.string.edit_work_company);
            return;
        }
        String position = edtPosition.getText().toString().trim();
        if (StringUtil.isEmpty(position)) {
            showShortToast(R.string.edit_work_position);
            return;
        }
        String startTime = tvStartTime.getText().toString().trim();
        if (StringUtil.isEmpty(startTime)) {
            showShortToast(R.string.edit_work_start_time);
            return;
        }
        String endTime = tvEndTime.getText().toString().trim();
        if (StringUtil.isEmpty(endTime)) {
            showShortToast(R.string.edit_work_end_time);
            return;
        }
        // Same month for both is accepted; only an end month earlier than the start month is
        // rejected.
        long second = DateUtil.dateToLong(DateUtil.strToDate(endTime, "yyyy-MM")) - DateUtil.dateToLong(DateUtil.strToDate(startTime, "yyyy-MM"));
        if (second < 0) {
            showShortToast(R.string.edit_work_end_time_2);
            return;
        }
        String count = edtCount.getText().toString().trim();
        if (StringUtil.isEmpty(count)) {
            showShortToast(R.string.edit_work_count);
            return;
        }
        // The proof image is optional; the builder leaves it out when img is empty.
        String request = HttpRequest.postAddEditObtainWork(workId, company, position, startTime, endTime, count, img);

        // workId goes into the request, so the same endpoint handles both a new entry (0) and an
        // edit.
        addEditWorkHttpModel.post(request, HttpRequest.URL_BASE + "app/saveUserWork", ADD_EDIT_WORK, this);
        showProgressDialog(R.string.upload_ing);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case ADD_EDIT_WORK:
                // Tells listeners on the "action_resume_refresh" action to reload before this
                // screen closes.
                Intent intentAddress = new Intent("action_resume_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentAddress);
                showShortToast(R.string.work_save_success);
                finish();
                break;
            case WORK_DETAIL:
                EntityWork entityWork = workDetailHttpModel.getData();
                // workId is replaced with the server's id, so a later save or delete targets the
                // loaded entry.
                workId = entityWork.getData().getWorkId();
                edtCompany.setText(entityWork.getData().getCompany());
                edtPosition.setText(entityWork.getData().getPosition());
                tvStartTime.setText(entityWork.getData().getStartTime());
                tvEndTime.setText(entityWork.getData().getEndTime());
                edtCount.setText(entityWork.getData().getCount());
                // img takes the stored proof URL, so saving without a new picture sends the
                // existing proof again.
                if (!StringUtil.isEmpty(entityWork.getData().getProof())) {
                    img = entityWork.getData().getProof();
                    Glide.with(context).load(entityWork.getData().getProof()).into(ivProve);
                }
                break;
            case DELETE_WORK:
                Intent intentDelete = new Intent("action_resume_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentDelete);
                showShortToast(R.string.delete_work_success);
                finish();
                break;
            default:
                break;
        }
    }
}
