/*
 * Shows one goods-pallet listing in a centred dialog with no title bar, built from eight public
 * string fields. Each setter stores its value and forwards it to a setTvXxx method, which writes
 * to the TextView only if initView has already looked it up. Otherwise initView later copies the
 * stored fields into the views as the layout is inflated. onStart sizes and dims the window, and
 * onClick handles only the close text.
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
import android.widget.TextView;

import com.talratix.man.R;

import zuo.biao.library.util.StringUtil;

public class MyGoodsPalletDialog extends DialogFragment implements View.OnClickListener {

    private TextView tvPalletName, tvNumber, tvTransportTime, tvStartPort, tvEndPort, tvPrice, tvConnectName, tvConnectPhone, tvClose;
    /**
     * Defaults are empty strings, so initView has text for any field whose setter was not called
     * before the dialog was shown.
     */
    public String palletNameStr = "", numberStr = "", transportTimeStr = "", startPortStr= "", endPortStr = "", priceStr = "", nameStr = "", phoneStr = "";

    //点击注册接口
    public interface OnItemClick{
    }
    /**
     * OnItemClick declares no methods, so a listener serves only to pass the non-null check in
     * onClick.
     */
    public OnItemClick mOnItemClick;
    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    //获取palletName数据
    public void setPalletNameStr(String palletNameStr) {
        this.palletNameStr = palletNameStr;
        setTvPalletName(palletNameStr);
    }

    //获取palletName数据
    public void setTvPalletName(String palletName) {
        // tvPalletName stays null until onCreateView runs initView, so an early call leaves the
        // value only in the stored field.
        if (tvPalletName != null ) {
            tvPalletName.setText(palletName);
        }
    }

    // 获取Number
    public void setNumberStr(String numberStr) {
        // The number passes through StringUtil.subZeroAndDot before it is stored, so the text
        // initView shows and the text sent to an open dialog are the same.
        this.numberStr = StringUtil.subZeroAndDot(numberStr);
        setTvNumber(StringUtil.subZeroAndDot(numberStr));
    }

    public void setTvNumber(String number) {
        if (tvNumber != null ) {
            tvNumber.setText(number);
        }
    }

    //获取 运输时间
    public void setTransportTime(String transportTimeStr) {
        this.transportTimeStr = transportTimeStr;
        setTvTransportTime(transportTimeStr);
    }
    public void setTvTransportTime(String transportTime) {
        if (tvTransportTime != null ) {
            tvTransportTime.setText(transportTime);
        }
    }

    //获取 起运港
    public void setStartPortStr(String startPortStr) {
        this.startPortStr = startPortStr;
        setTvStartPort(startPortStr);
    }
    public void setTvStartPort(String startPort) {
        if (tvStartPort != null ) {
            tvStartPort.setText(startPort);
        }
    }

    //获取 目的地
    public void setEndPortStr(String endPortStr) {
        this.endPortStr = endPortStr;
        setTvEndPort(endPortStr);
    }
    public void setTvEndPort(String endPort) {
        if (tvEndPort != null ) {
            tvEndPort.setText(endPort);
        }
    }

    //获取 price数据
    public void setPriceStr(String priceStr) {
        // Processed like the number, with no unit added, so both paths show the same price text.
        this.priceStr = StringUtil.subZeroAndDot(priceStr);
        setTvPrice(StringUtil.subZeroAndDot(priceStr));
    }

    public void setTvPrice(String price) {
        if (tvPrice != null ) {
            tvPrice.setText(price);
        }
    }

    // 获取nameStr
    public void setNameStr(String nameStr) {
        this.nameStr = nameStr;
        setTvName(nameStr);
    }

    public void setTvName(String name) {
        if (tvConnectName != null ) {
            tvConnectName.setText(name);
        }
    }

    // 获取phoneStr
    public void setPhoneStr(String phoneStr) {
        this.phoneStr = phoneStr;
        setTvPhone(phoneStr);
    }

    public void setTvPhone(String phone) {
        if (tvConnectPhone != null ) {
            tvConnectPhone.setText(phone);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must come before the Dialog is created, which happens after onCreate, so the
        // untitled NoTitleDialog style is set here.
        setStyle(STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false. The returned view becomes the dialog
        // content, and initParams sets its size rather than a container's layout parameters.
        View mView = inflater.inflate(R.layout.dialog_my_goods_pallet, null, false);
        initView(mView);
        return mView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, so its attributes can be changed here; they are reapplied
        // each time the dialog starts.
        initParams();
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // 0.3 gives a light dim on the 0-to-1 scale, and WRAP_CONTENT in both directions lets
            // the centred window take its content's size.
            lp.dimAmount = 0.3f;
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        tvPalletName = (TextView) mView.findViewById(R.id.tv_pallet_name);
        tvPalletName.setText(palletNameStr);

        tvNumber = (TextView) mView.findViewById(R.id.tv_goods_number);
        tvNumber.setText(numberStr);

        tvTransportTime = (TextView) mView.findViewById(R.id.tv_transport_time);
        tvTransportTime.setText(transportTimeStr);

        tvStartPort = (TextView) mView.findViewById(R.id.tv_start_port);
        tvStartPort.setText(startPortStr);

        tvEndPort = (TextView) mView.findViewById(R.id.tv_end_port);
        tvEndPort.setText(endPortStr);

        tvPrice = (TextView) mView.findViewById(R.id.tv_price);
        tvPrice.setText(priceStr);

        tvConnectName = (TextView) mView.findViewById(R.id.tv_connect_name);
        tvConnectName.setText(nameStr);

        tvConnectPhone = (TextView) mView.findViewById(R.id.tv_connect_phone);
        tvConnectPhone.setText(phoneStr);

        tvClose = (TextView) mView.findViewById(R.id.tv_close);
        // Only the close text registers this fragment as its click listener, so onClick sees no
        // other view ids.
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // A tap on tv_close is ignored unless setOnItemClick has received a non-null listener,
        // even though OnItemClick has nothing to call.
        if(mOnItemClick != null){
            switch (v.getId()) {

                case R.id.tv_close:
                    dismiss();
                    break;

            }
        }
    }
}
