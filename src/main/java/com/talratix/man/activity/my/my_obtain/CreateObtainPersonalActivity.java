/*
 * Lets a user create or edit the personal part of a resume: head photo, name, sex, birth month,
 * household address, work years, certificate, phone and email. When started with a non-zero
 * resumeId, it fetches the stored record and fills the form. The photo path runs from the
 * permission check, to camera or gallery, to a UCrop crop, to a saved file, and then to a
 * multipart upload whose returned URL is kept in headImg. Saving checks the fields in order, posts
 * the form, broadcasts a refresh action and closes. Form requests report back through Success by
 * request code; the upload reports through a main-thread Handler.
 */
package com.talratix.man.activity.my.my_obtain;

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
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;
import com.talratix.man.activity.CropActivity;
import com.talratix.man.constant.Constant;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityImgUrl;
import com.talratix.man.model.EntityObtainPersonal;
import com.talratix.man.model.SingleOptions;
import com.talratix.man.singlewheelview.SinglePicker;
import com.talratix.man.timewheelview.CustomDatePicker;
import com.talratix.man.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.kevin.crop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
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
 * 用户信息
 */
public class CreateObtainPersonalActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {
    public static final String TAG = "ObtainPersonalActivity";

    /**
     * Formats dates as year-month-day hour:minute. The result is used as the upper bound of the
     * birthday picker and as the date the picker opens on.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Computed once, when the activity object is built, so the picker's upper bound stays fixed
     * for as long as the screen is open.
     */
    private String now = sdf.format(new Date());

    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;
    private LinearLayout llHeadImg;
    private CircleImageView ivHeadImg;
    private EditText edtRealName;
    private LinearLayout llSex;
    private TextView tvSex;
    private LinearLayout llBirthDay;
    private TextView tvBirthDay;
    private EditText edtHousehold;
    private EditText edtWorkYear;
    private LinearLayout llCertificate;
    private TextView tvCertificate;
    private EditText edtCertificate;
    private EditText edtPhone;
    private EditText edtEmail;
    private TextView tvSave;

    private CustomDatePicker customDatePicker;
    /**
     * One list shared by the sex and certificate pickers. Each click clears and refills it, and
     * the pick listeners read the chosen entry from this list by index.
     */
    List<SingleOptions> stringData = new ArrayList<>(); // 单条数据选择器
    private SinglePicker<SingleOptions> stringPicker;

    public static final int GALLERY_REQUEST_CODE = 1; //相册
    /**
     * Value 0 is also passed as the request code when asking for permissions in getPermission.
     */
    public static final int CAMERA_REQUEST_CODE = 0; //相机

    /**
     * Where UCrop writes the cropped image. It is a fixed name in the cache dir, so each crop
     * overwrites the one before.
     */
    private Uri mDestinationUri;        // 图片路径
    /**
     * The camera writes its full-size photo here. deleteTempPhotoFile removes it once a crop
     * succeeds or fails.
     */
    private String mTempPhotoPath;  // 拍照临时图片
    private OnPictureSelectedListener mOnPictureSelectedListener;
    /**
     * Stays null until a fetched record supplies a photo or an upload returns a URL. saveIntention
     * refuses to save while it is empty.
     */
    private String headImg;
    private HttpModel<EntityObtainPersonal> personalDetailHttpModel;
    private HttpModel<EntityBase> addEditPersonalHttpModel;
    /**
     * 0 means a new resume. A fetched record replaces it with the server's id, and every save
     * posts whatever value it then holds.
     */
    private int resumeId;

    @Override
    public Activity getActivity(){
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_obtain_personal, this);

        // A missing extra defaults to 0, which makes initData skip the fetch.
        resumeId = getIntent().getIntExtra("resumeId", 0);

        // Both models must exist before initData runs, because initData starts the detail request
        // on personalDetailHttpModel.
        addEditPersonalHttpModel = new HttpModel<>(EntityBase.class,context);
        personalDetailHttpModel = new HttpModel<>(EntityObtainPersonal.class,context);

