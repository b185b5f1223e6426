/*
 * A small dialog that shows the current price next to an input for a new one. setPrice works
 * before or after the view exists, because the price is kept and is also written to the view when
 * the view is present. Cancel and confirm both close the dialog and then report to the host
 * through OnItemClick, with confirm passing the trimmed input text.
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
import android.widget.EditText;
import android.widget.TextView;

import com.talratix.man.R;

public class ModifyPrieceDialog extends DialogFragment implements View.OnClickListener {
    public OnItemClick mOnItemClick;

    public interface OnItemClick {
        /**
         * cancel
         *
         * @param view
         */
        void cancelClick(View view);

        /**
         * confirm
         *
         * @param view
         * @param priceStr
         */
        void confirmClick(View view, String priceStr);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    private TextView tvPrice, tvCancel, tvConfirm;
    private EditText modifyEt;
    private View line;
    /**
     * Null until setPrice is called, in which case initView leaves the price view showing the text
     * from its layout.
     */
    private String priceStr;

    /**
     * The price is prefixed with "¥ " and kept, so it is shown once the view exists.
     */
    public void setPrice(String price) {
        this.priceStr = price;
        if (this.tvPrice != null) {
            this.tvPrice.setText("¥ " + price);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_modify_order_price, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initParams();
    }

    private void initParams() {
        final Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.3f;
            // Both dimensions wrap the content and no gravity is set, so the window keeps its
            // default placement.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        tvPrice = mView.findViewById(R.id.tv_price);
        if (priceStr != null) {
            tvPrice.setText("¥ " + priceStr);
        }

        modifyEt = mView.findViewById(R.id.edt_price);

        tvConfirm = mView.findViewById(R.id.tv_confirm);
        tvCancel = mView.findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener neither button responds, and the dialog is not dismissed either.
        if (this.mOnItemClick != null) {
            // Dismissal starts before the callback runs, so the host reacts while the dialog is
            // already closing.
            dismiss();
            switch (v.getId()) {
                case R.id.tv_cancel:
                    this.mOnItemClick.cancelClick(v);
                    break;
                case R.id.tv_confirm:
                    // The input is passed as typed apart from trimming, and it is not validated
                    // here; an empty field yields an empty string.
                    this.mOnItemClick.confirmClick(v, modifyEt.getText().toString().trim());
                    break;
            }
        }
    }
}
