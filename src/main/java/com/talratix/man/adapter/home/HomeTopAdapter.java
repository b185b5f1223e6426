/*
 * Builds the single header block of a vlayout home page: a search bar with a type selector, a
 * message icon with a tip dot, an auto-playing banner, and a three-column module grid shown by
 * ModuleThreeAdapter. The one view holder is kept in mViewHolder, and the update methods write
 * straight into its views instead of going through onBindViewHolder. As a result they act on the
 * views only after onCreateViewHolder has run, and some of them return silently before that.
 * Clicks from the search bar, type label, message icon, banner and grid all funnel into the one
 * OnItemClick listener.
 */
package com.talratix.man.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.HomeBanner;
import com.talratix.man.model.Module;
import com.talratix.man.widget.BannerLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeTopAdapter extends DelegateAdapter.Adapter<HomeTopAdapter.ViewHolder> {
    private Context context;
    /**
     * Copy of the banners last accepted by updataBanner; it is cleared and refilled on each call
     * rather than replaced.
     */
    private List<HomeBanner> bannersList = new ArrayList<>();
    /**
     * Banner URLs taken from bannersList; a new list is built on every updataBanner call.
     */
    private List<String> mDatas = new ArrayList<>();
    /**
     * One empty string per banner, so titles lines up index for index with mDatas when both go to
     * the banner.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * The same list object is handed to ModuleThreeAdapter in the holder constructor, so
     * updataList must change it in place with clear and addAll; assigning a new list would leave
     * the grid reading the old one.
     */
    private List<Module> moduleList = new ArrayList<>();
    /**
     * Created inside the ViewHolder constructor, so it stays null until the first holder is built.
     */
    private ModuleThreeAdapter moduleThreeAdapter;
    private OnItemClick mOnItemClick;
    /**
     * Set by onCreateViewHolder; with getItemCount fixed at 1 there is normally one holder, and
     * the update methods reach the views through it.
     */
    private ViewHolder mViewHolder;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public HomeTopAdapter(Context context) {
        this.context = context;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The single-item helper gives the one header item its own full-width block, matching the
        // count of 1.
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        return singleLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is kept so the update and lifecycle methods can reach its views later,
        // outside binding.
        mViewHolder=new HomeTopAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_top, parent, false));
        return mViewHolder;
    }

    /**
     * Left empty on purpose: content comes through the update methods, so a rebind leaves the
     * views as those methods last set them.
     */
    @Override
    public void onBindViewHolder(HomeTopAdapter.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * 让banner开始自动轮播
     */
    public void onResume() {
        if (mViewHolder != null) {
            mViewHolder.bannerLayout.startAutoPlay();
        }
    }

    /**
     * 让banner停止轮播
     */
    public void onStop() {
        if (mViewHolder != null) {
            mViewHolder.bannerLayout.stopAutoPlay();
        }
    }

    /**
     * 修改搜索和输入类型栏
     *
     * @param type
     * @param hint
     */
    public void updataType(String type, String hint) {
        if (mViewHolder != null) {
            mViewHolder.tvType.setText(type);
            mViewHolder.tvSearchHint.setHint(hint);
        }
    }

    /**
     * 修改banner
     *
     * @param width  当前手机屏幕的分辨率width
     * @param first  当前要展示的banner的原图的分辨率
     * @param second
     * @param list   数据（banner的url）
     */
    public void updataBanner(int width, int first, int second, List<HomeBanner> list) {
        // An empty list, or no holder yet, returns before any state changes, so the banner keeps
        // showing its previous images.
        if (list.size() == 0||mViewHolder==null) {
            return;
        }
        bannersList.clear();
        bannersList.addAll(list);
        mDatas = new ArrayList<>();
        titles = new ArrayList<>();
        // Each banner adds its getBanner value to mDatas and an empty title, keeping both lists
        // the same length as bannersList.
        for (int i = 0; i < bannersList.size(); i++) {
            mDatas.add(bannersList.get(i).getBanner());
            titles.add("");
        }
        //设置banner的LayoutParams高度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewHolder.bannerLayout.getLayoutParams();
        // The multiply happens before the division, so the height keeps the image's aspect ratio.
        // For example, width 1080 with an image of 750x300 gives 1080*300/750 = 432. A first
        // value of 0 throws.
        layoutParams.height = (int) ((long) width * second / first);
        // The new height is applied before setViewUrls fills the banner.
        mViewHolder.bannerLayout.setLayoutParams(layoutParams);
        mViewHolder.bannerLayout.setViewUrls(context, mDatas, titles);
    }


    /**
     * 修改款块列表
     *
     * @param list
     * @param width
     */
    public void updataList(List<Module> list, int width) {
        moduleList.clear();
        moduleList.addAll(list);
        // The inner adapter reads moduleList directly, so this notify is all it needs to redraw
        // with the new modules.
        moduleThreeAdapter.notifyDataSetChanged();
        float scale = context.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewHolder.recyclerView.getLayoutParams();
        // The grid is pulled up to overlap the banner area: two fifths of the width minus 45dp.
        // For example, width 1080 at density 3 gives 1080/5*2 = 432, minus 135, so the margin is
        // 297. The division is integer, so width 1081 gives the same 432.
        layoutParams.topMargin = (width / 5 * 2) - (int) (45 * scale);
        mViewHolder.recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Being a non-static inner class, the holder reads the adapter's mOnItemClick at click time,
     * so a listener set after the holder exists still gets events. Its constructor also creates
     * moduleThreeAdapter over moduleList.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            ModuleThreeAdapter.OnItemClick {
        View view;
        TextView tvType;
        TextView tvSearchHint;
        ImageView ivMessage;
        LinearLayout llSearch;
        ImageView ivTip;
        BannerLayout bannerLayout;
        RecyclerView recyclerView;

        public ViewHolder(final View itemView) {
            super(itemView);
            view = itemView;
            tvType = (TextView) view.findViewById(R.id.tv_type);
            tvSearchHint = (TextView) view.findViewById(R.id.edt_search_content);
            ivMessage = (ImageView) view.findViewById(R.id.iv_message);
            ivMessage.setOnClickListener(this);
            ivTip = (ImageView) view.findViewById(R.id.tips);
            llSearch = (LinearLayout) view.findViewById(R.id.ll_search);
            bannerLayout = (BannerLayout) view.findViewById(R.id.bannerLayout);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

            tvType.setOnClickListener(this);
            llSearch.setOnClickListener(this);
            bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (mOnItemClick != null) {
                        // Banner taps report the whole header view, not the banner, together with
                        // the banner index.
                        mOnItemClick.BannerItemClick(itemView, position);
                    }
                }
            });


            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
            gridLayoutHelper.setBgColor(Color.parseColor("#ffffffff"));
            gridLayoutHelper.setAutoExpand(false);
            gridLayoutHelper.setMargin(0, 0, 0, 0);
            // The grid uses a plain three-column GridLayoutManager.
            recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
            moduleThreeAdapter = new ModuleThreeAdapter(moduleList);
            // The holder itself receives grid taps and forwards them as ModuleItemClick with the
            // same position.
            moduleThreeAdapter.setOnItemClick(this);
            recyclerView.setAdapter(moduleThreeAdapter);
        }

        @Override
        public void ModuleThreeClick(View v, int position) {
            if (mOnItemClick != null) {
                mOnItemClick.ModuleItemClick(v, position);
            }
        }

        @Override
        public void onClick(View v) {
            // The three views registered in the constructor share this listener, and their ids
            // pick the callback; any other id is ignored.
            switch (v.getId()) {
                case R.id.ll_search:
                    if (mOnItemClick != null) {
                        mOnItemClick.SearchClick(v);
                    }
                    break;
                case R.id.tv_type:
                    if (mOnItemClick != null) {
                        mOnItemClick.TypeClick(v);
                    }
                    break;
                case R.id.iv_message:
                    if (mOnItemClick != null) {
                        mOnItemClick.MessageClick(v);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 款块点击事件监听
     */
    public interface OnItemClick {
        void SearchClick(View v);

        void TypeClick(View v);

        void ModuleItemClick(View v, int position);

        void BannerItemClick(View v, int position);

        void MessageClick(View v);

    }

    public void updateMessageTip(boolean isNotoce) {
        // True shows the tip dot; false uses GONE, so the dot takes no space in the layout.
        if (isNotoce) {
            mViewHolder.ivTip.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.ivTip.setVisibility(View.GONE);
        }
    }
}