        // These paths are set before initEvent, so the photo callbacks always have somewhere to
        // write.
        mDestinationUri = Uri.fromFile(new File(context.getCacheDir(), "cropImage.jpeg"));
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
        tvHead.setText("个人信息");

        //返回
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        llHeadImg = findView(R.id.ll_head_img);
        ivHeadImg = findView(R.id.iv_head);
        edtRealName = findView(R.id.edt_name);
        llSex = findView(R.id.ll_sex);
        tvSex = findView(R.id.tv_sex);
        llBirthDay = findView(R.id.ll_birthday);
        tvBirthDay = findView(R.id.tv_birthday);
        edtHousehold = findView(R.id.edt_household);
        edtWorkYear = findView(R.id.edt_work_year);
        llCertificate = findView(R.id.ll_certificate);
        tvCertificate = findView(R.id.tv_certificate);
        edtCertificate = findView(R.id.edt_certificate);
        edtPhone = findView(R.id.edt_phone);
        edtEmail = findView(R.id.edt_email);

        tvSave = findView(R.id.tv_operate);
        // Builds the birthday picker once, up front, so later clicks only need to show it.
        initDatePicker();
    }

    private void initDatePicker() {
        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // Keeps only the first two dash-separated pieces of the picked time. For example,
                // "1990-05-12 00:00" becomes "1990-05", a year and month.
                tvBirthDay.setText(time.split("-")[0] + "-" + time.split("-")[1]);
            }
        }, "1930-1-1 00:00", now);
        // Hides the day and time columns, so only year and month are chosen.
        customDatePicker.showDayTime(false);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false);
    }
    /**
     * Builds a new picker over the current stringData each time it is called. The title is the
     * only thing that changes between the sex and certificate pickers.
     */
    private void initStringPicker(String title){
        stringPicker = new SinglePicker<>(getActivity(), stringData);
        stringPicker.setTitleText(title);
        stringPicker.setTitleTextSize(17);
        stringPicker.setCanceledOnTouchOutside(false);
        // Index 1 starts on the second entry: "女" for sex and "甲二" for certificates. It assumes
        // the list has at least two entries.
        stringPicker.setSelectedIndex(1);
        stringPicker.setCycleDisable(true);
    }
    @Override
    public void initData() {
        // Only an existing resume is loaded. The response comes back to Success as
        // PERSONAL_DETAIL.
        if (resumeId!=0){
            personalDetailHttpModel.get(HttpRequest.URL_BASE+"app/getResumeInfo/"+resumeId,PERSONAL_DETAIL,this);
        }
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        llHeadImg.setOnClickListener(this);
        llSex.setOnClickListener(this);
        llBirthDay.setOnClickListener(this);
        llCertificate.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        // Called from handleCropResult once a crop succeeds. It saves the bitmap to a file, shows
        // that file right away, and then uploads it.
        setOnPictureSelectedListener(new OnPictureSelectedListener() {
            @Override
            public void onPictureSelected(Uri fileUri, Bitmap bitmap) {
                File file = saveBitmap(bitmap);

                Glide.with(context)
                        .load(file)
                        .into(ivHeadImg);

                // headImg changes only when the upload callback succeeds, so the preview can show
                // a new photo while the saved URL is still the old one.
                uploadImageThread(file);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left://返回
                finish();
                break;
            case R.id.ll_head_img://头像
                getPermission();
                break;
            case R.id.ll_sex://性别
                // If a picker is already open, a second tap is ignored. Refilling stringData under
                // an open picker would change which name its index points to.
                if (stringPicker != null && stringPicker.isShowing()) {
                    return;
                }
                stringData.clear();
                stringData.add(new SingleOptions(1, "男"));
                stringData.add(new SingleOptions(2, "女"));
                initStringPicker("请选择性别");
                stringPicker.show();
                // The listener is attached after show. It resolves the picked index against
                // stringData, which holds this click's entries until another picker refills it.
                stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                    @Override
                    public void onItemPicked(int index, SingleOptions item) {
                        tvSex.setText(stringData.get(index).getName());
                    }
                });
                break;
            case R.id.ll_birthday://出生年月
                // Opens the picker on the current date and time rather than on any birthday
                // already shown.
                customDatePicker.show(now);
                break;
            case R.id.ll_certificate://请选择持有证书
                if (stringPicker != null && stringPicker.isShowing()) {
                    return;
                }
                stringData.clear();
                stringData.add(new SingleOptions(1, "甲一"));
                stringData.add(new SingleOptions(2, "甲二"));
                stringData.add(new SingleOptions(3, "丙一"));
                stringData.add(new SingleOptions(4, "丙二"));
                stringData.add(new SingleOptions(5, "丁类"));
                stringData.add(new SingleOptions(6, "长江一"));
                stringData.add(new SingleOptions(7, "长江二"));
                stringData.add(new SingleOptions(8, "内河"));
                stringData.add(new SingleOptions(9, "非自航"));
                stringData.add(new SingleOptions(10, "其他"));
                initStringPicker("请选择持有证书");
                stringPicker.show();
                stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                    @Override
                    public void onItemPicked(int index, SingleOptions item) {
                        // The certificate field is an EditText, so a picked name can still be
                        // edited by hand before saving.
                        edtCertificate.setText(stringData.get(index).getName());
                    }
                });
                break;
            case R.id.tv_operate:
                saveIntention();
                break;
        }
    }

    //动态权限申请
    public void getPermission() {
        // The dialog opens directly only when storage read/write and camera are all granted;
        // otherwise a request is made with code 0.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            //已经打开权限
            showDialog();
        } else {
            //没有打开相关权限、申请权限
            EasyPermissions.requestPermissions(this, "该应用需要摄像头、读写内存权限", CAMERA_REQUEST_CODE, perms);
        }
    }

    public void showDialog() {
        final ItemMenuDialog dialog = new ItemMenuDialog();
        dialog.setCancelItem(true)
                .addItem("拍照", new ItemMenuDialog.OnMenuItemClick() {
                    @Override
                    public void menuItemClick(View v, String menuStr) {
                        // 指定调用相机拍照后照片的储存路径
                        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes to mTempPhotoPath through a FileProvider content URI
                        // using the Constant.FILE_PROVIDER authority. onActivityResult then reads
                        // that same path under CAMERA_REQUEST_CODE.
                        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, Constant.FILE_PROVIDER, new File(mTempPhotoPath)));
                        startActivityForResult(takeIntent, CAMERA_REQUEST_CODE);
                        dialog.dismiss();
                    }
                })
                .addItem("从手机相册选择", new ItemMenuDialog.OnMenuItemClick() {
                    @Override
                    public void menuItemClick(View v, String menuStr) {
                        // The gallery result carries the picked image's URI in the returned
                        // Intent, which onActivityResult passes to the cropper.
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(pickIntent, GALLERY_REQUEST_CODE);
                        dialog.dismiss();
                    }
                })
                .show(getSupportFragmentManager(), "");

    }

    public void startCropActivity(Uri uri) {
        // Crops to a 4:3 frame and limits the output to 512 by 384, which is itself 4:3. The
        // result goes to mDestinationUri and comes back under UCrop.REQUEST_CROP.
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(4, 3)
                .withMaxResultSize(512, 384)
                .withTargetActivity(CropActivity.class)
                .start(context);
    }
    // 处理剪切成功的返回值
    private void handleCropResult(Intent result) {
        // Runs for gallery crops too; the exists/isFile check in deleteTempPhotoFile makes it a
        // no-op when no camera file was written.
        deleteTempPhotoFile();
        final Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri && null != mOnPictureSelectedListener) {
            Bitmap bitmap = null;
            try {
                // If the image can't be read, the exception is only logged and the bitmap stays
                // null when it is handed to the listener.
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mOnPictureSelectedListener.onPictureSelected(resultUri, bitmap);
        } else {
            // Runs when UCrop gives no output URI, or when no picture listener has been set.
            showShortToast(R.string.crop_cannot);
        }
    }

    private void handleCropError(Intent result) {
        deleteTempPhotoFile();
        final Throwable cropError = UCrop.getError(result);
        // UCrop may return no Throwable; in that case a generic failure string is shown instead of
        // an exception message.
        if (null != cropError) {
            Log.e(TAG, "handleCropError: ", cropError);
            showShortToast(cropError.getMessage());
        } else {
            showShortToast(R.string.crop_fail);
        }
    }

    // 删除拍照临时文件
    private void deleteTempPhotoFile() {
        File tempFile = new File(mTempPhotoPath);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    /**
     * 设置选择图片监听器
     */
    public void setOnPictureSelectedListener(OnPictureSelectedListener onPictureSelectedListener) {
        mOnPictureSelectedListener = onPictureSelectedListener;
    }

    /**
     * 选择了图片的回调接口
     */
    public interface OnPictureSelectedListener {
        void onPictureSelected(Uri fileUri, Bitmap bitmap);
    }

    public File saveBitmap(Bitmap bitmap) {
        // Saved files go to an "image" folder at the root of external storage. mkdir creates only
        // that last folder, so the root must already exist.
        File appDir = new File(Environment.getExternalStorageDirectory()
                , "image");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        // Names use the current time in milliseconds, so two saves made in the same millisecond
        // would share a file.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 keeps the bitmap at full quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        try {
            // Also adds a copy to the system gallery under the same file name.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///sdcard/")));
        return file;
    }

    // 返回裁剪或选择后的图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so backing out of the camera, gallery or
        // cropper changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // 拍照
                    File temp = new File(mTempPhotoPath);
                    startCropActivity(Uri.fromFile(temp));
                    break;
                case GALLERY_REQUEST_CODE:
                    // 在图库选择图片作为头像
                    startCropActivity(data.getData());
                    break;
                case UCrop.REQUEST_CROP:
                    // 裁剪后的图片
                    handleCropResult(data);
                    break;
                case UCrop.RESULT_ERROR:
                    handleCropError(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Request codes handed to the HttpModel calls; Success switches on them to tell which response
     * arrived.
     */
    private final int ADD_EDIT_PERSONAL = 1;
    private final int PERSONAL_DETAIL = 2;

    /**
     * Pass 0 to create a new resume, or an existing id to load and edit it.
     */
    public static Intent createIntent(Context context, int resumeId ){
        return new Intent(context, CreateObtainPersonalActivity.class).putExtra("resumeId", resumeId);
    }

    /**
     * Message codes sent from the upload callback to the handler.
     */
    private static final int FILE_SAVE_SUCCESS = 0x222;
    private static final int FILE_SAVE_FAIL = 0x111;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FILE_SAVE_SUCCESS:
                    dismissLoading();
                    showShortToast(R.string.img_upload_success);
                    break;
                case FILE_SAVE_FAIL:
                    dismissLoading();
                    showShortToast(R.string.img_upload_fail);
                    break;
            }
        }
    };

    //上传图片
    public void uploadImageThread(File file) {
        //RequestBody用于创建包含请求正文（request body）信息的对象
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        // MultipartBody用于请求体创建，支持多种请求
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        //创建Request
        Request request = new Request.Builder().url(HttpRequest.URL_BASE + "app/common/upload").post(requestBody).build();
        //新建OkHttpClient的构造器来创建OkHttpClient
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        /*
         * 创建一个新OkHttpClient实例
         * */
        OkHttpClient okHttpClient = httpBuilder.build();
        /*
         * 使用OkHttpClient和请求Request创建一个新的Call对象。
         * 执行任务
         * */
        Call call = okHttpClient.newCall(request);
        //入队
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(FILE_SAVE_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    EntityImgUrl entityImgUrl = GsonUtil.getGson().fromJson(response.body().string(),
                            new TypeToken<EntityImgUrl>() {
                            }.getType());
                    // headImg is only set after a successful upload; a non-2xx response reports
                    // the failure.
                    headImg = entityImgUrl.getUrl();
                    handler.sendEmptyMessage(FILE_SAVE_SUCCESS);
                } else {
                    // Closes the unread body so the connection's resources are released before
                    // failure is reported.
                    response.body().close();
                    handler.sendEmptyMessage(FILE_SAVE_FAIL);
                }
            }
        });
    }

    //保存个人信息
    public void saveIntention() {
        if (StringUtil.isEmpty(headImg)) {
            showShortToast(R.string.head_img);
            return;
        }
        String realName = edtRealName.getText().toString().trim();
        if (StringUtil.isEmpty(realName)) {
            showShortToast(R.string.edit_real_name);
            return;
        }
        String sex = tvSex.getText().toString().trim();
        if (StringUtil.isEmpty(sex)) {
            showShortToast(R.string.edit_sex);
            return;
        }
        String birthday = tvBirthDay.getText().toString().trim();
        if (StringUtil.isEmpty(birthday)) {
            showShortToast(R.string.edit_birth_month);
            return;
        }
        String address = edtHousehold.getText().toString().trim();
        if (StringUtil.isEmpty(address)) {
            showShortToast(R.string.edit_household);
            return;
        }
        String workYear = edtWorkYear.getText().toString().trim();
        if (StringUtil.isEmpty(workYear)) {
            showShortToast(R.string.edit_work_year);
            return;
        }
        String certificate = edtCertificate.getText().toString().trim();
        if (StringUtil.isEmpty(certificate)) {
            showShortToast(R.string.edit_work_certificate);
            return;
        }
        String phone = edtPhone.getText().toString().trim();
        if (StringUtil.isEmpty(phone)) {
            showShortToast(R.string.edit_phone);
            return;
        }
        String email = edtEmail.getText().toString().trim();
        if (StringUtil.isEmpty(email)) {
            showShortToast(R.string.edit_connect_email);
            return;
        }
        if (!email.contains("@")){
            showShortToast(R.string.right_email);
            return;
        }

        // The first argument is fixed at 0 and the last at "", while resumeId is the loaded id or
        // 0 for a new resume.
        String request = HttpRequest.postAddEditObtainPersonal(0, resumeId, headImg, realName, sex, birthday, address, workYear, certificate, phone, email, "");
        addEditPersonalHttpModel.post(request, HttpRequest.URL_BASE + "app/saveUserResume", ADD_EDIT_PERSONAL, this);
        // The dialog opens after the request is queued; the response comes back to Success as
        // ADD_EDIT_PERSONAL.
        showProgressDialog(R.string.upload_ing);

    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // Lets the base class do its handling before this screen reads the data.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case PERSONAL_DETAIL://用户信息
                EntityObtainPersonal entityObtainPersonal = personalDetailHttpModel.getData();
                // Replaces resumeId with the server's value, so a later save targets the record
                // that was loaded.
                resumeId=entityObtainPersonal.getData().getResumeId();
                // A photo is loaded only when the record has a non-empty photo URL; otherwise
                // headImg stays as it was and still has to be set before saving.
                if (entityObtainPersonal.getData().getPhoto()!=null&&!entityObtainPersonal.getData().getPhoto().isEmpty()){
                    // If the activity is no longer alive, nothing is loaded into the views.
                    // Breaking here also skips filling the text fields below.
                    if (!isAlive()) {
                        break;
                    }
                    headImg=entityObtainPersonal.getData().getPhoto();
                    Glide.with(context).load(headImg).into(ivHeadImg);
                }
                edtRealName.setText(entityObtainPersonal.getData().getName());
                tvSex.setText(entityObtainPersonal.getData().getSex());
                tvBirthDay.setText(entityObtainPersonal.getData().getBirthday());
                edtHousehold.setText(entityObtainPersonal.getData().getAddress());
                // Prefixing "" turns the work-experience value into text before it goes into the
                // EditText.
                edtWorkYear.setText(""+entityObtainPersonal.getData().getWorkExp());
                edtCertificate.setText(entityObtainPersonal.getData().getWorkCertificate());
                edtPhone.setText(entityObtainPersonal.getData().getMobile());
                edtEmail.setText(entityObtainPersonal.getData().getEmail());
                break;
            case ADD_EDIT_PERSONAL:
                // Sends the "action_resume_refresh" broadcast through the application context, so
                // any receiver registered for that action can reload the resume after this screen
                // closes.
                Intent intent = new Intent("action_resume_refresh");
                this.getActivity().getApplicationContext().sendBroadcast(intent);
                showShortToast(R.string.obtain_personal_save_success);
                finish();
                break;
        }
    }
}
