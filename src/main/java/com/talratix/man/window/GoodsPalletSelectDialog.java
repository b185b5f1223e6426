/*
 * A top-anchored, full-width filter dialog that gathers minimum and maximum goods values, minimum
 * and maximum transport values, and start and end text, then hands them to the host through
 * OnItemClick. onCreateView inflates the layout and wires it through initView, while onStart
 * applies the window size, position and dim once the dialog window exists. The two transport
 * fields are TextViews rather than inputs: tapping them only notifies the host, which can then
 * push a value back through setMinTransportStr or setMaxTransportStr. Pressing the demand view
 * reads all six values at once and passes them to DemandClick.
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

public class GoodsPalletSelectDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Receives all three click kinds; while it is null, onClick ignores every tap.
     */
    public OnItemClick mOnItemClick;

    public interface OnItemClick {
        /**
         * demand
         *
         * @param view
         * @param minGoodsStr
         * @param maxGoodsStr
         * @param minTransportStr
         * @param maxTransportStr
         * @param startStr
         * @param endStr
         */
        void DemandClick(View view, String minGoodsStr, String maxGoodsStr, String minTransportStr, String maxTransportStr, String startStr, String endStr);

        /**
         * min transport onclick
         *
         * @param view
         */
        void MinTransportClick(View view);

        /**
         * max transport onclick
         *
         * @param view
         */
        void MaxTransportClick(View view);

    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    /**
     * min transport str
     */
    public String minTransportStr = "";
    /**
     * max transport str
     */
    public String maxTransportStr = "";
    private EditText edtMinGoods, edtMaxGoods,
            edtStart, edtEnd;
    private TextView tvMinTransport, tvMaxTransport,
            tvDemand;

    /**
     * Writes only to the TextView, not to minTransportStr, so a call made before onCreateView has
     * run changes nothing; the text shown when the view is first built comes from the
     * minTransportStr field.
     */
    public void setMinTransportStr(String minTransport) {
        setTvMinTransport(minTransport);
    }

    public void setTvMinTransport(String minTransport) {
        if (tvMinTransport != null) {
            tvMinTransport.setText(minTransport);
        }
    }

    /**
     * Returns the text currently shown, untrimmed, or an empty string while the view does not
     * exist yet.
     */
    public String getTvMinTransport() {
        return tvMinTransport != null ? tvMinTransport.getText().toString() : "";
    }

    /**
     * Works like setMinTransportStr: only the visible TextView changes, and only once it exists.
     */
    public void setMaxTransportStr(String maxTransport) {
        setTvMaxTransport(maxTransport);
    }

    public void setTvMaxTransport(String maxTransport) {
        if (tvMaxTransport != null) {
            tvMaxTransport.setText(maxTransport);
        }
    }

    public String getTvMaxTransport() {
        return tvMaxTransport != null ? tvMaxTransport.getText().toString() : "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar and applies the NoTitleDialog theme; setStyle takes effect only when
        // called before the dialog is created, which is why it runs here.
        setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_goods_pallet_select, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set here because the dialog window is available by this point;
        // they are applied again each time the fragment starts.
        initParams();
    }

    private void initParams() {
        final Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.3f;
            lp.gravity = Gravity.TOP;
            // Converts 98 dp to pixels, rounding to nearest: at density 2.0 this is (int)(196 +
            // 0.5) = 196, and at 2.75 it is (int)(269.5 + 0.5) = 270. With TOP gravity, lp.y moves
            // the dialog that far down from the top edge.
            int muchDp = (int) (98 * getResources().getDisplayMetrics().density + 0.5f);
            lp.y = muchDp;
            // Spans the full screen width reported by DensityUtil, while the height follows the
            // content.
            lp.width = DensityUtil.getScreenWidth(getActivity());
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        tvMinTransport = mView.findViewById(R.id.tv_min_transport);
        // Seeds the initial text from the public field, so that field has to be set before the
        // view is created to take effect.
        tvMinTransport.setText(minTransportStr);
        tvMinTransport.setOnClickListener(this);

        tvMaxTransport = mView.findViewById(R.id.tv_max_transport);
        tvMaxTransport.setText(maxTransportStr);
        tvMaxTransport.setOnClickListener(this);

        edtMinGoods = mView.findViewById(R.id.edt_min_goods);
        edtMaxGoods = mView.findViewById(R.id.edt_max_goods);
        edtStart = mView.findViewById(R.id.edt_start);
        edtEnd = mView.findViewById(R.id.edt_end);

        tvDemand = mView.findViewById(R.id.tv_demand);
        tvDemand.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener nothing happens for any view, including the demand view.
        if (mOnItemClick != null) {
            switch (v.getId()) {
                case R.id.tv_demand:
                    if (this.mOnItemClick != null) {
                        // The edit texts are trimmed, while the two transport values are taken
                        // from the TextViews as shown, so any surrounding spaces there reach the
                        // callback unchanged.
                        this.mOnItemClick.DemandClick(v,
                                edtMinGoods.getText().toString().trim(),
                                edtMaxGoods.getText().toString().trim(),
                                getTvMinTransport(), getTvMaxTransport(),
                                edtStart.getText().toString().trim(),
                                edtEnd.getText().toString().trim());
                    }
                    break;
                case R.id.tv_max_transport:
                    if (this.mOnItemClick != null) {
                        this.mOnItemClick.MaxTransportClick(v);
                    }
                    break;
                case R.id.tv_min_transport:
                    if (this.mOnItemClick != null) {
                        this.mOnItemClick.MinTransportClick(v);
                    }
                    break;
            }
        }
    }
}
