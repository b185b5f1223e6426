/*
 * Shows a full-width filter form anchored near the top of the screen for querying ships to buy or
 * rent. The fields are ship type, tonnage, container, a danger checkbox, area and main-type radio
 * choices, and two text fields for completion info and surveyor qualification. Taps on those two
 * text fields go to the host, which writes the values back through setTvCompleted and
 * setTvExamine. Tapping demand gathers every field as a trimmed string and passes them all to
 * DemandOnClick. No tap dismisses the dialog.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talratix.man.R;

import zuo.biao.library.util.DensityUtil;

public class ShipDepotBuyRentSelectDialog extends DialogFragment implements View.OnClickListener{

    private EditText edtShipType;
    private TextView tvDemand;
    private TextView tvCompleted;
    private TextView tvExamine;
    private EditText edtTon;
    private EditText edtContainer;
    private CheckBox cbtnDanger;
    private RadioGroup rgArea;
    private RadioButton rbtnDomestic;
    private RadioButton rbtnInternational;
    private RadioGroup rgMainType;
    private RadioButton rbtnSea;
    private RadioButton rbtnRiver;
    public OnItemClick mOnItemClick;
    /**
     * This text is applied only once, in initView; setCompletedStr does not change this field.
     */
    public String completedStr="";
    /**
     * This text is likewise applied only in initView; setExamineStr does not change it.
     */
    public String examineStr="";
    public interface OnItemClick {

        void CompletedClick(View view);

        void ExamineClick(View view);

        void DemandOnClick(View view, String shipType, String ton, String container, String completed, String examine,
                           String isDanger, String area, String mainType);


    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    /**
     * 设置完善信息
     * @param str
     */
    public void setCompletedStr(String str){
        // Only updates the live view, so a value set before the view exists is lost.
        setTvCompleted(str);
    }

    public void setTvCompleted(String str) {
        if (tvCompleted != null) {
            tvCompleted.setText(str);
        }
    }
    public String getTvCompleted(){
        // Returns an empty string when the view has not been created yet.
        return tvCompleted != null ? tvCompleted.getText().toString() : "";
    }
    public void setExamineStr(String str){
        setTvExamine(str);
    }
    /**
     * 设置验船师资质
     * @param str
     */
    public void setTvExamine(String str) {
        if (tvExamine != null) {
            tvExamine.setText(str);
        }
    }

    public String getTvExamine() {

        return tvExamine != null ? tvExamine.getText().toString() : "";
    }

    /**
     *取消所有选中状态
     */
    public void setCbtnFalse(){

            if (cbtnDanger != null) {
                cbtnDanger.setChecked(false);
            }
            if (rbtnDomestic != null) {
                rbtnDomestic.setChecked(false);
            }
            if (rbtnInternational != null) {
                rbtnInternational.setChecked(false);
            }
            if (rbtnSea != null) {
                rbtnSea.setChecked(false);
            }
            if (rbtnRiver != null) {
                rbtnRiver.setChecked(false);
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
        View mView = inflater.inflate(R.layout.dialog_ship_depot_buy_rent_select, null, false);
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
            // The dialog is anchored at the top, and lp.y moves it down by 142dp.
            lp.gravity = Gravity.TOP;
            float scale=getResources().getDisplayMetrics().density;
            // 142dp is converted to pixels with rounding. At density 2 this gives 142*2+0.5 =
            // 284.5, truncated to 284 px.
            int muchDp = (int)(142f*scale+0.5f);
            lp.y = muchDp;
            // The width is forced to the full screen width, and the height wraps the form.
            lp.width = DensityUtil.getScreenWidth(getActivity());
            lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView(View mView){

        edtShipType= (EditText) mView.findViewById(R.id.edt_ship_type);
        tvCompleted = (TextView) mView.findViewById(R.id.tv_completed);
        // Puts in any initial text a caller stored in the public field before the view was
        // created.
        tvCompleted.setText(completedStr);
        tvCompleted.setOnClickListener(this);
        tvExamine= (TextView) mView.findViewById(R.id.tv_examine);
        tvExamine.setText(examineStr);
        tvExamine.setOnClickListener(this);


        edtTon= (EditText) mView.findViewById(R.id.edt_ton);
        edtContainer= (EditText) mView.findViewById(R.id.edt_container);

        cbtnDanger= (CheckBox) mView.findViewById(R.id.cbtn_danger);

        rgArea= (RadioGroup) mView.findViewById(R.id.rg_area);

        rgMainType= (RadioGroup) mView.findViewById(R.id.rg_main_type);

        rbtnDomestic= (RadioButton) mView.findViewById(R.id.rbtn_domestic);
        rbtnInternational= (RadioButton) mView.findViewById(R.id.rbtn_international);
        rbtnSea= (RadioButton) mView.findViewById(R.id.rbtn_sea);
        rbtnRiver= (RadioButton) mView.findViewById(R.id.rbtn_river);

        tvDemand= (TextView) mView.findViewById(R.id.tv_demand);
        tvDemand.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        // With no listener set, no tap is handled at all.
        if (mOnItemClick != null) {
            switch (v.getId()) {


                case R.id.tv_completed:

                    if (mOnItemClick != null) {
                        mOnItemClick.CompletedClick(v);
                    }
                    // The dialog stays open so the host can pick a value and write it back with
                    // setTvCompleted.
                    break;
                case R.id.tv_examine:

                    if (mOnItemClick != null) {
                        mOnItemClick.ExamineClick(v);
                    }
                    break;
                case R.id.tv_demand:

                    // isDanger is always either "是" (yes) or "否" (no), depending on the checkbox.
                    String isDanger="";
                    if(cbtnDanger.isChecked()){
                        isDanger="是";
                    }else if(!cbtnDanger.isChecked()){
                        isDanger="否";
                    }

                    // area is "国内" (domestic) or "国际" (international), and stays empty when
                    // neither radio button is checked.
                    String area = "";
                    if(rbtnDomestic.isChecked()){
                        area="国内";
                    }else if(rbtnInternational.isChecked()){
                        area="国际";
                    }
                    // mainType is "海船" (sea vessel) or "河船" (river vessel), and stays empty when
                    // neither is checked.
                    String mainType="";
                    if(rbtnSea.isChecked()){
                        mainType="海船";
                    }else if(rbtnRiver.isChecked()){
                        mainType="河船";
                    }
                    if(mOnItemClick != null){
                        // The arguments are passed in the interface's order: the three edit texts,
                        // then the two text fields, then the three choice strings. All text is
                        // trimmed, and empty fields arrive as "".
                        mOnItemClick.DemandOnClick(v,edtShipType.getText().toString().trim(),
                                edtTon.getText().toString().trim(),
                                edtContainer.getText().toString().trim(),
                                tvCompleted.getText().toString().trim(),
                                tvExamine.getText().toString().trim(),
                                isDanger,
                                area,
                                mainType);
                    }
                    break;

            }
        }
    }
}
