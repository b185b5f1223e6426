/*
 * Shows a centered contact dialog with two QQ numbers and one phone number. setQqStr and
 * setPhoneStr store the strings and also write them into the TextViews once these exist. initView
 * shows whatever was stored, so the values may be set before or after the dialog is shown. Tapping
 * the phone row or either QQ number calls the matching OnItemClick method with the tapped view,
 * and the close text dismisses the dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;

public class ConnectUsDialog extends DialogFragment implements View.OnClickListener {
    public OnItemClick mOnItemClick;
    public String qqStr1 = "";  //QQ号码一
    public String qqStr2 = "";  //QQ号码二
    public String phoneStr = "";//电话号码
    private LinearLayout llQq, llPhone;
    private TextView tvConnectQq1, tvConnectQq2, tvConnectPhone, tvClose;

    /**
     * 设置接口
     *
     * @param onItemClick
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    /**
     * Both numbers are set together, so pass the current value for one of them to change only the
     * other.
     */
    public void setQqStr(String qqStr1, String qqStr2) {
        this.qqStr1 = qqStr1;
        this.qqStr2 = qqStr2;
        setTvQq(qqStr1, qqStr2);
    }

    /**
     * Each view is checked on its own, so the call does nothing for any view that initView has not
     * bound yet.
     */
    public void setTvQq(String qq1, String qq2) {
        if (tvConnectQq1 != null) {
            tvConnectQq1.setText(qq1);
        }
        if (tvConnectQq2 != null) {
            tvConnectQq2.setText(qq2);
        }
    }

    public void setPhoneStr(String phoneStr) {
        this.phoneStr = phoneStr;
        setTvPhone(phoneStr);
    }

    public void setTvPhone(String phone) {
        if (tvConnectPhone != null) {
            tvConnectPhone.setText(phone);
        }
    }

    public interface OnItemClick {

        void PhoneClick(View view);

        void QqClick1(View view);

        void QqClick2(View view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_connect_us, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initParams();
    }

    /**
     * 设置dialog居中显示
     */
    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.3f;
            lp.gravity = Gravity.CENTER;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * llQq is only looked up. Clicks are wired to the phone row and to each QQ number separately,
     * so the two QQ numbers report through different callbacks.
     */
    private void initView(View mView) {
        llQq = mView.findViewById(R.id.ll_qq);
        llPhone = mView.findViewById(R.id.ll_phone);
        llPhone.setOnClickListener(this);
        tvConnectQq1 = mView.findViewById(R.id.tv_connect_qq_1);
        tvConnectQq1.setText(qqStr1);
        tvConnectQq1.setOnClickListener(this);
        tvConnectQq2 = mView.findViewById(R.id.tv_connect_qq_2);
        tvConnectQq2.setText(qqStr2);
        tvConnectQq2.setOnClickListener(this);
        tvConnectPhone = mView.findViewById(R.id.tv_connect_phone);
        tvConnectPhone.setText(phoneStr);
        tvClose = mView.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Nothing here reacts, not even close, unless a listener was registered first.
        if (mOnItemClick != null) {
            switch (v.getId()) {
                // The listener receives the row view rather than the number; the text is available
                // from phoneStr or the phone TextView.
                case R.id.ll_phone:
                    if (mOnItemClick != null) {
                        mOnItemClick.PhoneClick(v);
                    }
                    break;
                case R.id.tv_close:
                    dismiss();
                    break;

                case R.id.tv_connect_qq_1:
                    if (mOnItemClick != null) {
                        mOnItemClick.QqClick1(v);
                    }
                    break;

                case R.id.tv_connect_qq_2:
                    if (mOnItemClick != null) {
                        mOnItemClick.QqClick2(v);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
