/*
 * Lets a user reset a forgotten password by phone. One button asks the server to text a
 * verification code, and a second action sends the code, phone number and new password. Each
 * request runs on its own HttpModel with this activity as the callback. Success tells the two
 * replies apart by the request code passed with each call, then either starts the code button's
 * countdown or closes the screen.
 */
package com.talratix.man.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.widget.CountButton;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

public class ForgetPswActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {


    /**
     * Request codes for the two calls. They only need to differ from each other, because Success
     * switches on them to pick the follow-up for each reply.
     */
    private final int VERIFY_CODE = 1, FORGET_PSW = 2;

    //header
    private ImageView ivLeft;
    private TextView tvHead;
    private LinearLayout llHead;

    //content
    private EditText edtPhone;
    private EditText edtVerifyCode;
    private CountButton btnGetVerifyCode;
    private EditText edtPassword;
    private EditText edtConfirmPwd;
    private TextView tvResetPwd;

    /**
     * Separate models for the code request and the reset request, both created in onCreate and
     * expecting a plain EntityBase reply.
     */
    private HttpModel<EntityBase> verifyCodeHttpModel;
    private HttpModel<EntityBase> forgetPswHttpModel;

    public static Intent createIntent(Context context) {
        return new Intent(context, ForgetPswActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psw, this);

        verifyCodeHttpModel = new HttpModel<EntityBase>(EntityBase.class, context);
        forgetPswHttpModel = new HttpModel<EntityBase>(EntityBase.class, context);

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
        tvHead.setText("忘记密码");

        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);

        // The code button gets its own anonymous listener rather than the shared onClick, so its
        // id never reaches the switch there.
        btnGetVerifyCode = (CountButton) findViewById(R.id.btn_getVerifyCode);
        btnGetVerifyCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getVerifyCode();
            }
        });
        edtPhone = (EditText) findView(R.id.edt_phone);
        edtVerifyCode = (EditText) findView(R.id.edt_code);
        edtPassword = (EditText) findView(R.id.edt_password);
        edtConfirmPwd = (EditText) findView(R.id.edt_confirm_psw);
        tvResetPwd = (TextView) findView(R.id.tv_reset_pwd);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvResetPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            case R.id.tv_reset_pwd:
                resetPwd();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    public void getVerifyCode() {
        // Checks stop at the first failure: empty first, then format. A number must pass isPhone
        // and also be at least 11 characters after trimming, so a 10-digit entry such as
        // 1380013800 is refused whatever isPhone returns.
        String number = edtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            showShortToast(R.string.edit_phone);
        } else if (!(StringUtil.isPhone(number) && number.length() >= 11)) {
            showShortToast(R.string.check_phone);
        } else {
            // The trimmed number is appended to the sendCode query, and the reply is handled in
            // Success under VERIFY_CODE.
            verifyCodeHttpModel.get(HttpRequest.URL_BASE + "app/sendCode?mobile=" + number, VERIFY_CODE, this);
        }
    }

    /**
     * 修改密码
     */
    public void resetPwd() {
        // Validates the fields in screen order and returns at the first problem with a toast
        // naming it. Only one message shows per tap, and nothing is sent until every check passes.
        String number = edtPhone.getText().toString().trim();
        if (StringUtil.isEmpty(number)) {
            showShortToast(R.string.edit_phone);
            return;
        }
        if (!(StringUtil.isPhone(number) && number.length() >= 11)) {
            showShortToast(R.string.check_phone);
            return;
        }

        String code = edtVerifyCode.getText().toString().trim();
        if (StringUtil.isEmpty(code)) {
            showShortToast(R.string.edit_code);
            return;
        }

        String password = edtPassword.getText().toString().trim();
        if (StringUtil.isEmpty(password)) {
            showShortToast(R.string.edit_password);
            return;
        }

        if (StringUtil.isContainChinese(password)) {
            showShortToast(R.string.not_chinese);
            return;
        }

        // Length is measured after trim, so spaces around the password do not count. The allowed
        // range is 6 to 16 inclusive: 5 characters are refused and 16 accepted.
        if (password.length() < 6 || password.length() > 16) {
            showShortToast(R.string.password_length);
            return;
        }

        String confirmPwd = edtConfirmPwd.getText().toString().trim();
        if (StringUtil.isEmpty(confirmPwd)) {
            showShortToast(R.string.edit_confirm_password);
            return;
        }

        // Both values were trimmed before this comparison, so a trailing space in only one field
        // still counts as a match.
        if (!password.equals(confirmPwd)) {
            showShortToast(R.string.check_password);
            return;
        }

        // The body is built from the code, phone number and new password, and the reply comes back
        // to Success under FORGET_PSW.
        String body = HttpRequest.postForgetPsw(code, number, password);
        forgetPswHttpModel.post(body, HttpRequest.URL_BASE + "app/pwdForget", FORGET_PSW, this);
        showProgressDialog(R.string.reset_password);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The base class handles the reply first, and then the request code chooses the follow-up.
        // The countdown on the code button starts only after the server confirms a send. A
        // completed reset shows a toast and finishes this activity.
        super.Success(url, RequestCode, entityBase);

        switch (RequestCode) {
            case VERIFY_CODE:
                showShortToast(R.string.send_success);
                btnGetVerifyCode.start();
                break;

            case FORGET_PSW:
                showShortToast(R.string.edit_success);
                finish();
                break;
            default:
                break;
        }
    }
}
