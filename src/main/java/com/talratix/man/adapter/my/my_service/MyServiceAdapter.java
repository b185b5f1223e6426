/*
 * Binds a list of Service records into one vlayout linear section with no margins, one row per
 * record. Each row shows the provider, a published or unpublished label chosen from the status,
 * the labelled service type and certifying body, and an audit label whose background follows the
 * role value. The share icon and the delete and edit buttons each call their own OnItemClick
 * method through the holder's onClick switch; a tap elsewhere on the row calls DetailClick. The
 * callback is passed in when the holder is created, so setOnItemClick must come before rows are
 * made.
 */
package com.talratix.man.adapter.my.my_service;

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
import com.talratix.man.model.Service;
import com.talratix.man.utils.DataTransform;

import java.util.List;

public class MyServiceAdapter extends DelegateAdapter.Adapter<MyServiceAdapter.ViewHolder> {
    /**
     * Held as passed in; a null list shows no rows.
     */
    private List<Service> items;

    public MyServiceAdapter(List<Service> items) {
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_my_ship_service, parent, false);
        return new ViewHolder(v, mOnItemClick,onItemChildClick);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Service item = items.get(position);
        // Saved for the click handlers, which all report this bind-time index.
        holder.position = position;
        holder.tvCompany.setText(item.getServiceProvider() == null ? "" : item.getServiceProvider());
        // Only status 1 shows "未发布" (unpublished); every other value, including unknown codes,
        // shows "已发布" (published).
        if(item.getStatus()==1){
            holder.tvState.setText("未发布");
        }else {
            holder.tvState.setText("已发布");
        }
        // A null type gives an empty label rather than the bare prefix; type "X" shows "服务种类: X".
        holder.tvType.setText(item.getServiceType() == null ? "" : "服务种类: "+item.getServiceType());
        holder.tvExamine.setText(item.getAuthentication() == null ? "" : "认证机构: "+item.getAuthentication());
        holder.tvAudit.setText(DataTransform.getAuditStr(item.getRole()));
        // Roles 0, 1 and 2 select gray, blue and red; other roles set no background, so a reused
        // row keeps its previous one.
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
        // A null list counts as zero rows, so binding never indexes a null list.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvCompany;
        TextView tvType;
        TextView tvExamine;
        ImageView ivShare;
        TextView tvState;
        TextView tvDelete;
        TextView tvEdit;
        TextView tvAudit;
        int position;

        private MyServiceAdapter.OnItemClick mOnItemClick;
        private MyServiceAdapter.OnItemChildClick mOnItemChildClick;

        public ViewHolder(View itemView, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
            this(itemView);
            mOnItemClick = onItemClick;
            mOnItemChildClick = onItemChildClick;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            tvCompany = itemView.findViewById(R.id.tv_company);
            tvType = itemView.findViewById(R.id.tv_type);
            tvExamine = itemView.findViewById(R.id.tv_examine);
            ivShare = itemView.findViewById(R.id.iv_share);
            // The share, delete and edit views use the holder itself as listener, so their taps
            // are handled in the onClick switch rather than by the row listener.
            ivShare.setOnClickListener(this);
            tvState = itemView.findViewById(R.id.tv_state);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            tvDelete.setOnClickListener(this);
            tvEdit = itemView.findViewById(R.id.tv_edit);
            tvEdit.setOnClickListener(this);
            tvAudit = itemView.findViewById(R.id.tv_audit);
            // The row listener is an initialized field and is already set when this line runs; it
            // receives taps outside the three child views.
            itemView.setOnClickListener(listener);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.DetailClick(v,position);
                }
            }
        };

        @Override
        public void onClick(View v) {
            // Cases compare the tapped view's id, and every branch checks mOnItemClick for null,
            // so taps before a callback is supplied do nothing.
            switch (v.getId()) {
                case R.id.iv_share:
                    if (mOnItemClick != null) {
                        mOnItemClick.ShareClick(v,position);
                    }
                    break;
                case R.id.tv_delete:
                    if (mOnItemClick != null) {
                        mOnItemClick.DeleteClick(v,position);
                    }
                    break;
                case R.id.tv_edit:
                    if (mOnItemClick != null) {
                        mOnItemClick.EditClick(v,position);
                    }
                    break;
            }
        }
    }

    private MyServiceAdapter.OnItemChildClick onItemChildClick;

    public interface OnItemChildClick {

    }

    public void setOnItemChildClick(MyServiceAdapter.OnItemChildClick onItemChildClick) {
        this.onItemChildClick = onItemChildClick;
    }

    // 定义接口类，并定义编辑、删除、分享、详情的点击回调方法
    public interface OnItemClick {
        /**
         * Called with the tapped edit view and the row's bind-time position; DeleteClick and
         * ShareClick receive theirs the same way.
         */
        void EditClick(View view,int position);

        void DeleteClick(View view,int position);

        void ShareClick(View view,int position);

        /**
         * Receives the whole row view, not a child view.
         */
        void DetailClick( View view,int position );
    }

    // 声明自定义的接口
    private MyServiceAdapter.OnItemClick mOnItemClick;

    // 定义方法并传入参数
    public void setOnItemClick(MyServiceAdapter.OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }


}
