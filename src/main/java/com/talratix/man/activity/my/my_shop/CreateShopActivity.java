package com.talratix.man.activity.my.my_shop;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talratix.man.R;
import com.talratix.man.activity.CropActivity;
import com.talratix.man.areawheelview.AddressPickTask;
import com.talratix.man.areawheelview.model.City;
import com.talratix.man.areawheelview.model.County;
import com.talratix.man.areawheelview.model.Province;
import com.talratix.man.areawheelview.utils.ConvertUtils;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityImgUrl;
import com.talratix.man.model.EntityUserCompany;
import com.talratix.man.model.SingleOptions;
import com.talratix.man.model.UserCompany;
import com.talratix.man.singlewheelview.SinglePicker;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.kevin.crop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import pub.devrel.easypermissions.EasyPermissions;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.ui.ItemMenuDialog;
import zuo.biao.library.util.GsonUtil;
import zuo.biao.library.util.StringUtil;

/**
 * 开通供方 / 编辑店铺信息
 */
public class CreateShopActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {

    public static final String TAG = "CreateShopActivity";
    public static final int CAMERA_REQUEST_CODE = 0; // 拍摄照片请求码
    public static final int GALLERY_REQUEST_CODE = 1; //相册选取的请求码

    /**
     * Which image slot the picked picture belongs to; set by the tap on a slot and read when the
     * cropped picture comes back.
     */
    private static final int IMG_IDENTITY_JUST = 1; // 身份证正面
    private static final int IMG_IDENTITY_BACK = 2; // 身份证反面
    private static final int IMG_BUSINESS = 3;      // 营业执照
    private static final int IMG_GALLERY = 4;       // 店铺图片
    private int imgType;

    private Uri mDestinationUri; //裁切照片、图片写入路径
    private String mTempPhotoPath; //裁切照片、临时照片存储路径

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
    List<SingleOptions> stringData = new ArrayList<>(); // 单条数据选择器

    /**
     * 0 means no company yet (an application); the loaded company's id makes the save an edit.
     */
    private int companyId;
    private int accountType;
    private String identityJust;
    private String identityBack;
    private String businessImg;
    private String gallery;

    private final int COMPANY_INFORMATION = 1;
    private HttpModel<EntityUserCompany> companyInformationHttpModel;
    private final int ADD_EDIT_COMPANY = 2;
    private HttpModel<EntityBase> addEditCompanyHttpModel;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //上传图片失败
                case 0x111:
                    dismissLoading();
                    showShortToast(R.string.img_upload_fail);
                    break;

