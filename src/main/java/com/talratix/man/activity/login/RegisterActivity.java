/*
 * Creates an account. The user enters a nickname, phone number, texted verification code and a
 * password twice, and must tick the agreement box. Getting the code and registering are two
 * requests on separate HttpModel instances that report back to this activity, where Success picks
 * the follow-up by request code. Tapping the agreement label opens a detail screen, and the
 * label's color follows the checkbox. A successful registration only shows a toast and closes the
 * screen; nothing about the user is stored here.
 */
package com.talratix.man.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;
import com.talratix.man.activity.news.NewsDetailActivity;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.widget.CountButton;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {


    /**
     * Request codes for the two calls. Success uses them to choose between starting the countdown
     * and closing the screen, so the two values only need to be distinct within this activity.
     */
    private final int VERIFY_CODE = 1, REGISTER = 2;

    //header
    private ImageView ivLeft;
    private TextView tvHead;
    private LinearLayout llHead;

    //content
    private EditText edtNickName;
    private EditText edtPhone;
    private EditText edtVerifyCode;
    private CountButton btnGetVerifyCode;
    private EditText edtPassword;
    private EditText edtConfirmPwd;
    private TextView tvRegister;
    private CheckBox agree;
    private TextView agreementTv;

    /**
     * Separate models for the code request and the register request, created in onCreate before
     * any click can reach them.
     */
    private HttpModel<EntityBase> verifyCodeHttpModel;
    private HttpModel<EntityBase> registerHttpModel;

    public static Intent createIntent(Context context) {
        return new Intent(context, RegisterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register, this);

        verifyCodeHttpModel = new HttpModel<EntityBase>(EntityBase.class, context);
        registerHttpModel = new HttpModel<EntityBase>(EntityBase.class, context);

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
        tvHead.setText("注册");

        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);

        // The code button has its own anonymous listener, so the shared onClick never sees its id.
        btnGetVerifyCode = (CountButton) findViewById(R.id.btn_getVerifyCode);
        btnGetVerifyCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getVerifyCode();
            }
        });
        edtNickName = (EditText) findView(R.id.edt_nickname);
        edtPhone = (EditText) findView(R.id.edt_phone);
        edtVerifyCode = (EditText) findView(R.id.edt_code);
        edtPassword = (EditText) findView(R.id.edt_password);
        edtConfirmPwd = (EditText) findView(R.id.edt_confirm_psw);
        agreementTv = (TextView) findView(R.id.tv_agreement);
        agree = (CheckBox) findView(R.id.cbtn_agreement);
        // Recolors the agreement label whenever the box is toggled. The label's starting color
        // comes from the layout, because this listener runs only on later changes.
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    agreementTv.setTextColor(getResources().getColor(R.color.title_bg));
                else
                    agreementTv.setTextColor(getResources().getColor(R.color.gray_text12));
            }
        });

        tvRegister = (TextView) findView(R.id.tv_register);

        // The agreement label uses the shared onClick here, while the back icon and the register
        // button are attached later in initEvent.
        agreementTv.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvRegister.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_agreement:
                // Opens the agreement page, passing the two arguments unchanged to
                // NewsDetailActivity.
                toActivity(NewsDetailActivity.createIntent(context, 2, 2));
                break;
            case R.id.tv_register:
                register();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    public void getVerifyCode() {
        // Uses the same checks as the reset screen: empty first, then isPhone plus a length of at
        // least 11 characters, so a 10-digit entry is refused.
        String number = edtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            showShortToast(R.string.edit_phone);
        } else if (!(StringUtil.isPhone(number) && number.length() >= 11)) {
            showShortToast(R.string.check_phone);
        } else {
            verifyCodeHttpModel.get(HttpRequest.URL_BASE + "app/sendCode?mobile=" + number, VERIFY_CODE, this);
        }
    }

    /**
     * 注册
     */
    public void register() {
        // Checks run top to bottom and stop at the first failure with a single toast. The
        // agreement box is checked last, so a user who fills in every field but leaves the box
        // unticked sees only the agreement message.
        String nickName = edtNickName.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            showShortToast(R.string.edit_nickname);
            return;
        }

        String number = edtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            showShortToast(R.string.edit_phone);
            return;
        }
        if (!(StringUtil.isPhone(number) && number.length() >= 11)) {
            showShortToast(R.string.check_phone);
            return;
        }

        String code = edtVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showShortToast(R.string.edit_code);
            return;
        }

        String password = edtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showShortToast(R.string.edit_password);
            return;
        }

        if (StringUtil.isContainChinese(password)) {
            showShortToast(R.string.not_chinese);
            return;
        }

        // The password's length is measured after trim and must be 6 to 16: 123456 passes and
        // 12345 fails.
        if (password.length() < 6 || password.length() > 16) {
            showShortToast(R.string.password_length);
            return;
        }

        String confirmPwd = edtConfirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPwd)) {
            showShortToast(R.string.edit_confirm_password);
            return;
        }

        // Both values are trimmed, so spaces around either entry do not cause a mismatch.
        if (!password.equals(confirmPwd)) {
            showShortToast(R.string.check_password);
            return;
        }

        if (!agree.isChecked()) {
            showShortToast(R.string.agreement_fail);
            return;
        }

        // The body carries the code, phone number, password and nickname, and the reply comes back
        // to Success under REGISTER.
        String body = HttpRequest.postRegister(code, number, password, nickName);
        registerHttpModel.post(body, HttpRequest.URL_BASE + "app/register", REGISTER, this);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // After the base class handles the reply, a confirmed code send starts the button's
        // countdown. A completed registration shows a toast and closes the screen.
        super.Success(url, RequestCode, entityBase);

        switch (RequestCode) {
            case VERIFY_CODE:
                showShortToast(R.string.send_success);
                btnGetVerifyCode.start();
                break;

            case REGISTER:
                showShortToast(R.string.register_success);
                finish();
                break;
            default:
                break;
        }
    }
}
