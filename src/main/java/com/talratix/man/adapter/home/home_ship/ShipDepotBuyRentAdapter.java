/*
 * Lists buy or rent requests as vlayout rows, filling in the title, type pair, tonnage range and
 * completion year from each BuyRent on bind. The constructor's list is used directly, so changes
 * to it appear after the adapter is notified. A row tap reaches OnItemClick.DetailClick with the
 * position from that row's latest bind.
 */
package com.talratix.man.adapter.home.home_ship;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.BuyRent;

import java.util.List;

import zuo.biao.library.util.StringUtil;

public class ShipDepotBuyRentAdapter extends DelegateAdapter.Adapter<ShipDepotBuyRentAdapter.ViewHolder> {
    private List<BuyRent> items;
    private OnItemClick mOnItemClick;
    private OnItemChildClick onItemChildClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
        this.onItemChildClick = onItemChildClick;
    }

    /**
     * The list is kept by reference, and null gives an empty section.
     */
    public ShipDepotBuyRentAdapter(List<BuyRent> items) {
        this.items = items;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(10, 0, 10, 0);
        return linearLayoutHelper;
    }


    public interface OnItemClick {
        void DetailClick(View view, int position);
    }

    public interface OnItemChildClick {

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ship_buy_rent, parent, false);
        // The click listener goes into the holder when it is created, so setOnItemClick must be
        // called before rows are first created.
        return new ViewHolder(v, mOnItemClick, onItemChildClick);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BuyRent item = items.get(position);
        // Recorded for the click listener, and each rebind overwrites it.
        holder.position = position;

        holder.tvTitle.setText(item.getTitle()==null?"":item.getTitle());

        // Missing parts become empty strings around the slash. For example, a null type3 with
        // type2 "X" gives "/X", and both null gives "/".
        holder.tvType.setText((item.getType3()==null?"":item.getType3()) +"/"+(item.getType2()==null?"":item.getType2()) );
        // Only carryTon3 decides whether the line is shown. The text itself is built from
        // carryTon1 and carryTon2 as a range ending in 吨.
        holder.tvLoad.setText(item.getCarryTon3()==null?"":
                "载重吨: "+StringUtil.subZeroAndDot(item.getCarryTon1()) + " - " + StringUtil.subZeroAndDot(item.getCarryTon2())+"吨");
        holder.tvCompleted.setText(item.getFiYear3()==null?"":"完工年份: "+item.getFiYear3());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {


        TextView tvTitle;
        TextView tvType;
        TextView tvLoad;
        TextView tvCompleted;

        int position;

        /**
         * Reads mOnItemClick and position at tap time. Without a listener, taps are ignored.
         */
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.DetailClick(v, position);
                }
            }
        };
        private OnItemClick mOnItemClick;
        private OnItemChildClick mOnItemChildClick;

        public ViewHolder(View itemView, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
            this(itemView);
            mOnItemClick = onItemClick;
            mOnItemChildClick = onItemChildClick;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvType = itemView.findViewById(R.id.tv_type);
            tvLoad = itemView.findViewById(R.id.tv_load);
            tvCompleted = itemView.findViewById(R.id.tv_completed);

            // The whole row is the tap target.
            itemView.setOnClickListener(listener);

        }
    }
}
