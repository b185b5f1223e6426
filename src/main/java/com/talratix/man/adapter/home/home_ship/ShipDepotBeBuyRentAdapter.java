/*
 * Lists ships as vlayout rows. Each bind loads the ship picture with Glide, fills in the name,
 * type line, tonnage and completion year, and shows or hides three status labels based on the
 * ship's two status fields. The list given to the constructor is read directly at bind time, so
 * the caller changes it in place and then notifies the adapter. A row tap reaches
 * OnItemClick.DetailClick with the position from that row's latest bind.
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
import com.talratix.man.model.Ship;
import com.talratix.man.widget.RectImageView;
import com.bumptech.glide.Glide;

import java.util.List;

import zuo.biao.library.util.StringUtil;

public class ShipDepotBeBuyRentAdapter extends DelegateAdapter.Adapter<ShipDepotBeBuyRentAdapter.ViewHolder> {
    private List<Ship> items;
    private OnItemClick mOnItemClick;
    private OnItemChildClick onItemChildClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
        this.onItemChildClick = onItemChildClick;
    }

    /**
     * The list is kept by reference, not copied, and a null list gives an empty section.
     */
    public ShipDepotBeBuyRentAdapter(List<Ship> items) {
        this.items = items;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // Sets margins of 10 on the left and right, and none above or below.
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ship_be_buy_rent, parent, false);
        // The click listener is handed to each holder when it is created. setOnItemClick must
        // therefore be called before rows are first laid out, because holders made earlier keep
        // the listener they were given.
        return new ViewHolder(v, mOnItemClick, onItemChildClick);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Ship item = items.get(position);
        // Stored for the holder's click listener. Each rebind overwrites it, so a tap reports the
        // position of the latest bind.
        holder.position = position;
        // For an empty URL the layout's placeholder is loaded, which cancels any earlier request
        // and replaces the recycled row's picture.
        if (!StringUtil.isEmpty(item.getImage())) {
            Glide.with(holder.itemView.getContext()).load(item.getImage()).into(holder.rectImageView);
        } else {
            Glide.with(holder.itemView.getContext()).load(R.mipmap.product_1).into(holder.rectImageView);
        }

        holder.tvName.setText(item.getName() == null ? "" : item.getName());
        // When both status fields are empty, all three labels are hidden, so a recycled row never
        // keeps labels from an earlier ship.
        if (StringUtil.isEmpty(item.getStatus11()) && StringUtil.isEmpty(item.getStatus22())) {
            holder.tvRented.setVisibility(View.GONE);
            holder.tvSale.setVisibility(View.GONE);
            holder.tvRent.setVisibility(View.GONE);
        } else {
            // Joining the two fields lets each label be found in either one. A null field becomes
            // the text "null" here and matches no label. For example, null and "待租" show only the
            // 待租 label.
            String data = item.getStatus11() + "," + item.getStatus22();
            if (data.contains("已租")) {
                holder.tvRented.setText("已租");
                holder.tvRented.setVisibility(View.VISIBLE);
            } else {
                holder.tvRented.setVisibility(View.GONE);

            }
            if (data.contains("待售")) {
                holder.tvSale.setText("待售");
                holder.tvSale.setVisibility(View.VISIBLE);
            } else {
                holder.tvSale.setVisibility(View.GONE);

            }
            if (data.contains("待租")) {
                holder.tvRent.setText("待租");
                holder.tvRent.setVisibility(View.VISIBLE);
            } else {
                holder.tvRent.setVisibility(View.GONE);

            }
        }

        // A null boat type makes the line start with the run of spaces placed before label2. Those
        // spaces separate the two values on one line.
        holder.tvType.setText((item.getBoatType() == null ? "" : "船型: " + item.getBoatType()) + "         " + (item.getLabel2() == null ? "" : item.getLabel2()));
        holder.tvLoad.setText("载重吨: " + StringUtil.subZeroAndDot(item.getCarryTon()) + "吨");
        holder.tvCompleted.setText(item.getFiYear() == null ? "" : "完工年份: " + item.getFiYear());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RectImageView rectImageView;
        TextView tvName;
        TextView tvRented;//已租
        TextView tvSale;//待售
        TextView tvRent;//待租
        TextView tvType;
        TextView tvLoad;
        TextView tvCompleted;

        int position;

        /**
         * The field initializer creates the listener before the constructor stores mOnItemClick.
         * The listener reads that field only when clicked, so it sees the stored value. A null
         * listener makes taps do nothing.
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
            rectImageView = itemView.findViewById(R.id.iv_ship_img);
            tvName = itemView.findViewById(R.id.tv_ship_name);
            tvSale = itemView.findViewById(R.id.tv_sale);
            tvRent = itemView.findViewById(R.id.tv_rent);
            tvRented = itemView.findViewById(R.id.tv_rented);
            tvType = itemView.findViewById(R.id.tv_type);
            tvLoad = itemView.findViewById(R.id.tv_load);
            tvCompleted = itemView.findViewById(R.id.tv_completed);

            // The whole row is the tap target, and the same listener serves every bind of this
            // holder.
            itemView.setOnClickListener(listener);

        }
    }
}
