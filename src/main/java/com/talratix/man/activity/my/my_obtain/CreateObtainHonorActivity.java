/*
 * Lets the user create or edit one honor certificate: a certificate name, an issuing unit, a
 * year-month time and an optional proof image, which are then saved to the server or deleted. The
 * honorId extra picks the mode, and when it is non-zero initData fetches the record and Success
 * fills the form from it. A proof image goes from the camera or gallery into onActivityResult,
 * then to the crop screen, then to handleCropResult and the picture listener, which saves a local
 * copy, shows it and uploads it. The upload's url comes back through handler into img, and
 * saveHonor later sends img with the text fields.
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
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityHonor;
import com.talratix.man.model.EntityImgUrl;
import com.talratix.man.timewheelview.CustomDatePicker;
import com.talratix.man.window.GeneralDialog;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.kevin.crop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
 * The activity is its own click listener and the confirm/cancel target of generalDialog, and it is
 * passed as the callback to every HttpModel call, so all server replies arrive in Success.
 */
public class CreateObtainHonorActivity extends BaseActivity implements View.OnClickListener, GeneralDialog.OnItemClick, OnBottomDragListener {

    public static final String TAG = "CreateHonorActivity";
    /**
     * The codes 0 and 1 share onActivityResult with the crop codes 96 and 69, so all four must
     * stay distinct.
     */
    public static final int CAMERA_REQUEST_CODE = 0; // 拍摄照片请求码
    public static final int GALLERY_REQUEST_CODE = 1; //相册选取的请求码

    /**
     * This is one fixed cache file, so each crop overwrites the output of the previous one.
     */
    private Uri mDestinationUri; //裁切照片、图片写入路径
    /**
     * The camera writes here through FileProvider, the CAMERA_REQUEST_CODE branch reads it back,
     * and it is deleted after every crop success or error.
     */
    private String mTempPhotoPath; //裁切照片、临时照片存储路径

    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;
    private TextView tvRight;

    private EditText edtCertificateName;
    private EditText edtUnitName;
    private LinearLayout llTime;
    private TextView tvTime;
    private ImageView ivProve;
    private TextView tvDelete;

    /**
     * A value of 0 means a new record and any other value means edit mode; HONOR_DETAIL replaces
     * it with the id the server returns.
     */
    private int honorId;
    /**
     * This holds the proof image url on the server. It stays null until a detail load or an upload
     * sets it, and saveHonor sends it as it is.
     */
    private String img;

    private CustomDatePicker customDatePicker;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * This is formatted once when the activity is created. It serves as both the picker's upper
     * bound and the picker's initial selection.
     */
    private String now = sdf.format(new Date());

    /**
     * Each request code has its own HttpModel, so getData in Success reads the result of that
     * request only.
     */
    private final int ADD_EDIT_HONOR = 0x01;
    private HttpModel<EntityBase> addEditHonorHttpModel;
    private final int HONOR_DETAIL = 0x02;
    private HttpModel<EntityHonor> honorDetailHttpModel;
    private GeneralDialog generalDialog = new GeneralDialog();
    private final int DELETE_HONOR = 0x003;
    private HttpModel<EntityBase> deleteHonorHttpModel;

    /**
     * The handler is built while the activity is constructed on the main thread, so handleMessage
     * runs there; the upload callback posts to it instead of touching views from OkHttp's thread.
     */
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
                    img = (String) msg.obj;
                    dismissLoading();
                    showShortToast(R.string.img_upload_success);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pass 0 to open the create form, or an existing id to edit that record.
     */
    public static Intent createIntent(Context context, int honorId) {
        return new Intent(context, CreateObtainHonorActivity.class)
                .putExtra("honorId", honorId);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_obtain_honor_experience, this);
        // The default of 0 puts the screen in create mode when the extra is missing.
        honorId = getIntent().getIntExtra("honorId", 0);

        addEditHonorHttpModel = new HttpModel<>(EntityBase.class, context);
        honorDetailHttpModel = new HttpModel<>(EntityHonor.class, context);
        deleteHonorHttpModel = new HttpModel<>(EntityBase.class, context);

        //创建裁切照片的存储路径
        mDestinationUri = Uri.fromFile(new File(context.getCacheDir(), "cropImage.jpeg"));
        //创建临时照片的存储路径
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";

