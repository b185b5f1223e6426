/*
 * Shows a centered detail card for one ship listing: type, main type, approval, state, tonnage,
 * container count, completion, danger flag, and contact name and phone. Each set...Str method
 * stores its value in a public field and also writes it to the view if one exists. Values can
 * therefore be given before the dialog is shown (initView copies the fields into the views) or
 * afterwards. When a listener is set, the close icon dismisses the dialog, and taps on the share
 * and contact rows go to OnItemClick.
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

public class ShipSaleRentDialog extends DialogFragment implements View.OnClickListener {

    private ImageView ivClose;
    private TextView tvShipType;
    private TextView tvMainType;
    private TextView tvExamine;//审批
    private TextView tvState;//  船舶状态
    private TextView tvTon;//吨位
    private TextView tvContainer;//箱量
    private TextView tvCompleted;//完工
    private TextView tvIsDanger;//是否危险品
    private TextView tvConnectName;//联系人
    private TextView tvConnectPhone;//联系电话
    private LinearLayout llShare;
    private LinearLayout llConnect;

    /**
     * These fields are the source initView copies from. The set...Str methods keep them current,
     * so they can be set at any time.
     */
    public String shipTypeStr = "";
    public String mainTypeStr = "";
    public String examineStr = "";
    public String stateStr = "";
    public String tonStr = "";
    public String containerStr = "";
    public String minCompletedStr = "";
    public String isDangerStr = "";
    public String nameStr = "";
    public String phoneStr = "";


    public OnItemClick mOnItemClick;
    /**
     * Receives taps on the share and contact rows. The close icon is handled inside the dialog.
     */
    public interface OnItemClick {
        void ShareClick(View v);
        void ConnectClick(View v);
    }
    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    /**
     * Stores the value first, then updates the view, which is skipped if the view is not yet
     * bound. Every set...Str method here follows this order.
     */
    public void setShipTypeStr(String shipTypeStr) {
        this.shipTypeStr = shipTypeStr;
        setTvType(shipTypeStr);
    }

    public void setTvType(String shipTypeStr) {
        if (tvShipType != null) {
            tvShipType.setText(shipTypeStr);
        }
    }

    public void setMainTypeStr(String mainTypeStr) {
        this.mainTypeStr = mainTypeStr;
        setTvMainType(mainTypeStr);
    }

    public void setTvMainType(String mainTypeStr) {
        if (tvMainType != null) {
            tvMainType.setText(mainTypeStr);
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

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
        setTvState(stateStr);
    }

    public void setTvState(String stateStr) {
        if (tvState != null) {
            tvState.setText(stateStr);
        }
    }

    public void setTonStr(String tonStr) {
        // The value passes through StringUtil.subZeroAndDot both when stored and when displayed.
        // This keeps the field and the view holding the same converted text, whichever one is
        // used.
        this.tonStr = StringUtil.subZeroAndDot(tonStr);
        setTvTon(StringUtil.subZeroAndDot(tonStr));
    }

    public void setTvTon(String tonStr) {
        if (tvTon != null) {
            tvTon.setText(tonStr);
        }
    }

    public void setContainerStr(String containerStr) {
        // Applies the same subZeroAndDot conversion as setTonStr.
        this.containerStr = StringUtil.subZeroAndDot(containerStr);
        setTvContainer(StringUtil.subZeroAndDot(containerStr));
    }

    public void setTvContainer(String containerStr) {
        if (tvContainer != null) {
            tvContainer.setText(containerStr);
        }
    }

    /**
     * Fills minCompletedStr, the field initView copies into the completion view.
     */
    public void setCompletedStr(String minCompletedStr) {
        this.minCompletedStr = minCompletedStr;
        setTvCompleted(minCompletedStr);
    }

    public void setTvCompleted(String minCompleted) {
        if (tvCompleted != null) {
            tvCompleted.setText(minCompleted);
        }
    }

    public void setIsDangerStr(String isDangerStr) {
        this.isDangerStr = isDangerStr;
        setTvIsDangerStr(isDangerStr);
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

    /**
     * View-only half of setIsDangerStr. It does not touch isDangerStr.
     */
    public void setTvIsDangerStr(String isDangerStr) {
        if (tvIsDanger != null) {
            tvIsDanger.setText(isDangerStr);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before the dialog is created for the no-title style to apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 加载布局
        View mView = inflater.inflate(R.layout.dialog_ship_depot_sale_rent, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by now, so the centering and size set in initParams take
        // effect.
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
        // Centered with wrap-content width and height, so the card takes the size of its layout
        // content.
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void initView(View mView) {
        // No null checks follow any lookup, so every id used below must be present in the layout.
        ivClose = (ImageView) mView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        tvShipType = (TextView) mView.findViewById(R.id.tv_type);
        tvShipType.setText(shipTypeStr);

        tvMainType = (TextView) mView.findViewById(R.id.tv_main_type);
        tvMainType.setText(mainTypeStr);

        tvExamine = (TextView) mView.findViewById(R.id.tv_examine);
        tvExamine.setText(examineStr);

        tvState = (TextView) mView.findViewById(R.id.tv_state);
        tvState.setText(stateStr);

        tvTon = (TextView) mView.findViewById(R.id.tv_ton);
        tvTon.setText(tonStr);

        tvContainer = (TextView) mView.findViewById(R.id.tv_container);
        tvContainer.setText(containerStr);

        tvCompleted = (TextView) mView.findViewById(R.id.tv_completed);
        tvCompleted.setText(minCompletedStr);

        tvIsDanger = (TextView) mView.findViewById(R.id.tv_is_danger);
        tvIsDanger.setText(isDangerStr);

        tvConnectName = (TextView) mView.findViewById(R.id.tv_connect_name);
        tvConnectName.setText(nameStr);

        tvConnectPhone = (TextView) mView.findViewById(R.id.tv_connect_phone);
        tvConnectPhone.setText(phoneStr);

        llShare = (LinearLayout) mView.findViewById(R.id.ll_share);
        llShare.setOnClickListener(this);

        llConnect = (LinearLayout) mView.findViewById(R.id.ll_connect);
        llConnect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are handled only while a listener is set, and that includes the close icon.
        if (mOnItemClick != null){
            switch (v.getId()){
                case R.id.iv_close:
                    // Closes the dialog directly. No listener callback is made for close.
                    this.dismiss();
                    break;
                case R.id.ll_share:
                    if (mOnItemClick != null){
                        mOnItemClick.ShareClick(v);
                    }
                    break;
                case R.id.ll_connect:
                    if (mOnItemClick != null){
                        mOnItemClick.ConnectClick(v);
                    }
                    break;
            }
        }
    }
}
