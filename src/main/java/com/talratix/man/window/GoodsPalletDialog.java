/*
 * Shows a centered detail card for one cargo listing, covering pallet name, quantity, transport
 * time, start and end ports, price and contact, with a close icon and a contact row. Values go
 * through paired setters. The plain setter stores the string in a public field and passes it to a
 * setTv* method, which writes it into its TextView only once the views are bound. initView then
 * fills every view from those fields, so data set before show() appears on inflation and data set
 * afterwards updates the open dialog. A tap on the contact row hands the row to the listener.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;

import zuo.biao.library.util.StringUtil;

public class GoodsPalletDialog extends DialogFragment implements View.OnClickListener {
    private ImageView ivClose;
    private TextView tvPalletName;
    private TextView tvNumber;
    private TextView tvTransportTime;
    private TextView tvStartPort;
    private TextView tvEndPort;
    private TextView tvPrice;
    private TextView tvConnectName;
    private TextView tvConnectPhone;
    private LinearLayout llConnect;
    /**
     * These start as empty strings so initView can fill every view, even for fields that were
     * never set. They hold the data before the views exist.
     */
    public String palletNameStr = "", numberStr = "", transportTimeStr = "", startPortStr = "", endPortStr = "",
            priceStr = "", nameStr = "", phoneStr = "";

    /**
     * onClick acts on taps only while this is non-null.
     */
    public OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    /**
     * Only the contact row is reported; closing is handled inside the dialog.
     */
    public interface OnItemClick {
        void ConnectClick(View view);

    }

    /**
     * The field keeps the value for initView, and the view update is skipped while the TextView is
     * still null.
     */
    public void setPalletNameStr(String str) {
        palletNameStr = str;
        setTvPalletName(palletNameStr);
    }

    public void setTvPalletName(String str) {
        // The TextView is null before onCreateView, so the setters can be used before show().
        if (tvPalletName != null) {
            tvPalletName.setText(str);
        }
    }

    public void setNumberStr(String str) {
        // Only the quantity goes through subZeroAndDot. The stored field and the live update both
        // get the same converted text.
        numberStr = StringUtil.subZeroAndDot(str);
        setTvNumber(StringUtil.subZeroAndDot(str));
    }

    public void setTvNumber(String str) {
        if (tvNumber != null) {
            tvNumber.setText(str);
        }
    }

    public void setTransportTime(String str) {
        transportTimeStr = str;
        setTvTransportTime(transportTimeStr);
    }

    public void setTvTransportTime(String str) {
        if (tvTransportTime != null) {
            tvTransportTime.setText(str);
        }
    }

    public void setStartPortStr(String str) {
        startPortStr = str;
        setTvStartPort(startPortStr);
    }

    public void setTvStartPort(String str) {
        if (tvStartPort != null) {
            tvStartPort.setText(str);
        }
    }

    public void setEndPortStr(String str) {
        endPortStr = str;
        setTvEndPort(endPortStr);
    }

    public void setTvEndPort(String str) {
        if (tvEndPort != null) {
            tvEndPort.setText(str);
        }
    }

    /**
     * The price is stored as given, with no conversion and no unit added.
     */
    public void setPriceStr(String str) {
        priceStr = str;
        setTvPrice(priceStr);
    }

    public void setTvPrice(String str) {
        if (tvPrice != null) {
            tvPrice.setText(str);
        }
    }

    public void setNameStr(String str) {
        nameStr = str;
        setTvName(nameStr);
    }

    public void setTvName(String str) {
        if (tvConnectName != null) {
            tvConnectName.setText(str);
        }
    }

    public void setPhoneStr(String str) {
        phoneStr = str;
        setTvPhone(phoneStr);
    }

    public void setTvPhone(String str) {
        if (tvConnectPhone != null) {
            tvConnectPhone.setText(str);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set in onCreate so the style is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No parent is passed, so the window size comes from initParams rather than from the
        // layout root.
        View mView = inflater.inflate(R.layout.dialog_goods_pallet, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // This runs in onStart, when getDialog() has its window, and is applied again on every
        // start.
        initParams();
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The background is dimmed by 30 percent behind a centered window sized to its
            // content.
            lp.dimAmount = 0.3f;
            lp.gravity = Gravity.CENTER;

            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        ivClose = mView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        tvPalletName = mView.findViewById(R.id.tv_pallet_name);
        tvPalletName.setText(palletNameStr);
        // The quantity text is shown in the view with id tv_goods_number.
        tvNumber = mView.findViewById(R.id.tv_goods_number);
        tvNumber.setText(numberStr);
        tvTransportTime = mView.findViewById(R.id.tv_transport_time);
        tvTransportTime.setText(transportTimeStr);
        tvStartPort = mView.findViewById(R.id.tv_start_port);
        tvStartPort.setText(startPortStr);
        tvEndPort = mView.findViewById(R.id.tv_end_port);
        tvEndPort.setText(endPortStr);
        tvPrice = mView.findViewById(R.id.tv_price);
        tvPrice.setText(priceStr);
        tvConnectName = mView.findViewById(R.id.tv_connect_name);
        tvConnectName.setText(nameStr);
        tvConnectPhone = mView.findViewById(R.id.tv_connect_phone);
        tvConnectPhone.setText(phoneStr);
        // The only clickable elements are the close icon and this row.
        llConnect = mView.findViewById(R.id.ll_connect);
        llConnect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClick != null) {
            // Close dismisses the dialog without notifying the listener, and the contact row is
            // forwarded to ConnectClick.
            switch (v.getId()) {
                case R.id.iv_close:
                    dismiss();
                    break;
                case R.id.ll_connect:
                    if (mOnItemClick != null) {
                        mOnItemClick.ConnectClick(v);
                        break;
                    }
            }
        }
    }
}
