/*
 * Shows a single full-width image carousel as one vlayout section, with a corner overlay view
 * sized to match it. The adapter keeps the one ViewHolder it creates, so that updataBanner can
 * push image addresses and a height into it and so that onResume and onStop can start and stop
 * auto-play. Until onCreateViewHolder has run, all three do nothing. Taps on a carousel page are
 * forwarded with the page position to the OnItemClick callback.
 */
package com.talratix.man.adapter.news;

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
import com.talratix.man.model.News;
import com.talratix.man.widget.BannerLayout;
import com.talratix.man.widget.CornerView;

import java.util.ArrayList;
import java.util.List;

public  class NewsBannerAdapter extends DelegateAdapter.Adapter<NewsBannerAdapter.ViewHolder> {
    /**
     * The only holder this adapter creates, since getItemCount is always 1; null until the
     * RecyclerView asks for it.
     */
    private ViewHolder mViewHolder;
    private OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    public interface OnItemClick {
        void BannerItemClick(View view, int position);
    }
    private List<News> bannersList = new ArrayList<>();//轮播消息
    private List<String> mDatas = new ArrayList<>();//轮播图片
    private List<String> titles =new ArrayList<>();//轮播标题
    private Context context;
    public NewsBannerAdapter( Context context) {
        this.context=context;
    }

  @Override
    public LayoutHelper onCreateLayoutHelper() {
        SingleLayoutHelper singleLayoutHelper=new SingleLayoutHelper();
        // Margins of 20 on the left and right, and none at the top or bottom.
        singleLayoutHelper.setMargin(20, 0, 20, 0);
        return singleLayoutHelper;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mViewHolder =new NewsBannerAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner, parent, false));
       return mViewHolder;
    }
    public void onResume(){
        if (mViewHolder!=null )
       mViewHolder.bannerLayout.startAutoPlay();
    }
    public void onStop(){
        if (mViewHolder!=null )
        mViewHolder.bannerLayout.stopAutoPlay();
    }

    /**
     * The height is worked out in integer steps: with height 1080, scale1 16 and scale2 9, 1080/16
     * truncates to 67, and 67*9 gives 603. An empty list returns early and leaves the previous
     * pages in place, and data sent before the holder exists is dropped, not queued.
     */
    public  void updataBanner(int height,int scale1, int scale2, List<News> list){
        if (list.size()==0)
            return;
        if (mViewHolder==null)
            return;
        mViewHolder.bannerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        bannersList.clear();
        bannersList.addAll(list);
        // Fresh lists replace the old ones rather than being cleared; one empty title is added per
        // image so both lists stay the same length.
        mDatas=new ArrayList<>();
        titles = new ArrayList<>();
        for (int i=0;i<bannersList.size();i++){
            mDatas.add(bannersList.get(i).getHeadImage());
            titles.add("");
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewHolder.bannerLayout.getLayoutParams();
        int parentWidth = height/ scale1;
        params.height = parentWidth*scale2;
        mViewHolder.bannerLayout.setLayoutParams(params);
        mViewHolder.bannerLayout.setViewUrls(context,mDatas,titles);
        // The same LayoutParams object is given to the overlay, so it takes on the carousel's new
        // height.
        mViewHolder.cornerView.setLayoutParams(params);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        BannerLayout bannerLayout;
        CornerView cornerView;
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            bannerLayout = view.findViewById(R.id.bannerLayout);
            bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    mOnItemClick.BannerItemClick(itemView,position);
                }
            });
            cornerView = view.findViewById(R.id.corner_view);
            cornerView.setVisibility(View.VISIBLE);
        }
    }
}
