/*
 * Shows a full-width filter panel near the top of the screen for searching fuel offers. The oil
 * type is picked through a callback, and the sulfur range, province, city and price range are
 * typed in. Nothing is validated here: on the submit tap the current field texts are trimmed and
 * handed to the listener in a single call. The panel's position and width are applied in onStart
 * once the dialog window exists, and the views are bound in onCreateView.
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
import android.widget.TextView;

import com.talratix.man.R;

import zuo.biao.library.util.DensityUtil;

public class FuelProvideSelectDialog extends DialogFragment implements View.OnClickListener {
    private TextView tvOilType;
    private EditText edtMinSulfur;
    private EditText edtMaxSulfur;
    private EditText edtProvince;
    private EditText edtCity;
    private EditText edtMinPrice;
    private EditText edtMaxPrice;
    private TextView tvDemand;
    /**
     * This is the placeholder that initView shows; setOilTypeStr does not change it.
     */
    public String oilTypeStr = "请选择";
    public OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public interface OnItemClick {
        void OilTypeClick(View view);

        /**
         * Each value arrives trimmed, and area is the province and city joined by one space.
         */
        void DemandClick(View view, String minSulfur, String maxSulfur, String area, String minPrice, String maxPrice);
    }

    /**
     * This only touches the view once it is bound. A call made before onCreateView leaves initView
     * showing oilTypeStr.
     */
    public void setOilTypeStr(String str) {
        setTvOilType(str);
    }

    public void setTvOilType(String serviceType) {
        if (tvOilType != null) {
            tvOilType.setText(serviceType);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_fuel_provide_select, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        initParams();
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.3f;
            // The panel is anchored to the top and pushed down by 98 dp from the top edge.
            lp.gravity = Gravity.TOP;

            float scale = getResources().getDisplayMetrics().density;
            // This converts dp to px with rounding. At density 2.0, 98 * 2.0 + 0.5 = 196.5, and
            // the cast gives 196 px. The +0.5 makes the truncating cast round to the nearest
            // pixel.
            int muchDp = (int) (98 * scale + 0.5f);

            lp.y = muchDp;
            // The helper returns the full screen width in pixels, so the panel spans edge to edge.
            lp.width = DensityUtil.getScreenWidth(getActivity());
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        tvOilType = mView.findViewById(R.id.tv_oil_type);
        tvOilType.setText(oilTypeStr);
        tvOilType.setOnClickListener(this);
        edtMinSulfur = mView.findViewById(R.id.edt_min_sulfur);
        edtMaxSulfur = mView.findViewById(R.id.edt_max_sulfur);
        edtProvince = mView.findViewById(R.id.edt_province);
        edtCity = mView.findViewById(R.id.edt_city);
        edtMinPrice = mView.findViewById(R.id.edt_min_price);
        edtMaxPrice = mView.findViewById(R.id.edt_max_price);
        tvDemand = mView.findViewById(R.id.tv_demand);
        tvDemand.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until a listener is set.
        if (mOnItemClick != null) {
            switch (v.getId()) {
                case R.id.tv_oil_type:
                    if (mOnItemClick != null) {
                        mOnItemClick.OilTypeClick(v);
                    }
                    break;
                case R.id.tv_demand:
                    if (mOnItemClick != null) {
                        // The fields are read at tap time. Province A and city B give the area "A
                        // B", and with both fields empty the area is a single space.
                        mOnItemClick.DemandClick(v, edtMinSulfur.getText().toString().trim(), edtMaxSulfur.getText().toString().trim(),
                                edtProvince.getText().toString().trim() + " " + edtCity.getText().toString().trim(),
                                edtMinPrice.getText().toString().trim(), edtMaxPrice.getText().toString().trim());
                    }
                    break;
            }
        }
    }
}
