/*
 * Shows one fuel-supply record in a centred dialog with no title bar, filled from public string
 * fields. Each setXxxStr stores its value in a field and passes it to the matching setTvXxx. That
 * method writes to a TextView only after onCreateView has looked the view up. Before then, the
 * field alone holds the value, and initView copies every field into its view when the layout is
 * inflated. So the setters work both before the dialog is shown and while it is open. onStart
 * sizes and dims the window, and onClick routes taps on the company text and the close text.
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

public class MyFuelProvideDialog extends DialogFragment implements View.OnClickListener {

    private TextView tvCompany, tvOilType, tvAddress, tvDetailAddress, tvPattern, tvSulfur, tvPrice, tvConnectName, tvConnectPhone, tvClose;
    /**
     * Each field starts as an empty string, so initView has text to show even when its setter was
     * never called. A value assigned to one of these public fields directly reaches the screen
     * only if it is set before the view is built.
     */
    public String companyStr = "", typeStr = "", addressStr = "", detailAddressStr = "", patternStr = "", sulfurStr = "", priceStr = "", nameStr = "", phoneStr = "";

    //点击注册接口
    public interface OnItemClick{
        /**
         * Called from onClick with the tapped company TextView as its argument.
         */
        void CompanyClick(View v);
    }
    public OnItemClick mOnItemClick;
    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    //设置Company数据
    public void setCompanyStr(String companyStr) {
        this.companyStr = companyStr;
        setTvCompany(companyStr);
    }

    //获取Company数据
    public void setTvCompany(String company) {
        // tvCompany stays null until initView runs, so a call made before the dialog is shown only
        // stores the value through setCompanyStr.
        if (tvCompany != null ) {
            tvCompany.setText(company);
        }
    }

    // 获取oilType
    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
        setTvType(typeStr);
    }

    public void setTvType(String type) {
        if (tvOilType != null ) {
            tvOilType.setText(type);
        }
    }

    //获取 地址
    public void setAddressStr(String addressStr) {
        this.addressStr = addressStr;
        setTvAddress(addressStr);
    }

    public void setTvAddress(String address) {
        if (tvAddress != null ) {
            tvAddress.setText(address);
        }
    }

    //获取 详细地址
    public void setDetailAddressStr(String detailAddressStr) {
        this.detailAddressStr = detailAddressStr;
        setTvDetailAddress(detailAddressStr);
    }

    public void setTvDetailAddress(String detailAddress) {
        if (tvDetailAddress != null ) {
            tvDetailAddress.setText(detailAddress);
        }
    }

    //获取 形式
    public void setPatternStr(String patternStr) {
        this.patternStr = patternStr;
        setTvPattern(patternStr);
    }

    public void setTvPattern(String pattern) {
        if (tvPattern != null ) {
            tvPattern.setText(pattern);
        }
    }

    //获取 含硫量
    public void setSulfurStr(String sulfurStr) {
        // The stored text gets the " %m/m" suffix and is what initView displays. The live update
        // below passes the same StringUtil.subZeroAndDot result without the suffix.
        this.sulfurStr = StringUtil.subZeroAndDot(sulfurStr) + " %m/m";
        setTvSulfur(StringUtil.subZeroAndDot(sulfurStr));
    }

    public void setTvSulfur(String sulfur) {
        if (tvSulfur != null ) {
            tvSulfur.setText(sulfur);
        }
    }

    // 获取Price
    public void setPriceStr(String priceStr) {
        // As with sulfur, the " 元/吨" suffix is kept only in the stored field that initView shows;
        // an open dialog receives the bare value.
        this.priceStr = StringUtil.subZeroAndDot(priceStr) + " 元/吨";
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
        // setStyle has to run before the DialogFragment builds its Dialog, which happens after
        // onCreate, so the no-title style and NoTitleDialog theme are chosen here.
        setStyle(STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so no container fixes its root size; initParams
        // sets the window to WRAP_CONTENT instead.
        View mView = inflater.inflate(R.layout.dialog_my_fuel, null, false);
        initView(mView);
        return mView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied in onStart because the Dialog and its window exist by
        // then; they are applied again on each start.
        initParams();
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Dims the screen behind the dialog to 0.3 on the 0 (none) to 1 (fully dark) scale,
            // then centres a window sized to its content.
            lp.dimAmount = 0.3f;
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        tvCompany = (TextView) mView.findViewById(R.id.tv_company);
        tvCompany.setText(companyStr);
        // Besides tv_close, only the company text takes clicks; they reach
        // OnItemClick.CompanyClick through onClick.
        tvCompany.setOnClickListener(this);

        tvOilType = (TextView) mView.findViewById(R.id.tv_oil_type);
        tvOilType.setText(typeStr);

        tvAddress = (TextView) mView.findViewById(R.id.tv_address);
        tvAddress.setText(addressStr);

        tvDetailAddress = (TextView) mView.findViewById(R.id.tv_detail_address);
        tvDetailAddress.setText(detailAddressStr);

        tvPattern = (TextView) mView.findViewById(R.id.tv_pattern);
        tvPattern.setText(patternStr);

        tvSulfur = (TextView) mView.findViewById(R.id.tv_sulfur);
        tvSulfur.setText(sulfurStr);

        tvPrice = (TextView) mView.findViewById(R.id.tv_price);
        tvPrice.setText(priceStr);

        tvConnectName = (TextView) mView.findViewById(R.id.tv_connect_name);
        tvConnectName.setText(nameStr);

        tvConnectPhone = (TextView) mView.findViewById(R.id.tv_connect_phone);
        tvConnectPhone.setText(phoneStr);

        tvClose = (TextView) mView.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Every tap is ignored while no listener is set, so tv_close dismisses the dialog only
        // after setOnItemClick has received a non-null listener.
        if(mOnItemClick != null){
            switch (v.getId()) {

                case R.id.tv_close:
                    dismiss();
                    break;
                case R.id.tv_company:
                    if (mOnItemClick != null) {
                        mOnItemClick.CompanyClick(v);
                    }
                    break;
            }
        }
    }
}