                case 0x222:
                    dismissLoading();
                    showShortToast(R.string.img_upload_success);
                    break;
                default:
                    break;
            }
        }
    };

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

        //创建裁切照片的存储路径
        mDestinationUri = Uri.fromFile(new File(context.getCacheDir(), "cropImage.jpeg"));
        //创建临时照片的存储路径
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";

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
                    tvShopAddress.setText(province.getAreaName() + " " + city.getAreaName());
                } else {
                    tvShopAddress.setText(province.getAreaName() + " " + city.getAreaName() + " " + county.getAreaName());
                }
            }
        });
        addressPicker.execute("北京", "北京", "东城");
    }

    private void initStringPicker(String title) {
        stringPicker = new SinglePicker<>(getActivity(), stringData);
        stringPicker.setTitleText(title);
        stringPicker.setTitleTextSize(17);
        stringPicker.setCanceledOnTouchOutside(false);
        stringPicker.setSelectedIndex(0);
        stringPicker.setCycleDisable(true);
    }

    @Override
    public void initData() {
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

        setOnPictureSelectedListener(new OnPictureSelectedListener() {
            @Override
            public void onPictureSelected(Uri fileUri, Bitmap bitmap) {
                File file = saveBitmap(bitmap);
                Glide.with(context).load(file).into(getImageView(imgType));
                uploadImageThread(file, imgType);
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
                if (stringPicker != null && stringPicker.isShowing()) {
                    return;
                }
                stringData.clear();
                stringData.add(new SingleOptions(1, "对公账户"));
                stringData.add(new SingleOptions(2, "个人账户"));
                initStringPicker("请选择账户类型");
                stringPicker.show();
                stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                    @Override
                    public void onItemPicked(int index, SingleOptions item) {
                        tvAccountType.setText(stringData.get(index).getName());
                        accountType = stringData.get(index).getId();
                    }
                });
                break;

            case R.id.iv_identity_just:
                imgType = IMG_IDENTITY_JUST;
                getPermission();
                break;

            case R.id.iv_identity_back:
                imgType = IMG_IDENTITY_BACK;
                getPermission();
                break;

            case R.id.iv_business_img:
                imgType = IMG_BUSINESS;
                getPermission();
                break;

            case R.id.iv_gallery:
                imgType = IMG_GALLERY;
                getPermission();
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
                return ivGallery;
        }
    }

    /**
     * 权限申请
     */
    public void getPermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        if (EasyPermissions.hasPermissions(this, perms)) {
            showDialog();
        } else {
            EasyPermissions.requestPermissions(this,
                    "该应用需要摄像头、读写内存权限", 0, perms);
        }
    }

    public void showDialog() {
        final ItemMenuDialog dialog = new ItemMenuDialog();
        dialog.setCancelItem(true).addItem("拍照", new ItemMenuDialog.OnMenuItemClick() {
            @Override
            public void menuItemClick(View v, String menuStr) {

                //拍照
                Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPath)));
                startActivityForResult(takeIntent, CAMERA_REQUEST_CODE);
                dialog.dismiss();
            }
        }).addItem("从手机相册选择", new ItemMenuDialog.OnMenuItemClick() {
            @Override
            public void menuItemClick(View v, String menuStr) {

                //相册选取
                Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pickIntent, GALLERY_REQUEST_CODE);
                dialog.dismiss();

            }
        }).show(getSupportFragmentManager(), "");
    }

    /**
     * 开始裁切
     */
    public void startCropActivity(Uri uri) {
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(4f, 3f)
                .withMaxResultSize(512, 384)
                .withTargetActivity(CropActivity.class)
                .start(context);
    }

    /**
     * 裁切完成
     */
    private void handleCropResult(Intent result) {
        //删除临时照片
        deleteTempPhotoFile();
        //返回结果
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null && mOnPictureSelectedListener != null) {
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOnPictureSelectedListener.onPictureSelected(resultUri, bitmap);
        } else {
            showShortToast(R.string.crop_cannot);
        }
    }

    /**
     * 裁切失败
     */
    private void handleCropError(Intent result) {
        //删除临时照片
        deleteTempPhotoFile();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            showShortToast(cropError.getMessage());
        } else {
            showShortToast(R.string.crop_fail);
        }
    }

    private void deleteTempPhotoFile() {
        File tempFile = new File(mTempPhotoPath);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    /**
     * 图片选择回调接口
     */
    public interface OnPictureSelectedListener {
        void onPictureSelected(Uri fileUri, Bitmap bitmap);
    }

    private OnPictureSelectedListener mOnPictureSelectedListener;

    public void setOnPictureSelectedListener(OnPictureSelectedListener l) {
        this.mOnPictureSelectedListener = l;
    }

    /**
     * 保存bitmap到本地
     */
    public File saveBitmap(Bitmap bitmap) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "image");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + "/sdcard/")));
        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 裁切失败
                case 96:
                    handleCropError(data);
                    break;
                // 裁切完成
                case 69:
                    handleCropResult(data);
                    break;
                case GALLERY_REQUEST_CODE:
                    startCropActivity(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    //调用相机后返回
                    File temp = new File(mTempPhotoPath);
                    startCropActivity(Uri.fromFile(temp));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uploads on OkHttp's own thread; the url goes to the slot the picture was picked for, and the
     * result reaches the UI thread through handler (0x111 failure, 0x222 success).
     */
    public void uploadImageThread(File file, final int type) {

        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();

        Request request = new Request.Builder()
                .url(HttpRequest.URL_BASE + "app/common/upload")
                .post(requestBody)
                .build();
        //新建一个OKhttpClicent对象
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();

        OkHttpClient okHttpClient = httpBuilder.build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(0x111);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    EntityImgUrl entityImgUrl = GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<EntityImgUrl>() {
                    }.getType());
                    switch (type) {
                        case IMG_IDENTITY_JUST:
                            identityJust = entityImgUrl.getUrl();
                            break;
                        case IMG_IDENTITY_BACK:
                            identityBack = entityImgUrl.getUrl();
                            break;
                        case IMG_BUSINESS:
                            businessImg = entityImgUrl.getUrl();
                            break;
                        case IMG_GALLERY:
                            gallery = entityImgUrl.getUrl();
                            break;
                    }
                    handler.sendEmptyMessage(0x222);
                }
            }
        });
    }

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
        if (!email.contains("@")) {
            showShortToast(R.string.right_email);
            return;
        }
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
                if (accountType == 1) {
                    tvAccountType.setText("对公账户");
                } else if (accountType == 2) {
                    tvAccountType.setText("个人账户");
                }
                edtOpenName.setText(userCompany.getOpenName());
                edtOpenNumber.setText(userCompany.getOpenNumber());
                edtSubbranch.setText(userCompany.getSubbranch());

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
                    Glide.with(context).load(gallery.split(",")[0]).into(ivGallery);
                }
                break;

            case ADD_EDIT_COMPANY:
                // MyFragment re-reads the seller status on this broadcast.
                Intent intentLogin = new Intent("action_login_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentLogin);
                showShortToast(R.string.shop_save_success);
                finish();
                break;

            default:
                break;
        }
    }
}
