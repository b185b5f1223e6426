/*
 * Shows a vertical list of unsettled finance records in a vlayout DelegateAdapter, one row per
 * MyUnsettledFinance with its deal time, order number and total. The adapter keeps the caller's
 * list by reference, so changes to it show after the usual RecyclerView notify calls. A row tap
 * goes to the OnItemClick set on the adapter. That listener is read at tap time, so it can be set
 * before or after rows exist, and the tap passes the bound item rather than its index.
 */
package com.talratix.man.adapter.my.my_finance;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.MyUnsettledFinance;

import java.util.List;

public class MyUnsettledFinanceAdapter extends DelegateAdapter.Adapter<MyUnsettledFinanceAdapter.ViewHolder> {
    private List<MyUnsettledFinance> items;
    private OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public MyUnsettledFinanceAdapter(List<MyUnsettledFinance> items) {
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_unsettled_finance, parent, false);
        return new ViewHolder(v, mOnItemClick);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyUnsettledFinance item = items.get(position);
        holder.position = position;

        // A null deal time or order number shows as an empty string rather than the text "null".
        holder.tvTime.setText(item.getDealTime() == null ? "" : item.getDealTime());

        holder.tvOrderNum.setText(item.getOrderNumber() == null ? "" : item.getOrderNumber());

        holder.tvMoney.setText("￥" + item.getTotal());

        // A new listener replaces the recycled row's old one on every bind. It captures this
        // bind's item, so a tap on a reused row reports the record currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no OnItemClick set, a tap does nothing.
                if (mOnItemClick != null) {
                    mOnItemClick.DetailClick(v, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Hides the base class's itemView. Only the two-argument constructor assigns it, and
         * onBindViewHolder attaches the click listener through this field.
         */
        View itemView;
        TextView tvTime, tvOrderNum, tvMoney;

        int position;
        private OnItemClick mOnItemClick;

        public ViewHolder(View itemView, OnItemClick onItemClick) {
            this(itemView);
            this.itemView = itemView;
            this.mOnItemClick = onItemClick;
        }

        public ViewHolder(View itemView) {
            super(itemView);

            tvTime = (TextView) itemView.findViewById(R.id.tv_list_item_my_unsettled_time);
            tvOrderNum = (TextView) itemView.findViewById(R.id.tv_list_item_my_unsettled_order_num);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_list_item_my_unsettled_money);
        }
    }

    public interface OnItemClick {
        void DetailClick(View v, MyUnsettledFinance item);
    }
}
