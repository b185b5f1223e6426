/*
 * An EditText that limits input to the android:maxLength value from XML, or 100 when that is
 * absent. It draws an "entered/maximum" counter in its bottom-right corner, inside extra bottom
 * padding that the constructor reserves.
 */
package com.talratix.man.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.talratix.man.R;

/**
 * 带字数统计的输入框（备注）：右下角显示“已输入/最多”字数，最多字数取 android:maxLength（默认 100）。
 */
public class FJEditTextCount extends EditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final int maxCount;
    private final Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FJEditTextCount(Context context) {
        this(context, null);
    }

    public FJEditTextCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        // maxLength is read straight from the android namespace because the number is needed here.
        // The same value feeds both the length filter and the counter text.
        maxCount = attrs == null ? 100 : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 100);
        // setFilters replaces the whole filter list, so this length filter is the only one that
        // applies.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        countPaint.setColor(ContextCompat.getColor(context, R.color.gray_text12));
        countPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        countPaint.setTextAlign(Paint.Align.RIGHT);
        //底部留出字数的位置
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                getPaddingBottom() + (int) (countPaint.getTextSize() * 1.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String count = length() + "/" + maxCount;
        // Adding the scroll offsets keeps the counter fixed to the visible corner while the text
        // scrolls. The right-aligned paint makes x the counter's right edge.
        float x = getScrollX() + getWidth() - getPaddingRight();
        // y is the baseline, placed 1.1 text sizes below the content's bottom edge. At 12sp and
        // density 2 (24px) it lies 26.4px down, inside the 36px of padding reserved.
        float y = getScrollY() + getHeight() - getPaddingBottom() + countPaint.getTextSize() * 1.1f;
        canvas.drawText(count, x, y, countPaint);
    }
}
