/*
 * Lets the user cut part of a picture to a fixed aspect ratio and hands the result back to the
 * caller as a JPEG. onCreate reads the intent extras into fields, initView puts a CropView into
 * fl_crop, initData decodes the input into bitmap and gives it to the view, and the operate button
 * runs cropAndSave, which maps the on-screen frame back to bitmap pixels. CropView keeps two
 * rectangles in view coordinates, the fitted image and the frame, and only getCropRect converts
 * them to bitmap pixels. A successful crop and each failure both end in setResult followed by
 * finish, with failures routed through finishWithError.
 */
package com.talratix.man.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kevin.crop.UCrop;
import com.talratix.man.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * 裁剪图片, started through UCrop.of(src, dst)...withTargetActivity(CropActivity.class).start().
 * Shows the input image (UCrop.EXTRA_INPUT_URI, file or content URI, turned upright by its EXIF
 * orientation) under a frame of the requested aspect ratio (EXTRA_ASPECT_RATIO_X/Y) that the user
 * drags and pinches. "完成" cuts the framed part, scales it down to fit EXTRA_MAX_SIZE_X x _Y when
 * larger, writes it as JPEG to EXTRA_OUTPUT_URI and returns RESULT_OK with EXTRA_OUTPUT_URI and
 * EXTRA_OUTPUT_CROP_ASPECT_RATIO. A failure returns UCrop.RESULT_ERROR with EXTRA_ERROR (the
 * Throwable); back returns RESULT_CANCELED.
 */
public class CropActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {

    /** The longest side the image is decoded to. */
    private static final int MAX_DECODE_SIZE = 2048;

    private ImageView ivLeft;
    private TextView tvOperate;
    private FrameLayout flCrop;
    private CropView cropView;

