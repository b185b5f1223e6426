/*
 * Shows a centered, dimmed detail card for one fuel offer, covering company, oil type, addresses,
 * pattern, sulfur, price and contact, and passes taps on the company text and the contact row to a
 * listener supplied by the caller. Each value has a pair of setters. The plain setter stores the
 * string in a public field and forwards it to a setTv* method, which writes it into its TextView
 * only after onCreateView has bound the views. initView copies every stored field into the newly
 * found views, so values set before show() appear when the layout is inflated and values set later
 * update the open dialog. Window size, gravity and dimming are applied in onStart, once the
 * dialog's window exists.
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

public class FuelProvideDialog extends DialogFragment implements View.OnClickListener {
    private ImageView ivClose;
    private TextView tvCompany;
    private TextView tvOilType;
    private TextView tvAddress;
    private TextView tvDetailAddress;
    private TextView tvPattern;
    private TextView tvSulfur;
    private TextView tvPrice;
    private TextView tvConnectName;
    private TextView tvConnectPhone;
    private LinearLayout llConnect;
    /**
     * The empty-string defaults let initView call setText on every view even when a setter was
     * never called. These fields hold the data until the views exist.
     */
    public String companyStr = "", typeStr = "", addressStr = "", detailAddressStr = "", patternStr = "", sulfurStr = "",
            priceStr = "", nameStr = "", phoneStr = "";

    /**
     * onClick acts on taps only while this is non-null.
     */
    public OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    /**
     * Both callbacks receive the tapped view itself: the company TextView or the contact row.
     */
    public interface OnItemClick {
        void CompanyClick(View view);

        void ConnectClick(View view);

    }

    /**
     * The value is stored first so it lasts until initView runs, and then a live update is
     * attempted. Before the view is created, the live update does nothing.
     */
    public void setCompanyStr(String str) {
        companyStr = str;
        setTvCompany(companyStr);
    }

    public void setTvCompany(String str) {
        // The TextView is null until initView runs, so this check lets setters be called before
        // the dialog is shown.
        if (tvCompany != null) {
            tvCompany.setText(str);
        }
    }

    public void setTypeStr(String str) {
        typeStr = str;
        setTvType(typeStr);
    }

    public void setTvType(String str) {
        if (tvOilType != null) {
            tvOilType.setText(str);
        }
    }

    public void setAddressStr(String str) {
        addressStr = str;
        setTvAddress(addressStr);
    }

    public void setTvAddress(String str) {
        if (tvAddress != null) {
            tvAddress.setText(str);
        }
    }

    public void setDetailAddressStr(String str) {
        detailAddressStr = str;
        setTvDetailAddress(detailAddressStr);
    }

    public void setTvDetailAddress(String str) {
        if (tvDetailAddress != null) {
            tvDetailAddress.setText(str);
        }
    }

    public void setPatternStr(String str) {
        patternStr = str;
        setTvPattern(patternStr);
    }

    public void setTvPattern(String str) {
        if (tvPattern != null) {
            tvPattern.setText(str);
        }
    }

    public void setSulfurStr(String str) {
        // The stored text carries the unit suffix and is what initView shows. The live update
        // passes only the subZeroAndDot result, without the suffix.
        sulfurStr = StringUtil.subZeroAndDot(str) + " %m/m";
        setTvSulfur(StringUtil.subZeroAndDot(str));
    }

    public void setTvSulfur(String str) {
        if (tvSulfur != null) {
            tvSulfur.setText(str);
        }
    }

    public void setPriceStr(String str) {
        // Price follows the same scheme as sulfur: the stored text gets the per-ton unit suffix
        // for initView, and the live update gets the bare converted value.
        priceStr = StringUtil.subZeroAndDot(str) + " 元/吨";
        setTvPrice(StringUtil.subZeroAndDot(str));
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
        // This runs in onCreate, before the dialog is built, so that the title-less style takes
        // effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with no parent drops the root's layout params, so the dialog's size comes from
        // initParams instead.
        View mView = inflater.inflate(R.layout.dialog_fuel_provide, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Window settings are applied here because getDialog() and its window only exist once the
        // dialog has been created. They are applied again on every start.
        initParams();
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The activity behind the dialog is dimmed by 30 percent, and the card is centered and
            // sized to its content.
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
        tvCompany = mView.findViewById(R.id.tv_company);
        // Each view is filled from its stored field so that values set before show() appear. The
        // TextView references assigned here are the ones that later setTv* calls update.
        tvCompany.setText(companyStr);
        tvCompany.setOnClickListener(this);
        tvOilType = mView.findViewById(R.id.tv_oil_type);
        tvOilType.setText(typeStr);
        tvAddress = mView.findViewById(R.id.tv_address);
        tvAddress.setText(addressStr);
        tvDetailAddress = mView.findViewById(R.id.tv_detail_address);
        tvDetailAddress.setText(detailAddressStr);
        tvPattern = mView.findViewById(R.id.tv_pattern);
        tvPattern.setText(patternStr);
        tvSulfur = mView.findViewById(R.id.tv_sulfur);
        tvSulfur.setText(sulfurStr);
        tvPrice = mView.findViewById(R.id.tv_price);
        tvPrice.setText(priceStr);
        tvConnectName = mView.findViewById(R.id.tv_connect_name);
        tvConnectName.setText(nameStr);
        tvConnectPhone = mView.findViewById(R.id.tv_connect_phone);
        tvConnectPhone.setText(phoneStr);
        // Only the close icon, the company text and this contact row get click listeners.
        llConnect = mView.findViewById(R.id.ll_connect);
        llConnect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClick != null) {
            // Close dismisses the dialog, and the other two ids forward the tapped view to the
            // listener.
            switch (v.getId()) {
                case R.id.iv_close:
                    dismiss();
                    break;
                case R.id.tv_company:
                    if (mOnItemClick != null) {
                        mOnItemClick.CompanyClick(v);
                        break;
                    }
                case R.id.ll_connect:
                    if (mOnItemClick != null) {
                        mOnItemClick.ConnectClick(v);
                        break;
                    }
            }
        }
    }
}
