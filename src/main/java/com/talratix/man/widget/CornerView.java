/*
 * Paints white over everything outside an 8dp rounded rectangle that fills the view, so content
 * lying under this overlay looks as if its corners are rounded. Only the four corner wedges
 * receive paint.
 */
package com.talratix.man.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.talratix.man.R;

/**
 * 圆角遮罩：盖在轮播图上，用白色填充四个角外侧，使下面的图片看起来是 8dp 圆角。
 */
public class CornerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public CornerView(Context context) {
        this(context, null);
    }

    public CornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This converts 8dp to pixels, so at density 3 the radius is 24px.
        radius = 8 * getResources().getDisplayMetrics().density;
        paint.setColor(ContextCompat.getColor(context, R.color.white));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        //只画圆角矩形以外的部分
        path.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.save();
        // An inverse fill covers the whole plane outside the rounded rectangle, and clipping to
        // the view bounds keeps that paint inside the four corners.
        canvas.clipRect(rect);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
