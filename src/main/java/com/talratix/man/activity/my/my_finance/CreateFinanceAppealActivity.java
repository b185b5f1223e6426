/*
 * Lets the user write and send an appeal against one payment, identified by the pay number passed
 * in the launching intent. createIntent stores that number as the "payNumber" extra. onCreate
 * reads it back before initView so the header can show it, then wires the back and save buttons.
 * Save posts the trimmed text under request code FINANCE_APPEAL. On success the screen broadcasts
 * "action_order_refresh" so FinanceAllFragment reloads, shows a toast and closes.
 */
package com.talratix.man.activity.my.my_finance;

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

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

public class CreateFinanceAppealActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {

    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;
    private TextView tvSave;
    private TextView tvFinanceNumber;
    private EditText edtContent;

    private HttpModel<EntityBase> financeAppealHttpModel;
    /**
     * Request code sent with the appeal post and matched in Success to recognise its reply.
     */
    private final int FINANCE_APPEAL = 1;

    /**
     * Overwritten in onCreate by the intent extra, which is null when the launcher did not set it.
     */
    private String payNumber = "";// 支付编号

    /**
     * The extra key used here must match the one read back in onCreate.
     */
    public static Intent createIntent(Context context, String payNumber) {
        return new Intent(context, CreateFinanceAppealActivity.class).
                putExtra("payNumber", payNumber);

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_obtain_introduce, this);

        // Read before initView, which builds the header sentence from this number.
        payNumber = getIntent().getStringExtra("payNumber");

        financeAppealHttpModel = new HttpModel<>(EntityBase.class, context);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = findView(R.id.tv_head_title);
        tvHead.setText("自我描述");
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        tvFinanceNumber = findView(R.id.tv_finance_number);
        tvFinanceNumber.setText("向转账编码" + payNumber + "发起申诉");
        edtContent = findView(R.id.edt_content);
        tvSave = findView(R.id.tv_operate);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and save text are given this listener in initEvent, so other ids do
        // nothing.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_operate:
                financeAppeal();
                break;
        }
    }

    public void financeAppeal() {
        // Trimmed so that input of only spaces counts as empty and no request is sent.
        String content = edtContent.getText().toString().trim();
        if (StringUtil.isEmpty(content)){
            showShortToast(R.string.edit_appeal_content);
        }else {
            String request = HttpRequest.postFinanceAppeal(payNumber, content);
            // This activity is passed as the callback, so the reply arrives in Success tagged with
            // FINANCE_APPEAL.
            financeAppealHttpModel.post(request, HttpRequest.URL_BASE + "app/financial/allege", FINANCE_APPEAL, this);
            showProgressDialog(R.string.upload_ing);
        }
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase request) {
        // Base handling runs first, then the request code picks the screen's own reaction.
        super.Success(url, RequestCode, request);
        switch (RequestCode) {
            case FINANCE_APPEAL:
                // FinanceAllFragment registers a receiver for this same action string, so it
                // reloads its list and totals after an appeal.
                Intent intent = new Intent("action_order_refresh");
                // Sent through the application context, the same context the fragment registers
                // its receiver on.
                getActivity().getApplicationContext().sendBroadcast(intent);
                showShortToast(R.string.appeal_success);
                finish();
                break;
        }
    }

}
