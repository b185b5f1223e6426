/*
 * Shows a small menu of six search categories in a dialog near the top-left corner. Tapping a
 * category calls the matching OnItemClick method with a fixed title and search hint for that
 * category and then closes the dialog.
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

/**
 * 浮层
 */
public class SearchTypeDialog extends DialogFragment implements View.OnClickListener {

    /**
     * If this is null, onClick returns at once and the dialog stays open after a tap.
     */
    public OnItemClick mOnItemClick;
    private TextView tvShipDepot;
    private TextView tvMatchProduct;
    private TextView tvGoodsPallet;
    private TextView tvShipService;
    private TextView tvFuel;
    private TextView tvMarket;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_search_type, null, false);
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
            //获取Windows的参数
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.3f;//设置遮罩的透明度，0f为完全透明，1f为完全遮罩,0.5f半遮罩
            // Placed at the top-left, 48 dp down. At density 3.0 that is (int)(144 + 0.5) = 144
            // pixels. Width and height wrap the content, unlike the full-width filter dialogs.
            lp.gravity = Gravity.LEFT|Gravity.TOP;//设置方向
            final float scale = getResources().getDisplayMetrics().density;
            int muchDp = (int) (48 * scale + 0.5f);
            lp.y = muchDp;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Each category label gets this fragment as listener and holds no state of its own; onClick
     * tells the labels apart only by view id.
     */
    private void initView(View mView) {
        tvShipDepot = mView.findViewById(R.id.tv_ship_depot);
        tvShipDepot.setOnClickListener(this);
        tvMatchProduct = mView.findViewById(R.id.tv_match_product);
        tvMatchProduct.setOnClickListener(this);
        tvGoodsPallet = mView.findViewById(R.id.tv_goods_pallet);
        tvGoodsPallet.setOnClickListener(this);
        tvShipService = mView.findViewById(R.id.tv_ship_service);
        tvShipService.setOnClickListener(this);
        tvFuel = mView.findViewById(R.id.tv_fuel);
        tvFuel.setOnClickListener(this);
        tvMarket = mView.findViewById(R.id.tv_market);
        tvMarket.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClick == null) {
            return;
        }
        // Each branch hands the host its category's title and hint before the dialog is dismissed.
        switch (v.getId()) {
            case R.id.tv_ship_depot:
                if (mOnItemClick != null) {
                    mOnItemClick.DepotClick(v, "船舶库", "请输入船名、船型、空船港");
                }
                dismiss();
                break;
            case R.id.tv_match_product:
                if (mOnItemClick != null) {
                    mOnItemClick.ProductClick(v, "产品", "请输入产品名称、品牌");
                }
                dismiss();
                break;
            case R.id.tv_goods_pallet:
                if (mOnItemClick != null) {
                    mOnItemClick.PalletClick(v, "货盘", "请输入货物名称、始发港");
                }
                dismiss();
                break;
            case R.id.tv_ship_service:
                if (mOnItemClick != null) {
                    mOnItemClick.ServiceClick(v, "服务", "请输入公司名称、区域");
                }
                dismiss();
                break;
            case R.id.tv_fuel:
                if (mOnItemClick != null) {
                    mOnItemClick.FuelClick(v, "燃料", "请输入公司名称、区域");
                }
                dismiss();
                break;
            case R.id.tv_market:
                if (mOnItemClick != null) {
                    mOnItemClick.MarketClick(v, "招聘", "请输入职位、证书");
                }
                dismiss();
                break;
            // An unknown id neither calls back nor dismisses.
            default:
                break;
        }
    }

    /**
     * Each method receives the tapped view together with the category title and input hint chosen
     * in onClick.
     */
    public interface OnItemClick {

        void DepotClick(View view, String title, String hint);

        void ProductClick(View view, String title, String hint);

        void PalletClick(View view, String title, String hint);

        void ServiceClick(View view, String title, String hint);

        void FuelClick(View view, String title, String hint);

        void MarketClick(View view, String title, String hint);

    }

}
