/*
 * Runs a 60-second countdown on a button. start() disables the button and shows the seconds left,
 * then a runnable posted once a second counts down until it restores the saved label and enables
 * the button again.
 */
package com.talratix.man.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：start() 后不可点击并倒计时 60 秒，结束后恢复原来的文字。
 */
public class CountButton extends Button {

    /** 倒计时总秒数 */
    private static final int TOTAL_SECONDS = 60;

    private CharSequence normalText;//倒计时前的文字
    private int leftSeconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Each tick removes one second. At zero the chain ends with no further post; otherwise
            // the tick reposts itself after one second.
            leftSeconds--;
            if (leftSeconds <= 0) {
                setText(normalText);
                setEnabled(true);
            } else {
                setText(leftSeconds + "秒后重新获取");
                postDelayed(this, 1000);
            }
        }
    };

    public CountButton(Context context) {
        this(context, null);
    }

    public CountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // The label is saved only when no countdown is running, so restarting in the middle of a
        // countdown keeps the original text rather than the seconds text.
        if (leftSeconds <= 0) {
            normalText = getText();
        }
        // Any pending tick is dropped first, so two chains never decrement the same counter.
        removeCallbacks(tick);
        leftSeconds = TOTAL_SECONDS;
        setEnabled(false);
        setText(leftSeconds + "秒后重新获取");
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick chain once the view leaves its window.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
