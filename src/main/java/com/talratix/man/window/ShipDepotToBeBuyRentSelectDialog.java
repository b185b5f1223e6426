/*
 * Builds a full-width filter panel that drops from the top of the screen. In it the user types
 * ship type, tonnage, cargo and container ranges and a port, and picks domestic/international and
 * sea/river. The completion, empty, examine and danger fields are text views, not inputs: tapping
 * one only notifies the OnItemClick listener, which must pick a value and write it back through
 * the matching setTv... method. The public ...Str fields seed those views once in initView, so
 * they must be assigned before the view is created. Tapping the demand button collects every field
 * and hands all of them to DemandOnClick in a single call.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talratix.man.R;

import zuo.biao.library.util.DensityUtil;

public class ShipDepotToBeBuyRentSelectDialog extends DialogFragment implements View.OnClickListener {
    private EditText edtShipType;
    private TextView tvMinCompleted;
    private TextView tvMaxCompleted;
    private TextView tvMinEmpty;
    private TextView tvMaxEmpty;
    private TextView tvExamine;
    private EditText edtMinTon,edtMaxTon;
    private EditText edtMinGoods,edtMaxGoods;
    private EditText edtMinContainer,edtMaxContainer;
    private EditText edtPort;
    private TextView tvDanger;

    private RadioGroup rgArea;
    private RadioGroup rgMainType;
    private RadioButton rbtnDomestic;
    private RadioButton rbtnInternational;
    private RadioButton rbtnSea;
    private RadioButton rbtnRiver;

    private TextView tvDemand;

    /**
     * Initial texts that initView copies into the picker views. The set...Str methods below write
     * only to the views and never update these fields.
     */
    public String minCompletedStr = "";
    public String maxCompletedStr = "";
    public String minEmptyStr = "";
    public String maxEmptyStr = "";
    public String examineStr = "";
    /**
     * Besides seeding the view, this is what getIsDanger returns while the danger view does not
     * exist.
     */
    public String isDanger = "";


    public OnItemClick mOnItemClick;
    /**
     * Callbacks for each picker tap and for the final submit. The dialog never fills in a picker
     * value itself.
     */
    public interface OnItemClick {
        void dangerClick(View v);
        void MinCompletedClick(View v);
        void MaxCompletedClick(View v);
        void MinEmptyClick(View v);
        void MaxEmptyClick(View v);
        void ExamineClick(View v);
        /**
         * All arguments are strings, empty when a field is unfilled or no radio button is checked.
         * Order: ship type, ton min/max, goods min/max, container min/max, completed min/max,
         * empty min/max, port, danger, area label, ship kind label.
         */
        void DemandOnClick(View v, String strShipType,
                           String strMinTon, String strMaxTon, String strMinGoods, String strMaxGoods,
                           String strMinContainer, String strMaxContainer,  String strMinCompleted,
                           String strMaxCompleted, String strMinEmpty, String strMaxEmpty,
                           String strPort, String strIsDanger, String strDomesticInt, String strSeaRiver);
    }
    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    /**
     * Only forwards to the view, so a value passed before onCreateView runs is lost. To preset the
     * text, assign minEmptyStr instead. The other set...Str methods in this class behave the same
     * way.
     */
    public void setMinEmptyStr(String minEmptyStr) {
        setTvMinEmpty(minEmptyStr);
    }

    public void setTvMinEmpty(String minEmpty) {
        if (tvMinEmpty != null) {
            tvMinEmpty.setText(minEmpty);
        }
    }

    /**
     * Returns the view's current untrimmed text, or an empty string while the view is not yet
     * bound. The other getTv... getters follow the same rule.
     */
    public String getTvMinEmpty() {
        if (tvMinEmpty != null) {
            return tvMinEmpty.getText().toString();
        }
        return "";
    }

    public void setMaxEmptyStr(String maxEmptyStr) {
        setTvMaxEmpty(maxEmptyStr);
    }

    public void setTvMaxEmpty(String maxEmpty) {
        if (tvMaxEmpty != null) {
            tvMaxEmpty.setText(maxEmpty);
        }
    }

    public String getTvMaxEmpty() {
        if (tvMaxEmpty != null) {
            return tvMaxEmpty.getText().toString();
        }
        return "";
    }

    public void setMinCompletedStr(String minCompletedStr) {
        setTvMinCompleted(minCompletedStr);
    }

    public void setTvMinCompleted(String minCompleted) {
        if (tvMinCompleted != null) {
            tvMinCompleted.setText(minCompleted);
        }
    }

    public String getTvMinCompleted() {
        if (tvMinCompleted != null) {
            return tvMinCompleted.getText().toString();
        }
        return "";
    }

    public void setMaxCompletedStr(String maxCompletedStr) {
        setTvMaxCompleted(maxCompletedStr);
    }

    public void setTvMaxCompleted(String maxCompleted) {
        if (tvMaxCompleted != null) {
            tvMaxCompleted.setText(maxCompleted);
        }
    }

    public String getTvMaxCompleted() {
        if (tvMaxCompleted != null) {
            return tvMaxCompleted.getText().toString();
        }
        return "";
    }

    public void setExamineStr(String examineStr) {
        setTvExamine(examineStr);
    }

    public void setTvExamine(String examineStr) {
        if (tvExamine != null) {
            tvExamine.setText(examineStr);
        }
    }

    public String getTvExamine() {
        if (tvExamine != null) {
            return tvExamine.getText().toString();
        }
        return "";
    }

    /**
     * Reads the danger text and maps the literal "无" (none) to an empty string, so the caller
     * receives "" rather than that word. Any other text is returned unchanged. Before the view
     * exists, the isDanger field is returned instead.
     */
    public String getIsDanger() {
        if (tvDanger != null) {
            String isStr = tvDanger.getText().toString();
            if (isStr.equals("无")){
                return "";
            }else {
                return isStr;
            }
        }else {
            return isDanger;
        }
    }

    /**
     * Unlike getIsDanger's fallback, this never writes the isDanger field, so a value set before
     * the view exists is dropped.
     */
    public void setIsDanger(String isDanger) {
        if (tvDanger != null) {
            tvDanger.setText(isDanger);
        }
    }

    /**
     * Unchecks all four radio buttons, which resets both choices to "not selected". Buttons not
     * yet bound are skipped.
     */
    public void setCbtnFalse() {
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
        // setStyle must run here, before the dialog is built, or the no-title style is not
        // applied.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 加载布局
        View mView = inflater.inflate(R.layout.dialog_ship_depot_be_buy_rent_select, null, false);
        // initView must finish before the view is returned so the preset strings reach the views
        // and the click listeners are attached.
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart, so its attributes are applied here and again on
        // each restart.
        initParams();
    }

    /**
     * 初始化显示的参数，全宽，从顶部落下
     */
    private void initParams() {
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Dims the content behind the panel by 30 percent.
        params.dimAmount = 0.3f;
        params.gravity = Gravity.TOP;
        final float scale = getResources().getDisplayMetrics().density;
        int muchDp = 142;
        // Converts 142 dp to pixels, with the + 0.5 making the int cast round to nearest. Example:
        // at density 2.0, 142 × 2.0 + 0.5 = 284.5, truncated to 284 px.
        int dp = (int)(muchDp * scale + 0.5f);
        // With TOP gravity, y is the offset down from the top edge, so the panel starts about 142
        // dp below it.
        params.y = dp;
        // Sets the width to the value DensityUtil.getScreenWidth returns for the activity,
        // replacing the default dialog width.
        params.width = DensityUtil.getScreenWidth(getActivity());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void initView(View mView) {
        // Every findViewById result is used without a null check, so the layout must contain all
        // of these ids.
        edtShipType = (EditText) mView.findViewById(R.id.edt_ship_type);

        tvMinCompleted = (TextView) mView.findViewById(R.id.tv_min_completed);
        // Shows whatever minCompletedStr held when the view was created. The next four views
        // follow the same pattern.
        tvMinCompleted.setText(minCompletedStr);
        tvMinCompleted.setOnClickListener(this);

        tvMaxCompleted = (TextView) mView.findViewById(R.id.tv_max_completed);
        tvMaxCompleted.setText(maxCompletedStr);
        tvMaxCompleted.setOnClickListener(this);

        tvMinEmpty = (TextView) mView.findViewById(R.id.tv_min_empty);
        tvMinEmpty.setText(minEmptyStr);
        tvMinEmpty.setOnClickListener(this);

        tvMaxEmpty = (TextView) mView.findViewById(R.id.tv_max_empty);
        tvMaxEmpty.setText(maxEmptyStr);
        tvMaxEmpty.setOnClickListener(this);

        tvExamine = (TextView) mView.findViewById(R.id.tv_examine);
        tvExamine.setText(examineStr);
        tvExamine.setOnClickListener(this);

        edtMinTon = (EditText) mView.findViewById(R.id.edt_min_ton);
        edtMaxTon = (EditText) mView.findViewById(R.id.edt_max_ton);

        edtMinGoods = (EditText) mView.findViewById(R.id.edt_min_goods);
        edtMaxGoods = (EditText) mView.findViewById(R.id.edt_max_goods);

        edtMinContainer = (EditText) mView.findViewById(R.id.edt_min_container);
        edtMaxContainer = (EditText) mView.findViewById(R.id.edt_max_container);

        edtPort = (EditText) mView.findViewById(R.id.edt_port);

        tvDanger = (TextView) mView.findViewById(R.id.tv_danger);
        // The danger view starts with the isDanger field. getIsDanger later reads this view back.
        tvDanger.setText(isDanger);
        tvDanger.setOnClickListener(this);

        rgArea = (RadioGroup) mView.findViewById(R.id.rg_area);
        rgMainType = (RadioGroup) mView.findViewById(R.id.rg_main_type);

        rbtnDomestic = (RadioButton) mView.findViewById(R.id.rbtn_domestic);
        rbtnInternational = (RadioButton) mView.findViewById(R.id.rbtn_international);
        rbtnSea = (RadioButton) mView.findViewById(R.id.rbtn_sea);
        rbtnRiver = (RadioButton) mView.findViewById(R.id.rbtn_river);

        tvDemand = (TextView) mView.findViewById(R.id.tv_demand);
        tvDemand.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch requires a listener. With none set, taps on this panel do nothing.
        if (mOnItemClick != null){
            switch (v.getId()){
                // Picker taps only forward the tapped view. The listener is responsible for
                // writing the chosen value back with the matching setter.
                case R.id.tv_min_completed:
                    if (mOnItemClick != null){
                        mOnItemClick.MinCompletedClick(v);
                    }
                    break;
                case R.id.tv_max_completed:
                    if (mOnItemClick != null){
                        mOnItemClick.MaxCompletedClick(v);
                    }
                    break;
                case R.id.tv_min_empty:
                    if (mOnItemClick != null){
                        mOnItemClick.MinEmptyClick(v);
                    }
                    break;
                case R.id.tv_max_empty:
                    if (mOnItemClick != null){
                        mOnItemClick.MaxEmptyClick(v);
                    }
                    break;
                case R.id.tv_examine:
                    if (mOnItemClick != null){
                        mOnItemClick.ExamineClick(v);
                    }
                    break;
                case R.id.tv_danger:
                    if (mOnItemClick != null){
                        mOnItemClick.dangerClick(v);
                    }
                    break;

                case R.id.tv_demand:
                    // Domestic is checked first and wins if both buttons are checked. Neither
                    // checked gives "", for example only international checked gives "国际".
                    String strDomesticInt = "";
                    if (rbtnDomestic.isChecked()){
                        strDomesticInt = "国内";
                    }else if (rbtnInternational.isChecked()){
                        strDomesticInt = "国际";
                    }
                    // The same selection for ship kind: "海船" for sea, "河船" for river, "" if
                    // neither is checked.
                    String strSeaRiver = "";
                    if (rbtnSea.isChecked()){
                        strSeaRiver = "海船";
                    }else if (rbtnRiver.isChecked()){
                        strSeaRiver = "河船";
                    }
                    if (mOnItemClick != null){
                        // Input and picker texts are trimmed. Danger goes through getIsDanger, so
                        // a danger text of "无" arrives as "".
                        mOnItemClick.DemandOnClick(v, edtShipType.getText().toString().trim(),
                                edtMinTon.getText().toString().trim(), edtMaxTon.getText().toString().trim(),
                                edtMinGoods.getText().toString().trim(), edtMaxGoods.getText().toString().trim(),
                                edtMinContainer.getText().toString().trim(), edtMaxContainer.getText().toString().trim(),
                                tvMinCompleted.getText().toString().trim(), tvMaxCompleted.getText().toString().trim(),
                                tvMinEmpty.getText().toString().trim(), tvMaxEmpty.getText().toString().trim(),
                                edtPort.getText().toString(), getIsDanger(), strDomesticInt, strSeaRiver);
                    }
                    break;
            }
        }
    }
}
