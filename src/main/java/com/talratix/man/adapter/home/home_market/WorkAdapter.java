/*
 * Lists Work entries as work-experience rows in a vlayout vertical list with no margins.
 * onCreateViewHolder inflates a row and passes the callbacks to a static ViewHolder.
 * onBindViewHolder records the row index and fills in position and company, the start-end time and
 * the description. It then chooses between an edit label and a certificate label from the item's
 * which value and proof. Taps on those labels reach OnItemClick with the index stored at bind
 * time. Holders copy the callback when they are created, so setOnItemClick has to come before the
 * list builds its rows.
 */
package com.talratix.man.adapter.home.home_market;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.Work;

import java.util.List;

import zuo.biao.library.util.StringUtil;

/**
 * 工作经历
 */
public class WorkAdapter extends DelegateAdapter.Adapter<WorkAdapter.ViewHolder> {

    private WorkAdapter.OnItemClick mOnItemClick;
    private OnItemChildClick onItemChildClick;

    public void setOnItemClick(WorkAdapter.OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
        this.onItemChildClick = onItemChildClick;
    }

    /**
     * May be null, which getItemCount reports as zero rows.
     */
    private List<Work> items;

    public WorkAdapter(List<Work> items) {
        this.items = items;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(0, 0, 0, 0);
        return linearLayoutHelper;
    }

    @NonNull
    @Override
    public WorkAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_my_obtain_work_experience, parent, false);
        return new WorkAdapter.ViewHolder(v, mOnItemClick, onItemChildClick);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull WorkAdapter.ViewHolder holder, int position) {
        Work item = items.get(position);
        holder.position = position;
        // The line is hidden only on the row at index 0 and shown on every later row, so a holder
        // reused from the first position gets it back.
        if (holder.position == 0) {
            holder.ivLine.setVisibility(View.GONE);
        } else {
            holder.ivLine.setVisibility(View.VISIBLE);
        }
        // A null part becomes empty but its separator remains: position P with no company reads "P
        // / ", and start S with no end reads "S - ".
        holder.tvOfficeCompany.setText((item.getPosition() == null ? "" : item.getPosition())
                + " / " + (item.getCompany() == null ? "" : item.getCompany()));
        holder.tvTime.setText((item.getStartTime() == null ? "" : item.getStartTime())
                + " - " + (item.getEndTime() == null ? "" : item.getEndTime()));
        holder.tvContent.setText(item.getCount() == null ? "" : item.getCount());

        // A which of 1 shows only the edit label. Any other value hides the edit label and shows
        // the certificate label only when StringUtil.isEmpty reports the proof as non-empty.
        if (item.getWhich() == 1) {
            holder.tvEdit.setVisibility(View.VISIBLE);
            holder.tvImg.setVisibility(View.GONE);
        } else {
            holder.tvEdit.setVisibility(View.GONE);
            //证件照
            if (!StringUtil.isEmpty(item.getProof())) {
                holder.tvImg.setVisibility(View.VISIBLE);
            } else {
                holder.tvImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvOfficeCompany;
        TextView tvTime;
        TextView tvContent;
        TextView tvImg;
        TextView tvEdit;
        ImageView ivLine;
        /**
         * Index from the last bind, passed to both callbacks.
         */
        int position;
        private OnItemClick mOnItemClick;
        private OnItemChildClick mOnItemChildClick;

        public ViewHolder(View itemView, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
            this(itemView);
            mOnItemClick = onItemClick;
            mOnItemChildClick = onItemChildClick;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            ivLine = itemView.findViewById(R.id.iv_line);
            tvOfficeCompany = itemView.findViewById(R.id.tv_office_company);
            tvTime = itemView.findViewById(R.id.tv_year);
            tvContent = itemView.findViewById(R.id.tv_work_content);
            tvImg = itemView.findViewById(R.id.tv_certificate);
            // Both labels share this holder's onClick, which tells them apart by id; other ids are
            // ignored, and with no callback set a tap does nothing.
            tvImg.setOnClickListener(this);
            tvEdit = itemView.findViewById(R.id.tv_edit);
            tvEdit.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_certificate:
                    if (mOnItemClick != null) {
                        mOnItemClick.workImgClick(v, position);
                    }
                    break;
                case R.id.tv_edit:
                    if (mOnItemClick != null) {
                        mOnItemClick.workEditClick(v, position);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnItemClick {
        void workImgClick(View view, int position);

        void workEditClick(View view, int position);

    }

    public interface OnItemChildClick {
    }
}
