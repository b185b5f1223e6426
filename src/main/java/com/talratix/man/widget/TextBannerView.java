/*
 * Shows a list of strings one at a time in a ViewFlipper. Each string is a single-line TextView
 * with an icon, and every three seconds the current line leaves upward while the next slides in
 * from below. setDatasWithDrawableIcon rebuilds all children and restarts flipping, and the start
 * and stop methods let the host pause and resume. A tap reports the index of the shown child.
 */
package com.talratix.man.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talratix.man.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 垂直滚动的文字轮播（首页头条）：每 3 秒向上切换一条，点击回调当前条的位置。
 */
public class TextBannerView extends FrameLayout {

    /** 切换间隔 */
    private static final int FLIP_INTERVAL = 3000;
    /** 动画时长 */
    private static final int ANIM_DURATION = 500;

    private ViewFlipper viewFlipper;
    /**
     * Copy of the latest list. Its size decides whether flipping starts and whether taps are
     * reported.
     */
    private List<String> mDatas = new ArrayList<>();
    private ITextBannerItemClickListener mListener;

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewFlipper = new ViewFlipper(context);
        viewFlipper.setFlipInterval(FLIP_INTERVAL);
        // Offsets are fractions of the view's own height. The incoming line moves up from one
        // height below into place, and the outgoing line moves from its place to one height above.
        viewFlipper.setInAnimation(slide(1f, 0f));
        viewFlipper.setOutAnimation(slide(0f, -1f));
        addView(viewFlipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewFlipper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mDatas.size() > 0) {
                    // The child index equals the list index, because one TextView is added per
                    // string in list order. With an empty list no callback fires.
                    mListener.onItemClick(viewFlipper.getDisplayedChild());
                }
            }
        });
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 设置文字列表，每条文字带一个图标
     *
     * @param datas     文字
     * @param drawable  图标
     * @param size      图标大小（dp）
     * @param direction 图标位置（Gravity.LEFT/TOP/RIGHT/BOTTOM）
     */
    public void setDatasWithDrawableIcon(List<String> datas, Drawable drawable, int size, int direction) {
        // Copying the list means later changes to the caller's list do not shift the texts or the
        // positions reported on tap.
        mDatas = new ArrayList<>(datas);
        // Flipping stops and the old children are removed before the rebuild, so a second call
        // replaces the items instead of appending to them.
        viewFlipper.stopFlipping();
        viewFlipper.removeAllViews();
        // Converts dp to pixels with rounding, so 20dp at density 3 gives 60px.
        int iconSize = (int) (size * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < mDatas.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setText(mDatas.get(i));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text1));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            //每条文字用自己的图标副本
            Drawable icon = drawable.getConstantState().newDrawable();
            // setCompoundDrawables draws the drawable using the bounds it already has, so the
            // bounds must be set here for the icon to have a size.
            icon.setBounds(0, 0, iconSize, iconSize);
            // Any direction other than TOP, RIGHT or BOTTOM, Gravity.LEFT included, places the
            // icon on the left.
            switch (direction) {
                case Gravity.TOP:
                    textView.setCompoundDrawables(null, icon, null, null);
                    break;
                case Gravity.RIGHT:
                    textView.setCompoundDrawables(null, null, icon, null);
                    break;
                case Gravity.BOTTOM:
                    textView.setCompoundDrawables(null, null, null, icon);
                    break;
                default:
                    textView.setCompoundDrawables(icon, null, null, null);
                    break;
            }
            // The gap between icon and text is a third of the icon size, for example 20px for a
            // 60px icon.
            textView.setCompoundDrawablePadding(iconSize / 3);
            viewFlipper.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        startViewAnimator();
    }

    /**
     * 开始轮播（多于一条时）
     */
    public void startViewAnimator() {
        // With one item or none there is nothing to flip to, so the flipper stays still.
        if (mDatas.size() > 1) {
            viewFlipper.startFlipping();
        }
    }

    /**
     * 停止轮播
     */
    public void stopViewAnimator() {
        viewFlipper.stopFlipping();
    }

    private Animation slide(float fromY, float toY) {
        // Both x values are zero, so the movement is purely vertical and lasts ANIM_DURATION.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }
}
