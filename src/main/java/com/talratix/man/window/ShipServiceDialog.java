/*
 * Shows a centered detail card for a service company: company name, address, detail address,
 * approval, contact name and phone, and a type note, plus a certificate image that serves as a tap
 * target. Each set...Str method stores its value in a public field and pushes it to the view when
 * one is bound. Fields set before showing are therefore copied in by initView, and later calls
 * update the screen directly. When a listener is set, the close icon dismisses the dialog, and
 * taps on the company name, certificate image and contact row are forwarded to OnItemClick.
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

public class ShipServiceDialog extends DialogFragment implements View.OnClickListener {
    private ImageView ivClose;
    private TextView tvCompany;
    private TextView tvAddress;
    private TextView tvDetailAddress;
    private TextView tvExamine;//审批
    private ImageView ivCertificate;//营业执照
    private TextView tvConnectName;//联系人
    private TextView tvConnectPhone;//联系电话
    private TextView tvType;//等级备注
    private LinearLayout llConnect;

    public String companyStr = "";
    public String addressStr = "";
    public String detailAddressStr = "";
    public String examineStr = "";
    public String nameStr = "";
    public String phoneStr = "";
    public String typeStr = "";

    public OnItemClick mOnItemClick;
    /**
     * Receives taps on the company name, the certificate image and the contact row.
     */
    public interface OnItemClick {
        void CompanyClick(View v);
        void CertificateClick(View v);
        void ConnectClick(View v);
    }
    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    /**
     * Field first, then view, which is skipped while unbound. All set...Str methods here share
     * this order, so values survive until the view is created.
     */
    public void setCompanyStr(String companyStr) {
        this.companyStr = companyStr;
        setTvCompany(companyStr);
    }

    public void setTvCompany(String companyStr) {
        if (tvCompany != null) {
            tvCompany.setText(companyStr);
        }
    }

    public void setAddressStr(String addressStr) {
        this.addressStr = addressStr;
        setTvAddress(addressStr);
    }

    public void setTvAddress(String addressStr) {
        if (tvAddress != null) {
            tvAddress.setText(addressStr);
        }
    }

    public void setDetailAddressStr(String detailAddressStr) {
        this.detailAddressStr = detailAddressStr;
        setTvDetailAddress(detailAddressStr);
    }

    public void setTvDetailAddress(String detailAddressStr) {
        if (tvDetailAddress != null) {
            tvDetailAddress.setText(detailAddressStr);
        }
    }

    public void setExamineStr(String examineStr) {
        this.examineStr = examineStr;
        setTvExamine(examineStr);
    }

    public void setTvExamine(String examineStr) {
        if (tvExamine != null) {
            tvExamine.setText(examineStr);
        }
    }

    public void setNameStr(String nameStr) {
        this.nameStr = nameStr;
        setTvName(nameStr);
    }

    public void setTvName(String nameStr) {
        if (tvConnectName != null) {
            tvConnectName.setText(nameStr);
        }
    }

    public void setPhoneStr(String phoneStr) {
        this.phoneStr = phoneStr;
        setTvPhone(phoneStr);
    }

    public void setTvPhone(String phoneStr) {
        if (tvConnectPhone != null) {
            tvConnectPhone.setText(phoneStr);
        }
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
        setTvType(typeStr);
    }

    public void setTvType(String typeStr) {
        if (tvType != null) {
            tvType.setText(typeStr);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 加载布局
        View mView = inflater.inflate(R.layout.dialog_ship_service, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied once the dialog window exists, and again on each restart.
        initParams();
    }

    /**
     * 初始化显示的参数，居中显示，宽高自适应
     */
    private void initParams() {
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        // Centered with wrap-content width and height, so the card takes the size of its content.
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void initView(View mView) {
        // Lookups are used without null checks, so the layout must define each of these ids.
        ivClose = (ImageView) mView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        tvCompany = (TextView) mView.findViewById(R.id.tv_company);
        // The company text doubles as a tap target forwarded to CompanyClick.
        tvCompany.setText(companyStr);
        tvCompany.setOnClickListener(this);

        tvAddress = (TextView) mView.findViewById(R.id.tv_address);
        tvAddress.setText(addressStr);

        tvDetailAddress = (TextView) mView.findViewById(R.id.tv_detail_address);
        tvDetailAddress.setText(detailAddressStr);

        tvExamine = (TextView) mView.findViewById(R.id.tv_examine);
        tvExamine.setText(examineStr);

        ivCertificate = (ImageView) mView.findViewById(R.id.iv_certificate);
        // The certificate image only gets a click listener here. Its tap goes to CertificateClick.
        ivCertificate.setOnClickListener(this);

        tvConnectName = (TextView) mView.findViewById(R.id.tv_connect_name);
        tvConnectName.setText(nameStr);

        tvConnectPhone = (TextView) mView.findViewById(R.id.tv_connect_phone);
        tvConnectPhone.setText(phoneStr);

        tvType = (TextView) mView.findViewById(R.id.tv_type);
        tvType.setText(typeStr);

        llConnect = (LinearLayout) mView.findViewById(R.id.ll_connect);
        llConnect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tap, including close, is ignored while no listener is set.
        if (mOnItemClick != null){
            switch (v.getId()){
                case R.id.iv_close:
                    // Dismisses directly without notifying the listener.
                    this.dismiss();
                    break;
                case R.id.tv_company:
                    if (mOnItemClick != null){
                        mOnItemClick.CompanyClick(v);
                    }
                    break;
                case R.id.ll_connect:
                    if (mOnItemClick != null){
                        mOnItemClick.ConnectClick(v);
                    }
                    break;
                case R.id.iv_certificate:
                    if (mOnItemClick != null){
                        mOnItemClick.CertificateClick(v);
                    }
                    break;
            }
        }
    }
}
