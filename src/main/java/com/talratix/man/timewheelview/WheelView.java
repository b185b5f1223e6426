/*
 * Draws the items as rows around the middle of the view; the middle row is initPosition moved by
 * totalScrollY pixels, one row per itemHeightOuter. A drag changes totalScrollY directly, while a
 * fling hands its vertical velocity to an InertiaTimerTask run every 5 ms on the shared timer. The
 * handler turns MSG_INVALIDATE and MSG_SETTLE messages into a redraw or a snap on the main thread.
 * settle() snaps to a whole row, clamps when not looping and posts OnItemSelectedRunnable;
 * getSelectedPosition() reads the same two fields with the same arithmetic.
 */
package com.talratix.man.timewheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talratix.man.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 滚轮控件：竖直排列的文字，中间一行为选中项。拖动滚动，快速滑动时由 InertiaTimerTask 做惯性滚动，
 * 停下后对齐到整行，并由 OnItemSelectedRunnable 回调选中项。
 */
public class WheelView extends View {

    /** 惯性滚动的一步：重绘 */
    static final int MSG_INVALIDATE = 1000;
    /** 滚动停止：对齐到整行 */
    static final int MSG_SETTLE = 2000;

    /** 可见行数，中间一行为选中项 */
    private static final int VISIBLE_COUNT = 7;

    /** 所有滚轮共用的惯性滚动计时线程 */
    private static final Timer TIMER = new Timer("WheelView", true);

    public interface OnItemSelectedListener {
        void onItemSelected(int index, String item);
    }

    /**
     * Bound to the main looper, so a message sent from another thread, such as the timer's, still
     * runs invalidate() or settle() on the UI thread; unknown codes are ignored.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_SETTLE:
                    settle();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * setItems stores the caller's list by reference, not a copy; an empty list draws only the two
     * divider lines and makes getSelectedPosition() return -1.
     */
    List<String> items = new ArrayList<>();
    boolean isLoop = true;
    /** 每行高度 */
    float itemHeightOuter;
    /** 滚动为 0 时中间一行的位置 */
    int initPosition;
    /** 相对 initPosition 滚过的距离，向上为正 */
    int totalScrollY;
    OnItemSelectedListener onItemSelectedListener;

    private final OnItemSelectedRunnable onItemSelectedRunnable = new OnItemSelectedRunnable(this);
    private InertiaTimerTask mFuture;
    private final GestureDetector gestureDetector;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private float previousY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(ContextCompat.getColor(context, R.color.black_text1));
        outerPaint.setTextSize(textSize * 0.9f);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(ContextCompat.getColor(context, R.color.gray_text12));
        linePaint.setColor(ContextCompat.getColor(context, R.color.gray_background2));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // Row height is 2.4 times the text size: 16sp at scaled density 2 is 32 px text, which
        // gives 76.8 px rows and a wrap-content height of (int)(76.8 * 7) = 537 px.
        itemHeightOuter = textSize * 2.4f;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                //点击上下的行：滚到该行
                int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeightOuter);
                totalScrollY += (int) (rows * itemHeightOuter);
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only one task runs at a time: the old one is cancelled before the new one starts
                // at once and repeats every 5 ms.
                cancelFuture();
                mFuture = new InertiaTimerTask(WheelView.this, velocityY);
                TIMER.schedule(mFuture, 0, 5);
                return true;
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * 设置是否循环滚动
     */
    public void setLoop(boolean loop) {
        isLoop = loop;
        invalidate();
    }

    /**
     * 设置数据，选中第一项
     */
    public void setItems(List<String> items) {
        // Cancelled first so no inertia step moves the new data; requestLayout() follows because
        // the measured width depends on the widest item.
        cancelFuture();
        this.items = items;
        setCurrentItem(0);
        requestLayout();
    }

    /**
     * 设置选中项（不回调监听）
     */
    public void setCurrentItem(int position) {
        cancelFuture();
        initPosition = position;
        totalScrollY = 0;
        onItemSelectedRunnable.oldIndex = position;
        invalidate();
    }

    public int getSelectedPosition() {
        if (items.isEmpty()) {
            return -1;
        }
        // With initPosition 3, totalScrollY -170 and 76.8 px rows, round(-2.21) = -2 gives index
        // 1. When looping with 5 items, an index of -2 becomes (-2 % 5 + 5) % 5 = 3.
        int index = initPosition + Math.round(totalScrollY / itemHeightOuter);
        if (isLoop) {
            return (index % items.size() + items.size()) % items.size();
        }
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    public String getSelectedItem() {
        int position = getSelectedPosition();
        return position < 0 ? null : items.get(position);
    }

    /**
     * 停止惯性滚动
     */
    void cancelFuture() {
        InertiaTimerTask future = mFuture;
        if (future != null) {
            future.cancel();
            mFuture = null;
        }
    }

    /**
     * 对齐到最近的整行，不循环时限制在首尾之间，然后回调选中项
     */
    private void settle() {
        // Clamping keeps initPosition + rows inside the list: with initPosition 2 and 5 items,
        // rows stays in [-2, 2].
        int rows = Math.round(totalScrollY / itemHeightOuter);
        if (!isLoop) {
            rows = Math.max(-initPosition, Math.min(items.size() - 1 - initPosition, rows));
        }
        // A whole multiple of the row height, truncated to int, so a later Math.round in
        // getSelectedPosition() lands on the same row.
        totalScrollY = (int) (rows * itemHeightOuter);
        invalidate();
        if (onItemSelectedListener != null) {
            // Posted rather than run, so the callback runs in a later main-thread message, after
            // this snap.
            handler.post(onItemSelectedRunnable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the detector before the switch, so taps and flings see the whole
        // gesture; its result decides whether the release snaps here.
        boolean handled = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                previousY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                totalScrollY += (int) (previousY - event.getRawY());
                previousY = event.getRawY();
                if (!isLoop) {
                    float top = -initPosition * itemHeightOuter;
                    float bottom = (items.size() - 1 - initPosition) * itemHeightOuter;
                    totalScrollY = (int) Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            // Covers ACTION_UP, ACTION_CANCEL and any other action; when the detector recognises a
            // fling it returns true, and no snap happens here.
            default:
                //快速滑动时由惯性滚动结束后对齐
                if (!handled) {
                    settle();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, centerPaint.measureText(item));
        }
        int width = resolveSize((int) widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (itemHeightOuter * VISIBLE_COUNT), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float half = itemHeightOuter / 2;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
        int size = items.size();
        if (size == 0) {
            return;
        }
        // change is the floored row count and offset the remainder in [0, row height):
        // totalScrollY -100 with 76.8 px rows gives change -2 and offset 53.6.
        int change = (int) Math.floor(totalScrollY / itemHeightOuter);
        float offset = totalScrollY - change * itemHeightOuter;
        // rows is 4, so nine rows are drawn, one past each visible edge, which fills the edges
        // while a row is partly scrolled.
        int rows = VISIBLE_COUNT / 2 + 1;
        for (int k = -rows; k <= rows; k++) {
            int index = initPosition + change + k;
            if (isLoop) {
                index = (index % size + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + k * itemHeightOuter - offset;
            // Only the row whose centre lies within half a row of the middle gets centerPaint.
            Paint paint = Math.abs(y - centerY) < half ? centerPaint : outerPaint;
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(index), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the inertia task so the shared timer stops stepping a detached view.
        cancelFuture();
        super.onDetachedFromWindow();
    }
}
