/*
 * Runs a grid image picker. onCreate reads the extras and any saved state into showCamera,
 * maxCount, mode, resultList and mTmpFile before it calls initView, initData and initEvent.
 * initData fills imageList from MediaStore once reading storage is allowed. ImageAdapter draws
 * imageList, adds a camera cell at position 0 when showCamera is set, and marks the entries found
 * in resultList. Taps go through selectImage or openCamera, which update resultList and end in
 * finishWithResult; the camera path passes through onActivityResult with mTmpFile, and permission
 * answers return to onRequestPermissionsResult, which resumes the step that asked.
 */
package com.talratix.man.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talratix.man.R;
import com.talratix.man.constant.Constant;
import com.talratix.man.utils.RegexUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * 选择图片: lists the device's images (MediaStore, newest first) and lets the user tick up to
 * "max_select_count" of them; "完成" returns the chosen paths as "select_result".
 * Extras (see PhotoPickerIntent): "show_camera" (a 拍照 cell first; a new photo is returned at
 * once), "max_select_count", "select_count_mode" (0 single: a tap returns that image; 1 multi),
 * "default_result" (paths already chosen: they start ticked, count towards the maximum and stay in
 * the result, server URLs included), "image_config".
 * "完成" is enabled only while at least one device photo is chosen, so the result always has a
 * local file to upload.
 */
public class PhotoPickerActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {

    /**
     * EXTRA_RESULT also names the saved-state entry that holds resultList.
     */
    private static final String EXTRA_SHOW_CAMERA = "show_camera";
    private static final String EXTRA_SELECT_COUNT = "max_select_count";
    private static final String EXTRA_SELECT_MODE = "select_count_mode";
    private static final String EXTRA_DEFAULT_SELECTED_LIST = "default_result";
    private static final String EXTRA_RESULT = "select_result";

    private static final int MODE_SINGLE = 0;
    private static final int MODE_MULTI = 1;

