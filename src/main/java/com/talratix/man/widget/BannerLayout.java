/*
 * Builds a ViewPager of images loaded by URL, with a bar over its bottom that holds the current
 * title and one dot per image. setViewUrls copies the lists, installs a new adapter, rebuilds the
 * dots and starts auto play; a page change recolours the dots and swaps the title. Auto play is a
 * runnable that reposts itself on the view's message queue, advancing one page every 3 s and
 * wrapping to the first page. A tap on an image reports its position to the listener.
 */
package com.talratix.man.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talratix.man.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager 显示图片（Glide 加载地址），底部为标题和指示点，自动轮播，点击回调位置。
 */
public class BannerLayout extends FrameLayout {

    /** 自动轮播间隔 */
    private static final long AUTO_PLAY_DELAY = 3000;

    private ViewPager viewPager;
    private LinearLayout llIndicator;
    private TextView tvTitle;
    private List<String> urls = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private OnBannerItemClickListener onBannerItemClickListener;
    private boolean isAutoPlay;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // The runnable stops reposting itself once auto play is off or there are fewer than
            // two images; only startAutoPlay() posts it again. With 3 images, page 2 moves to (2 +
            // 1) % 3 = 0.
            if (isAutoPlay && urls.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % urls.size(), true);
                postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout llBottom = new LinearLayout(context);
        llBottom.setOrientation(LinearLayout.HORIZONTAL);
        llBottom.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(8);
        llBottom.setPadding(padding, padding / 2, padding, padding / 2);
        tvTitle = new TextView(context);
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 gives the title whatever space the dots leave, ending long text
        // with an ellipsis.
        llBottom.addView(tvTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        llIndicator = new LinearLayout(context);
        llIndicator.setOrientation(LinearLayout.HORIZONTAL);
        llBottom.addView(llIndicator, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Added after the pager, so the FrameLayout draws the bar over the images at the bottom
        // edge.
        addView(llBottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    /**
     * 设置轮播图片地址和标题（标题可为空字符串），并开始自动轮播
     */
    public void setViewUrls(Context context, List<String> urls, List<String> titles) {
        // Copies, so later changes to the caller's lists do not reach the pager.
        this.urls = new ArrayList<>(urls);
        this.titles = new ArrayList<>(titles);
        // A new adapter on each call, so every page is rebuilt from the copied lists.
        viewPager.setAdapter(new BannerAdapter(context));
        llIndicator.removeAllViews();
        // With a single image no dots are added, but selectIndicator(0) still sets the first
        // title.
        if (this.urls.size() > 1) {
            for (int i = 0; i < this.urls.size(); i++) {
                View dot = new View(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(4);
                llIndicator.addView(dot, params);
            }
        }
        selectIndicator(0);
        startAutoPlay();
    }

    public void startAutoPlay() {
        isAutoPlay = true;
        // Removing the task first leaves at most one pending, however often this is called.
        removeCallbacks(autoPlayTask);
        postDelayed(autoPlayTask, AUTO_PLAY_DELAY);
    }

    public void stopAutoPlay() {
        isAutoPlay = false;
        removeCallbacks(autoPlayTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending task; isAutoPlay keeps its value.
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < llIndicator.getChildCount(); i++) {
            // Each call builds a fresh oval for every dot: the selected one in the indicator
            // colour, the rest white.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? ContextCompat.getColor(getContext(), R.color.indicator_enter)
                    : Color.WHITE);
            llIndicator.getChildAt(i).setBackground(dot);
        }
        // A page without a title shows empty text.
        tvTitle.setText(position < titles.size() ? titles.get(position) : "");
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5, plus 0.5, truncated to 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {
        private final Context context;

        BannerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(urls.get(position)).into(imageView);
            // position is final and captured here, so a click reports the page index this view was
            // built for.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerItemClickListener != null) {
                        onBannerItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
