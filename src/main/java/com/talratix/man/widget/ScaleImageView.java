/*
 * Shows a drawable through a matrix built in two stages. baseMatrix fits the whole image centred
 * in the view, and drawMatrix starts as a copy of it and then collects pinch zoom, double-tap zoom
 * and drags. The zoom level relative to the fitted size is kept in scale and clamped to 1–4. After
 * every change, fixBounds centres the image along each axis where it is smaller than the view, and
 * closes gaps where it is larger. A new drawable or a new view size resets the image to the fitted
 * view, and single taps go to OnMyClickListener.
 */
package com.talratix.man.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可缩放图片：双指缩放（1~4 倍），放大后可拖动，双击在原始大小和 2 倍之间切换，单击回调 OnMyClickListener。
 */
public class ScaleImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();//居中显示整张图的矩阵
    /**
     * The matrix actually applied to the image: baseMatrix plus the user's zoom and pan.
     */
    private final Matrix drawMatrix = new Matrix();
    private float scale = 1f;//相对 baseMatrix 的缩放倍数
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnMyClickListener onMyClickListener;

    public interface OnMyClickListener {
        void onMyClick(View view);
    }

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw through setImageMatrix; other scale types
        // would ignore drawMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector go on to report scrolls and taps
                // for the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onMyClickListener != null) {
                    onMyClickListener.onMyClick(ScaleImageView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above a zoom of 1, the factor 1/scale returns exactly to the fitted size; at 1
                // the image doubles around the tap point. For example, at scale 2.5 the factor is
                // 0.4.
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging pans only while zoomed in. The distances are the finger's movement
                // since the last event, so they are negated to make the image follow the finger.
                if (scale > 1f) {
                    drawMatrix.postTranslate(-distanceX, -distanceY);
                    fixBounds();
                    setImageMatrix(drawMatrix);
                }
                return true;
            }
        });
    }

    public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so pinches, taps and drags are recognised from the same
        // stream. Returning true keeps the view receiving the whole gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 按整张图居中适配控件大小，缩放倍数归 1
     */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        // Without a drawable, a laid-out size or a positive intrinsic size there is nothing to
        // fit. onSizeChanged calls this again once the view has a size.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER keeps the aspect ratio. A 1000x500 image in a 500x500 view is scaled by 0.5 to
        // 500x250 and shifted down by 125.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        drawMatrix.set(baseMatrix);
        scale = 1f;
        setImageMatrix(drawMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The applied factor is cut so the total zoom stays within 1..4. At scale 3, a pinch
        // factor of 2 gives a target of 4 and an applied factor of 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        // Scaling about the focus point keeps the spot under the fingers fixed before fixBounds
        // shifts the image.
        drawMatrix.postScale(factor, factor, focusX, focusY);
        fixBounds();
        setImageMatrix(drawMatrix);
    }

    /**
     * 图片比控件小的方向居中，比控件大的方向不留空白
     */
    private void fixBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the image bounds through the current matrix to get the rectangle it occupies on
        // screen.
        drawMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // On an axis where the image fits, it is centred. For example, width 300 in a 500-wide
        // view with left at 50 gives dx = 100 - 50 = 50. Where the image is wider than the view, a
        // gap on one side is closed by moving that edge to the view's edge.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        // The same rule applies vertically: centre the image when it fits, otherwise pin the top
        // or bottom edge that has left a gap.
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        drawMatrix.postTranslate(dx, dy);
    }
}
