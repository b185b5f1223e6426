/*
 * Shows a single banner cell in a vlayout list. updataBanner stores the image URLs and the size
 * factors and, once a holder exists, passes them through bindBanner to that holder's BannerLayout.
 * mViewHolder is the last holder created, and onResume and onStop use it to start and stop
 * auto-play, so the host screen must forward those lifecycle calls. A tap on a banner page goes
 * from the holder to the adapter's OnItemClick.
 */
package com.talratix.man.adapter.home.home_ship;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.widget.BannerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-cell vlayout section showing one banner; data is pushed in through updataBanner and is
 * also set when a holder that lacks it is bound.
 */
public class DepotBannerAdapter extends DelegateAdapter.Adapter<DepotBannerAdapter.ViewHolder> {
    private Context context;
    private List<String> bannersList = new ArrayList<>();
    private List<String> mDatas = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private OnItemClick mOnItemClick;

    public DepotBannerAdapter(Context context) {

        this.context = context;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        // Only a bottom margin of 10 is set, which separates the banner from the next section.
        singleLayoutHelper.setMargin(0, 0, 0, 10);
        return singleLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner, parent, false));
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // With no data yet, the cell stays blank until updataBanner runs. The holder check keeps a
        // rebind of the holder already showing the banner from calling setViewUrls again.
        if (bannersList.size() != 0 && holder != mBannerHolder) {
            bindBanner(holder);
        }
    }

    @Override
    public int getItemCount() {
        // The section is always one cell, even before any data arrives, so the holder exists early
        // and can receive data later.
        return 1;
    }

    public interface OnItemClick {
        void BannerItemClick(View view, int position);
    }

    public void onResume() {
        if (mViewHolder != null)
            mViewHolder.bannerLayout.startAutoPlay();
    }

    public void onStop() {
        if (mViewHolder != null)
            mViewHolder.bannerLayout.stopAutoPlay();
    }


    private ViewHolder mViewHolder;


    /**
     * Ignored when data is empty; data sent before the holder exists is kept and set when it is
     * bound.
     */
    public void updataBanner(int height, int scale1, int scale2, List<String> data) {
        if (data.size() != 0) {
            bannersList.clear();
            bannersList.addAll(data);
            mHeight = height;
            mScale1 = scale1;
            mScale2 = scale2;
            if (mViewHolder != null) {
                bindBanner(mViewHolder);
            }
        }

    }

    private int mHeight, mScale1, mScale2;
    // The holder the banner was last set on, so rebinding it does not restart the banner.
    private ViewHolder mBannerHolder;

    private void bindBanner(ViewHolder holder) {
        mBannerHolder = holder;
        holder.bannerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        // Each call builds new lists instead of clearing the old ones, so lists already passed to
        // setViewUrls are not changed here. Each image gets one empty title, which keeps both
        // lists the same length.
        mDatas = new ArrayList<>();
        titles = new ArrayList<>();
        for (int i = 0; i < bannersList.size(); i++) {
            mDatas.add(bannersList.get(i));
            titles.add("");
        }
        // Banner height is scaled by scale2 / scale1
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bannerLayout.getLayoutParams();
        // Integer arithmetic divides first. Height 750 with scales 2 and 1 gives 375, while height
        // 100 with scales 3 and 2 gives 33 * 2 = 66. scale1 must not be zero.
        layoutParams.height = mHeight / mScale1 * mScale2;
        holder.bannerLayout.setLayoutParams(layoutParams);
        holder.bannerLayout.setViewUrls(context, mDatas, titles);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        BannerLayout bannerLayout;
        View view;

        public ViewHolder(final View itemView) {
            super(itemView);
            view = itemView;
            bannerLayout = view.findViewById(R.id.bannerLayout);
            bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The listener is read from the adapter at tap time, so setOnItemClick may be
                    // called after the holder is built. It must be set before any page is tapped,
                    // because no null check is made.
                    mOnItemClick.BannerItemClick(itemView, position);
                }
            });

        }
    }
}
