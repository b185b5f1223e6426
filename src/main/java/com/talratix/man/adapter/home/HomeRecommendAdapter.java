/*
 * Provides a two-column vlayout grid of recommendation cards, each showing an image, a name, a
 * certificate and a first price. The adapter reads the caller's list directly, and
 * onBindViewHolder records the bound position in the holder. The holder's click listener reports
 * that position through OnItemClick.DetailClick.
 */
package com.talratix.man.adapter.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.HomeRecommend;
import com.talratix.man.widget.RectImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import zuo.biao.library.util.StringUtil;

public class HomeRecommendAdapter extends DelegateAdapter.Adapter<HomeRecommendAdapter.ViewHolder> {

    private OnItemClick mOnItemClick;
    private OnItemChildClick onItemChildClick;
    /**
     * The caller's list itself is kept, not a copy, so the caller must notify the adapter after
     * changing it.
     */
    private List<HomeRecommend> items;

    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick onItemChildClick){
        this.onItemChildClick = onItemChildClick;
    }

    public HomeRecommendAdapter(List<HomeRecommend> items) {
        super();
        this.items = items;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Two columns with 8-pixel gaps, margins of 8 on the left, right and bottom and none on
        // top; with auto-expand off, a lone last item keeps its single-column width.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setVGap(8);
        gridLayoutHelper.setHGap(8);
        gridLayoutHelper.setMargin(8, 0, 8, 8);
        return gridLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_recommend, parent, false);
        // The callbacks are copied into each holder here, so setOnItemClick must be called before
        // the holders are created or existing cards will not see the new listener.
        return new ViewHolder(v, mOnItemClick, onItemChildClick);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeRecommend item = items.get(position);
        // Stored so the click listener can report which item was tapped; it stays stale if items
        // move without a rebind.
        holder.position = position;
        // Corners are rounded with a radius of 8 and no margin on all four corners.
        Glide.with(holder.itemView.getContext()).load(item.getImg()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(8, 0, RoundedCornersTransformation.CornerType.ALL))).into(holder.rectImageView);
        // Appending "" turns a null name into the text "null" rather than throwing.
        holder.tvName.setText(item.getIntrduceName()+"");
        holder.tvCertificate.setText(item.getCertificate()==null? "" :item.getCertificate());
        // If there are no prices, the price text is cleared. A null price list throws. Only the
        // first price is shown.
        if(item.getPrices().size()>0){
            holder.tvPrice.setText("¥ "+ StringUtil.subZeroAndDot(item.getPrices().get(0)));
        }else{
            holder.tvPrice.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid instead of throwing.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        RectImageView rectImageView;
        TextView tvName;
        TextView tvCertificate;
        TextView tvPrice;
        private OnItemClick mOnItemClick;
        private   OnItemChildClick mOnItemChildClick;
        int position;
        public ViewHolder(View itemView, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
            this(itemView);
            mOnItemClick = onItemClick;
            mOnItemChildClick = onItemChildClick;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            rectImageView = (RectImageView) itemView.findViewById(R.id.iv_img);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCertificate =(TextView) itemView.findViewById(R.id.tv_certificate);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            // Field initialisers run after super() and before this line, so listener is already
            // built when it is attached.
            itemView.setOnClickListener(listener);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mOnItemClick is set by the three-argument constructor after this(itemView)
                // returns, which is why the listener reads it at tap time and checks it for null.
                if (mOnItemClick != null)
                    mOnItemClick.DetailClick(v, position);
            }
        };

    }

    public interface OnItemClick {
        void DetailClick(View v, int position);
    }
    public interface OnItemChildClick {
    }
}
