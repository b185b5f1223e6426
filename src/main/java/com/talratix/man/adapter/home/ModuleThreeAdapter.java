/*
 * Shows a list of Module entries as icon-and-name cells and reports taps on a cell through
 * OnItemClick with the position recorded at bind time. It reads the list given to its constructor
 * directly, so the owner changes that list and calls notifyDataSetChanged. The listener each
 * holder uses is fixed when the holder is created.
 */
package com.talratix.man.adapter.home;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.Module;
import com.bumptech.glide.Glide;

import java.util.List;

public class ModuleThreeAdapter extends DelegateAdapter.Adapter<ModuleThreeAdapter.ViewHolder> {
    /**
     * Holds the caller's list reference; a null list counts as zero items.
     */
    private List<Module> items;
    private OnItemClick mOnItemClick;
    private OnItemChildClick onItemChildClick;


    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
        this.onItemChildClick = onItemChildClick;
    }

    public ModuleThreeAdapter(List<Module> items) {
        this.items = items;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // One column with a white background, used when this adapter sits inside a vlayout
        // DelegateAdapter.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(1);
        gridLayoutHelper.setBgColor(Color.parseColor("#ffffffff"));
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setMargin(0, 0, 0, 0);
        return gridLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_module_icon, parent, false);
        // The listeners are copied into the holder here, so setting them after holders exist does
        // not reach those holders.
        return new ViewHolder(v, mOnItemClick, onItemChildClick);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Module item = items.get(position);
        // Stored for the click listener to read at tap time; a recycled holder overwrites it on
        // every bind.
        holder.position = position;
        holder.tvName.setText(item.getName());
        Glide.with(holder.itemView.getContext()).load(Integer.valueOf(item.getPic())).into(holder.ivModule);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivModule;
        private OnItemClick mOnItemClick;
        private OnItemChildClick mOnItemChildClick;
        int position;

        /**
         * Field initialisers run before the constructor body, so this listener exists when the
         * one-argument constructor attaches it. Because it reads mOnItemClick and position only
         * when tapped, the three-argument constructor can set mOnItemClick after calling
         * this(itemView).
         */
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.ModuleThreeClick(v, position);

                }
            }
        };


        public ViewHolder(View itemView, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
            this(itemView);
            this.mOnItemClick = onItemClick;
            this.mOnItemChildClick = onItemChildClick;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivModule = (ImageView) itemView.findViewById(R.id.iv_icon);
            // The whole cell is the tap target; there is no separate child view listener.
            itemView.setOnClickListener(listener);
        }
    }


    /**
     * 子控件点击事件监听
     */
    public interface OnItemChildClick {

    }

    /**
     * 父item点击事件监听
     */
    public interface OnItemClick {
        void ModuleThreeClick(View v, int position);

    }

}