    private Uri inputUri;
    private Uri outputUri;
    /**
     * Width over height of the frame; stays 0 when no usable ratio was passed, and initData then
     * replaces it with the image's own ratio.
     */
    private float aspectRatio;
    /**
     * cropAndSave scales only when both limits are positive; 0, the value when EXTRA_MAX_SIZE_SET
     * is absent, means no limit.
     */
    private int maxSizeX;
    private int maxSizeY;
    /**
     * The decoded, upright image shared with cropView; it is recycled in onDestroy.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop, this);

        Intent intent = getIntent();
        inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        outputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The ratio extras count only when the SET flag is true, and a zero or negative side is
        // ignored: x 16 and y 9 give 1.777…, while x 0 leaves aspectRatio at 0.
        if (intent.getBooleanExtra(UCrop.EXTRA_ASPECT_RATIO_SET, false)) {
            float x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
            float y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            if (x > 0 && y > 0) {
                aspectRatio = x / y;
            }
        }
        if (intent.getBooleanExtra(UCrop.EXTRA_MAX_SIZE_SET, false)) {
            maxSizeX = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
            maxSizeY = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        }

        // initView must run before initData, because initData hands the bitmap to cropView; the
        // error paths in initData may call finish before initEvent runs.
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
        tvOperate = findView(R.id.tv_operate);
        flCrop = findView(R.id.fl_crop);
        // The view is created in code and fills fl_crop; its size is known only after layout,
        // which is why CropView also lays itself out in onSizeChanged.
        cropView = new CropView(this);
        flCrop.addView(cropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initData() {
        // Without both URIs there is nothing to read or write, so the screen closes at once with
        // RESULT_ERROR.
        if (inputUri == null || outputUri == null) {
            finishWithError(new IllegalArgumentException("缺少图片或保存路径"));
            return;
        }
        try {
            // Any decoding or stream failure, including a missing file, ends here as an error
            // result carrying the exception.
            bitmap = loadBitmap(inputUri);
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        // Example: a 1200x800 picture with no requested ratio gives 1.5, so the initial frame
        // covers the full picture.
        if (aspectRatio <= 0) {
            // 未指定比例: the whole image
            aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        }
        cropView.setImage(bitmap, aspectRatio);
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvOperate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_operate:
                cropAndSave();
                break;
            default:
                break;
        }
    }

    // 读取图片: sampled down to MAX_DECODE_SIZE, then turned by its EXIF orientation
    private Bitmap loadBitmap(Uri uri) throws IOException {
        // The first pass decodes only the bounds into options, without allocating pixels, so the
        // sample size can be picked from the full dimensions.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = openInput(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sampleSize = 1;
        // Doubles until both sides fit: 5000x3000 goes 1 (5000 > 2048), then 2 (2500 > 2048), then
        // 4 (1250x750), so the decode keeps one quarter per side. Unreadable bounds leave the loop
        // at 1, and the second decode's null result then raises the IOException below.
        while (options.outWidth / sampleSize > MAX_DECODE_SIZE || options.outHeight / sampleSize > MAX_DECODE_SIZE) {
            sampleSize *= 2;
        }
        // A fresh Options object, because the old one still has inJustDecodeBounds set.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        in = openInput(uri);
        Bitmap decoded;
        try {
            // The stream is reopened because the bounds pass already consumed the first one.
            decoded = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (decoded == null) {
            throw new IOException("无法读取图片: " + uri);
        }
        // The orientation is read separately from the pixels, since BitmapFactory does not apply
        // the EXIF orientation.
        int degrees = readRotation(uri);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Rotating by 90 or 270 swaps width and height, and the ratio and crop math downstream
            // treat the swapped size as the real one.
            Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            // createBitmap may hand back its source when nothing changes, so the source is
            // recycled only when it is a distinct object; otherwise the result itself would be
            // destroyed.
            if (rotated != decoded) {
                decoded.recycle();
            }
            decoded = rotated;
        }
        return decoded;
    }

    /**
     * file URIs are read straight from their path; other schemes go through the ContentResolver,
     * whose null return becomes the same FileNotFoundException type.
     */
    private InputStream openInput(Uri uri) throws FileNotFoundException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("无法读取图片: " + uri);
        }
        return in;
    }

    // EXIF 方向, 0 when unknown
    private int readRotation(Uri uri) {
        try {
            ExifInterface exif;
            // ExifInterface accepts a stream only from API 24, so content URIs on older systems
            // are treated as unrotated.
            if ("file".equals(uri.getScheme())) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InputStream in = openInput(uri);
                try {
                    exif = new ExifInterface(in);
                } finally {
                    in.close();
                }
            } else {
                return 0;
            }
            // Mirrored and transposed orientations fall to the default case and are not rotated.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // An EXIF failure is not fatal; the image is simply shown as decoded.
            return 0;
        }
    }

    // 裁剪并保存
    private void cropAndSave() {
        // bitmap is null when initData failed, and a tap then does nothing.
        if (bitmap == null) {
            return;
        }
        try {
            // The frame comes back in bitmap pixels as floats and can stray a fraction outside the
            // image through float math.
            RectF rect = cropView.getCropRect();
            // Edges are rounded and clamped so the rectangle stays inside the bitmap: left -0.4
            // becomes 0, and a 1001-wide frame at x 0 on a 1000-wide bitmap becomes 1000.
            // Math.max(1, …) keeps createBitmap from receiving a zero size.
            int x = Math.max(0, Math.round(rect.left));
            int y = Math.max(0, Math.round(rect.top));
            int width = Math.min(bitmap.getWidth() - x, Math.round(rect.width()));
            int height = Math.min(bitmap.getHeight() - y, Math.round(rect.height()));
            Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, Math.max(1, width), Math.max(1, height));
            // Scaling happens only when both limits are set and a side exceeds its limit, and one
            // factor keeps the ratio: 1600x1200 with limits 800x800 gives min(0.5, 0.667) = 0.5,
            // so the result is 800x600.
            if (maxSizeX > 0 && maxSizeY > 0
                    && (cropped.getWidth() > maxSizeX || cropped.getHeight() > maxSizeY)) {
                float scale = Math.min((float) maxSizeX / cropped.getWidth(), (float) maxSizeY / cropped.getHeight());
                Bitmap scaled = Bitmap.createScaledBitmap(cropped,
                        Math.max(1, Math.round(cropped.getWidth() * scale)),
                        Math.max(1, Math.round(cropped.getHeight() * scale)), true);
                // This is the same guard as in loadBitmap: only a separate intermediate bitmap is
                // recycled.
                if (scaled != cropped) {
                    cropped.recycle();
                }
                cropped = scaled;
            }
            // Output goes to a path for file URIs and through the ContentResolver otherwise,
            // mirroring openInput.
            OutputStream out = "file".equals(outputUri.getScheme())
                    ? new FileOutputStream(outputUri.getPath())
                    : getContentResolver().openOutputStream(outputUri);
            if (out == null) {
                throw new FileNotFoundException("无法保存图片: " + outputUri);
            }
            try {
                // Saves as JPEG at quality 90; the format keeps no transparency.
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
            // The reported ratio comes from the saved pixels, so rounding can make it differ
            // slightly from the requested one.
            float ratio = (float) cropped.getWidth() / cropped.getHeight();
            setResult(RESULT_OK, new Intent()
                    .putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri)
                    .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, ratio));
            finish();
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    /**
     * The Throwable travels as a Serializable extra under EXTRA_ERROR, and the caller reads it
     * from the result intent.
     */
    private void finishWithError(Throwable throwable) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, throwable));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check skips a bitmap that has already been recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 裁剪框: the image fitted into the view, dimmed outside a frame of the aspect ratio. One finger
     * moves the frame, two fingers resize it; it always stays on the image.
     */
    private static class CropView extends View {
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint maskPaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint gridPaint = new Paint();
        private final ScaleGestureDetector scaleDetector;
        /**
         * Smallest allowed short side of the frame and the margin around the fitted image, both
         * converted from dp to pixels with the screen density (48 dp is 144 px at density 3).
         */
        private final float minFrameSize;
        private final float padding;

        private Bitmap image;
        /**
         * Frame width over height; it stays 1 until setImage supplies the real ratio.
         */
        private float ratio = 1f;
        /** 图片显示区域 */
        private final RectF imageRect = new RectF();
        /** 裁剪框 */
        private final RectF frameRect = new RectF();
        /**
         * Last pointer position, used to turn each ACTION_MOVE into a delta.
         */
        private float lastX, lastY;

        CropView(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            minFrameSize = 48 * density;
            padding = 16 * density;
            maskPaint.setColor(Color.parseColor("#99000000"));
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(2 * density);
            gridPaint.setColor(Color.parseColor("#88FFFFFF"));
            gridPaint.setStrokeWidth(1);
            // Pinch factors go straight to scaleFrame, so a factor of 1.1 widens the frame by 10%
            // around its centre.
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    scaleFrame(detector.getScaleFactor());
                    return true;
                }
            });
        }

        /**
         * Lays out at once if the view already has a size; otherwise layoutImage returns early and
         * onSizeChanged does the layout later.
         */
        void setImage(Bitmap bitmap, float aspectRatio) {
            image = bitmap;
            ratio = aspectRatio;
            layoutImage();
            invalidate();
        }

        /**
         * The frame in the bitmap's own pixels.
         */
        RectF getCropRect() {
            // imageRect is empty until layout has run, so a crop requested before then is computed
            // in bitmap space. Example: 1000x800 with ratio 1 tries 1000x1000, caps the height to
            // 800x800 and centres it at left 100, top 0.
            if (imageRect.width() <= 0 || imageRect.height() <= 0) {
                // 尚未布局: the largest centred rect of the ratio
                float w = image.getWidth();
                float h = w / ratio;
                if (h > image.getHeight()) {
                    h = image.getHeight();
                    w = h * ratio;
                }
                float left = (image.getWidth() - w) / 2f;
                float top = (image.getHeight() - h) / 2f;
                return new RectF(left, top, left + w, top + h);
            }
            // The image is shown with one uniform scale, so the width ratio serves both axes: a
            // 2000-pixel bitmap shown 500 wide gives 4, and a frame 50 px right of imageRect.left
            // starts at bitmap x 200.
            float scale = image.getWidth() / imageRect.width();
            return new RectF((frameRect.left - imageRect.left) * scale,
                    (frameRect.top - imageRect.top) * scale,
                    (frameRect.right - imageRect.left) * scale,
                    (frameRect.bottom - imageRect.top) * scale);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Each size change rebuilds both rects, which also resets the frame to its centred
            // maximum.
            layoutImage();
        }

        // 图片居中适应, frame as large as fits, centred
        private void layoutImage() {
            if (image == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            float availW = getWidth() - 2 * padding;
            float availH = getHeight() - 2 * padding;
            // Fits the whole image inside the padded area at the smaller scale: a 1080x1920 view
            // with 48 px padding leaves 984x1824, and a 2000x1500 image gets min(0.492, 1.216) =
            // 0.492, so it is shown at 984x738.
            float scale = Math.min(availW / image.getWidth(), availH / image.getHeight());
            float w = image.getWidth() * scale;
            float h = image.getHeight() * scale;
            imageRect.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);

            // The frame starts as the largest rect of the ratio inside the image: with ratio 1 in
            // 984x738, the height caps at 738, so the frame is 738x738.
            float fw = imageRect.width();
            float fh = fw / ratio;
            if (fh > imageRect.height()) {
                fh = imageRect.height();
                fw = fh * ratio;
            }
            frameRect.set(imageRect.centerX() - fw / 2f, imageRect.centerY() - fh / 2f,
                    imageRect.centerX() + fw / 2f, imageRect.centerY() + fh / 2f);
        }

        private void scaleFrame(float factor) {
            // The new width is clamped first to the image width and then to its height, and the
            // other side is recomputed each time so the ratio holds.
            float fw = frameRect.width() * factor;
            float fh = fw / ratio;
            // 不超出图片, 不小于最小尺寸
            if (fw > imageRect.width()) {
                fw = imageRect.width();
                fh = fw / ratio;
            }
            if (fh > imageRect.height()) {
                fh = imageRect.height();
                fw = fh * ratio;
            }
            // A pinch that would make the short side smaller than minFrameSize is dropped entirely
            // rather than clamped, leaving the frame as it was.
            if (Math.min(fw, fh) < minFrameSize) {
                return;
            }
            float cx = frameRect.centerX();
            float cy = frameRect.centerY();
            // Resizing keeps the centre, which can push an edge past the image; moveFrame(0, 0)
            // then shifts the frame back and redraws.
            frameRect.set(cx - fw / 2f, cy - fh / 2f, cx + fw / 2f, cy + fh / 2f);
            moveFrame(0, 0);
        }

        // 移动裁剪框, kept inside the image
        private void moveFrame(float dx, float dy) {
            // Each edge is pushed back on its own; because scaleFrame never makes the frame larger
            // than imageRect, at most one of left/right and one of top/bottom needs correcting.
            frameRect.offset(dx, dy);
            if (frameRect.left < imageRect.left) {
                frameRect.offset(imageRect.left - frameRect.left, 0);
            }
            if (frameRect.right > imageRect.right) {
                frameRect.offset(imageRect.right - frameRect.right, 0);
            }
            if (frameRect.top < imageRect.top) {
                frameRect.offset(0, imageRect.top - frameRect.top);
            }
            if (frameRect.bottom > imageRect.bottom) {
                frameRect.offset(0, imageRect.bottom - frameRect.bottom);
            }
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (image == null) {
                return false;
            }
            // The detector sees every event, including those used for dragging, so it can notice a
            // second finger arriving.
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging is skipped during a pinch and with several fingers, but lastX and
                    // lastY are still updated so the next one-finger move starts without a jump.
                    if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                        moveFrame(event.getX() - lastX, event.getY() - lastY);
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // 剩下的手指继续拖动
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    // Of the first two pointers, takes the one that did not lift as the finger
                    // that keeps dragging; on the final ACTION_UP the count is 1 and nothing
                    // changes.
                    if (event.getPointerCount() > 1) {
                        lastX = event.getX(index);
                        lastY = event.getY(index);
                    }
                    break;
            }
            // Returning true claims the whole gesture, so MOVE and UP events keep arriving.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (image == null) {
                return;
            }
            // The bitmap is drawn scaled into imageRect; a null source rect means the whole
            // bitmap.
            canvas.drawBitmap(image, null, imageRect, bitmapPaint);
            // 框外变暗
            canvas.drawRect(0, 0, getWidth(), frameRect.top, maskPaint);
            // Four bands cover everything outside the frame without overlap: full-width strips
            // above and below it, and side strips limited to the frame's height.
            canvas.drawRect(0, frameRect.bottom, getWidth(), getHeight(), maskPaint);
            canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, maskPaint);
            canvas.drawRect(frameRect.right, frameRect.top, getWidth(), frameRect.bottom, maskPaint);
            // 九宫格
            float thirdW = frameRect.width() / 3f;
            float thirdH = frameRect.height() / 3f;
            // Lines at one and two thirds of the frame's width and height form the 3x3 grid.
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(frameRect.left + thirdW * i, frameRect.top, frameRect.left + thirdW * i, frameRect.bottom, gridPaint);
                canvas.drawLine(frameRect.left, frameRect.top + thirdH * i, frameRect.right, frameRect.top + thirdH * i, gridPaint);
            }
            // The border is drawn last, so it stays above the mask and the grid.
            canvas.drawRect(frameRect, framePaint);
        }
    }
}
