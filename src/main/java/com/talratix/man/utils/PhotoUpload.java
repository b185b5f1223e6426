/*
 * Takes one picture from camera or gallery to the server for a BaseActivity. getPermission or
 * showDialog lets the user choose the camera or the gallery, and the screen's forwarded
 * onActivityResult sends that image to the UCrop crop screen. The crop result is decoded, saved as
 * a new file in the external image folder and handed to OnPictureSavedListener. uploadImageThread
 * posts such a file as multipart form data and reports back through OnUploadListener and handler.
 */
package com.talratix.man.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.talratix.man.R;
import com.talratix.man.activity.CropActivity;
import com.talratix.man.constant.Constant;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.model.EntityImgUrl;
import com.talratix.man.window.ItemMenuFullScreenDialog;
import com.google.gson.reflect.TypeToken;
import com.kevin.crop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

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
import zuo.biao.library.ui.ItemMenuDialog;
import zuo.biao.library.util.GsonUtil;

/**
 * 选择图片（拍照或相册）、裁切、保存到本地并上传到 app/common/upload。
 * The screen forwards its onActivityResult here; the saved picture comes back through
 * OnPictureSavedListener, and the screen starts the upload with the listener that stores the url.
 */
public class PhotoUpload {
    /**
     * CAMERA_REQUEST_CODE is also the request code of the permission request in getPermission.
     */
    public static final int CAMERA_REQUEST_CODE = 0; // 拍摄照片请求码
    public static final int GALLERY_REQUEST_CODE = 1; //相册选取的请求码

    /**
     * Message codes for handler, sent when an upload finishes rather than when a file is saved.
     */
    private static final int FILE_SAVE_SUCCESS = 0x222;
    private static final int FILE_SAVE_FAIL = 0x111;

    private BaseActivity activity;
    private String tag;
    private boolean fullScreenDialog;
    /**
     * These are passed to UCrop. aspectX:aspectY fixes the shape of the crop frame, so 1 and 1
     * give a square, and maxWidth and maxHeight cap the size of the output.
     */
    private float aspectX, aspectY;
    private int maxWidth, maxHeight;

    private Uri mDestinationUri; //裁切照片、图片写入路径
    private String mTempPhotoPath; //裁切照片、临时照片存储路径
    private OnPictureSavedListener mOnPictureSavedListener;

    /**
     * @param tag              the screen's log tag for crop errors
     * @param fullScreenDialog true for ItemMenuFullScreenDialog, false for ItemMenuDialog
     */
    public PhotoUpload(BaseActivity activity, String tag, boolean fullScreenDialog,
                       float aspectX, float aspectY, int maxWidth, int maxHeight) {
        // Both paths set below are fixed per instance and reused: each crop overwrites
        // cropImage.jpeg in the app cache, and each shot overwrites photo.jpeg at the root of
        // external storage.
        this.activity = activity;
        this.tag = tag;
        this.fullScreenDialog = fullScreenDialog;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        //创建裁切照片的存储路径
        mDestinationUri = Uri.fromFile(new File(activity.getCacheDir(), "cropImage.jpeg"));
        //创建临时照片的存储路径
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";
    }

