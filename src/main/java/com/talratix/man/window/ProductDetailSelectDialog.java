/*
 * Presents a bottom-anchored dialog for choosing one product specification and a quantity.
 * refreshNorm turns the list passed to upataNorm into one tappable label per item and keeps single
 * selection in step between the labels and the SpecItem selector flags. The host learns of each
 * choice through NormDialogClick and of the confirm button through ConfirmOnClick, and it reads
 * the quantity through getNumber. The name and price setters store their value and also update the
 * view when it exists.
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
import com.talratix.man.model.SpecItem;
import com.talratix.man.widget.AutoLineFeedLayout;
import com.talratix.man.widget.NumberCount;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.util.DensityUtil;

/**
 * 浮层
 */
public class ProductDetailSelectDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Holds the caller's list itself, not a copy, so selection changes made here show up in the
     * caller's SpecItem objects.
     */
    private List<SpecItem> normItems = new ArrayList<>();
    public OnItemClick mOnItemClick;
    private String productNameStr = "";
    private String priceStr = "价格: ¥";
    private int visible = 0;
    private TextView tvProductName;
    private TextView tvPrice;
    private TextView tvConfirm;
    private AutoLineFeedLayout alNorm;
    private NumberCount numberCount;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    /**
     * Only replaces the list. The labels change once refreshNorm runs, either when the caller
     * invokes it or when the view is next built.
     */
    public void upataNorm(List<SpecItem> list){
        normItems = list;
    }
    /**
     * The value is stored so that a call made before the view exists is still shown when initView
     * runs.
     */
    public void setProductNameStr(String productNameStr) {
        this.productNameStr = productNameStr;
        setTvProductName(productNameStr);
    }

    public void setTvProductName(String productName) {
        if (tvProductName != null) {
            tvProductName.setText(productName);
        }
    }

    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
        setTvPrice(priceStr);
    }

    public void setTvPrice(String price) {
        if (tvPrice != null) {
            tvPrice.setText(price);
        }
    }

    /**
     * Requires the view to be built, since numberCount is assigned in initView.
     */
    public String getNumber(){
        return numberCount.getNumber();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_product_detail_select, null, false);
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
            // Anchored to the bottom edge with no offset, full screen width and content height.
            lp.gravity = Gravity.BOTTOM;//设置方向
            lp.width = DensityUtil.getScreenWidth(getActivity());
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        tvProductName = mView.findViewById(R.id.tv_name);
        tvProductName.setText(productNameStr);
        tvPrice = mView.findViewById(R.id.tv_price);
        tvPrice.setText(priceStr);
        alNorm = mView.findViewById(R.id.al_norm);
        numberCount = mView.findViewById(R.id.number);
        tvConfirm = mView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        // Builds the spec labels as soon as the views exist, using whatever list is stored at that
        // moment.
        refreshNorm();
    }

    /**
     * Does nothing until alNorm exists. Old labels are cleared first so that a repeated call does
     * not stack duplicates.
     */
    public void refreshNorm() {
        if (alNorm != null) {
            alNorm.removeAllViews();
            final List<TextView> normItemButtonList = new ArrayList<>();
            for (int i = 0; i < normItems.size(); i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.list_radiobutton, null);
                final TextView button = (TextView) view.findViewById(R.id.btn);
                button.setText(normItems.get(i).getType());
                // The tag holds the item's index, which the click handler compares against to find
                // the chosen item.
                button.setTag(i);
                button.setSelected(normItems.get(i).getSelector());
                normItemButtonList.add(button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keeps a single selection. With three items and the middle one tapped
                        // (tag 1), items 0 and 2 are deselected and item 1 is selected, in both
                        // the views and the SpecItem flags, and then NormDialogClick(v, 1) fires.
                        for (int j = 0; j < normItems.size(); j++) {
                            if (j == (int) button.getTag()) {
                                normItemButtonList.get(j).setSelected(true);
                                normItems.get(j).setSelector(true);
                            } else {
                                normItemButtonList.get(j).setSelected(false);
                                normItems.get(j).setSelector(false);
                            }
                        }
                        if (mOnItemClick != null) {
                            mOnItemClick.NormDialogClick(v, (Integer) button.getTag());
                        }

                    }
                });
                // After removeAllViews the layout holds exactly i children at this point, so index
                // i appends the labels in list order.
                alNorm.addView(view, i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A missing listener makes the confirm button do nothing.
        if (mOnItemClick == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (mOnItemClick != null) {
                    mOnItemClick.ConfirmOnClick(v);
                }
                break;
            default:
                break;
        }
    }

    public interface OnItemClick {

        void ConfirmOnClick(View view);

        void NormDialogClick(View view, int position);

    }

}