    /**
     * REQUEST_CAMERA comes back in onActivityResult, and the two permission codes come back in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_STORAGE_PERMISSION = 101;
    private static final int REQUEST_CAMERA_PERMISSION = 102;

    private ImageView ivLeft;
    private TextView tvHead;
    private TextView tvOperate;
    private GridView gvPhoto;
    private TextView tvNotify;

    private boolean showCamera;
    private int maxCount;
    private int mode;
    /** 已选图片, in the order chosen */
    private ArrayList<String> resultList = new ArrayList<>();
    /** 相册图片 */
    private List<String> imageList = new ArrayList<>();
    private ImageAdapter adapter;
    /** 拍照输出文件 */
    private File mTmpFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker, this);

        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        // Defaults when an extra is absent: up to 9 images, multi mode and no camera cell.
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        ArrayList<String> defaultList = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        // Paths from default_result are kept only in multi mode, because in single mode a tap
        // replaces the whole list anyway.
        if (mode == MODE_MULTI && defaultList != null) {
            resultList.addAll(defaultList);
        }
        // After recreation the saved list replaces the default list, so ticks the user changed
        // survive a rotation instead of being reset.
        if (savedInstanceState != null) {
            ArrayList<String> saved = savedInstanceState.getStringArrayList(EXTRA_RESULT);
            if (saved != null) {
                resultList = saved;
            }
            // Restoring the camera file lets onActivityResult find the photo when the activity was
            // recreated while the camera was open.
            String tmp = savedInstanceState.getString("tmp_file");
            if (tmp != null) {
                mTmpFile = new File(tmp);
            }
        }

        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        ivLeft = findView(R.id.iv_left);
        tvHead = findView(R.id.tv_head_title);
        tvHead.setText("选择图片");
        tvOperate = findView(R.id.tv_operate);
        // 单选时点击图片直接返回
        tvOperate.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        gvPhoto = findView(R.id.gv_photo);
        tvNotify = findView(R.id.tv_notify);
        adapter = new ImageAdapter();
        gvPhoto.setAdapter(adapter);
        // This runs after onCreate has filled resultList, so the button shows the default count
        // from the start; for example, two defaults give 完成(2/9).
        refreshOperate();
    }

    @Override
    public void initData() {
        // Without read permission the grid stays empty until onRequestPermissionsResult calls
        // loadImages.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvOperate.setOnClickListener(this);
        gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the camera cell is shown, grid position 0 never reaches getItem, which
                // would otherwise look up index -1.
                if (showCamera && position == 0) {
                    openCamera();
                    return;
                }
                selectImage(adapter.getItem(position));
            }
        });
    }

    // 读取相册图片, newest first; rows whose file is gone are left out
    private void loadImages() {
        imageList.clear();
        // DATE_ADDED is used only for sorting; the loop reads just the DATA column, which holds
        // the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    if (path != null && new File(path).exists()) {
                        imageList.add(path);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // tvNotify shows the empty-gallery notice whenever no path survived the filter.
        tvNotify.setVisibility(imageList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void selectImage(String path) {
        if (mode == MODE_SINGLE) {
            resultList.clear();
            resultList.add(path);
            finishWithResult();
            return;
        }
        // A second tap on a ticked image unticks it. The limit also counts default paths, so with
        // maxCount 9 and 3 defaults, six more images can be picked.
        if (resultList.contains(path)) {
            resultList.remove(path);
        } else if (resultList.size() >= maxCount) {
            showShortToast("最多只能选择" + maxCount + "张图片");
            return;
        } else {
            resultList.add(path);
        }
        // Both views must refresh: the button count changes, and the numbers on ticked cells may
        // shift, because they come from positions in resultList.
        refreshOperate();
        adapter.notifyDataSetChanged();
    }

    // 完成按钮: count and whether a device photo is chosen
    private void refreshOperate() {
        // A path counts as a device photo when RegexUtils.checkURL rejects it. For example, two
        // server URLs alone show 完成(2/9), with the button disabled and at half opacity.
        boolean hasLocal = false;
        for (String path : resultList) {
            if (!RegexUtils.checkURL(path)) {
                hasLocal = true;
                break;
            }
        }
        tvOperate.setText("完成(" + resultList.size() + "/" + maxCount + ")");
        tvOperate.setEnabled(hasLocal);
        tvOperate.setAlpha(hasLocal ? 1f : 0.5f);
    }

    /**
     * In single mode resultList holds just the tapped or newly taken image. In multi mode it holds
     * the defaults and the picks, in the order they were added.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    // 拍照, into the public DCIM folder so the photo also shows in the gallery
    private void openCamera() {
        // Each permission is checked in turn, and the first missing one triggers a request for
        // both. A grant comes back to onRequestPermissionsResult, which calls openCamera again.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, perms, REQUEST_CAMERA_PERMISSION);
                return;
            }
        }
        // In multi mode a full list blocks the camera, since the new photo would push the list
        // past maxCount. Single mode replaces the list, so it needs no check.
        if (mode == MODE_MULTI && resultList.size() >= maxCount) {
            showShortToast("最多只能选择" + maxCount + "张图片");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE.
        if (intent.resolveActivity(getPackageManager()) == null) {
            showShortToast("没有可用的相机");
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // The name uses the current time to the second, so two shots taken within the same second
        // get the same file name.
        mTmpFile = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg");
        // The camera app writes through a FileProvider content URI under the
        // Constant.FILE_PROVIDER authority. The path stays in mTmpFile for onActivityResult and
        // onSaveInstanceState.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, Constant.FILE_PROVIDER, mTmpFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or results with no pending camera file, are ignored.
        if (requestCode != REQUEST_CAMERA || mTmpFile == null) {
            return;
        }
        // A photo counts only if its file exists and is non-empty; otherwise any file left behind
        // is deleted.
        if (resultCode == RESULT_OK && mTmpFile.exists() && mTmpFile.length() > 0) {
            // 通知图库
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTmpFile)));
            if (mode == MODE_SINGLE) {
                resultList.clear();
            }
            // In multi mode the photo is appended after the current picks, and the screen closes
            // at once.
            resultList.add(mTmpFile.getAbsolutePath());
            finishWithResult();
        } else if (mTmpFile.exists()) {
            mTmpFile.delete();
        }
        // Cleared on every path that reaches here, so a repeated result cannot add the same file
        // twice.
        mTmpFile = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts as granted only when at least one result arrived and all of them are granted. An
        // empty array, as from a cancelled request, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted = granted && result == PackageManager.PERMISSION_GRANTED;
        }
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                if (granted) {
                    loadImages();
                } else {
                    showShortToast("没有读取相册的权限");
                    // On denial no images load and the empty-gallery notice stays visible.
                    tvNotify.setVisibility(View.VISIBLE);
                }
                break;
            case REQUEST_CAMERA_PERMISSION:
                if (granted) {
                    openCamera();
                } else {
                    showShortToast("没有拍照的权限");
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(EXTRA_RESULT, resultList);
        if (mTmpFile != null) {
            outState.putString("tmp_file", mTmpFile.getAbsolutePath());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_operate:
                finishWithResult();
                break;
            default:
                break;
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Adds one cell for the camera when showCamera is set; for example, 20 images give 21
            // cells.
            return imageList.size() + (showCamera ? 1 : 0);
        }

        @Override
        public String getItem(int position) {
            // Shifts past the camera cell, so grid position 1 maps to imageList index 0.
            return imageList.get(showCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageCell cell;
            // A recycled ImageCell passed in by the grid is reused; any other view is replaced by
            // a new cell.
            if (convertView instanceof ImageCell) {
                cell = (ImageCell) convertView;
            } else {
                cell = new ImageCell(parent.getContext());
            }
            if (showCamera && position == 0) {
                // Clearing Glide keeps a load started for the recycled cell's earlier image from
                // painting over the camera cell.
                Glide.with(cell.ivPhoto).clear(cell.ivPhoto);
                cell.ivPhoto.setImageDrawable(null);
                cell.tvCamera.setVisibility(View.VISIBLE);
                cell.vMask.setVisibility(View.GONE);
                cell.tvIndicator.setVisibility(View.GONE);
                return cell;
            }
            String path = getItem(position);
            cell.tvCamera.setVisibility(View.GONE);
            Glide.with(cell.ivPhoto).load(new File(path)).into(cell.ivPhoto);
            if (mode == MODE_SINGLE) {
                cell.vMask.setVisibility(View.GONE);
                cell.tvIndicator.setVisibility(View.GONE);
            } else {
                // The tick number is the path's position in resultList plus one, so the third pick
                // shows 3. Unticked cells show a blank gray badge.
                int index = resultList.indexOf(path);
                cell.tvIndicator.setVisibility(View.VISIBLE);
                if (index >= 0) {
                    // 选中: 显示序号
                    cell.vMask.setVisibility(View.VISIBLE);
                    cell.tvIndicator.setText(String.valueOf(index + 1));
                    cell.tvIndicator.setBackgroundResource(R.drawable.corner_bg_blue_200);
                } else {
                    cell.vMask.setVisibility(View.GONE);
                    cell.tvIndicator.setText("");
                    cell.tvIndicator.setBackgroundResource(R.drawable.corner_bg_gray_200);
                }
            }
            return cell;
        }
    }

    /**
     * 正方形格子: the image, a dimming mask when ticked, the tick number at the top right, or the
     * 拍照 text for the camera cell.
     */
    private static class ImageCell extends FrameLayout {
        final ImageView ivPhoto;
        final View vMask;
        final TextView tvIndicator;
        final TextView tvCamera;

        ImageCell(Context context) {
            super(context);
            // Used to turn dp into pixels; for example, density 3 makes the 22 dp badge 66 px
            // wide.
            float density = context.getResources().getDisplayMetrics().density;
            setBackgroundColor(Color.parseColor("#F2F2F2"));

            // Children stack in the order they are added: the photo first, then the mask, the
            // badge, and the camera label on top.
            ivPhoto = new ImageView(context);
            ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(ivPhoto, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            vMask = new View(context);
            vMask.setBackgroundColor(Color.parseColor("#66000000"));
            addView(vMask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            tvIndicator = new TextView(context);
            tvIndicator.setGravity(Gravity.CENTER);
            tvIndicator.setTextColor(Color.WHITE);
            tvIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            int size = (int) (22 * density);
            LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
            lp.topMargin = (int) (6 * density);
            lp.rightMargin = (int) (6 * density);
            addView(tvIndicator, lp);

            tvCamera = new TextView(context);
            tvCamera.setText("拍照");
            tvCamera.setGravity(Gravity.CENTER);
            tvCamera.setTextColor(Color.parseColor("#666666"));
            tvCamera.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            addView(tvCamera, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as the height spec makes each cell as tall as it is wide.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
