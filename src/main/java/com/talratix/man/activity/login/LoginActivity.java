/*
 * Signs a user in with account and password, prefilling both fields from values HttpManager saved
 * on an earlier login. login() validates the input and posts it. On a successful reply, Success
 * copies the token, profile and status fields into HttpManager, stores the password, broadcasts a
 * refresh action and closes the screen. The screen also links to the forgot-password and register
 * screens.
 */
package com.talratix.man.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talratix.man.R;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityLogin;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {

    /**
     * Request code for the login call, matched in Success.
     */
    private final int LOGIN = 1;

    //content
    private LinearLayout llContent;
    private EditText edtAccount;
    private EditText edtPassword;
    private TextView tvLogin;
    private TextView tvForgetPsw;
    private TextView tvRegister;
    private ImageView ivLeft;

    /**
     * Typed to EntityLogin so that getData() in Success returns the parsed user record, not just
     * the base entity.
     */
    private HttpModel<EntityLogin> loginHttpModel;

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login, this);

        loginHttpModel = new HttpModel<EntityLogin>(EntityLogin.class, context);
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

        // Pushes the form down by a third of the screen height: on a display 1920 pixels high, the
        // top margin becomes 640. The cast assumes that ll_content sits inside a RelativeLayout.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;

        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);

        llContent = (LinearLayout) findView(R.id.ll_content);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llContent.getLayoutParams();
        params.topMargin = height / 3;
        llContent.setLayoutParams(params);

        edtAccount = (EditText) findView(R.id.edt_account);
        // Prefills the fields from the stored mobile and password. Empty stored values leave the
        // fields blank, so with nothing saved yet the form starts empty.
        String mobile = HttpManager.getInstance().getMobile();
        if (!StringUtil.isEmpty(mobile)) edtAccount.setText(mobile);

        edtPassword = (EditText) findView(R.id.edt_password);
        String password = HttpManager.getInstance().getPassword();
        if (!StringUtil.isEmpty(password)) edtPassword.setText(password);

        tvLogin = (TextView) findView(R.id.tv_login);
        tvForgetPsw = (TextView) findView(R.id.tv_forget_psw);
        tvRegister = (TextView) findView(R.id.tv_register);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvForgetPsw.setOnClickListener(this);
        tvRegister.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_forget_psw:
                toActivity(ForgetPswActivity.createIntent(context));
                break;

            case R.id.tv_login:
                login();
                break;

            case R.id.tv_register:
                toActivity(RegisterActivity.createIntent(context));
                break;
            default:
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {

        // The account is checked only for being empty, not for phone format. The password is
        // rejected only when it is empty or contains Chinese characters; this screen applies no
        // length rule.
        String account = edtAccount.getText().toString().trim();
        if (StringUtil.isEmpty(account)) {
            showShortToast(R.string.edit_account);
            return;
        }

        String psw = edtPassword.getText().toString().trim();
        if (StringUtil.isEmpty(psw)) {
            showShortToast(R.string.edit_password);
            return;
        }
        if (StringUtil.isContainChinese(psw)) {
            showShortToast(R.string.not_chinese);
            return;
        }

        // The trimmed account and password go into the body, and the reply reaches Success under
        // LOGIN.
        String body = HttpRequest.postLogin(account, psw, 3);
        loginHttpModel.post(body, HttpRequest.URL_BASE + "app/login", LOGIN, this);
        showProgressDialog(R.string.logging);

    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case LOGIN:
                // getData() reads the reply parsed by loginHttpModel, and each saved value below
                // comes from its data object.
                EntityLogin entityLogin = loginHttpModel.getData();
                HttpManager.getInstance().saveToken(entityLogin.getData().getToken());
                HttpManager.getInstance().saveUserName(entityLogin.getData().getUserName());
                HttpManager.getInstance().saveUserId(entityLogin.getData().getUserId());
                HttpManager.getInstance().saveMobile(entityLogin.getData().getMobile());
                HttpManager.getInstance().saveMail(entityLogin.getData().getMail());
                HttpManager.getInstance().saveUserImg(entityLogin.getData().getUserHead());
                HttpManager.getInstance().saveCompany(entityLogin.getData().getCompanyName());
                // The password saved here is the field's raw text, not the trimmed value that was
                // sent. initView prefills this saved text next time.
                HttpManager.getInstance().savePassword(edtPassword.getText().toString());
                HttpManager.getInstance().saveCompanyStatus(entityLogin.getData().getCompanyStatus());
                HttpManager.getInstance().saveNoticeStatus(entityLogin.getData().getNoticeStatus());
                // Broadcast through the application context with the action action_login_refresh,
                // so any receiver registered for that action can update after a login. finish()
                // then closes the screen.
                Intent intentLogin = new Intent("action_login_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentLogin);
                showShortToast(R.string.login_success);
                finish();
                break;
            default:
                break;
        }
    }
}
