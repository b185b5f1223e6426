/*
 * Shows a full-width filter dialog dropped from the top of the screen, 98dp down, with two
 * transport fields and a demand button. The transport TextViews take no input themselves. Tapping
 * one notifies the listener through MinTransportClick or MaxTransportClick, and the caller writes
 * the chosen value back with setMinTransportStr or setMaxTransportStr. Tapping the demand view
 * hands the listener the current text of both fields, read through the getters.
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

public class FinanceTransferSelectDialog extends DialogFragment implements View.OnClickListener {
    private EditText edtStart, edtEnd, edtMinGoods, edtMaxGoods;
    private TextView tvMinTransport, tvMaxTransport, tvDemand;
    public OnItemClick mOnItemClick;
    public String minTransportStr = "";
    public String maxTransportStr = "";


    /**
     * 设置接口
     *
     * @param onItemClick
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public interface OnItemClick {
        void MinTransportClick(View view);

        void MaxTransportClick(View view);

        void DemandClick(View view,String minTransportStr,String maxTransportStr);
    }

    /**
     * Writes to the view only and does not assign minTransportStr, which is what initView shows. A
     * call made before the view exists therefore has no visible effect.
     */
    public void setMinTransportStr(String minTransportStr) {
        setTvMinTransport(minTransportStr);
    }

    public void setTvMinTransport(String minTransport) {
        if (tvMinTransport != null) {
            tvMinTransport.setText(minTransport);
        }
    }

    public void setMaxTransportStr(String maxTransportStr) {
        setTvMaxTransport(maxTransportStr);
    }

    public void setTvMaxTransport(String maxTransport) {
        if (tvMaxTransport != null) {
            tvMaxTransport.setText(maxTransport);
        }
    }

    /**
     * Returns "" while the view is absent; otherwise it returns the text as shown, untrimmed.
     */
    public String getTvMinTransport(){
        return tvMinTransport != null ? tvMinTransport.getText().toString() : "";

    }

    public String getTvMaxTransport(){
        return tvMaxTransport != null ? tvMaxTransport.getText().toString() : "";
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_finance_transfer_select, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initParams();
    }

    /**
     * 设置dialog顶部弹出，宽度占满屏幕
     */
    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.3f;
            lp.gravity = Gravity.TOP;
            //重新计算TOP距离
            float scale = getResources().getDisplayMetrics().density;
            int muchDp = (int) (98 * scale + 0.5f);
            // With TOP gravity, y is the distance from the top edge, so the dialog starts below
            // that band.
            lp.y = muchDp;
            lp.width = DensityUtil.getScreenWidth(getActivity());
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        tvMinTransport = mView.findViewById(R.id.tv_min_transport);
        // Both transport views start from the public fields, which default to "".
        tvMinTransport.setText(minTransportStr);
        tvMinTransport.setOnClickListener(this);
        tvMaxTransport = mView.findViewById(R.id.tv_max_transport);
        tvMaxTransport.setText(maxTransportStr);
        tvMaxTransport.setOnClickListener(this);
        tvDemand = mView.findViewById(R.id.tv_demand);
        tvDemand.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No click is handled until a listener is set; the inner checks repeat the same test.
        if (mOnItemClick != null) {
            switch (v.getId()) {
                case R.id.tv_demand:
                    if (mOnItemClick != null) {
                        // The values come from the views rather than the fields, so they reflect
                        // what set...Str last wrote.
                        mOnItemClick.DemandClick(v,getTvMinTransport(),getTvMaxTransport());
                    }
                    break;
                case R.id.tv_max_transport:
                    if (mOnItemClick != null) {
                        mOnItemClick.MaxTransportClick(v);
                    }
                    break;

                case R.id.tv_min_transport:
                    if (mOnItemClick != null) {
                        mOnItemClick.MinTransportClick(v);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
