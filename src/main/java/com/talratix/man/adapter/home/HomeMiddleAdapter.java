/*
 * Provides a single-row vlayout block with a news entry row and two scrolling text banners. The
 * host feeds each banner through updataList1 or updataList2, which copy the News titles into the
 * banner views of the holder kept from onCreateViewHolder. It also calls onResume and onStop to
 * start and stop the banner animation. Taps on the news row and on banner items reach the host
 * through OnItemClick.
 */
package com.talratix.man.adapter.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.News;
import com.talratix.man.widget.ITextBannerItemClickListener;
import com.talratix.man.widget.TextBannerView;

import java.util.ArrayList;
import java.util.List;

public class HomeMiddleAdapter extends DelegateAdapter.Adapter<HomeMiddleAdapter.ViewHolder> {
    private Context context;
    private OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }
    /**
     * Private copies of the last non-empty list shown in each banner; each update replaces them
     * completely.
     */
    private List<News> banner1 = new ArrayList<>();
    private List<News> banner2 = new ArrayList<>();
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }
    private ViewHolder mViewHolder;
    public HomeMiddleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept so the update and lifecycle methods can reach the banner views directly, because
        // onBindViewHolder binds nothing.
        mViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_middle, parent, false));
        return mViewHolder;
    }

    /**
     * The list must not be null, since size() is called on it; an empty list returns early and
     * keeps the previous titles, and so does a call made before the holder exists, which also
     * drops the data.
     */
    public void updataList1(List<News> banner) {
        if (banner.size() == 0)
            return;
        if (mViewHolder == null)
            return;
        // Clearing before addAll makes banner1 hold only the new items, in the order given.
        banner1.clear();
        banner1.addAll(banner);
        List<String> textList = new ArrayList<>();
        for (int i = 0; i < banner1.size(); i++) {
            textList.add(banner1.get(i).getTitle());
        }
        Drawable drawable = context.getResources().getDrawable(R.mipmap.recommend);
        // The titles, the icon and the two numbers are handed unchanged to TextBannerView, which
        // decides how they are used.
        mViewHolder.mTvBanner1.setDatasWithDrawableIcon(textList, drawable, 18, 3);
    }
    public void updataList2(List<News> banner) {
        if (banner.size() == 0)
            return;
        if (mViewHolder == null)
            return;
        banner2.clear();
        banner2.addAll(banner);
        List<String> textList = new ArrayList<>();
        for (int i = 0; i < banner2.size(); i++) {
            textList.add(banner2.get(i).getTitle());
        }
        Drawable drawable = context.getResources().getDrawable(R.mipmap.recommend);
        mViewHolder.mTvBanner2.setDatasWithDrawableIcon(textList, drawable, 18, 3);
    }
    /**
     * Does nothing until the holder exists, so both this and onStop are safe to call before the
     * first layout pass.
     */
    public void onResume(){
        if (mViewHolder != null){
            mViewHolder.mTvBanner1.startViewAnimator();
            mViewHolder.mTvBanner2.startViewAnimator();
        }
    }
    public void onStop(){
        if (mViewHolder != null){
            mViewHolder.mTvBanner1.stopViewAnimator();
            mViewHolder.mTvBanner2.stopViewAnimator();
        }
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
      View view;
      LinearLayout llNews;
      TextBannerView mTvBanner1;
        TextBannerView mTvBanner2;
        public ViewHolder(final View itemView) {
            super(itemView);
            view = itemView;
            llNews = (LinearLayout) view.findViewById(R.id.ll_news);
            mTvBanner1 = (TextBannerView) view.findViewById(R.id.tv_banner1);
            mTvBanner2 = (TextBannerView) view.findViewById(R.id.tv_banner2);
            llNews.setOnClickListener(ViewHolder.this);

            // Each banner reports the position it gives for the tapped item, passed on unchanged
            // along with the whole row view rather than the banner itself.
            mTvBanner1.setItemOnClickListener(new ITextBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (mOnItemClick != null){
                        mOnItemClick.TextBannerItemClick1(itemView,position);
                    }

                }
            });
            mTvBanner2.setItemOnClickListener(new ITextBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (mOnItemClick != null){
                        mOnItemClick.TextBannerItemClick2(itemView,position);
                    }

                }
            });
        }

        @Override
        public void onClick(View v) {
            // Only ll_news registers this listener, so the default branch handles no known view.
            switch (v.getId()) {
                case R.id.ll_news:
                    if (mOnItemClick != null){
                        mOnItemClick.NewsClick(v);
                    }
                    break;
                    default:
                        break;
            }
        }
    }
    public interface OnItemClick {
       void NewsClick(View v);
       void TextBannerItemClick1(View v,int position);
        void TextBannerItemClick2(View v,int position);
    }

}
