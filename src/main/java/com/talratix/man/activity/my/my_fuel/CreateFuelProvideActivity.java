/*
 * Screen for adding or editing one fuel supply entry, chosen by the oilId passed in the launching
 * Intent: zero means a new entry, any other value fetches that entry and fills the form. Fuel type
 * and publish state come from one shared SinglePicker over one shared option list; each pick
 * writes both the label text and the numeric id field. Saving checks the form fields in a fixed
 * order, then posts them with the current oilId, oilType and state. Both network replies arrive in
 * Success, which tells them apart by request code: a save reply broadcasts a refresh and closes
 * the screen, a detail reply fills the form.
 */
package com.talratix.man.activity.my.my_fuel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talratix.man.R;
import com.talratix.man.areawheelview.AddressPickTask;
import com.talratix.man.areawheelview.model.City;
import com.talratix.man.areawheelview.model.County;
import com.talratix.man.areawheelview.model.Province;
import com.talratix.man.areawheelview.utils.ConvertUtils;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityFuel;
import com.talratix.man.model.SingleOptions;
import com.talratix.man.singlewheelview.SinglePicker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

/**
 * 修改/新增燃料供应
 */

public class CreateFuelProvideActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {
    public static final String TAG = "CreateFuelProvideActivity";
    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;
    private TextView tvSave;
    private LinearLayout llType;
    private TextView tvType;
    private EditText edtModel;
    private EditText edtSulfur;
    private EditText edtPrice;
    private EditText edtConnectName;
    private EditText edtConnectPhone;
    private LinearLayout llState;
    private TextView tvState;

    private HttpModel<EntityBase> addEditFuelHttpModel;
    private HttpModel<EntityFuel> fuelDetailHttpModel;

    /**
     * Zero means a new entry; it is sent unchanged in the save request, so a new entry is posted
     * with id 0.
     */
    private int oilId;//燃料ID
    /**
     * Stays 0 until a pick or a detail reply sets it, while saveService only checks the label text
     * in tvType, so the label and this id must always be set together.
     */
    private int oilType;//供应燃料类别：1重油 2轻油
    private int state;//是否发布：1未发布 2已发布


    private SinglePicker<SingleOptions> stringPicker;
    /**
     * Backing list for whichever picker is open; it is cleared and refilled before each picker is
     * built, so pick callbacks index into the options currently shown.
     */
    List<SingleOptions> stringData = new ArrayList<>();
    /**
     * Request codes passed to HttpModel and returned in Success to tell the save reply from the
     * detail reply.
     */
    private final int ADD_EDIT_FUEL = 1;
    private final int FUEL_DETAIL = 2;

    /**
     * Pass 0 as oilId to open the screen for a new entry.
     */
    public static Intent createIntent(Context context, int oilId) {
        return new Intent(context, CreateFuelProvideActivity.class).putExtra("oilId", oilId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_edit_fuel_provide, this);
        // An absent extra defaults to 0, which selects add mode.
        oilId = getIntent().getIntExtra("oilId",0);

        // One model per reply type; the detail branch of Success reads its parsed entity back from
        // fuelDetailHttpModel.getData().
        addEditFuelHttpModel = new HttpModel<>(EntityBase.class, context);
        fuelDetailHttpModel = new HttpModel<>(EntityFuel.class, context);


        // initView must run first because it reads oilId for the title, and the detail request
        // from initData fills views that must already be found.
        initView();
        initData();
        initEvent();


    }

    @Override
    public Activity getActivity() {
        return CreateFuelProvideActivity.this;
    }

    @Override
    public void initView() {
        llHead = (LinearLayout) findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = (TextView) findView(R.id.tv_head_title);
        if (oilId == 0) {
            tvHead.setText("新增燃料供应");
        } else {
            tvHead.setText("修改燃料供应");
        }
        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        llType = (LinearLayout) findView(R.id.ll_type);
        tvType = (TextView) findView(R.id.tv_oil_type);

        edtModel = (EditText) findView(R.id.edt_model);
        edtSulfur = (EditText) findView(R.id.edt_sulfur);
        edtPrice = (EditText) findView(R.id.edt_price);
        edtConnectName = (EditText) findView(R.id.edt_connect_name);
        edtConnectPhone = (EditText) findView(R.id.edt_connect_phone);

        llState = (LinearLayout) findView(R.id.ll_state);
        tvState = (TextView) findView(R.id.tv_state);
        tvSave = (TextView) findView(R.id.tv_operate);

    }

    /**
     * Reads the assets file city2.json into a string, parses it as a Province list, and starts an
     * AddressPickTask with Beijing/Dongcheng as the initial selection; only the init-failure
     * callback acts, showing a toast.
     */
    public void initAddressPicker() {
        AddressPickTask addressPicker;
        addressPicker = new AddressPickTask(CreateFuelProvideActivity.this);

        ArrayList<Province> data = new ArrayList<>();
        String json = null;
        try {
            InputStream inputStream = getAssets().open("city2.json");
            json = ConvertUtils.toString(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        data.addAll(JSON.parseArray(json, Province.class));


        addressPicker.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                showShortToast("数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
            }
        });
        addressPicker.execute("北京","北京","东城");
    }

    /**
     * Builds a fresh picker over the current stringData each time; index 1 preselects the second
     * option (light oil or published), cycling is off so the wheel stops at either end, and
     * tapping outside does not dismiss it.
     */
    private void initStringPicker(String title) {
        stringPicker = new SinglePicker<>(getActivity(), stringData);
        stringPicker.setTitleText(title);
        stringPicker.setTitleTextSize(17);
        stringPicker.setCanceledOnTouchOutside(false);
        stringPicker.setSelectedIndex(1);
        stringPicker.setCycleDisable(true);
    }


