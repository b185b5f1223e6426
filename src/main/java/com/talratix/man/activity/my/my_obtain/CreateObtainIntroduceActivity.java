/*
 * Lets the user edit a resume's self-description. A non-zero resumeId from the intent triggers a
 * GET of the resume info; Success then fills the text box and keeps the server's birthday and
 * resume id. Saving sends the trimmed description to the resume save endpoint along with the
 * remembered birthday. It then broadcasts the resume-refresh action and closes the screen.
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
import com.talratix.man.model.EntityObtainPersonal;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;


/**编辑自我描述界面
 */
public class CreateObtainIntroduceActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {

    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;
    private EditText edtIntroduce;
    private TextView tvSave;

    //启动入口
	public static Intent createIntent(Context context, int resumeId) {
		return new Intent(context, CreateObtainIntroduceActivity.class)
                .putExtra("resumeId", resumeId);
	}

    @Override
    public Activity getActivity() {
        return this;
    }

    private int resumeId;
    private final int ADD_EDIT_INTRODUCE = 1;
    private final int INTRODUCE_DETAIL = 2;
    /**
     * Holds the birthday from the detail load so the save sends it back. It stays "" when nothing
     * was loaded.
     */
    private String birth;
    private HttpModel<EntityBase> addEditIntroduceHttpModel;
    private HttpModel<EntityObtainPersonal> introduceDetailHttpModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_obtain_introduce, this);
        // Set before initData, so a save made before any detail result arrives sends an empty
        // birthday.
        birth = "";
        // A missing extra gives 0, so no detail request is made.
        resumeId = getIntent().getIntExtra("resumeId", 0);
        addEditIntroduceHttpModel = new HttpModel<EntityBase>(EntityBase.class, context);
        introduceDetailHttpModel = new HttpModel<EntityObtainPersonal>(EntityObtainPersonal.class, context);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        llHead = (LinearLayout) findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = (TextView) findView(R.id.tv_head_title);
        tvHead.setText("自我描述");
        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        edtIntroduce = (EditText) findView(R.id.edt_introduce);
        tvSave = (TextView) findView(R.id.tv_operate);
    }

    @Override
    public void initData() {
        // The result arrives in Success under INTRODUCE_DETAIL.
        if (resumeId != 0) {
            introduceDetailHttpModel.get(HttpRequest.URL_BASE + "app/getResumeInfo/" + resumeId, INTRODUCE_DETAIL, this);
        }
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_operate:
                saveIntroduce();
                break;
        }
    }

    /**保存
     */
    public void saveIntroduce() {
        // If the trimmed description is empty, a toast is shown and no request is made.
        String introduce = edtIntroduce.getText().toString().trim();
        if (StringUtil.isEmpty(introduce)) {
            showShortToast(R.string.edit_introduce);
            return;
        }

        //生成请求参数
        String request = HttpRequest.postAddEditObtainPersonal(1, resumeId, "", "", "", birth, "", "", "", "", "", introduce);
        addEditIntroduceHttpModel.post(request, HttpRequest.URL_BASE + "app/saveUserResume", ADD_EDIT_INTRODUCE, this);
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
            case ADD_EDIT_INTRODUCE:
                // Broadcasts the same refresh action as the other resume screens, through the
                // application context, before finishing.
                Intent intentAddress = new Intent("action_resume_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentAddress);
                showShortToast(R.string.introduce_save_success);
                finish();
                break;
            case INTRODUCE_DETAIL:
                EntityObtainPersonal entityObtainPersonal = introduceDetailHttpModel.getData();
                // Keeps the birthday and resume id from the server so the next save sends them
                // back with the new description.
                birth = entityObtainPersonal.getData().getBirthday();
                resumeId = entityObtainPersonal.getData().getResumeId();
                edtIntroduce.setText(entityObtainPersonal.getData().getDescription());
                break;
        }
    }
}
