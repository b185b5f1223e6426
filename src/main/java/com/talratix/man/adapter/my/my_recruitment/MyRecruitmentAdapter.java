/*
 * Binds a list of Recruitment records into one vlayout linear section, one row per record, with a
 * margin of 10 on the left and right. Each row shows the position, salary, company and status, a
 * joined requirements line, a reformatted creation date, and an audit label whose background
 * depends on the role value. Rows report taps through OnItemClick. That callback is handed to each
 * ViewHolder when the holder is created, so setOnItemClick must be called before the RecyclerView
 * creates its rows; holders made earlier keep the earlier value.
 */
package com.talratix.man.adapter.my.my_recruitment;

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
import com.talratix.man.utils.DataTransform;
import com.talratix.man.utils.DateUtil;

import java.util.List;

public class MyRecruitmentAdapter extends DelegateAdapter.Adapter<MyRecruitmentAdapter.ViewHolder> {
    /**
     * Held as passed in, not copied; a null list shows no rows, and changes to it appear only
     * after a notify call on the adapter.
     */
    private List<Recruitment> items;

    public MyRecruitmentAdapter(List<Recruitment> items) {
        this.items = items;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(10, 0, 10, 0);
        return linearLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_my_recruitment, parent, false);
        return new ViewHolder(v, mOnItemClick,onItemChildClick);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Recruitment item = items.get(position);
        // Stored so the row's click listener can report which record was tapped; it is refreshed
        // on every bind, so a recycled holder reports its newest position.
        holder.position = position;
        holder.tvOffice.setText(item.getPosition() == null ? "" : item.getPosition());
        holder.tvWage.setText(item.getSalary() == null ? "" : item.getSalary());
        holder.tvCompany.setText(item.getCompany() == null ? "" : item.getCompany());
        holder.tvState.setText(item.getStatus() == null ? "" : item.getStatus());
        // Joins five fields with " | " and keeps every separator even when a field is null, e.g.
        // certificate "A" with the other four null gives "A |  |  |  | ".
        holder.tvDemand.setText((item.getCertificate() == null ? "" : item.getCertificate()) + " | "
                + (item.getShipType() == null ? "" : item.getShipType()) + " | "
                + (item.getTagOne() == null ? "" : item.getTagOne()) + " | "
                + (item.getTagTwo() == null ? "" : item.getTagTwo()) + " | "
                + (item.getWorkExp() == null ? "" : item.getWorkExp()));
        holder.tvTime.setText(DateUtil.resverDate(item.getCreatedTime(), "yyyy-MM-dd HH:mm:ss", "MM月dd日"));
        holder.tvAudit.setText(DataTransform.getAuditStr(item.getRole()));
        // Roles 0, 1 and 2 pick gray, blue and red backgrounds; any other role sets none, so a
        // recycled row keeps the drawable from the record it showed before.
        if(item.getRole()==0){
            holder.tvAudit.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.corner_bg_gray_200));
        }else if(item.getRole()==1){
            holder.tvAudit.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.corner_bg_blue_200));
        }else if(item.getRole()==2){
            holder.tvAudit.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.corner_bg_red_200));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with a null list.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvOffice;
        TextView tvWage;
        TextView tvCompany;
        TextView tvDemand;
        TextView tvState;
        TextView tvTime;
        TextView tvAudit;
        int position;

        private MyRecruitmentAdapter.OnItemClick mOnItemClick;
        private MyRecruitmentAdapter.OnItemChildClick mOnItemChildClick;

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
            tvState = itemView.findViewById(R.id.tv_state);
            tvDemand = itemView.findViewById(R.id.tv_demand);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvAudit = itemView.findViewById(R.id.tv_audit);
            // listener is already set here because field initializers run right after
            // super(itemView), before the rest of this constructor body.
            itemView.setOnClickListener(listener);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    // position is whatever the last onBindViewHolder stored, not a live adapter
                    // position.
                    mOnItemClick.RecruitmentDetailClick(v,position);
                }
            }
        };

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    }

    private MyRecruitmentAdapter.OnItemChildClick onItemChildClick;

    public interface OnItemChildClick {

    }

    public void setOnItemChildClick(MyRecruitmentAdapter.OnItemChildClick onItemChildClick) {
        this.onItemChildClick = onItemChildClick;
    }

    // 定义接口类，并定义一个抽象方法 RecruitmentDetailClick(View view, int position)
    public interface OnItemClick {
        /**
         * view is the tapped row itself and position its index from the last bind.
         */
        void RecruitmentDetailClick(View view, int position);
    }

    // 声明自定义的接口
    private MyRecruitmentAdapter.OnItemClick mOnItemClick;

    // 定义方法并传入参数
    public void setOnItemClick(MyRecruitmentAdapter.OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }


}