    @Override
    public void initData() {
        if (oilId != 0){
            fuelDetailHttpModel.get(HttpRequest.URL_BASE + "app/getOilInfo/" + oilId, FUEL_DETAIL, this);


        }
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        llType.setOnClickListener(this);
        llState.setOnClickListener(this);
        tvSave.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();

                break;

            case R.id.ll_type:
                // Ignores the tap while a picker is showing, since going on would clear stringData
                // under the visible picker.
                if ((stringPicker != null && stringPicker.isShowing())) {
                    return;
                }
                stringData.clear();
                stringData.add(new SingleOptions(1, "重油"));
                stringData.add(new SingleOptions(2, "轻油"));
                initStringPicker("请选择油类");

                stringPicker.show();
                // The callback maps the picked index back through stringData, e.g. index 1 gives
                // name 轻油 and id 2, stored in oilType.
                stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                    @Override
                    public void onItemPicked(int index, SingleOptions item) {
                        tvType.setText(stringData.get(index).getName());
                        oilType = stringData.get(index).getId();
                    }
                });
                break;

            case R.id.ll_state:
                if ((stringPicker != null && stringPicker.isShowing())) {
                    return;
                }
                stringData.clear();
                stringData.add(new SingleOptions(1, "未发布"));
                stringData.add(new SingleOptions(2, "已发布"));
                initStringPicker("请选择发布状态");

                stringPicker.show();
                // Same scheme as the type picker, e.g. index 0 gives 未发布 and state 1.
                stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                    @Override
                    public void onItemPicked(int index, SingleOptions item) {
                        tvState.setText(stringData.get(index).getName());
                        state = stringData.get(index).getId();
                    }
                });
                break;

            case R.id.tv_operate:
                saveService();
                break;
        }
    }

    /**
     * Checks each field in order and stops at the first failure with that field's toast: type
     * label, model, sulfur, price, contact name, phone (non-empty, then format), state label. Only
     * after all pass is the save posted.
     */
    public void saveService() {
        String type = tvType.getText().toString().trim();
        if (StringUtil.isEmpty(type)) {
            showShortToast(R.string.edit_oil_type);
            return;
        }

        String model = edtModel.getText().toString().trim();
        if (StringUtil.isEmpty(model)) {
            showShortToast(R.string.edit_model);
            return;
        }

        String sulfur = edtSulfur.getText().toString().trim();
        if (StringUtil.isEmpty(sulfur)) {
            showShortToast(R.string.edit_sulfur);
            return;
        }

        String price = edtPrice.getText().toString().trim();
        if (StringUtil.isEmpty(price)) {
            showShortToast(R.string.edit_price);
            return;
        }

        String connectName = edtConnectName.getText().toString().trim();
        if (StringUtil.isEmpty(connectName)) {
            showShortToast(R.string.edit_connect_name);
            return;
        }

        String connectPhone = edtConnectPhone.getText().toString().trim();
        if (StringUtil.isEmpty(connectPhone)) {
            showShortToast(R.string.edit_connect_phone);
            return;
        }

        // The phone must pass StringUtil.isPhone and also have at least 11 characters, so a
        // 10-digit number is rejected even if isPhone accepts it.
        if (!(StringUtil.isPhone(connectPhone) && connectPhone.length() >= 11)) {
            showShortToast(R.string.check_phone);
            return;
        }

        String status = tvState.getText().toString().trim();
        if (StringUtil.isEmpty(status)) {
            showShortToast(R.string.edit_status);
            return;
        }

        // Sends the numeric ids oilType and state rather than the label text that was validated,
        // plus oilId, which is 0 in add mode.
        String request = HttpRequest.postAddEditFuel(
                oilId,
                oilType,
                model,
                sulfur,
                price,
                connectName,
                connectPhone,
                state);


        addEditFuelHttpModel.post(request, HttpRequest.URL_BASE + "app/saveOil", ADD_EDIT_FUEL, this);
        // The progress dialog is shown once the post call has been made.
        showProgressDialog(R.string.upload_ing);

    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int requestCode, EntityBase data) {
        super.Success(url, requestCode, data);
        switch (requestCode) {
            case ADD_EDIT_FUEL:

                // Sent through the application context with the action string action_fuel_refresh,
                // so any receiver registered for that action is told the data changed.
                Intent intentAddress = new Intent("action_fuel_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentAddress);

                showShortToast(R.string.oil_save_success);
                finish();
                break;

            case FUEL_DETAIL:
               // Overwrites oilId with the server's value so a later save updates this entry.
               EntityFuel entityFuel = fuelDetailHttpModel.getData();
                oilId = entityFuel.getData().getOilId();
                oilType = entityFuel.getData().getOilType();
                // Only codes 1 and 2 set a label; any other code leaves the text empty, so
                // saveService rejects the form until a type is picked.
                if (oilType == 1){
                    tvType.setText("重油");
                } else if (oilType == 2){
                    tvType.setText("轻油");
                }
                edtModel.setText(entityFuel.getData().getModel());
                // Sulfur and price pass through StringUtil.subZeroAndDot and are joined to an
                // empty string to give the text for the field.
                edtSulfur.setText("" + StringUtil.subZeroAndDot(entityFuel.getData().getSulphurContent()));
                edtPrice.setText("" + StringUtil.subZeroAndDot(entityFuel.getData().getPrice()));
                edtConnectName.setText(entityFuel.getData().getServiceProvider());
                edtConnectPhone.setText(entityFuel.getData().getMobile());
                state = entityFuel.getData().getStatus();
                // Same mapping as the state picker: 1 is unpublished, 2 published; any other value
                // leaves the label empty.
                if (state == 1) {
                  tvState.setText("未发布");
                } else if (state == 2) {
                    tvState.setText("已发布");
                }

        }

    }

}
