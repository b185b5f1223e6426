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
import android.widget.TextView;

import com.talratix.man.R;

/**
 * 申诉详情: read-only view of a filed appeal and its handling. The callers set the texts shortly
 * after show(), so each setter stores the value for initView and also updates the view if it
 * already exists (the MyShipSaleRentDialog pattern).
 */
public class FinanceAppealDialog extends DialogFragment implements View.OnClickListener {

    private TextView tvAppealContent, tvHandleContent, tvClose;
    /**
     * Both start as empty strings so setText never gets null before the setters run.
     */
    private String appealContentStr = "", handleContentStr = "";

    //申诉内容
    public void setAppealContent(String appealContent) {
        this.appealContentStr = appealContent;
        // The view is null before onCreateView and after onDestroyView. Then only the stored value
        // is used, by the next initView.
        if (tvAppealContent != null) {
            tvAppealContent.setText(appealContent);
        }
    }

    //处理内容
    public void setHandleContent(String handleContent) {
        this.handleContentStr = handleContent;
        if (tvHandleContent != null) {
            tvHandleContent.setText(handleContent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-title style with the NoTitleDialog theme. It is set in onCreate so it applies before
        // the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no parent, the root layout's own layout_ sizes are not applied. The window size
        // comes from initParams.
        View mView = inflater.inflate(R.layout.dialog_finance_appeal, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart because by then the dialog exists and has a window to resize.
        initParams();
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Dims the screen behind the dialog to 30 percent. The dialog is centred and sized to
            // its content.
            lp.dimAmount = 0.3f;
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        tvAppealContent = (TextView) mView.findViewById(R.id.tv_appeal_content);
        tvAppealContent.setText(appealContentStr);

        tvHandleContent = (TextView) mView.findViewById(R.id.tv_handle_content);
        tvHandleContent.setText(handleContentStr);

        tvClose = (TextView) mView.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // The same instance is shown again for the next record; views of the closed one must not
        // be written to.
        tvAppealContent = null;
        tvHandleContent = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled. It simply dismisses the dialog.
        switch (v.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
        }
    }
}
