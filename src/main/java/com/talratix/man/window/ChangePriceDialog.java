/*
 * Shows a centered dialog in which the user enters a new price for a product whose name, brand,
 * specification and origin are displayed read-only. Each public set...Str method stores its string
 * and, if the view already exists, writes it straight into its TextView. initView copies the
 * stored strings into the views, so the values can be supplied either before or after the dialog
 * is shown. The confirm area hands the trimmed price text to the OnItemClick listener, and the
 * close icon dismisses the dialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;

public class ChangePriceDialog extends DialogFragment implements View.OnClickListener {
    public OnItemClick mOnItemClick;
    /**
     * The four fields are kept so that initView can show values set before the view was inflated.
     */
    public String productNameStr = "";  //货品名称
    public String brandStr = "";        //品牌
    public String standardStr = "";     //规格
    public String originalStr = "";     //原产地
    private EditText edtPrice;
    private ImageView ivClose;
    private LinearLayout llConfirm;
    private TextView tvProduceName, tvBrand, tvStandard, tvOriginal;

    /**
     * 设置接口
     *
     * @param onItemClick
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setProductNameStr(String productNameStr) {
        this.productNameStr = productNameStr;
        setTvProductName(productNameStr);
    }

    /**
     * Has no effect until initView has bound the view; in that case the stored field supplies the
     * text later.
     */
    public void setTvProductName(String productName) {
        if (tvProduceName != null) {
            tvProduceName.setText(productName);
        }
    }

    public void setBrandStr(String brandStr) {
        this.brandStr = brandStr;
        setTvBrand(brandStr);
    }

    public void setTvBrand(String brand) {
        if (tvBrand != null) {
            tvBrand.setText(brand);
        }
    }

    public void setStandardStr(String standardStr) {
        this.standardStr = standardStr;
        setTvStandard(standardStr);
    }

    public void setTvStandard(String standard) {
        if (tvStandard != null) {
            tvStandard.setText(standard);
        }
    }

    public void setOriginalStr(String originalStr) {
        this.originalStr = originalStr;
        setTvOriginal(originalStr);
    }

    public void setTvOriginal(String original) {
        if (tvOriginal != null) {
            tvOriginal.setText(original);
        }
    }

    public interface OnItemClick {
        void changeConfirmClick(View view, String price);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_change_price, null, false);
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
            // Both dimensions wrap the content, so the layout file alone decides the dialog's
            // size.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Copies every stored field into its view right after the lookup, so setter calls made while
     * the view did not exist still show up.
     */
    private void initView(View mView) {
        tvProduceName = mView.findViewById(R.id.tv_product_name);
        tvProduceName.setText(productNameStr);
        tvBrand = mView.findViewById(R.id.tv_brand);
        tvBrand.setText(brandStr);
        tvStandard = mView.findViewById(R.id.tv_standard);
        tvStandard.setText(standardStr);
        tvOriginal = mView.findViewById(R.id.tv_original);
        tvOriginal.setText(originalStr);
        edtPrice = mView.findViewById(R.id.edt_price);
        ivClose = mView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        llConfirm = mView.findViewById(R.id.ll_confirm);
        llConfirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Every branch, dismissal included, runs only when a listener has been set.
        if (mOnItemClick != null) {
            switch (v.getId()) {
                case R.id.iv_close:
                    dismiss();
                    break;
                case R.id.ll_confirm:
                    if (mOnItemClick != null) {
                        // The text is trimmed but not parsed: "  12.5 " arrives as "12.5" and an
                        // empty field arrives as "". No number check happens here.
                        mOnItemClick.changeConfirmClick(v, edtPrice.getText().toString().trim());
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