        // initView must run before initData, because initData toggles tvDelete, which initView
        // looks up.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = findView(R.id.tv_head_title);
        // The title depends on honorId, so it reflects the value read in onCreate, before any
        // detail load.
        if (honorId == 0) {
            tvHead.setText("新增荣誉证书");
        } else {
            tvHead.setText("修改荣誉证书");
        }
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        tvRight = findView(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");

        edtCertificateName = findView(R.id.edt_certificate_name);
        edtUnitName = findView(R.id.edt_unit_name);
        llTime = findView(R.id.ll_time);
        tvTime = findView(R.id.tv_time);

        ivProve = findView(R.id.iv_prove);
        tvDelete = findView(R.id.tv_operate);
        tvDelete.setText("删除");

        generalDialog.setOnItemClick(this);

        initDatePicker();
    }

    private void initDatePicker() {

        // The picker only allows dates from 1930 up to the creation time.
        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picked time is split on "-" and only the first two parts are kept, so a
                // year-month-day time becomes year-month and the saved time carries no day.
                tvTime.setText(time.split("-")[0] + "-" + time.split("-")[1]);
            }
        }, "1930-1-1 00:00", now);
        // Day and clock columns are hidden and the wheels do not wrap, so the user picks only a
        // year and a month.
        customDatePicker.showDayTime(false);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false);
    }

    @Override
    public void initData() {
        // In edit mode the record is fetched by id and the delete button is shown; its reply fills
        // the form in Success under HONOR_DETAIL.
        if (honorId != 0) {
            honorDetailHttpModel.get(HttpRequest.URL_BASE + "app/getHonorInfo/" + honorId, HONOR_DETAIL, this);
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        llTime.setOnClickListener(this);
        llTime.setOnClickListener(this);
        ivProve.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

        // handleCropResult calls this listener only when it is set, so it has to be registered
        // before any crop can finish.
        setOnPictureSelectedListener(new OnPictureSelectedListener() {
            @Override
            public void onPictureSelected(Uri fileUri, Bitmap bitmap) {
                // The cropped bitmap is first written to a file, which is both shown in ivProve
                // and uploaded.
                File file = saveBitmap(bitmap);
                Glide.with(context).load(file).into(ivProve);
                uploadImageThread(file);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            case R.id.iv_prove:
                getPermission();
                break;

            case R.id.ll_time:
                // The picker always opens at the creation time, not at the time already shown in
                // tvTime.
                customDatePicker.show(now);
                break;

            // This delete entry can only be reached in edit mode, because initData hides tvDelete
            // for new records.
            case R.id.tv_operate:
                generalDialog.setTitle("是否删除该荣誉证书?");
                generalDialog.show(getSupportFragmentManager(), null);
                break;

            case R.id.tv_right:
                saveHonor();
                break;
        }
    }

    @Override
    public void confirmClick(View v) {
        // The delete request puts honorId, the fixed segment "3" and the session token in the
        // path; its reply is handled under DELETE_HONOR in Success.
        deleteHonorHttpModel.get(HttpRequest.URL_BASE + "app/deleteHonor/" + honorId + "/" + "3" + "/" + HttpManager.getInstance().getToken(), DELETE_HONOR, this);
    }


    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    /**
     * 权限申请
     */
    public void getPermission() {
        // The photo menu opens only when all three permissions are already granted; otherwise they
        // are requested with request code 0.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        if (EasyPermissions.hasPermissions(this, perms)) {
            showDialog();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this,
                    "该应用需要摄像头、读写内存权限", 0, perms);
        }
    }

    public void showDialog() {
        final ItemMenuDialog dialog = new ItemMenuDialog();
        // The menu has two entries, the camera and the gallery, and each starts its own activity
        // for a result and closes the menu.
        dialog.setCancelItem(true).addItem("拍照", new ItemMenuDialog.OnMenuItemClick() {
            @Override
            public void menuItemClick(View v, String menuStr) {

                //拍照
                Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app needs a FileProvider uri to write to mTempPhotoPath, and
                // Constant.FILE_PROVIDER must match the authority of the provider declared for
                // this app.
                takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, Constant.FILE_PROVIDER, new File(mTempPhotoPath)));
                startActivityForResult(takeIntent, CAMERA_REQUEST_CODE);
                dialog.dismiss();
            }
        }).addItem("从手机相册选择", new ItemMenuDialog.OnMenuItemClick() {
            @Override
            public void menuItemClick(View v, String menuStr) {

                //相册选取
                Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                // Picking is limited to images in the external media store, and the chosen uri
                // returns in data.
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
        // The crop is fixed at 4:3 and capped at 512x384, which is itself 4:3. Its output goes to
        // mDestinationUri and its result returns to onActivityResult.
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
        // The temp photo is deleted even after a gallery pick, which is harmless because
        // deleteTempPhotoFile checks that the file exists.
        if (resultUri != null && mOnPictureSelectedListener != null) {
            Bitmap bitmap = null;
            try {
                // If reading the cropped file fails, bitmap stays null and the listener is still
                // called with it.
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
        // When UCrop supplies an error, its message is both logged and shown to the user.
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
        // The exists and isFile checks leave a missing path or a directory alone, and the result
        // of delete is ignored.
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

    /**
     * This is the single receiver of cropped pictures; it is set once in initEvent.
     */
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
        // mkdir creates only the one "image" folder under the external storage root, not any
        // missing parents.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name is the current time in milliseconds with ".png", although compress below writes
        // JPEG data at quality 100.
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
            // This adds a second copy of the picture to the media store; a failure here is only
            // logged and does not stop the return.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + "/sdcard/")));
        // The file is returned even if writing it failed, so callers may receive an empty or
        // missing file.
        return file;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, so a cancelled camera, gallery or crop screen does
        // nothing.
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
                // The gallery uri goes straight to cropping without being copied first.
                case GALLERY_REQUEST_CODE:
                    startCropActivity(data.getData());
                    break;
                // The camera wrote its photo to mTempPhotoPath, so the crop reads that file
                // through a plain file uri.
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
     * The file is posted as the multipart form field "file" with a new OkHttpClient for each call.
     * The callbacks run on OkHttp's thread, which is why they report only through handler.
     */
    public void uploadImageThread(File file) {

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
                // A network failure leaves img unchanged and lets the UI thread close the loading
                // view.
                handler.sendEmptyMessage(0x111);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A non-2xx reply reports the failure, and img keeps its previous value.
                if (response.isSuccessful()) {
                    // The body is read as one string and parsed with Gson into EntityImgUrl;
                    // reading it with string() also closes the body.
                    EntityImgUrl entityImgUrl = GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<EntityImgUrl>() {
                    }.getType());
                    // The url is handed to the UI thread, which sets img, so saveHonor reads it
                    // on the same thread; a save made before the upload finishes sends the old img.
                    handler.obtainMessage(0x222, entityImgUrl.getUrl()).sendToTarget();
                } else {
                    // The body is closed here because this branch never reads it.
                    response.body().close();
                    handler.sendEmptyMessage(0x111);
                }
            }
        });
    }

    /**
     * The fields are checked in order (certificate, unit, time); the first empty one shows its own
     * toast and stops the save. The proof image is optional, and img may be null.
     */
    public void saveHonor() {
        String certificate = edtCertificateName.getText().toString().trim();
        if (StringUtil.isEmpty(certificate)) {
            showShortToast(R.string.edit_certificate);
        } else {
            String unit = edtUnitName.getText().toString().trim();
            if (StringUtil.isEmpty(unit)) {
                showShortToast(R.string.edit_unit);
            } else {
                String time = tvTime.getText().toString().trim();
                if (StringUtil.isEmpty(time)) {
                    showShortToast(R.string.edit_time);
                } else {
                    String request = HttpRequest.postAddEditObtainHonor(honorId, certificate, unit, time, img);
                    // The reply comes back in Success under ADD_EDIT_HONOR.
                    addEditHonorHttpModel.post(request, HttpRequest.URL_BASE + "app/saveUserHonor", ADD_EDIT_HONOR, this);
                    showProgressDialog(R.string.upload_ing);
                }
            }
        }
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    /**
     * The parent is called first, and then the request code decides which reply this is.
     */
    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case ADD_EDIT_HONOR:
                // The "action_resume_refresh" broadcast is sent on the application context so
                // other screens can reload before this one closes.
                Intent intentAddress = new Intent("action_resume_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentAddress);
                showShortToast(R.string.honor_save_success);
                finish();

                break;
            case HONOR_DETAIL:
                EntityHonor entityHonor = honorDetailHttpModel.getData();
                // honorId takes the server's value, so a later save or delete uses the id the
                // server returned.
                honorId = entityHonor.getData().getHonorId();
                edtCertificateName.setText(entityHonor.getData().getCertificate());
                edtUnitName.setText(entityHonor.getData().getIssuingUnit());
                // The time is shown exactly as the server returns it, so a save without a new pick
                // sends that same text back.
                tvTime.setText(entityHonor.getData().getLssuingTime());
                // img is replaced only when the record has an image, so an edit without a new
                // upload keeps the stored image.
                if (!StringUtil.isEmpty(entityHonor.getData().getCertificateImage())) {
                    img = entityHonor.getData().getCertificateImage();
                    Glide.with(context).load(entityHonor.getData().getCertificateImage()).into(ivProve);
                }
                break;
            case DELETE_HONOR:
                // A delete sends the same refresh broadcast as a save and then closes the screen.
                Intent intentDelete = new Intent("action_resume_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentDelete);
                showShortToast(R.string.delete_honor_success);
                finish();
                break;

            default:
                break;
        }

    }
}
