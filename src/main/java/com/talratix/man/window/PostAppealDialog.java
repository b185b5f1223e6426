/*
 * Dialog fragment holding one text box. Confirm passes the clicked view and the trimmed text to
 * the OnItemClick callback and leaves the dialog open, while cancel dismisses it. The layout is
 * inflated and its clicks wired in onCreateView, and onStart sizes the window and asks for the
 * soft keyboard.
 */
package com.talratix.man.window;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talratix.man.R;

/**
 * 申诉输入: a text box and a submit button that hands the trimmed text to the host. The host checks
 * for empty text and dismisses the dialog itself once the appeal is sent; cancel just closes.
 */
public class PostAppealDialog extends DialogFragment implements View.OnClickListener {

    private EditText edtAppealContent;
    private TextView tvCancel, tvConfirm;

    /**
     * This field is public, so it can be assigned directly as well as through setOnItemClick;
     * either way it is read on each confirm.
     */
    public OnItemClick mOnItemClick;

    public interface OnItemClick {
        void appealPost(View v, String content);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog window is created.
        setStyle(STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the window size comes from initParams rather than from the
        // layout root's size attributes.
        View mView = inflater.inflate(R.layout.dialog_post_appeal, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initParams();
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Dims the screen behind to 30% and lets the dialog wrap its content, centred.
            lp.dimAmount = 0.3f;
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // 弹出时显示软键盘
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private void initView(View mView) {
        // The view is built anew on every show, so each appeal starts with an empty box.
        edtAppealContent = (EditText) mView.findViewById(R.id.edt_appeal_content);
        tvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvConfirm = (TextView) mView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // When no callback is set, confirm does nothing and the dialog stays open.
                if (mOnItemClick != null) {
                    // The text is trimmed, so input of only spaces arrives as an empty string.
                    mOnItemClick.appealPost(v, edtAppealContent.getText().toString().trim());
                }
                break;
        }
    }
}
