/*
 * Lists Pallet records in a vlayout DelegateAdapter as one vertical column, inset on the left and
 * right. onBindViewHolder fills name, price, tax flag, tonnage, transport window, state, route and
 * audit role into recycled rows. Each ViewHolder wires its taps once, at creation. The whole row
 * reports a detail tap, and the edit and delete controls report their own, all with the position
 * stored at the last bind. A holder copies the OnItemClick only when it is created, so the
 * listener must be set on the adapter before rows are created.
 */
package com.talratix.man.adapter.my.my_information;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.Pallet;
import com.talratix.man.utils.DataTransform;

import java.util.List;

public class GoodsPalletPublishAdapter extends DelegateAdapter.Adapter<GoodsPalletPublishAdapter.ViewHolder> {
    private List<Pallet> items;
    private OnItemClick mOnItemClick;
    private OnItemChildClick onItemChildClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
        this.onItemChildClick = onItemChildClick;
    }

    public GoodsPalletPublishAdapter(List<Pallet> items) {
        this.items = items;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // Margins are left, top, right and bottom, so 10 on each side and none on top or bottom
        // insets the whole column horizontally.
        linearLayoutHelper.setMargin(10, 0, 10, 0);
        return linearLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_publish_goods_pallet, parent, false);
        // The new holder keeps the listeners set at this moment; setting one later does not reach
        // holders already made.
        return new ViewHolder(v, mOnItemClick, onItemChildClick);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Pallet item = items.get(position);
        // Read by the holder's click handlers to report the tapped row.
        holder.position = position;

        holder.tvName.setText(item.getGoodsName() == null ? "" : item.getGoodsName());

        holder.tvPrice.setText(item.getPrice() + " 元/吨");

        //1、含税  2、不含税
        if (item.getTax() == 1) {
            // Tax 1 shows only the tax-included tag and tax 2 only the tax-excluded tag. Any other
            // value leaves both tags as the recycled view last had them.
            holder.tvHasTax.setVisibility(View.VISIBLE);
            holder.tvNoTax.setVisibility(View.GONE);
        } else if (item.getTax() == 2) {
            holder.tvHasTax.setVisibility(View.GONE);
            holder.tvNoTax.setVisibility(View.VISIBLE);
        }

        holder.tvGoodsTon.setText("货物数量：" + item.getGoodsNumber() + "吨");

        // Each missing end of the transport window becomes empty. With both times null, the line
        // shows the label followed by a lone tilde.
        holder.tvTransportTime.setText("运输时间：" + (item.getStartTime() == null ? "" : item.getStartTime()) + "~" + (item.getEndTime() == null ? "" : item.getEndTime()));

        //0-已发布，1-已关闭
        if (item.getStatus() == 0) {
            // Statuses 0 and 1 set the two labels in the note above. Any other value leaves the
            // recycled view's previous state text in place.
            holder.tvState.setText("已发布");
        } else if (item.getStatus() == 1) {
            holder.tvState.setText("已关闭");
        }

        // A null origin or destination becomes empty, and the separator between the two ends stays
        // either way.
        holder.tvStartEndPlace.setText((item.getAppOriginating() == null ? "" : item.getAppOriginating()) + " 至 " + (item.getAppObjective() == null ? "" : item.getAppObjective()));

        // The audit text comes from DataTransform.getAuditStr. Roles 0, 1 and 2 choose gray, blue
        // or red backgrounds; any other role leaves the background the recycled view had before.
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
         * Built by a field initializer after super(itemView) and before the constructor body, so
         * it exists when the body registers it. It reads mOnItemClick and position at tap time, so
         * it picks up the listener stored after this(itemView) and the position from the latest
         * bind.
         */
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.DetailClick(v, position);
                }
            }
        };
        TextView tvName, tvPrice, tvHasTax, tvNoTax, tvGoodsTon, tvState, tvTransportTime, tvStartEndPlace, tvEdit, tvDelete, tvAudit;

        int position;
        private OnItemClick mOnItemClick;
        private OnItemChildClick mOnItemChildClick;

        public ViewHolder(View itemView, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
            // Finds and wires the views first. The listeners stored afterwards still apply,
            // because every handler reads them only when tapped.
            this(itemView);
            this.mOnItemClick = onItemClick;
            this.mOnItemChildClick = onItemChildClick;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvHasTax = (TextView) itemView.findViewById(R.id.tv_has_tax);
            tvNoTax = (TextView) itemView.findViewById(R.id.tv_no_tax);
            tvGoodsTon = (TextView) itemView.findViewById(R.id.tv_goods_ton);

            tvState = (TextView) itemView.findViewById(R.id.tv_state);
            tvTransportTime = (TextView) itemView.findViewById(R.id.tv_transport_time);
            tvStartEndPlace = (TextView) itemView.findViewById(R.id.tv_start_end_place);

            tvEdit = (TextView) itemView.findViewById(R.id.tv_edit);
            // Edit and delete share this holder's onClick, which picks the callback by view id;
            // this holder wires no share control.
            tvEdit.setOnClickListener(this);

            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
            tvDelete.setOnClickListener(this);

            tvAudit = (TextView) itemView.findViewById(R.id.tv_audit);

            itemView.setOnClickListener(listener);
        }

        @Override
        public void onClick(View v) {
            // A tap forwards only when a listener is present; any other id falls through and does
            // nothing.
            switch (v.getId()) {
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
        /**
         * Each callback receives the tapped view and the position stored at the last bind.
         */
        void DetailClick(View v, int position);

        void DeleteClick(View v, int position);

        void EditClick(View v, int position);
    }

    public interface OnItemChildClick {

    }
}
