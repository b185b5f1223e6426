/*
 * Feeds a vlayout DelegateAdapter with one card per Recruitment, laid out as a vertical list with
 * side margins. onCreateViewHolder inflates the card and hands the click callbacks to a static
 * ViewHolder. onBindViewHolder fills its five text views from the item at that index and records
 * the index in the holder. A click anywhere on the card reports that stored index through
 * OnItemClick. Holders copy the callback when they are created, so setOnItemClick must be called
 * before the list builds its cards for clicks to reach it.
 */
package com.talratix.man.adapter.home.home_market;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.Recruitment;
import com.talratix.man.utils.DateUtil;

import java.util.List;

/**
 * 招聘列表
 */
public class RecruitmentAdapter extends DelegateAdapter.Adapter<RecruitmentAdapter.ViewHolder> {

    /**
     * Copied into each ViewHolder when it is created, so changing it later does not reach holders
     * that already exist.
     */
    private RecruitmentAdapter.OnItemClick mOnItemClick;
    private OnItemChildClick onItemChildClick;

    public void setOnItemClick(RecruitmentAdapter.OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
        this.onItemChildClick = onItemChildClick;
    }

    /**
     * May be null, which getItemCount reports as zero cards; onBindViewHolder reads it directly by
     * the index it is given.
     */
    private List<Recruitment> items;

    public RecruitmentAdapter(List<Recruitment> items) {
        this.items = items;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // Margins go in left, top, right, bottom order: 10 on each side and none above or below.
        linearLayoutHelper.setMargin(10, 0, 10, 0);
        return linearLayoutHelper;
    }

    @NonNull
    @Override
    public RecruitmentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_recruitment, parent, false);
        return new RecruitmentAdapter.ViewHolder(v, mOnItemClick, onItemChildClick);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecruitmentAdapter.ViewHolder holder, int position) {
        Recruitment item = items.get(position);
        // Stored so a card click can report the index the card was last bound to.
        holder.position = position;
        holder.tvOffice.setText(item.getPosition() == null ? "" : item.getPosition());
        holder.tvWage.setText(item.getSalary() == null ? "" : item.getSalary());
        holder.tvCompany.setText(item.getCompany() == null ? "" : item.getCompany());
        // A null part becomes an empty string but its separator stays, so certificate A, no ship
        // type, tags B and C and experience D read "A |  | B | C | D".
        holder.tvDemand.setText((item.getCertificate() == null ? "" : item.getCertificate()) + " | "
                + (item.getShipType() == null ? "" : item.getShipType()) + " | "
                + (item.getTagOne() == null ? "" : item.getTagOne()) + " | "
                + (item.getTagTwo() == null ? "" : item.getTagTwo()) + " | "
                + (item.getWorkExp() == null ? "" : item.getWorkExp()));
        // Passes the creation time to DateUtil together with a full date-time pattern and a
        // month-day pattern.
        holder.tvTime.setText(DateUtil.resverDate(item.getCreatedTime(), "yyyy-MM-dd HH:mm:ss", "MM月dd日"));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvOffice;
        TextView tvWage;
        TextView tvCompany;
        TextView tvDemand;
        TextView tvTime;
        int position;
        private OnItemClick mOnItemClick;
        private OnItemChildClick mOnItemChildClick;
        /**
         * Field initializers run right after super(itemView), so this listener exists before the
         * constructor body attaches it to the card. It reads mOnItemClick and position when
         * clicked, not when attached.
         */
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.RecruitmentDetailClick(v, position);
                }
            }
        };

        /**
         * Chains to the one-argument constructor first, so the callbacks are assigned after the
         * card listener is attached; the listener still sees them because it reads the fields at
         * click time.
         */
        public ViewHolder(View itemView, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
            this(itemView);
            mOnItemClick = onItemClick;
            mOnItemChildClick = onItemChildClick;
        }

        public ViewHolder(View itemView) {
            super(itemView);

            tvOffice = itemView.findViewById(R.id.tv_office);
            tvWage = itemView.findViewById(R.id.tv_wage);
            tvCompany = itemView.findViewById(R.id.tv_recruitment_company);
            tvDemand = itemView.findViewById(R.id.tv_demand);
            tvTime = itemView.findViewById(R.id.tv_time);
            itemView.setOnClickListener(listener);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    }

    public interface OnItemClick {
        void RecruitmentDetailClick(View view, int position);
    }

    public interface OnItemChildClick {
    }
}
