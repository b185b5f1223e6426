package com.talratix.man.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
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
import com.talratix.man.photopicker.intent.PhotoPickerIntent;

import java.util.ArrayList;

/**
 * 图片选择控件: a grid of the chosen photos (local paths or server URLs) followed by a "+" cell that
 * opens PhotoPickerActivity (request code 0x13) with the photos chosen so far. The host activity
 * gets the picker's "select_result" in onActivityResult and hands it back through
 * requestCameraCallback.
 * The list handed in is kept and shown as it is, with the "+" placeholder appended as its LAST
 * element; hosts rely on that and leave the last element out when uploading.
 * The grid is as tall as its rows, so it can sit inside a ScrollView.
 */
public class PhotoPicker extends GridView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /** "+" 占位 */
    private static final String ADD_TAG = "000000";
    /**
     * Host activities match on this value in onActivityResult, so changing it breaks every host.
     */
    private static final int REQUEST_CAMERA_CODE = 0x13;
    /**
     * Counts chosen photos only: with 9 chosen the grid holds 10 cells, the last one being "+".
     */
    private static final int MAX_TOTAL = 9;

    /**
     * Always ends with ADD_TAG. It starts as just the placeholder, so an empty picker still shows
     * "+".
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private final PhotoAdapter adapter = new PhotoAdapter();

    public PhotoPicker(Context context) {
        this(context, null);
    }

    public PhotoPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults, unless the layout sets them.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "numColumns") == null) {
            setNumColumns(4);
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "horizontalSpacing") == null) {
            setHorizontalSpacing(dp(8));
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "verticalSpacing") == null) {
            setVerticalSpacing(dp(8));
        }
        imagePaths.add(ADD_TAG);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the placeholder cell reacts; tapping a photo does nothing.
                if (ADD_TAG.equals(imagePaths.get(position))) {
                    openPicker();
                }
            }
        });
    }

    /**
     * 选择图片后的回调: shows the picker's result. The "+" placeholder is appended to this same list.
     */
    public void requestCameraCallback(ArrayList<String> paths) {
        showPaths(paths);
    }

    /**
     * 加载已有图片 (e.g. the server URLs of a record being edited). The "+" placeholder is appended to
     * this same list.
     */
    public void loadAdapter(ArrayList<String> paths) {
        showPaths(paths);
    }

    private void showPaths(ArrayList<String> paths) {
        // remove(Object) drops one match per call, so loop until none is left. Otherwise a list
        // passed back in would gain a second "+".
        while (paths.remove(ADD_TAG)) {
            // 去掉旧的占位
        }
        paths.add(ADD_TAG);
        // The caller's list is kept, not copied. Later changes the caller makes to it show after
        // the next notify.
        imagePaths = paths;
        adapter.notifyDataSetChanged();
    }

    // 打开图片选择, with the photos chosen so far ticked
    private void openPicker() {
        // Copy, so dropping the placeholder does not touch the shown list.
        ArrayList<String> selected = new ArrayList<>(imagePaths);
        selected.remove(ADD_TAG);
        PhotoPickerIntent intent = new PhotoPickerIntent(getContext());
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCarema(true);
        intent.setMaxTotal(MAX_TOTAL);
        intent.setSelectedPaths(selected);
        intent.setImageConfig(new ImageConfig());
        // The view's context may wrap the activity. Without an activity the tap does nothing.
        Activity activity = findActivity(getContext());
        if (activity != null) {
            // Started from the activity, so the result arrives in the activity's onActivityResult,
            // not in this view.
            activity.startActivityForResult(intent, REQUEST_CAMERA_CODE);
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found; returns null for an
        // application or other context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 全部展开, no scrolling of its own
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 8dp at density 1.33 is 10.64, and adding 0.5 truncates to
        // 11.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public String getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SquareLayout cell;
            if (convertView instanceof SquareLayout) {
                cell = (SquareLayout) convertView;
            } else {
                cell = new SquareLayout(parent.getContext());
            }
            String path = getItem(position);
            if (ADD_TAG.equals(path)) {
                // Clear Glide's pending load on a recycled cell, or a late image would land on the
                // "+" cell.
                Glide.with(cell.ivPhoto).clear(cell.ivPhoto);
                cell.ivPhoto.setImageDrawable(null);
                cell.ivPhoto.setVisibility(View.GONE);
                cell.tvAdd.setVisibility(View.VISIBLE);
            } else {
                cell.tvAdd.setVisibility(View.GONE);
                cell.ivPhoto.setVisibility(View.VISIBLE);
                Glide.with(cell.ivPhoto).load(path).into(cell.ivPhoto);
            }
            return cell;
        }
    }

    /**
     * 正方形格子: a photo, or the "+" text on a grey ground.
     */
    private static class SquareLayout extends FrameLayout {
        final ImageView ivPhoto;
        final TextView tvAdd;

        SquareLayout(Context context) {
            super(context);
            setBackgroundColor(Color.parseColor("#F2F2F2"));
            ivPhoto = new ImageView(context);
            ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(ivPhoto, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tvAdd = new TextView(context);
            tvAdd.setText("+");
            tvAdd.setGravity(Gravity.CENTER);
            tvAdd.setTextColor(Color.parseColor("#999999"));
            tvAdd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            addView(tvAdd, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measuring the height with the width spec makes each cell square.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
