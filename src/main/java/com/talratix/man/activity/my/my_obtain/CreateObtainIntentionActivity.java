/*
 * Lets the user add a new job-seeking intention or edit an existing one. An id of 0 from the
 * launching intent means a blank form; any other id triggers a GET whose answer fills the form.
 * The wage, route, state and join-time rows share one single-choice picker: each tap refills a
 * shared list and rebuilds the picker, and the picked name is written into that row's text. Saving
 * checks six fields in form order and posts them with the current id. The one Success callback
 * handles both requests by request code: a finished save broadcasts a resume-refresh action and
 * closes the screen, and a finished detail load fills the form.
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
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityIntention;
import com.talratix.man.model.SingleOptions;
import com.talratix.man.singlewheelview.SinglePicker;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;


/**添加或编辑求职意向界面
 */
public class CreateObtainIntentionActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {

	public static final String TAG = "CreateCareerIntentionActivity";
    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;
    private EditText edtOfficeType;
    private LinearLayout llHopeWage;
    private TextView tvHopeWage;
    private EditText edtHopeShipType;
    private LinearLayout llArea;
    private TextView tvArea;
    private LinearLayout llState;
    private TextView tvState;
    private LinearLayout llJoinTime;
    private TextView tvJoinTime;
    private TextView tvSave;

    /**
     * Backs every picker. Each picker row clears and refills it before rebuilding the picker, so
     * the index passed to onItemPicked always refers to the list that was loaded last.
     */
    List<SingleOptions> stringData = new ArrayList<>();
    private SinglePicker<SingleOptions> stringPicker;

