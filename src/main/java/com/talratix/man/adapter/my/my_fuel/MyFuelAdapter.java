/*
 * Lists Fuel records in a vlayout DelegateAdapter as one vertical column, binding company, publish
 * state, area, oil type, model, sulphur content, price and audit role into recycled rows. Each
 * ViewHolder wires its click handling once, at creation. A tap on the whole row reports a detail
 * tap, and the share, delete and edit controls report their own taps, each with the position
 * stored at the last bind. The OnItemClick is copied into a holder only when the holder is
 * created. Holders made before setOnItemClick keep the old reference, so the listener must be set
 * before the RecyclerView creates rows.
 */
package com.talratix.man.adapter.my.my_fuel;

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
import com.talratix.man.model.Fuel;
import com.talratix.man.utils.DataTransform;

import java.util.List;

import zuo.biao.library.util.StringUtil;

public class MyFuelAdapter extends DelegateAdapter.Adapter<MyFuelAdapter.ViewHolder> {
    private List<Fuel> items;
    private OnItemClick mOnItemClick;
    private OnItemChildClick onItemChildClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
        this.onItemChildClick = onItemChildClick;
    }

    public MyFuelAdapter(List<Fuel> items) {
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_my_fuel_provide, parent, false);
        // Hands the listeners current at this moment to the new holder; later calls to the setters
        // do not reach it.
        return new ViewHolder(v, mOnItemClick, onItemChildClick);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Fuel item = items.get(position);
        // Stored so the holder's click handlers can report which row was tapped.
        holder.position = position;

        holder.tvCompany.setText(item.getCompanyName() == null ? "" : item.getCompanyName());

        //1-未发布，0-已发布
        if (item.getStatus() == 1) {
            // Only status 1 gives the unpublished label; 0 and any other value fall to the
            // published label.
            holder.tvState.setText("未发布");
        } else {
            holder.tvState.setText("已发布");
        }

        // A null address leaves the area line fully blank, label included; otherwise the label
        // prefixes the address.
        holder.tvArea.setText(item.getAddress() == null ? "" : ("区域: " + item.getAddress()));

        //1.重,2.轻
        String type = "";
        // Oil types 1 and 2 map to the two labels in the note above. Any other value keeps type
        // empty, so the row shows only the label prefix.
        if (item.getOilType() == 1)
            type = "重油";
        else if (item.getOilType() == 2)
            type = "轻油";
        holder.tvOilType.setText("油类: " + type);

        holder.tvPattern.setText(item.getModel() == null ? "" : ("型号: " + item.getModel()));

        holder.tvSulfur.setText("含硫量: " + StringUtil.subZeroAndDot(item.getSulphurContent()) + "%m/m");

        holder.tvPrice.setText("¥ " + StringUtil.subZeroAndDot(item.getPrice()) + " 元/吨");

        // The audit text comes from DataTransform.getAuditStr. Roles 0, 1 and 2 pick gray, blue or
        // red backgrounds; any other role keeps whatever background the recycled view already had.
        // The holder hides this view at creation, so it is filled here but stays hidden unless
        // something makes it visible.
        holder.tvAudit.setText(DataTransform.getAuditStr(item.getRole()));
        if (item.getRole() == 0) {
            holder.tvAudit.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.corner_bg_gray_200));
        } else if (item.getRole() == 1) {
            holder.tvAudit.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.corner_bg_blue_200));
        } else if (item.getRole() == 2) {
            holder.tvAudit.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.corner_bg_red_200));
        }

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * A field initializer builds this listener. It runs right after super(itemView) and before
         * the constructor body, so the listener exists when the body registers it on the row. It
         * reads mOnItemClick and position only at tap time, so it sees the values assigned later
         * by the two-argument constructor and by each bind.
         */
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.DetailClick(v, position);
                }
            }
        };
        TextView tvCompany, tvArea, tvOilType, tvPattern, tvSulfur, tvPrice, tvState, tvDelete, tvEdit, tvAudit;
        ImageView ivShare;

        int position;
        private OnItemClick mOnItemClick;
        private OnItemChildClick mOnItemChildClick;

        public ViewHolder(View itemView, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
            // Views are found and wired first, then the listeners are stored. The click handlers
            // read these fields only when tapped, so setting them afterwards still takes effect.
            this(itemView);
            this.mOnItemClick = onItemClick;
            this.mOnItemChildClick = onItemChildClick;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            tvCompany = (TextView) itemView.findViewById(R.id.tv_company);
            tvArea = (TextView) itemView.findViewById(R.id.tv_area);
            tvOilType = (TextView) itemView.findViewById(R.id.tv_oil_type);
            tvPattern = (TextView) itemView.findViewById(R.id.tv_pattern);
            tvSulfur = (TextView) itemView.findViewById(R.id.tv_sulfur);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);

            ivShare = (ImageView) itemView.findViewById(R.id.iv_share);
            // The holder itself handles the share, delete and edit taps in onClick below, telling
            // them apart by view id.
            ivShare.setOnClickListener(this);

            tvState = (TextView) itemView.findViewById(R.id.tv_state);

            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
            tvDelete.setOnClickListener(this);

            tvEdit = (TextView) itemView.findViewById(R.id.tv_edit);
            tvEdit.setOnClickListener(this);

            tvAudit = (TextView) itemView.findViewById(R.id.tv_audit);
            // The audit badge starts hidden here, although onBindViewHolder still sets its text
            // and background.
            tvAudit.setVisibility(View.GONE);

            itemView.setOnClickListener(listener);
        }

        @Override
        public void onClick(View v) {
            // Each branch forwards only if a listener exists; taps on any other id are ignored.
            switch (v.getId()) {
                case R.id.iv_share:
                    if (mOnItemClick != null) {
                        mOnItemClick.ShareClick(v, position);
                    }
                    break;
                case R.id.tv_delete:
                    if (mOnItemClick != null) {
                        mOnItemClick.DeleteClick(v, position);
                    }
                    break;
                case R.id.tv_edit:
                    if (mOnItemClick != null) {
                        mOnItemClick.EditClick(v, position);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnItemClick {
        void DetailClick(View v, int position);

        void ShareClick(View v, int position);

        void DeleteClick(View v, int position);

        void EditClick(View v, int position);
    }

    public interface OnItemChildClick {

    }
}
