/*
 * Shows and edits the user's supplier company profile. Opening fetches the existing company and
 * fills the form; saving validates the fields in a fixed order and posts the whole record. Four
 * image slots use one PhotoUpload: a tap records the slot in imgType and asks for permission,
 * onActivityResult passes results back to PhotoUpload, and its saved-picture listener shows the
 * file in that slot and uploads it, storing the returned url through setImgUrl. The address and
 * account type come from wheel pickers that write into tvShopAddress and accountType. companyId,
 * accountType and the image urls are shared between the loaded record, the pickers, the uploads
 * and saveCompany. A successful save broadcasts "action_login_refresh" and closes the screen.
 */
package com.talratix.man.activity.my.my_shop;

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
import com.talratix.man.model.EntityUserCompany;
import com.talratix.man.model.SingleOptions;
import com.talratix.man.model.UserCompany;
import com.talratix.man.singlewheelview.SinglePicker;
import com.talratix.man.utils.PhotoUpload;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

/**
 * 开通供方 / 编辑店铺信息
 */
public class CreateShopActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {

    /**
     * Passed to PhotoUpload when it is constructed.
     */
    public static final String TAG = "CreateShopActivity";

    /**
     * Which image slot the picked picture belongs to; set by the tap on a slot and read when the
     * cropped picture comes back.
     */
    private static final int IMG_IDENTITY_JUST = 1; // 身份证正面
    private static final int IMG_IDENTITY_BACK = 2; // 身份证反面
    private static final int IMG_BUSINESS = 3;      // 营业执照
    private static final int IMG_GALLERY = 4;       // 店铺图片
    /**
     * Starts at 0, for which getImageView falls back to ivGallery and setImgUrl stores nothing.
     * Each slot tap overwrites it before the pick starts.
     */
    private int imgType;

    private PhotoUpload photoUpload;

    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;

    private EditText edtCompanyName;
    private EditText edtConnect;
    private EditText edtMobile;
    private EditText edtEmail;
    private LinearLayout llShopAddress;
    private TextView tvShopAddress;
    private EditText edtDetailAddress;
    private EditText edtBusiness;
    private EditText edtShopDescribe;
    private EditText edtBank;
    private LinearLayout llAccountType;
    private TextView tvAccountType;
    private EditText edtOpenName;
    private EditText edtOpenNumber;
    private EditText edtSubbranch;
    private ImageView ivIdentityJust;
    private ImageView ivIdentityBack;
    private ImageView ivBusinessImg;
    private ImageView ivGallery;
    private TextView tvSave;

    private SinglePicker<SingleOptions> stringPicker;
    /**
     * Shared option list for the single picker, cleared and refilled each time the account-type
     * picker opens.
     */
    List<SingleOptions> stringData = new ArrayList<>(); // 单条数据选择器

    /**
     * 0 means no company yet (an application); the loaded company's id makes the save an edit.
     */
    private int companyId;
    /**
     * 1 for the corporate account and 2 for the personal account, matching the picker options and
     * the labels set on load.
     */
    private int accountType;
    /**
     * Uploaded or loaded image urls. They stay null until one of those fills them, and all four go
     * into the save request.
     */
    private String identityJust;
    private String identityBack;
    private String businessImg;
    private String gallery;

    /**
     * Request codes that Success switches on.
     */
    private final int COMPANY_INFORMATION = 1;
    private HttpModel<EntityUserCompany> companyInformationHttpModel;
    private final int ADD_EDIT_COMPANY = 2;
    private HttpModel<EntityBase> addEditCompanyHttpModel;

    public static Intent createIntent(Context context) {
        return new Intent(context, CreateShopActivity.class);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_shop, this);

        companyInformationHttpModel = new HttpModel<>(EntityUserCompany.class, context);
        addEditCompanyHttpModel = new HttpModel<>(EntityBase.class, context);

        // One PhotoUpload instance serves all four slots. Which slot a result belongs to comes
        // only from imgType.
        photoUpload = new PhotoUpload(this, TAG, false, 4f, 3f, 512, 384);

