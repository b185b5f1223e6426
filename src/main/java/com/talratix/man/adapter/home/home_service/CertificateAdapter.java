/*
 * Shows a list of certificate images in a vlayout linear layout, one row per image URL, with Glide
 * loading each URL into the row's ImageView. Tapping a row passes its current position to
 * OnItemClick.DetailClick. Listeners are handed to each holder when it is created, so they have to
 * be set before the rows are created for those rows to report taps.
 */
package com.talratix.man.adapter.home.home_service;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.talratix.man.R;
import com.bumptech.glide.Glide;

import java.util.List;

import zuo.biao.library.util.StringUtil;

public class CertificateAdapter extends DelegateAdapter.Adapter<CertificateAdapter.ViewHolder> {
    /**
     * Holds the caller's list by reference, so changes the caller makes are seen on the next bind
     * or count.
     */
    private List<String> items;
    private OnItemClick mOnItemClick;
    private OnItemChildClick onItemChildClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
        this.onItemChildClick = onItemChildClick;
    }

    public CertificateAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(0, 0, 0, 0);
        return linearLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_certificate_img, parent, false);
        // The listeners are copied into the holder here. A later setOnItemClick call does not
        // reach holders that already exist.
        return new ViewHolder(v, mOnItemClick, onItemChildClick);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String item = this.items.get(position);
        // Updated on every bind so a recycled holder reports the row it now shows rather than its
        // earlier one.
        holder.position = position;
        // A null or empty URL skips the Glide request for this row.
        if (!StringUtil.isEmpty(item)) {
            Glide.with(holder.itemView.getContext()).load(item).into(holder.ivCertificate);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    /**
     * Static, so each holder keeps its own listener references and position instead of reading the
     * adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivCertificate;
        private OnItemClick mOnItemClick;
        private OnItemChildClick mOnItemChildClick;
        int position;

        public ViewHolder(View itemView, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
            // The single-argument constructor runs first and registers the click listener. The
            // callbacks are assigned afterwards, which still works because the listener reads
            // mOnItemClick only when a tap happens.
            this(itemView);
            mOnItemClick = onItemClick;
            mOnItemChildClick = onItemChildClick;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            ivCertificate = (ImageView) itemView.findViewById(R.id.iv_certificate);
            itemView.setOnClickListener(listener);
        }

        /**
         * Field initializers run after super() and before the rest of the constructor body, so
         * this listener already exists when the constructor registers it.
         */
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.DetailClick(v, position);
                }
            }
        };

    }

    public interface OnItemClick {
        void DetailClick(View v, int position);
    }

    public interface OnItemChildClick {

    }

}
