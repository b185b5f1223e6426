/*
 * Shows one job-seeking intention as read-only text. onCreate reads the intention id from the
 * launching intent and creates an HttpModel for EntityIntention. initData issues a GET tagged with
 * INTENTION_DETAIL, and Success copies six fields of the parsed result into the text views. If the
 * id is 0, the default when the extra is missing, no request is made and the views keep their
 * layout contents.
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
import com.talratix.man.model.EntityIntention;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;

public class ObtainIntentionActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {
    public static final String TAG = "CreateCareerIntentionActivity";
    /**
     * Request code passed with the GET so Success can tell this response apart in its switch.
     */
    private final int INTENTION_DETAIL = 1;

    private LinearLayout llHead;
    private ImageView ivLeft;
    private TextView tvHead,
                tvOfficeType, //职务类型
                tvHopeWage,//期望薪资
                tvHopeShipType,//期望船型
                tvArea,//期望区域
                tvState,//到岗状态
                tvJoinTime;//可入职时间

    private int intentionId;

    private HttpModel<EntityIntention> intentionDetailHttpModel;

    /**
     * The extra key must match the one read in onCreate; callers should pass a non-zero id,
     * because 0 means nothing is loaded.
     */
    public static Intent createIntent(Context context, int intentionId) {
        return new Intent(context, ObtainIntentionActivity.class).putExtra("intentionId", intentionId);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this registers the activity as the bottom-drag listener that BaseActivity takes
        // with the layout.
        setContentView(R.layout.activity_obtain_intention, this);

        intentionId = getIntent().getIntExtra("intentionId",0);

        intentionDetailHttpModel = new HttpModel<>(EntityIntention.class,context);
        initView();
        initData();
        initEvent();

    }

    @Override
    public void initView() {
        llHead = (LinearLayout)findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = (TextView)findView(R.id.tv_head_title);
        tvHead.setText("求职意向");
        ivLeft = (ImageView)findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);

        tvOfficeType = (TextView) findView(R.id.tv_office_type);
        tvHopeWage  = (TextView) findView(R.id.tv_hope_wage);
        tvHopeShipType  = (TextView) findView(R.id.tv_hope_ship_type);
        tvArea  = (TextView) findView(R.id.tv_area);
        tvState = (TextView) findView(R.id.tv_state);
        tvJoinTime = (TextView) findView(R.id.tv_join_time);
    }

    @Override
    public void initData() {
        // Zero is the default from getIntExtra, so a missing or zero id leaves the screen
        // unloaded.
        if (intentionId != 0){
            intentionDetailHttpModel.get(HttpRequest.URL_BASE + "app/getIntentionInfo/" + intentionId,INTENTION_DETAIL,this);
        }
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int requestCode, EntityBase entityBase) {
        // The base handler runs first for shared success handling; this class then fills the views
        // only for its own request code.
        super.Success(url, requestCode, entityBase);
        switch (requestCode) {
            case INTENTION_DETAIL:
                EntityIntention entityIntention = intentionDetailHttpModel.getData();
                // Replaces the id from the intent with the one the server returns for this record.
                intentionId = entityIntention.getData().getIntentionId();
                tvOfficeType.setText(entityIntention.getData().getPosition());
                tvHopeWage.setText(entityIntention.getData().getMonthly());
                tvHopeShipType.setText(entityIntention.getData().getShipType());
                tvArea.setText(entityIntention.getData().getLabel());
                tvState.setText(entityIntention.getData().getStatus());
                tvJoinTime.setText(entityIntention.getData().getWorkTime());
                break;
            default:
                break;
        }
    }
}