    //启动入口
	public static Intent createIntent(Context context, int intentionId) {
		// Pass 0 to add a new intention; any other id opens the screen in edit mode for that
		// record.
		return new Intent(context, CreateObtainIntentionActivity.class)
                .putExtra("intentionId", intentionId);
	}

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 0 means a new record. The value comes from the intent, is replaced by the server's id after
     * a detail load, and is sent with every save.
     */
    private int intentionId;
    /**
     * These request codes travel with each HttpModel call and come back in Success, which uses
     * them to tell the save response from the detail response.
     */
    private final int ADD_EDIT_INTENTION = 1;
    private final int INTENTION_DETAIL = 2;
    /**
     * Each request type has its own model, so each keeps its own parsed result type; Success reads
     * the detail result from intentionDetailHttpModel, not from its parameter.
     */
    private HttpModel<EntityBase> addEditIntentionHttpModel;
    private HttpModel<EntityIntention> intentionDetailHttpModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_obtain_intention, this);
        // A missing extra defaults to 0, which means add mode.
        intentionId = getIntent().getIntExtra("intentionId", 0);
        addEditIntentionHttpModel = new HttpModel<EntityBase>(EntityBase.class, context);
        intentionDetailHttpModel = new HttpModel<EntityIntention>(EntityIntention.class, context);
        // initView must run first, because initData and initEvent use the views it looks up, and
        // the detail load started by initData later writes into them.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        llHead = (LinearLayout) findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = (TextView) findView(R.id.tv_head_title);
        // The title follows the mode: 0 gives the "add" heading, any other id gives the "edit"
        // heading.
        if (intentionId == 0) {
            tvHead.setText("新增求职意向");
        } else {
            tvHead.setText("修改求职意向");
        }
        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        edtOfficeType = (EditText) findView(R.id.edt_office_type);
        llHopeWage = (LinearLayout) findView(R.id.ll_hope_wage);
        tvHopeWage = (TextView) findView(R.id.tv_hope_wage);
        edtHopeShipType = (EditText) findView(R.id.edt_hope_ship_type);
        llArea = (LinearLayout) findView(R.id.ll_area);
        tvArea = (TextView) findView(R.id.tv_area);
        llState = (LinearLayout) findView(R.id.ll_state);
        tvState = (TextView) findView(R.id.tv_state);
        llJoinTime = (LinearLayout) findView(R.id.ll_join_time);
        tvJoinTime = (TextView) findView(R.id.tv_join_time);
        tvSave = (TextView) findView(R.id.tv_operate);
    }

    /**
     * Builds a new picker over stringData each time, replacing the previous one, so callers must
     * refill the list before calling it. Only the title changes from row to row.
     */
    private void initStringPicker(String title) {
        stringPicker = new SinglePicker<>(getActivity(), stringData);
        stringPicker.setTitleText(title);
        stringPicker.setTitleTextSize(17);
        stringPicker.setCanceledOnTouchOutside(false);
        stringPicker.setSelectedIndex(1);
        stringPicker.setCycleDisable(true);
    }

    @Override
    public void initData() {
	    // Edit mode only. The result arrives later through Success with INTENTION_DETAIL.
	    if (intentionId != 0) {
            intentionDetailHttpModel.get(HttpRequest.URL_BASE + "app/getIntentionInfo/" + intentionId, INTENTION_DETAIL, this);
        }
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        llHopeWage.setOnClickListener(this);
        llArea.setOnClickListener(this);
        llState.setOnClickListener(this);
        llJoinTime.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.ll_hope_wage:
                // While a picker is still on screen, the tap is ignored so the shared list is not
                // cleared underneath it.
                if (stringPicker != null && stringPicker.isShowing()) {
                    return;
                }
                // The wage choices. The picked index maps straight into this list, for example
                // index 2 gives "5k-10k".
                stringData.clear();
                stringData.add(new SingleOptions(1, "选填"));
                stringData.add(new SingleOptions(2, "5k以下"));
                stringData.add(new SingleOptions(3, "5k-10k"));
                stringData.add(new SingleOptions(4, "10k-20k"));
                stringData.add(new SingleOptions(5, "20k-30k"));
                stringData.add(new SingleOptions(6, "30k-40k"));
                stringData.add(new SingleOptions(7, "40k-50k"));
                stringData.add(new SingleOptions(8, "50k-60k"));
                stringData.add(new SingleOptions(9, "60k以上"));
                initStringPicker("请选择期望薪资");
                stringPicker.show();
                // The listener is attached after show. It writes only the option's name into the
                // row; the option id is not kept.
                stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                    @Override
                    public void onItemPicked(int index, SingleOptions item) {
                        // Reads the name through stringData by index, which is the same list the
                        // picker was built over.
                        tvHopeWage.setText(stringData.get(index).getName());
                    }
                });
                break;
            case R.id.ll_area:
                if (stringPicker != null && stringPicker.isShowing()) {
                    return;
                }
                // The route choices use the same refill, rebuild and show sequence as the wage
                // row.
                stringData.clear();
                stringData.add(new SingleOptions(1, "航线不限"));
                stringData.add(new SingleOptions(2, "国内"));
                stringData.add(new SingleOptions(3, "国际"));
                initStringPicker("请选择航线");
                stringPicker.show();
                stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                    @Override
                    public void onItemPicked(int index, SingleOptions item) {
                        tvArea.setText(stringData.get(index).getName());
                    }
                });
                break;
            case R.id.ll_state:
                //单选列表
                if (stringPicker != null && stringPicker.isShowing()) {
                    return;
                }
                stringData.clear();
                stringData.add(new SingleOptions(1, "在职"));
                stringData.add(new SingleOptions(2, "离职"));
                initStringPicker("请选择当前状态");
                stringPicker.show();
                stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                    @Override
                    public void onItemPicked(int index, SingleOptions item) {
                        tvState.setText(stringData.get(index).getName());
                    }
                });
                break;
            case R.id.ll_join_time:
                //单选列表
                if (stringPicker != null && stringPicker.isShowing()) {
                    return;
                }
                // The join-time choices, numbered 1 to 5 in list order.
                stringData.clear();
                stringData.add(new SingleOptions(1, "立即上岗"));
                stringData.add(new SingleOptions(2, "两周以内"));
                stringData.add(new SingleOptions(3, "两周-1个月"));
                stringData.add(new SingleOptions(4, "两周以内"));
                stringData.add(new SingleOptions(5, "1-3个月"));
                initStringPicker("请选择到岗时间");
                stringPicker.show();
                stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                    @Override
                    public void onItemPicked(int index, SingleOptions item) {
                        tvJoinTime.setText(stringData.get(index).getName());
                    }
                });
                break;
            case R.id.tv_operate:
                saveIntention();
                break;
		}
	}

    /**保存
     */
    public void saveIntention() {
        // Checks the fields in form order and stops at the first empty one, showing that field's
        // toast. Trimming makes text of only spaces count as empty. For example, with the office
        // type filled and the wage blank, the edit_hope_wage toast appears and nothing is sent.
        String hopeOfficeType = edtOfficeType.getText().toString().trim();
        if (StringUtil.isEmpty(hopeOfficeType)) {
            showShortToast(R.string.edit_office_type);
            return;
        }
        // This text is set only by the wage picker or by the detail load, never typed in.
        String hopeWage = tvHopeWage.getText().toString().trim();
        if (StringUtil.isEmpty(hopeWage)) {
            showShortToast(R.string.edit_hope_wage);
            return;
        }
        String hopeShipType = edtHopeShipType.getText().toString().trim();
        if (StringUtil.isEmpty(hopeShipType)) {
            showShortToast(R.string.edit_hope_ship_type);
            return;
        }
        String area = tvArea.getText().toString().trim();
        if (StringUtil.isEmpty(area)) {
            showShortToast(R.string.edit_area);
            return;
        }
        String state = tvState.getText().toString().trim();
        if (StringUtil.isEmpty(state)) {
            showShortToast(R.string.edit_current_state);
            return;
        }
        String joinTime = tvJoinTime.getText().toString().trim();
        if (StringUtil.isEmpty(joinTime)) {
            showShortToast(R.string.edit_join_time);
            return;
        }

        //生成请求参数
        String request = HttpRequest.postAddEditCareerIntention(intentionId, hopeOfficeType, hopeWage, hopeShipType, area, state, joinTime);
        addEditIntentionHttpModel.post(request, HttpRequest.URL_BASE + "app/saveUserIntention", ADD_EDIT_INTENTION, this);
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
            case ADD_EDIT_INTENTION:
                // Broadcasts through the application context so that receivers for
                // "action_resume_refresh" can reload the resume before this screen finishes.
                Intent intentAddress = new Intent("action_resume_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentAddress);
                showShortToast(R.string.intention_save_success);
                finish();
                break;
            case INTENTION_DETAIL:
                EntityIntention entityIntention = intentionDetailHttpModel.getData();
                // Replaces the id with the server's, so a later save targets the record that was
                // loaded.
                intentionId = entityIntention.getData().getIntentionId();
                edtOfficeType.setText(entityIntention.getData().getPosition());
                tvHopeWage.setText(entityIntention.getData().getMonthly());
                edtHopeShipType.setText(entityIntention.getData().getShipType());
                tvArea.setText(entityIntention.getData().getLabel());
                tvState.setText(entityIntention.getData().getStatus());
                tvJoinTime.setText(entityIntention.getData().getWorkTime());
                break;
        }
    }
}
