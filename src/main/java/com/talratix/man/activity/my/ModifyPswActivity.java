/*
 * Lets the logged-in user change their password. Three fields are read and checked in order, and a
 * valid change is posted to the app/pwdUpdate endpoint. The first failed check shows a toast and
 * stops, so each tap shows at most one message. The new password is held in a field until Success
 * gets the UPDATE_PSW reply, which saves it through HttpManager and closes the screen. Only the
 * back arrow and the submit text respond to clicks.
 */
package com.talratix.man.activity.my;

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

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

/**
 * 修改密码
 */
public class ModifyPswActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {

    /**
     * Request code sent with the post and matched in Success to pick out this reply; it must stay
     * unique among this screen's requests.
     */
    private final int UPDATE_PSW = 1;

    //header
    private ImageView ivLeft;
    private TextView tvHead;
    private LinearLayout llHead;

    //content
    private EditText edtOldPassword;
    private EditText edtPassword;
    private EditText edtConfirmPwd;
    private TextView tvModifyPwd;

    private HttpModel<EntityBase> modifyPswHttpModel;

    /**
     * The new password is kept until the reply arrives, so that the saved login password is only
     * replaced once the server has accepted it.
     */
    private String newPassword;

    public static Intent createIntent(Context context) {
        return new Intent(context, ModifyPswActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_psw, this);

        // Built before initEvent wires the submit click, so modifyPwd never runs with a null
        // model.
        modifyPswHttpModel = new HttpModel<EntityBase>(EntityBase.class, context);

        // The order matters: initEvent attaches listeners to views that initView has just looked
        // up.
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

        llHead = (LinearLayout) findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        tvHead = (TextView) findView(R.id.tv_head_title);
        tvHead.setText("修改密码");

        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);

        edtOldPassword = (EditText) findView(R.id.edt_old_password);
        edtPassword = (EditText) findView(R.id.edt_password);
        edtConfirmPwd = (EditText) findView(R.id.edt_confirm_psw);
        tvModifyPwd = (TextView) findView(R.id.tv_modify_pwd);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvModifyPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; any other id falls to default and is ignored.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            case R.id.tv_modify_pwd:
                modifyPwd();
                break;
            default:
                break;
        }
    }

    /**
     * 修改密码
     */
    public void modifyPwd() {
        // Each field is trimmed before it is checked, so leading and trailing spaces neither count
        // toward the length nor reach the server.
        String oldPassword = edtOldPassword.getText().toString().trim();
        if (StringUtil.isEmpty(oldPassword)) {
            showShortToast(R.string.edit_old_password);
            return;
        }

        String password = edtPassword.getText().toString().trim();
        if (StringUtil.isEmpty(password)) {
            showShortToast(R.string.edit_new_password);
            return;
        }

        if (StringUtil.isContainChinese(password)) {
            showShortToast(R.string.not_chinese);
            return;
        }

        // The length is counted after trimming: 6 and 16 characters pass, while "abc12" (5) or a
        // 17-character entry shows the length toast.
        if (password.length() < 6 || password.length() > 16) {
            showShortToast(R.string.password_length);
            return;
        }

        String confirmPwd = edtConfirmPwd.getText().toString().trim();
        if (StringUtil.isEmpty(confirmPwd)) {
            showShortToast(R.string.edit_confirm_password);
            return;
        }

        // Both values are already trimmed, so "abc123 " typed in one box and "abc123" in the other
        // count as equal.
        if (!password.equals(confirmPwd)) {
            showShortToast(R.string.check_password);
            return;
        }

        newPassword = password;
        // The mobile number is added by the builder from the logged-in session.
        String body = HttpRequest.postResetPsw(oldPassword, password);
        // The endpoint is URL_BASE plus a fixed path; the reply comes back through Success tagged
        // with UPDATE_PSW.
        modifyPswHttpModel.post(body, HttpRequest.URL_BASE + "app/pwdUpdate", UPDATE_PSW, this);
        showProgressDialog(R.string.upload_ing);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        super.Success(url, RequestCode, entityBase);

        // Only UPDATE_PSW is handled, and finish() comes after the save, so the password is stored
        // before the screen closes.
        switch (RequestCode) {
            case UPDATE_PSW:
                // LoginActivity pre-fills the saved password, so it follows the change.
                HttpManager.getInstance().savePassword(newPassword);
                showShortToast(R.string.edit_success);
                finish();
                break;
            default:
                break;
        }
    }
}