        // initView must run before initEvent and before the company response arrives, since both
        // use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = findView(R.id.tv_head_title);
        tvHead.setText("供方中心");
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);

        edtCompanyName = findView(R.id.edt_company_name);
        edtConnect = findView(R.id.edt_connect_name);
        edtMobile = findView(R.id.edt_connect_phone);
        edtEmail = findView(R.id.edt_email);
        llShopAddress = findView(R.id.ll_address);
        tvShopAddress = findView(R.id.tv_city);
        edtDetailAddress = findView(R.id.edt_detail);
        edtBusiness = findView(R.id.edt_business);
        edtShopDescribe = findView(R.id.edt_shop_describe);
        edtBank = findView(R.id.edt_bank);
        llAccountType = findView(R.id.ll_account_type);
        tvAccountType = findView(R.id.tv_account_type);
        edtOpenName = findView(R.id.edt_open_name);
        edtOpenNumber = findView(R.id.edt_open_number);
        edtSubbranch = findView(R.id.edt_subbranch);
        ivIdentityJust = findView(R.id.iv_identity_just);
        ivIdentityBack = findView(R.id.iv_identity_back);
        ivBusinessImg = findView(R.id.iv_business_img);
        ivGallery = findView(R.id.iv_gallery);
        tvSave = findView(R.id.tv_operate);
    }

    public void initAddressPicker() {
        AddressPickTask addressPicker = new AddressPickTask(this);
        ArrayList<Province> data = new ArrayList<>();
        String json = null;
        try {
            // The province list is read and parsed again from the city2.json asset every time the
            // address row is tapped.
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
                // Without a county level only the province and city go into the text, separated
                // by a space.
                if (county == null) {
                    // For example, a picked province and city with no county give "广东 广州".
                    tvShopAddress.setText(province.getAreaName() + " " + city.getAreaName());
                } else {
                    tvShopAddress.setText(province.getAreaName() + " " + city.getAreaName() + " " + county.getAreaName());
                }
            }
        });
        addressPicker.execute("北京", "北京", "东城");
    }

    private void initStringPicker(String title) {
        // Rebuilt on each opening so it shows the current contents of stringData.
        stringPicker = new SinglePicker<>(getActivity(), stringData);
        stringPicker.setTitleText(title);
        stringPicker.setTitleTextSize(17);
        stringPicker.setCanceledOnTouchOutside(false);
        stringPicker.setSelectedIndex(0);
        // Cycling is disabled, so the list stops at its ends instead of wrapping around.
        stringPicker.setCycleDisable(true);
    }

    @Override
    public void initData() {
        // GET with the session token. The answer fills the form in Success under
        // COMPANY_INFORMATION.
        companyInformationHttpModel.get(HttpRequest.URL_BASE + "app/getUserCompanyInfo?type=3&token=" + HttpManager.getInstance().getToken(),
                COMPANY_INFORMATION, this);
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        llShopAddress.setOnClickListener(this);
        llAccountType.setOnClickListener(this);
        ivIdentityJust.setOnClickListener(this);
        ivIdentityBack.setOnClickListener(this);
        ivBusinessImg.setOnClickListener(this);
        ivGallery.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        photoUpload.setOnPictureSavedListener(new PhotoUpload.OnPictureSavedListener() {
            @Override
            public void onPictureSaved(File file) {
                // The local file is shown right away, while the url only arrives when the upload
                // finishes. A save pressed before then still sends the previous url.
                Glide.with(context).load(file).into(getImageView(imgType));
                // Copied before the asynchronous upload so that a later tap on another slot cannot
                // send this url to the wrong field.
                final int type = imgType;
                photoUpload.uploadImageThread(file, new PhotoUpload.OnUploadListener() {
                    @Override
                    public void onUploaded(String url) {
                        setImgUrl(type, url);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            case R.id.ll_address:
                initAddressPicker();
                break;

            case R.id.ll_account_type:
                // Ignores taps while the picker is already open, so it is not built twice.
                if (stringPicker != null && stringPicker.isShowing()) {
                    return;
                }
                stringData.clear();
                // The ids 1 and 2 are what accountType receives and what the server gets.
                stringData.add(new SingleOptions(1, "对公账户"));
                stringData.add(new SingleOptions(2, "个人账户"));
                initStringPicker("请选择账户类型");
                stringPicker.show();
                stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                    @Override
                    public void onItemPicked(int index, SingleOptions item) {
                        tvAccountType.setText(stringData.get(index).getName());
                        // Looked up by index in stringData, which matches the picker's order.
                        accountType = stringData.get(index).getId();
                    }
                });
                break;

            case R.id.iv_identity_just:
                imgType = IMG_IDENTITY_JUST;
                // imgType must already be set here, because the result later relies on it to find
                // the slot.
                photoUpload.getPermission();
                break;

            case R.id.iv_identity_back:
                imgType = IMG_IDENTITY_BACK;
                photoUpload.getPermission();
                break;

            case R.id.iv_business_img:
                imgType = IMG_BUSINESS;
                photoUpload.getPermission();
                break;

            case R.id.iv_gallery:
                imgType = IMG_GALLERY;
                photoUpload.getPermission();
                break;

            case R.id.tv_operate:
                saveCompany();
                break;
        }
    }

    /**
     * The image view of a slot, so the picked picture is shown where it was asked for.
     */
    private ImageView getImageView(int type) {
        switch (type) {
            case IMG_IDENTITY_JUST:
                return ivIdentityJust;
            case IMG_IDENTITY_BACK:
                return ivIdentityBack;
            case IMG_BUSINESS:
                return ivBusinessImg;
            default:
                // The default branch covers IMG_GALLERY and any unexpected value, so a view is
                // always returned.
                return ivGallery;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded so that PhotoUpload can continue its pick, crop and save
        // steps.
        photoUpload.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The url goes to the slot the picture was picked for.
     */
    private void setImgUrl(int type, String url) {
        // An unknown type falls through every case and stores nothing.
        switch (type) {
            case IMG_IDENTITY_JUST:
                identityJust = url;
                break;
            case IMG_IDENTITY_BACK:
                identityBack = url;
                break;
            case IMG_BUSINESS:
                businessImg = url;
                break;
            case IMG_GALLERY:
                gallery = url;
                break;
        }
    }

    /**
     * Checks the fields top to bottom. The first missing or invalid one shows its toast and
     * returns, and nothing is sent.
     */
    public void saveCompany() {
        String companyName = edtCompanyName.getText().toString().trim();
        if (StringUtil.isEmpty(companyName)) {
            showShortToast(R.string.edit_company_name);
            return;
        }
        String connect = edtConnect.getText().toString().trim();
        if (StringUtil.isEmpty(connect)) {
            showShortToast(R.string.edit_connect_name);
            return;
        }
        String mobile = edtMobile.getText().toString().trim();
        if (StringUtil.isEmpty(mobile)) {
            showShortToast(R.string.edit_connect_phone);
            return;
        } else if (!StringUtil.isPhone(mobile) || mobile.length() < 11) {
            showShortToast(R.string.check_phone);
            return;
        }
        String email = edtEmail.getText().toString().trim();
        if (StringUtil.isEmpty(email)) {
            showShortToast(R.string.edit_connect_email);
            return;
        }
        // Only an '@' is required, so "a@b" is accepted.
        if (!email.contains("@")) {
            showShortToast(R.string.right_email);
            return;
        }
        // Filled by the address picker or by the loaded company's stored address.
        String shopAddress = tvShopAddress.getText().toString().trim();
        if (StringUtil.isEmpty(shopAddress)) {
            showShortToast(R.string.edit_city);
            return;
        }
        String detailAddress = edtDetailAddress.getText().toString().trim();
        if (StringUtil.isEmpty(detailAddress)) {
            showShortToast(R.string.edit_detail_address);
            return;
        }
        String business = edtBusiness.getText().toString().trim();
        if (StringUtil.isEmpty(business)) {
            showShortToast(R.string.edit_business);
            return;
        }
        String shopDescribe = edtShopDescribe.getText().toString().trim();
        if (StringUtil.isEmpty(shopDescribe)) {
            showShortToast(R.string.edit_shop_describe);
            return;
        }
        String bank = edtBank.getText().toString().trim();
        if (StringUtil.isEmpty(bank)) {
            showShortToast(R.string.edit_bank);
            return;
        }
        // accountType stays 0 until the picker or the loaded company sets it.
        if (accountType == 0) {
            showShortToast(R.string.edit_account_type);
            return;
        }
        String openName = edtOpenName.getText().toString().trim();
        if (StringUtil.isEmpty(openName)) {
            showShortToast(R.string.edit_open_name);
            return;
        }
        String openNumber = edtOpenNumber.getText().toString().trim();
        if (StringUtil.isEmpty(openNumber)) {
            showShortToast(R.string.edit_open_number);
            return;
        }
        String subbranch = edtSubbranch.getText().toString().trim();
        if (StringUtil.isEmpty(subbranch)) {
            showShortToast(R.string.edit_subbranch);
            return;
        }
        // The identity images are filled by a finished upload or by the loaded company.
        if (StringUtil.isEmpty(identityJust)) {
            showShortToast(R.string.edit_identity_just);
            return;
        }
        if (StringUtil.isEmpty(identityBack)) {
            showShortToast(R.string.edit_identity_back);
            return;
        }

        // The business licence is optional: the builder leaves an empty one out.
        String request = HttpRequest.postAddEditCompany(accountType, bank, business, companyId, companyName, detailAddress,
                connect, email, gallery, identityBack, identityJust, mobile, openName, openNumber, shopAddress,
                shopDescribe, subbranch, businessImg);
        // The progress dialog is shown after the request has been handed to the model.
        addEditCompanyHttpModel.post(request, HttpRequest.URL_BASE + "app/saveUserCompany", ADD_EDIT_COMPANY, this);
        showProgressDialog(R.string.upload_ing);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case COMPANY_INFORMATION:
                EntityUserCompany entityUserCompany = companyInformationHttpModel.getData();
                // A user who has not applied yet has no company, so the form stays empty.
                if (entityUserCompany.getData() == null || !isAlive()) {
                    break;
                }
                UserCompany userCompany = entityUserCompany.getData();
                // A nonzero loaded id renames the title and is sent back on save, so the save
                // updates that company.
                companyId = userCompany.getCompanyId();
                if (companyId != 0) {
                    tvHead.setText("店铺信息");
                }
                edtCompanyName.setText(userCompany.getCompanyName());
                edtConnect.setText(userCompany.getConnect());
                edtMobile.setText(userCompany.getMobile());
                edtEmail.setText(userCompany.getEmail());
                tvShopAddress.setText(userCompany.getShopAddress());
                edtDetailAddress.setText(userCompany.getDateilAddress());
                edtBusiness.setText(userCompany.getBusiness());
                edtShopDescribe.setText(userCompany.getShopDescribe());
                edtBank.setText(userCompany.getBank());
                accountType = userCompany.getAccountType();
                // Any other nonzero value leaves the label unchanged but still counts as chosen in
                // saveCompany.
                if (accountType == 1) {
                    tvAccountType.setText("对公账户");
                } else if (accountType == 2) {
                    tvAccountType.setText("个人账户");
                }
                edtOpenName.setText(userCompany.getOpenName());
                edtOpenNumber.setText(userCompany.getOpenNumber());
                edtSubbranch.setText(userCompany.getSubbranch());

                // Loaded urls become the values sent on save unless a new upload replaces them.
                identityJust = userCompany.getIdentityJust();
                if (!StringUtil.isEmpty(identityJust)) {
                    Glide.with(context).load(identityJust).into(ivIdentityJust);
                }
                identityBack = userCompany.getIdentityBack();
                if (!StringUtil.isEmpty(identityBack)) {
                    Glide.with(context).load(identityBack).into(ivIdentityBack);
                }
                businessImg = userCompany.getBusinessImg();
                if (!StringUtil.isEmpty(businessImg)) {
                    Glide.with(context).load(businessImg).into(ivBusinessImg);
                }
                // gallery may hold several comma-joined urls; the first one is shown, and the
                // whole string is sent back unless a new picture replaces it.
                gallery = userCompany.getGallery();
                if (!StringUtil.isEmpty(gallery)) {
                    // For example, "u1,u2" shows u1 in the gallery slot.
                    Glide.with(context).load(gallery.split(",")[0]).into(ivGallery);
                }
                break;

            case ADD_EDIT_COMPANY:
                // MyFragment re-reads the seller status on this broadcast.
                Intent intentLogin = new Intent("action_login_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentLogin);
                showShortToast(R.string.shop_save_success);
                // The screen closes only after a successful save. A failed save leaves the form
                // open for another try.
                finish();
                break;

            default:
                break;
        }
    }
}
