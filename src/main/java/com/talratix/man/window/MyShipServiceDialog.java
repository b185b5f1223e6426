/*
 * Shows one ship service company record in a centred dialog with no title bar, filled from seven
 * public string fields. Each setXxxStr stores its value and forwards it to setTvXxx, which updates
 * the TextView only once initView has found it. Before that, initView copies the stored fields
 * into the views when the layout is inflated. The company text, the certificate image and the
 * close text take clicks, and onClick passes the first two to the OnItemClick listener.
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
import android.widget.TextView;

import com.talratix.man.R;

public class MyShipServiceDialog extends DialogFragment implements View.OnClickListener {

    private TextView tvCompany, tvAddress, tvDetailAddress, tvExamine, tvConnectName, tvConnectPhone, tvType, tvClose;
    /**
     * The certificate image gets no content from this class; initView only makes it clickable.
     */
    private ImageView ivCertificate;
    /**
     * Defaults are empty strings, so initView has text for any field whose setter was not called
     * before the dialog was shown.
     */
    public String companyStr = "", addressStr = "", detailAddressStr = "", examineStr = "", nameStr = "", phoneStr = "", typeStr = "";

    //点击注册接口
    public interface OnItemClick{
        /**
         * Both callbacks receive the tapped view, and onClick calls them only when a listener is
         * set.
         */
        void CompanyClick(View v);
        void CertificateClick(View v);
    }
    public OnItemClick mOnItemClick;
    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    //获取Company数据
    public void setCompanyStr(String companyStr) {
        this.companyStr = companyStr;
        setTvCompany(companyStr);
    }

    public void setTvCompany(String company) {
        // tvCompany is null until initView runs, so a call made before the dialog is shown only
        // keeps the value in companyStr.
        if (tvCompany != null ) {
            tvCompany.setText(company);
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

    // 获取examineStr
    public void setExamineStr(String examineStr) {
        this.examineStr = examineStr;
        setTvExamine(examineStr);
    }

    public void setTvExamine(String examine) {
        if (tvExamine != null ) {
            tvExamine.setText(examine);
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

    // 获取typeStr
    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
        setTvType(typeStr);
    }

    public void setTvType(String type) {
        if (tvType != null ) {
            tvType.setText(type);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must come before the Dialog is created, which follows onCreate, so the untitled
        // NoTitleDialog style is set here.
        setStyle(STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. initView runs before the view is returned, so later setter
        // calls find the TextViews.
        View mView = inflater.inflate(R.layout.dialog_my_ship_service, null, false);
        initView(mView);
        return mView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so initParams can change it here; it runs again on
        // each start.
        initParams();
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // 0.3 dims the screen behind lightly on the 0-to-1 scale, and WRAP_CONTENT on both
            // axes fits the centred window to its content.
            lp.dimAmount = 0.3f;
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        tvCompany= (TextView) mView.findViewById(R.id.tv_company);
        tvCompany.setText(companyStr);
        tvCompany.setOnClickListener(this);

        tvAddress = (TextView) mView.findViewById(R.id.tv_address);
        tvAddress.setText(addressStr);

        tvDetailAddress = (TextView) mView.findViewById(R.id.tv_detail_address);
        tvDetailAddress.setText(detailAddressStr);

        tvExamine= (TextView) mView.findViewById(R.id.tv_examine);
        tvExamine.setText(examineStr);

        ivCertificate= (ImageView) mView.findViewById(R.id.iv_certificate);
        // Taps on the image arrive in onClick with the id iv_certificate and are passed on to
        // CertificateClick.
        ivCertificate.setOnClickListener(this);

        tvConnectName = (TextView) mView.findViewById(R.id.tv_connect_name);
        tvConnectName.setText(nameStr);

        tvConnectPhone = (TextView) mView.findViewById(R.id.tv_connect_phone);
        tvConnectPhone.setText(phoneStr);

        tvType = (TextView) mView.findViewById(R.id.tv_type);
        tvType.setText(typeStr);

        tvClose = (TextView) mView.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Every tap, tv_close included, is ignored until setOnItemClick receives a non-null
        // listener.
        if(mOnItemClick != null){
            switch (v.getId()) {
                case R.id.iv_certificate:
                    if (mOnItemClick != null) {
                        mOnItemClick.CertificateClick(v);
                    }
                    break;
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
