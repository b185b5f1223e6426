/*
 * Shows a single full-width image banner as a one-item vlayout section. The adapter keeps the
 * holder from onCreateViewHolder, and updataBanner, onResume and onStop act on that holder
 * directly rather than through binding. Before the holder exists they do nothing, so banner data
 * has to be pushed again once the view is created. updataBanner copies the URLs, pairs each with
 * an empty title, resizes the banner and hands both lists to BannerLayout.
 */
package com.talratix.man.adapter.home.home_product;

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

public class ProductBannerAdapter extends DelegateAdapter.Adapter<ProductBannerAdapter.ViewHolder> {

    /**
     * Replaced each time onCreateViewHolder runs; null until then.
     */
    private ProductBannerAdapter.ViewHolder mViewHolder;

    private List<String> bannersList = new ArrayList<>();
    private List<String> mDatas=new ArrayList<>();
    private List<String> titles=new ArrayList<>();

    private ProductBannerAdapter.OnItemClick mOnItemClick;
    public void setOnItemClick(ProductBannerAdapter.OnItemClick OnItemClick){
        mOnItemClick = OnItemClick;
    }

    private Context context;
    public ProductBannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public ProductBannerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mViewHolder = new ProductBannerAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.banner, parent, false));
        return mViewHolder;
    }

    /**
     * Starts the banner's auto-play and pairs with onStop; both are no-ops while no holder exists.
     */
    public void onResume(){
        if(mViewHolder != null) {
            mViewHolder.bannerLayout.startAutoPlay();
        }
    }

    public void onStop(){
        if(mViewHolder != null) {
            mViewHolder.bannerLayout.stopAutoPlay();
        }
    }

    public void updataBanner(int height, int scale1, int scale2, List<String> listBanner){
        if(mViewHolder != null) {
            mViewHolder.bannerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            // Clears and refills the adapter's own list instead of keeping a reference to the
            // caller's list.
            bannersList.clear();
            bannersList.addAll(listBanner);
            mDatas = new ArrayList<>();
            titles=new ArrayList<>();
            for(int i=0; i<bannersList.size(); i++){
                mDatas.add(bannersList.get(i));
                // One empty title per URL keeps the two lists the same length.
                titles.add("");
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewHolder.bannerLayout.getLayoutParams();
            // Integer division runs first: height 1080, scale1 16 and scale2 9 give 1080 / 16 =
            // 67, then 67 * 9 = 603. scale1 must not be 0, and the cast above requires the
            // banner's parent to be a RelativeLayout.
            params.height = height / scale1 * scale2;
            mViewHolder.bannerLayout.setLayoutParams(params);
            mViewHolder.bannerLayout.setViewUrls(context, mDatas, titles);
        }
    }
    @Override
    public void onBindViewHolder(final ProductBannerAdapter.ViewHolder holder, int position) {
    }
    @Override
    public int getItemCount() {
        return 1;
    }


    public interface OnItemClick{
        void BannerItemClick(View v, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        BannerLayout bannerLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            bannerLayout = view.findViewById(R.id.bannerLayout);
            bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Reads the adapter's callback at click time, so setOnItemClick still works
                    // after the holder exists.
                    if(mOnItemClick != null){
                        mOnItemClick.BannerItemClick(itemView,position);
                    }
                }
            });
        }
    }

}
