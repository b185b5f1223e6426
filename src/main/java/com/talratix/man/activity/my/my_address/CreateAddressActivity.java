/*
 * Form for creating or editing one address, chosen by the addressId extra: 0 starts empty, any
 * other value fetches that address under ADDRESS_DETAIL and fills the fields in Success. Tapping
 * the region row opens an AddressPickTask whose callback writes the chosen names into tvCity.
 * saveNewAddress checks the fields in order and posts them under ADD_EDIT_ADDRESS; when that
 * succeeds, Success broadcasts action_address_refresh so AddressActivity reloads its list, then
 * closes this page.
 */
package com.talratix.man.activity.my.my_address;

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
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityAddress;

import java.io.IOException;
import java.util.ArrayList;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

/**
 * 编辑收货地址
 */
public class CreateAddressActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {
    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;
    private EditText edtConnectName;
    private EditText edtConnectPhone;
    private LinearLayout llAddress;
    private TextView tvCity;
    private EditText edtDetail;
    private TextView tvSave;
    private HttpModel<EntityBase> addEditAddressHttpModel;
    private HttpModel<EntityAddress> addressDetailHttpModel;
    /**
     * The two request codes must differ because Success tells the save and detail replies apart by
     * them alone.
     */
    private final int ADD_EDIT_ADDRESS = 1;
    private final int ADDRESS_DETAIL = 2;

    /**
     * 0 means a new address; it also goes into the save request, so an edit sends the existing id.
     */
    private int addressId;

    public static Intent createIntent(Context context, int addressId) {
        return new Intent(context, CreateAddressActivity.class)
                .putExtra("addressId", addressId);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address, this);
        addressId = getIntent().getIntExtra("addressId", 0);
        addEditAddressHttpModel = new HttpModel<>(EntityBase.class, context);
        addressDetailHttpModel = new HttpModel<>(EntityAddress.class, context);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {//必须调用
        llHead = (LinearLayout)findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = (TextView)findView(R.id.tv_head_title);
        // initView runs after addressId is read in onCreate, so the title already reflects create
        // or edit mode.
        if (addressId == 0){
            tvHead.setText("新增收货地址");
        }else {
            tvHead.setText("修改收货地址");
        }
        ivLeft = (ImageView)findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        edtConnectName = (EditText)findView(R.id.edt_connect_name);
        edtConnectPhone = (EditText)findView(R.id.edt_connect_phone);
        edtDetail = (EditText)findView(R.id.edt_detail);
        llAddress = (LinearLayout)findView(R.id.ll_address);
        tvCity = (TextView)findView(R.id.tv_city);
        tvSave = (TextView)findView(R.id.tv_operate);
    }

    /**
     * Each tap builds a new picker and reads the bundled city2.json asset again.
     */
    public void initAddressPicker() {
        AddressPickTask addressPicker = new AddressPickTask(this);
        ArrayList<Province> data = new ArrayList<>();
        String json = null;
        try {
            json = ConvertUtils.toString(getAssets().open("city2.json"));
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
                // Without a county the text is "province city"; otherwise all three names, each
                // separated by a single space.
                if (county == null) {
                    tvCity.setText(province.getAreaName() + " " + city.getAreaName());
                } else {
                    tvCity.setText(province.getAreaName() + " " + city.getAreaName() + " " + county.getAreaName());
                }
            }
        });
        addressPicker.execute("北京", "北京", "东城");
    }

    @Override
    public void initData() {//必须调用
        // Nothing is fetched in create mode, so the fields start empty.
        if (addressId != 0){
            addressDetailHttpModel.get(HttpRequest.URL_BASE + "app/getAddressInfo/" + addressId + "/3/" + HttpManager.getInstance().getToken(),
                    ADDRESS_DETAIL, this);
        }
    }

    @Override
    public void initEvent() {//必须调用
        ivLeft.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {//使用id来区分点击的不同View
        switch (v.getId()) {//直接使用id,不需要强转,不需要再findViewById
            case R.id.iv_left:
                finish();
                break;
            case R.id.ll_address:
                initAddressPicker();
                break;
            case R.id.tv_operate:
                saveNewAddress();
                break;
        }
    }

    /**
     * Checks run in order and the first failure shows its toast and returns: name, phone present,
     * phone format with at least 11 characters, region, detail. A 10-digit phone fails the length
     * check even if isPhone accepts it.
     */
    public void saveNewAddress() {
        String connectName = edtConnectName.getText().toString().trim();
        if (StringUtil.isEmpty(connectName)){
            showShortToast(R.string.edit_connect_name);
            return;
        }

        String connectPhone = edtConnectPhone.getText().toString().trim();
        if (StringUtil.isEmpty(connectPhone)){
            showShortToast(R.string.edit_connect_phone);
            return;
        }

        if (!StringUtil.isPhone(connectPhone) || connectPhone.length() < 11){
            showShortToast(R.string.check_phone);
            return;
        }

        String city = tvCity.getText().toString().trim();
        if (StringUtil.isEmpty(city)){
            showShortToast(R.string.edit_city);
            return;
        }

        String detail = edtDetail.getText().toString().trim();
        if (StringUtil.isEmpty(detail)){
            showShortToast(R.string.edit_detail_address);
            return;
        }

        // One endpoint serves both create and edit, with addressId carried in the request body.
        String request = HttpRequest.postAddEditAddress(addressId, city, detail, connectPhone, connectName);
        addEditAddressHttpModel.post(request, HttpRequest.URL_BASE + "app/saveAddress", ADD_EDIT_ADDRESS, this);
        // The progress dialog opens only after every check has passed and the request has been
        // sent.
        showProgressDialog(R.string.upload_ing);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool(){
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode)
        {
            case ADD_EDIT_ADDRESS:
                // The broadcast goes out before finish so the list page, which is still
                // registered, reloads with the saved address.
                Intent intentAddress = new Intent("action_address_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentAddress);
                if (addressId == 0){
                    showShortToast(R.string.create_address_success);
                }else {
                    showShortToast(R.string.edit_address_success);
                }
                finish();
                break;
            case ADDRESS_DETAIL:
                // The fields are filled from the model's stored reply; setting tvCity here lets a
                // save pass the region check without opening the picker.
                EntityAddress entityAddress = addressDetailHttpModel.getData();
                edtConnectName.setText(entityAddress.getData().getReceivingUser());
                edtConnectPhone.setText(entityAddress.getData().getMobile());
                tvCity.setText(entityAddress.getData().getCity());
                edtDetail.setText(entityAddress.getData().getDateilAddress());
                break;
        }
    }
}