    /**
     * A Handler built without arguments binds to the Looper of the thread that creates this
     * object, so PhotoUpload must be created on the UI thread for the toasts to run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Both outcomes call dismissLoading, so the caller can show a loading view before
            // calling uploadImageThread.
            switch (msg.what) {
                case FILE_SAVE_SUCCESS:
                    activity.dismissLoading();
                    activity.showShortToast(R.string.img_upload_success);
                    break;
                //上传图片失败
                case FILE_SAVE_FAIL:
                    activity.dismissLoading();
                    activity.showShortToast(R.string.img_upload_fail);
                    break;
            }
        }
    };

    /**
     * 权限申请
     */
    public void getPermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        // When a permission is missing, only the request is made; this method does not show the
        // dialog after a later grant.
        if (EasyPermissions.hasPermissions(activity, perms)) {
            showDialog();
        } else {
            EasyPermissions.requestPermissions(activity,
                    "该应用需要摄像头、读写内存权限", CAMERA_REQUEST_CODE, perms);
        }
    }

    public void showDialog() {
        if (fullScreenDialog) {
            final ItemMenuFullScreenDialog dialog = new ItemMenuFullScreenDialog();
            dialog.setCancelItem(true).addItem("拍照", new ItemMenuFullScreenDialog.OnMenuItemClick() {
                @Override
                public void menuItemClick(View v, String menuStr) {
                    takePhoto();
                    dialog.dismiss();
                }
            }).addItem("从手机相册选择", new ItemMenuFullScreenDialog.OnMenuItemClick() {
                @Override
                public void menuItemClick(View v, String menuStr) {
                    pickPhoto();
                    dialog.dismiss();
                }
            }).show(activity.getSupportFragmentManager(), "");
        } else {
            final ItemMenuDialog dialog = new ItemMenuDialog();
            dialog.setCancelItem(true).addItem("拍照", new ItemMenuDialog.OnMenuItemClick() {
                @Override
                public void menuItemClick(View v, String menuStr) {
                    takePhoto();
                    dialog.dismiss();
                }
            }).addItem("从手机相册选择", new ItemMenuDialog.OnMenuItemClick() {
                @Override
                public void menuItemClick(View v, String menuStr) {
                    pickPhoto();
                    dialog.dismiss();
                }
            }).show(activity.getSupportFragmentManager(), "");
        }
    }

    //拍照，指定调用相机拍照后照片的储存路径
    private void takePhoto() {
        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full picture to mTempPhotoPath through a FileProvider URI.
        // onActivityResult then reads that same path rather than relying on the returned intent.
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, Constant.FILE_PROVIDER, new File(mTempPhotoPath)));
        activity.startActivityForResult(takeIntent, CAMERA_REQUEST_CODE);
    }

    //相册选取
    private void pickPhoto() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        // The gallery returns the chosen image as the data URI of the result, which
        // onActivityResult reads.
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(pickIntent, GALLERY_REQUEST_CODE);
    }

    /**
     * 开始裁切
     */
    public void startCropActivity(Uri uri) {
        // UCrop writes the crop to mDestinationUri and reports back to the activity's
        // onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(aspectX, aspectY)
                .withMaxResultSize(maxWidth, maxHeight)
                .withTargetActivity(CropActivity.class)
                .start(activity);
    }

    /**
     * 裁切完成
     */
    private void handleCropResult(Intent result) {
        //删除临时照片
        deleteTempPhotoFile();
        //返回结果
        final Uri resultUri = UCrop.getOutput(result);
        // The crop is decoded to a Bitmap and saved again by saveBitmap, so the listener receives
        // that new file rather than mDestinationUri. Without an output URI or a listener, the
        // crop_cannot toast is shown instead.
        if (resultUri != null && mOnPictureSavedListener != null) {
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOnPictureSavedListener.onPictureSaved(saveBitmap(bitmap));
        } else {
            activity.showShortToast(R.string.crop_cannot);
        }
    }

    /**
     * 裁切失败
     */
    private void handleCropError(Intent result) {
        //删除临时照片
        deleteTempPhotoFile();
        // When UCrop supplies a Throwable its message is shown; otherwise the generic crop_fail
        // text appears.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(tag, "handleCropError: ", cropError);
            activity.showShortToast(cropError.getMessage());
        } else {
            activity.showShortToast(R.string.crop_fail);
        }
    }

    // 删除拍照临时文件
    private void deleteTempPhotoFile() {
        // Acts only when a photo.jpeg file is present; after a gallery pick this is a file left
        // over from an earlier shot.
        File tempFile = new File(mTempPhotoPath);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    /**
     * 裁切后的图片已保存到本地的回调接口
     */
    public interface OnPictureSavedListener {
        void onPictureSaved(File file);
    }

    public void setOnPictureSavedListener(OnPictureSavedListener l) {
        this.mOnPictureSavedListener = l;
    }

    /**
     * 保存bitmap到本地
     */
    private File saveBitmap(Bitmap bitmap) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "image");
        // mkdir creates only a single level: the image folder under the external storage root.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Naming by System.currentTimeMillis gives each save a new file. The content is compressed
        // as JPEG at quality 100, the highest setting.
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
            // insertImage also adds the picture to the MediaStore, so it appears in the system
            // gallery.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///sdcard/")));
        return file;
    }

    /**
     * The screen's onActivityResult passes everything here: the camera and the gallery lead to the
     * crop screen, the crop screen's answer to the saved picture.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK answers are handled; a cancelled camera, gallery or crop screen does
        // nothing here.
        if (resultCode == BaseActivity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    //调用相机后返回
                    File temp = new File(mTempPhotoPath);
                    // Crops the file the camera wrote to mTempPhotoPath, passed as a file URI.
                    startCropActivity(Uri.fromFile(temp));
                    break;
                case GALLERY_REQUEST_CODE:
                    // data.getData() is the content URI of the image picked in the gallery.
                    startCropActivity(data.getData());
                    break;
                // 裁切完成
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
                // 裁切失败
                case UCrop.RESULT_ERROR:
                    handleCropError(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传成功的回调接口；runs on OkHttp's own thread, before the success toast is posted.
     */
    public interface OnUploadListener {
        void onUploaded(String url);
    }

    /**
     * Uploads on OkHttp's own thread; the result reaches the UI thread through handler
     * (0x111 failure, 0x222 success).
     */
    public void uploadImageThread(File file, final OnUploadListener listener) {
        // The file travels in a single multipart form field named file, carrying the file's own
        // name.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();

        // Posts to app/common/upload under HttpRequest.URL_BASE; a new OkHttpClient is built for
        // every upload.
        Request request = new Request.Builder()
                .url(HttpRequest.URL_BASE + "app/common/upload")
                .post(requestBody)
                .build();
        //新建一个OKhttpClicent对象
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

        Call call = okHttpClient.newCall(request);
        // enqueue returns at once, and the callbacks below run on OkHttp's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(FILE_SAVE_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads and closes the body. Gson maps it to EntityImgUrl, and the
                    // listener receives its url before the success message is sent.
                    EntityImgUrl entityImgUrl = GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<EntityImgUrl>() {
                    }.getType());
                    listener.onUploaded(entityImgUrl.getUrl());
                    handler.sendEmptyMessage(FILE_SAVE_SUCCESS);
                } else {
                    // A non-success response has its body closed unread and is reported as a
                    // failure.
                    response.body().close();
                    handler.sendEmptyMessage(FILE_SAVE_FAIL);
                }
            }
        });
    }
}
