/*
 * Builds a two-button confirm dialog whose title, optional message and button labels are set
 * through setters before it is shown. The setters only store values, and initView reads them once
 * when the layout is inflated, so calls made after the view exists do not change what is
 * displayed. A tap on either button closes the dialog and then tells the listener which button was
 * pressed.
 */
package com.talratix.man.window;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talratix.man.R;

import zuo.biao.library.util.StringUtil;

public class GeneralDialog extends DialogFragment implements View.OnClickListener {
    private String titleStr, contentStr;
    /**
     * These default labels are used when setConfirm or setCancel is not called.
     */
    private String confirmStr = "确定", cancelStr = "取消";
    private TextView tvTitle, tvConfirm, tvContent, tvCancel;
    private View line;
    /**
     * By default the cancel button and its divider are shown; setCancelItem(false) hides both.
     */
    private boolean hasCancel = true;

    public OnItemClick mOnItemClick;

    public interface OnItemClick {
        void confirmClick(View view);

        void cancelClick(View view);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setTitle(String title) {
        titleStr = title;
    }

    public void setContent(String content) {
        contentStr = content;
    }

    public void setConfirm(String str) {
        confirmStr = str;
    }

    public void setCancel(String str) {
        cancelStr = str;
    }

    /**
     * Returns this so the call can be chained before show().
     */
    public GeneralDialog setCancelItem(boolean has) {
        hasCancel = has;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_general, null, false);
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
            // The background is dimmed by 30 percent and the window is sized to its content.
            // Gravity is left at the window default.
            lp.dimAmount = 0.3f;

            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        tvTitle = mView.findViewById(R.id.tv_title);
        tvTitle.setText(titleStr);
        tvContent = mView.findViewById(R.id.tv_content);
        // The message view is made visible only when there is content. Otherwise it keeps the
        // visibility set in the layout.
        if (!StringUtil.isEmpty(contentStr)) {
            tvContent.setText(contentStr);
            tvContent.setVisibility(View.VISIBLE);
        }
        tvConfirm = mView.findViewById(R.id.tv_confirm);
        tvConfirm.setText(confirmStr);
        tvCancel = mView.findViewById(R.id.tv_cancel);
        tvCancel.setText(cancelStr);
        line = mView.findViewById(R.id.line);
        // The divider follows the cancel button, so no stray line remains when the button is
        // hidden.
        if (hasCancel) {
            tvCancel.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClick != null) {
            // The dialog is dismissed before the callback runs. Taps on either button are ignored
            // while no listener is set.
            dismiss();
            switch (v.getId()) {
                case R.id.tv_cancel:
                    mOnItemClick.cancelClick(v);
                    break;
                case R.id.tv_confirm:
                    mOnItemClick.confirmClick(v);
                    break;
            }
        }
    }
}
