/*
 * Binds a list of Ship records into rows of a vlayout DelegateAdapter, stacked by a
 * LinearLayoutHelper. Each row shows an image, the name, up to three status markers taken from two
 * status fields, a type line, tonnage, completion year and an audit badge whose background follows
 * the role. onCreateViewHolder hands the adapter's current OnItemClick to each new ViewHolder, so
 * a listener set after rows exist only reaches holders created later. A row tap reports
 * DetailClick and the delete view reports DeleteClick, both with the position stored at the last
 * bind.
 */
package com.talratix.man.adapter.my.my_ship;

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
import com.talratix.man.utils.DataTransform;
import com.talratix.man.widget.RectImageView;
import com.bumptech.glide.Glide;

import java.util.List;

import zuo.biao.library.util.StringUtil;

public class MyShipAdapter extends DelegateAdapter.Adapter<MyShipAdapter.ViewHolder> {

    /**
     * Held by reference, so changes to the caller's list appear after a notify call; a null list
     * yields zero rows in getItemCount.
     */
    private List<Ship> items;
    private OnItemClick mOnItemClick;
    private OnItemChildClick onItemChildClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
        this.onItemChildClick = onItemChildClick;
    }

    public MyShipAdapter(List<Ship> items) {
        this.items = items;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // One linear helper lays out all rows of this adapter, and the zero margins add no space
        // around the block.
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(0, 0, 0, 0);
        return linearLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_my_ship_be_buy_rent, viewGroup, false);
        return new MyShipAdapter.ViewHolder(v, mOnItemClick, onItemChildClick);
    }

    @Override
    public void onBindViewHolder(MyShipAdapter.ViewHolder holder, int position) {
        final Ship item = items.get(position);
        // Stored so the holder's click listeners report the position of the item last bound to
        // this recycled view.
        holder.position = position;

        // The image is loaded only for a non-empty path. On an empty path any earlier load into
        // the recycled view is replaced by the layout's placeholder, so the view no longer shows it.
        if (!StringUtil.isEmpty(item.getImage())) {
            Glide.with(holder.itemView.getContext()).load(item.getImage()).into(holder.rectImageView);
        } else {
            Glide.with(holder.itemView.getContext()).load(R.mipmap.product_1).into(holder.rectImageView);
        }

        holder.tvName.setText(item.getName() == null ? "" : item.getName());

        // If both fields are empty, all three markers are hidden. Otherwise the two values are
        // joined with a comma, and each marker shows only when its text occurs in the joined
        // string, so a marker in either field counts. A null field joins as the text null and
        // matches none of them.
        if (StringUtil.isEmpty(item.getStatus11()) && StringUtil.isEmpty(item.getStatus22())) {
            holder.tvRented.setVisibility(View.GONE);
            holder.tvSale.setVisibility(View.GONE);
            holder.tvRent.setVisibility(View.GONE);
        } else {
            String status = item.getStatus11() + "," + item.getStatus22();

            if (status.contains("已租")) {
                holder.tvRented.setText("已租");
                holder.tvRented.setVisibility(View.VISIBLE);
            } else {
                holder.tvRented.setVisibility(View.GONE);
            }

            if (status.contains("待售")) {
                holder.tvSale.setText("待售");
                holder.tvSale.setVisibility(View.VISIBLE);
            } else {
                holder.tvSale.setVisibility(View.GONE);
            }

            if (status.contains("待租")) {
                holder.tvRent.setText("待租");
                holder.tvRent.setVisibility(View.VISIBLE);
            } else {
                holder.tvRent.setVisibility(View.GONE);
            }
        }

        // Example: label2 A, label1 B and boat type C give A/B, then seven spaces, then the
        // boat-type prefix and C. A null boat type drops the prefix entirely, while null labels
        // leave just the slash.
        holder.tvType.setText((item.getLabel2() == null ? "" : item.getLabel2()) + "/" + (item.getLabel1() == null ? "" : item.getLabel1()) + "       " + (item.getBoatType() == null ? "" : "船型: " + item.getBoatType()));
        holder.tvLoad.setText("载重吨: " + StringUtil.subZeroAndDot(item.getCarryTon()) + "吨");
        holder.tvCompleted.setText(item.getFiYear() == null ? "" : "完工年份: " + item.getFiYear());

        holder.tvAudit.setText(DataTransform.getAuditStr(item.getRole()));
        // Roles 0, 1 and 2 pick gray, blue and red backgrounds. Any other role keeps whatever
        // background the recycled view had, while its text still comes from DataTransform.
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
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RectImageView rectImageView;
        TextView tvAudit;
        TextView tvName;
        TextView tvSale;
        TextView tvRent;
        TextView tvRented;
        TextView tvType;
        TextView tvLoad;
        TextView tvCompleted;
        TextView tvDelete;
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
            rectImageView = itemView.findViewById(R.id.iv_img);
            tvName = itemView.findViewById(R.id.tv_name);
            tvSale = itemView.findViewById(R.id.tv_sale);
            tvRent = itemView.findViewById(R.id.tv_rent);
            tvRented = itemView.findViewById(R.id.tv_rented);
            tvType = itemView.findViewById(R.id.tv_type);
            tvLoad = itemView.findViewById(R.id.tv_load);
            tvCompleted = itemView.findViewById(R.id.tv_completed);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            // The delete view routes to this holder's onClick, while the whole row uses the
            // separate listener field, so the two taps report different callbacks.
            tvDelete.setOnClickListener(this);
            tvAudit = itemView.findViewById(R.id.tv_audit);
            itemView.setOnClickListener(listener);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.DetailClick(v, position);
                }
            }
        };

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_delete:
                    if (mOnItemClick != null) {
                        mOnItemClick.DeleteClick(v, position);
                    }
                    break;
            }
        }
    }

    public interface OnItemClick {
        void DetailClick(View v, int position);

        void DeleteClick(View v, int position);
    }

    public interface OnItemChildClick {

    }
}
