/*
 * Shows a vertical list of news entries as one vlayout DelegateAdapter section, one inflated row
 * per item of the list given to the constructor. Binding loads the head image with Glide, falling
 * back to a bundled default picture, and fills the title, count and source text. Each ViewHolder
 * records the position it was last bound to, and its row click listener passes that position to
 * the OnItemClick callback. Callbacks must be set before rows are created, because
 * onCreateViewHolder hands the current values to each new holder and later setter calls do not
 * reach existing holders.
 */
package com.talratix.man.adapter.news;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.News;
import com.talratix.man.widget.RectImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import zuo.biao.library.util.StringUtil;

public class NewsAdapter extends DelegateAdapter.Adapter<NewsAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so changes the caller makes to this list are what the adapter
     * reads after it is notified.
     */
    private List<News> items;
    private OnItemClick mOnItemClick;
    private OnItemChildClick onItemChildClick;
    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
        this.onItemChildClick = onItemChildClick;
    }

    public NewsAdapter(List<News> items){
        this.items=items;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Margins wrap the whole linear block: 10 on the left, top and right, and none below.
        LinearLayoutHelper linearLayoutHelper=new LinearLayoutHelper();
        linearLayoutHelper.setMargin(10, 10, 10, 0);
        return  linearLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_news,parent,false);
        return new ViewHolder(v,mOnItemClick,onItemChildClick );
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        News item = items.get(position);
        // Saved so the click listener reports the adapter position of the data this row currently
        // shows.
        holder.position=position;
        // An empty or missing image address falls back to the bundled default; both paths round
        // all corners with radius 8 and no margin.
        if (!StringUtil.isEmpty(item.getHeadImage())){
            Glide.with(holder.itemView.getContext())
                    .load(item.getHeadImage())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation( 8, 0, RoundedCornersTransformation. CornerType.ALL)))
                    .into(holder.rectImageView);
        }else {
            int img=R.mipmap.default_news;
            Glide.with(holder.itemView.getContext())
                    .load(img)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation( 8, 0, RoundedCornersTransformation. CornerType.ALL)))
                    .into(holder.rectImageView);
        }
        // Every field is set on each bind, with null shown as empty, so a recycled row never keeps
        // an earlier item's text.
        holder.tvTitle.setText(item.getTitle()==null?"":item.getTitle());
        holder.tvBrowse.setText(item.getNumber()==null?"":item.getNumber());
        holder.tvSource.setText(item.getSource()==null?"":item.getSource());

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return items==null?0:items.size();

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private OnItemClick mOnItemClick;
        private OnItemChildClick mOnItemChildClick;
        int position;
        RectImageView rectImageView;
        TextView tvTitle;
        TextView tvBrowse;
        TextView tvSource;

        /**
         * Delegates to the one-argument constructor for view lookup and click wiring; the
         * callbacks are stored afterwards, which still works because the listener reads them only
         * when a click happens.
         */
        public ViewHolder(View itemView, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
            this(itemView);
            mOnItemClick =onItemClick;
            mOnItemChildClick =onItemChildClick;
        }

        public ViewHolder(View itemView){
            super(itemView);
            rectImageView=itemView.findViewById(R.id.iv_img);
            tvTitle=itemView.findViewById(R.id.tv_title);
            tvBrowse=itemView.findViewById(R.id.tv_browse);
            tvSource=itemView.findViewById(R.id.tv_source);
            // The listener field is already set here: instance field initializers run right after
            // super(itemView), before the rest of this constructor's body.
            itemView.setOnClickListener(listener);
        }
        View.OnClickListener listener=new View.OnClickListener() {//item的点击
            @Override
            public void onClick(View view) {
                // With no callback set, clicks are ignored.
                if (mOnItemClick != null) {
                    mOnItemClick.DetailClick(view, position);
                }
            }
        };

    }
    public interface OnItemClick {

        void DetailClick(View view, int position);

    }
    public interface OnItemChildClick {

    }

}
