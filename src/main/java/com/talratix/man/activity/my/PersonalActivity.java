package com.talratix.man.activity.my;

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

import com.talratix.man.R;
import com.talratix.man.activity.CropActivity;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityImgUrl;
import com.talratix.man.model.EntityPersonal;
import com.talratix.man.widget.CircleImageView;
import com.talratix.man.window.ItemMenuFullScreenDialog;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.kevin.crop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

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
import zuo.biao.library.util.GsonUtil;
import zuo.biao.library.util.StringUtil;

/**
 * 个人信息（头像、昵称、邮箱）
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {
    public static final String TAG = "PersonalActivity";

    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;
    private LinearLayout llHeadImg;
    private CircleImageView ivHeadImg;
    private EditText edtNickName;
    private EditText edtEmail;
    private TextView tvSave;

    public static final int GALLERY_REQUEST_CODE = 1; //相册
    public static final int CAMERA_REQUEST_CODE = 0; //相机

    private Uri mDestinationUri;        // 图片路径
    private String mTempPhotoPath;  // 拍照临时图片
    private OnPictureSelectedListener mOnPictureSelectedListener;
    private String headImg;
    private HttpModel<EntityPersonal> personalDetailHttpModel;
    private HttpModel<EntityBase> editPersonalHttpModel;

    /**
     * Request codes tell Success which HTTP call finished; they only need to differ from each
     * other.
     */
    private final int PERSONAL_DETAIL = 1;
    private final int EDIT_PERSONAL = 2;

    /**
     * The values sent with the save; they are stored in HttpManager only after the server has
     * accepted them.
     */
    private String userName;
    private String mail;

    public static Intent createIntent(Context context) {
        return new Intent(context, PersonalActivity.class);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal, this);

        personalDetailHttpModel = new HttpModel<>(EntityPersonal.class, context);
        editPersonalHttpModel = new HttpModel<>(EntityBase.class, context);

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
        edtNickName = findView(R.id.edt_nickname);
        edtEmail = findView(R.id.edt_email);

        tvSave = findView(R.id.tv_operate);
    }

    @Override
    public void initData() {
        personalDetailHttpModel.get(HttpRequest.URL_BASE + "app/userInfo?" + "userId=" +
                HttpManager.getInstance().getUserId() + "&type=3&token=" + HttpManager.getInstance().getToken(), PERSONAL_DETAIL, this);
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        llHeadImg.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        setOnPictureSelectedListener(new OnPictureSelectedListener() {
            @Override
            public void onPictureSelected(Uri fileUri, Bitmap bitmap) {
                File file = saveBitmap(bitmap);

                Glide.with(context)
                        .load(file)
                        .into(ivHeadImg);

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
            case R.id.tv_operate://保存
                savePersonal();
                break;
        }
    }

    //动态权限申请
    public void getPermission() {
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
        final ItemMenuFullScreenDialog dialog = new ItemMenuFullScreenDialog();
        dialog.setCancelItem(true)
                .addItem("拍照", new ItemMenuFullScreenDialog.OnMenuItemClick() {
                    @Override
                    public void menuItemClick(View v, String menuStr) {
                        // 指定调用相机拍照后照片的储存路径
                        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPath)));
                        startActivityForResult(takeIntent, CAMERA_REQUEST_CODE);
                        dialog.dismiss();
                    }
                })
                .addItem("从手机相册选择", new ItemMenuFullScreenDialog.OnMenuItemClick() {
                    @Override
                    public void menuItemClick(View v, String menuStr) {
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(pickIntent, GALLERY_REQUEST_CODE);
                        dialog.dismiss();
                    }
                })
                .show(getSupportFragmentManager(), "");
    }

    public void startCropActivity(Uri uri) {
        // A head image is square, so the crop is 1:1 and capped at 512x512.
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(512, 512)
                .withTargetActivity(CropActivity.class)
                .start(context);
    }

    // 处理剪切成功的返回值
    private void handleCropResult(Intent result) {
        deleteTempPhotoFile();
        final Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri && null != mOnPictureSelectedListener) {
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

    private void handleCropError(Intent result) {
        deleteTempPhotoFile();
        final Throwable cropError = UCrop.getError(result);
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
        File appDir = new File(Environment.getExternalStorageDirectory()
                , "image");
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
        // 最后通知图库更新
        try {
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
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        //创建Request
        Request request = new Request.Builder().url(HttpRequest.URL_BASE + "app/common/upload").post(requestBody).build();
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient = httpBuilder.build();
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
                    // headImg is replaced only by a finished upload; the save sends whatever it
                    // holds at that moment.
                    headImg = entityImgUrl.getUrl();
                    handler.sendEmptyMessage(FILE_SAVE_SUCCESS);
                }
            }
        });
    }

    //保存个人信息
    public void savePersonal() {
        String nickName = edtNickName.getText().toString().trim();
        if (StringUtil.isEmpty(nickName)) {
            showShortToast(R.string.edit_nickname);
            return;
        }
        // The email may stay empty (the builder then leaves it out); a filled one needs an "@".
        String email = edtEmail.getText().toString().trim();
        if (!StringUtil.isEmpty(email) && !email.contains("@")) {
            showShortToast(R.string.right_email);
            return;
        }

        userName = nickName;
        mail = email;
        String request = HttpRequest.postEditPersonal(headImg, nickName, email);
        editPersonalHttpModel.post(request, HttpRequest.URL_BASE + "app/updateInfo", EDIT_PERSONAL, this);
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
            case PERSONAL_DETAIL://用户信息
                EntityPersonal entityPersonal = personalDetailHttpModel.getData();
                if (!StringUtil.isEmpty(entityPersonal.getData().getUserHead())) {
                    // The loaded head counts as the head image, so saving keeps it unless a new
                    // picture is uploaded.
                    headImg = entityPersonal.getData().getUserHead();
                    if (isAlive()) {
                        Glide.with(context).load(headImg).into(ivHeadImg);
                    }
                }
                edtNickName.setText(entityPersonal.getData().getUserName());
                edtEmail.setText(entityPersonal.getData().getMail());
                break;
            case EDIT_PERSONAL:
                HttpManager.getInstance().saveUserName(userName);
                HttpManager.getInstance().saveMail(mail);
                HttpManager.getInstance().saveUserImg(headImg);
                // MyFragment listens for this action and redraws its header.
                Intent intent = new Intent("action_login_refresh");
                this.getActivity().getApplicationContext().sendBroadcast(intent);
                showShortToast(R.string.info_save_success);
                finish();
                break;
        }
    }
}
