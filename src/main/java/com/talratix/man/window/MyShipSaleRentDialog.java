/*
 * Shows one ship sale or rent record in a centred dialog with no title bar, filled from ten public
 * string fields. Each setXxxStr stores its value and hands it to a setTvXxx method, which updates
 * the TextView only if initView has already found it. Before that, initView copies the stored
 * fields into the views when the layout is inflated, so the setters work before or after the
 * dialog is shown. The ton and container values first pass through StringUtil.subZeroAndDot.
 * onStart sizes and dims the window, and onClick handles only the close text.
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

import zuo.biao.library.util.StringUtil;

public class MyShipSaleRentDialog extends DialogFragment implements View.OnClickListener {

    private TextView tvShipType, tvMainType, tvExamine, tvState, tvTon, tvContainer, tvCompleted, tvIsDanger, tvConnectName, tvConnectPhone, tvClose;
    /**
     * The field behind setCompletedStr is minCompletedStr. All fields default to empty strings, so
     * initView has text even for setters that were never called.
     */
    public String shipTypeStr = "", mainTypeStr = "",examineStr = "", stateStr = "", tonStr = "", containerStr = "", minCompletedStr = "", isDangerStr = "", nameStr = "", phoneStr = "";

    //点击注册接口
    public interface OnItemClick{
    }
    /**
     * OnItemClick declares no methods, so the listener matters only as the non-null check in
     * onClick.
     */
    public OnItemClick mOnItemClick;
    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    //获取数据
    public void setShipTypeStr(String shipTypeStr) {
        this.shipTypeStr = shipTypeStr;
        setTvType(shipTypeStr);
    }

    //获取数据
    public void setTvType(String shipTypeStr) {
        // Writes to tvShipType, which initView finds by the id tv_type. It is null before
        // onCreateView, so an early call only stores the value.
        if (tvShipType != null ) {
            tvShipType.setText(shipTypeStr);
        }
    }

    //获取数据
    public void setMainTypeStr(String mainTypeStr) {
        this.mainTypeStr = mainTypeStr;
        setTvMainType(mainTypeStr);
    }

    //获取数据
    public void setTvMainType(String mainTypeStr) {
        if (tvMainType != null ) {
            tvMainType.setText(mainTypeStr);
        }
    }

    //获取数据
    public void setExamineStr(String examineStr) {
        this.examineStr = examineStr;
        setTvExamine(examineStr);
    }

    //获取数据
    public void setTvExamine(String examineStr) {
        if (tvExamine != null ) {
            tvExamine.setText(examineStr);
        }
    }

    //获取数据
    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
        setTvState(stateStr);
    }

    //获取数据
    public void setTvState(String stateStr) {
        if (tvState != null ) {
            tvState.setText(stateStr);
        }
    }

    // 获取数据
    public void setTonStr(String tonStr) {
        // subZeroAndDot is applied before storing, so the text initView shows and the text sent to
        // an open dialog are the same.
        this.tonStr = StringUtil.subZeroAndDot(tonStr);
        setTvTon(StringUtil.subZeroAndDot(tonStr));
    }

    //获取数据
    public void setTvTon(String tonStr) {
        if (tvTon != null ) {
            tvTon.setText(tonStr);
        }
    }

    // 获取数据
    public void setContainerStr(String containerStr) {
        // Processed like the ton value, with no unit added.
        this.containerStr = StringUtil.subZeroAndDot(containerStr);
        setTvContainer(StringUtil.subZeroAndDot(containerStr));
    }

    //获取数据
    public void setTvContainer(String containerStr) {
        if (tvContainer != null ) {
            tvContainer.setText(containerStr);
        }
    }

    //获取数据
    public void setCompletedStr(String minCompletedStr) {
        this.minCompletedStr = minCompletedStr;
        setTvCompleted(minCompletedStr);
    }

    //获取数据
    public void setTvCompleted(String minCompleted) {
        if (tvCompleted != null ) {
            tvCompleted.setText(minCompleted);
        }
    }

    //获取isDanger数据
    public void setIsDangerStr(String isDangerStr) {
        this.isDangerStr = isDangerStr;
        // The matching view update, setTvIsDangerStr, is declared after the phone methods.
        setTvIsDangerStr(isDangerStr);
    }

    // 获取nameStr
    public void setNameStr(String nameStr) {
        this.nameStr = nameStr;
        setTvName(nameStr);
    }

    //获取数据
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

    //获取数据
    public void setTvPhone(String phone) {
        if (tvConnectPhone != null ) {
            tvConnectPhone.setText(phone);
        }
    }

    //获取数据
    public void setTvIsDangerStr(String isDangerStr) {
        if (tvIsDanger != null ) {
            tvIsDanger.setText(isDangerStr);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only before the Dialog is created, which follows onCreate, so the
        // untitled NoTitleDialog style is chosen here.
        setStyle(STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. initView runs before the view is returned, so every TextView
        // field is assigned before a later setter call can reach it.
        View mView = inflater.inflate(R.layout.dialog_my_ship_depot_sale_rent, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so its layout attributes can be set here; they are
        // applied again each time the fragment starts.
        initParams();
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // 0.3 gives a light dim behind the dialog on the 0-to-1 scale, and WRAP_CONTENT on
            // both axes sizes the centred window to its content.
            lp.dimAmount = 0.3f;
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        tvShipType = (TextView) mView.findViewById(R.id.tv_type);
        tvShipType.setText(shipTypeStr);

        tvMainType = (TextView) mView.findViewById(R.id.tv_main_type);
        tvMainType.setText(mainTypeStr);

        tvExamine = (TextView) mView.findViewById(R.id.tv_examine);
        tvExamine.setText(examineStr);

        tvState= (TextView) mView.findViewById(R.id.tv_state);
        tvState.setText(stateStr);

        tvTon= (TextView) mView.findViewById(R.id.tv_ton);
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

        tvClose = (TextView) mView.findViewById(R.id.tv_close);
        // The close text is the only view given this fragment as its click listener.
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // tv_close dismisses the dialog only when setOnItemClick has received a non-null listener;
        // with none, every tap is ignored.
        if(mOnItemClick != null){
            switch (v.getId()) {

                case R.id.tv_close:
                    dismiss();
                    break;
            }
        }
    }
}
