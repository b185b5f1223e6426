/*
 * Lists fuel offers as cards in a vlayout linear section, filling each card's company, area, oil
 * type, model, sulphur content and price from a Fuel. A tap on the card reports DetailClick, and a
 * tap on the share icon reports ShareClick; both use the position recorded at bind time. It reads
 * the list given to its constructor directly and gives each holder the listeners set when that
 * holder is created.
 */
package com.talratix.man.adapter.home.home_fuel;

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

import java.util.List;

import zuo.biao.library.util.StringUtil;

public class FuelProvideAdapter extends DelegateAdapter.Adapter<FuelProvideAdapter.ViewHolder> {
    /**
     * Holds the caller's list reference; a null list counts as zero items.
     */
    private List<Fuel> items;
    private OnItemClick mOnItemClick;
    private OnItemChildClick onItemChildClick;


    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
        this.onItemChildClick = onItemChildClick;
    }

    public FuelProvideAdapter(List<Fuel> items) {
        this.items = items;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // Left and right margins of 10 with none at top or bottom.
        linearLayoutHelper.setMargin(10, 0, 10, 0);
        return linearLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fuel_provide, parent, false);
        // Listeners are copied into the holder here, so they must be set before holders are
        // created to take effect on them.
        return new ViewHolder(v, mOnItemClick, onItemChildClick);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Fuel item = items.get(position);
        holder.position = position;
        // A null company shows empty text. A null address or model shows nothing at all, not even
        // its label, whereas the oil type line always keeps its label.
        holder.tvCompany.setText(item.getCompanyName() == null ? "" : item.getCompanyName());
        holder.tvArea.setText(item.getAddress() == null ? "" : "区域: " + item.getAddress());
        String oilType = "";
        // Only codes 1 and 2 map to a name; any other code leaves the label with nothing after it.
        if (item.getOilType() == 1) {
            oilType = "重油";
        } else if (item.getOilType() == 2) {
            oilType = "轻油";
        }
        holder.tvOilType.setText("油类: " + oilType);
        holder.tvPattern.setText(item.getModel() == null ? "" : "型号: " + item.getModel());
        // Both numbers go through StringUtil.subZeroAndDot before their units are appended.
        holder.tvSulfur.setText("含硫量: " + StringUtil.subZeroAndDot(item.getSulphurContent()) + "%m/m");
        holder.tvPrice.setText("¥ " + StringUtil.subZeroAndDot(item.getPrice()) + " 元/吨");

    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The holder is itself the click listener for the share icon, while the separate listener
     * field handles taps on the card as a whole.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvCompany;
        ImageView ivShare;
        TextView tvArea;
        TextView tvOilType;
        TextView tvPattern;
        TextView tvSulfur;
        TextView tvPrice;
        private OnItemClick mOnItemClick;
        private OnItemChildClick mOnItemChildClick;
        /**
         * Set on each bind and read when a tap arrives, so a recycled holder reports its current
         * row.
         */
        int position;

        /**
         * It reads mOnItemClick at tap time, so the assignment made after this(itemView) in the
         * three-argument constructor is what it sees.
         */
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.DetailClick(v, position);
                }
            }
        };


        public ViewHolder(View itemView, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
            this(itemView);
            this.mOnItemClick = onItemClick;
            this.mOnItemChildClick = onItemChildClick;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            tvCompany = (TextView) itemView.findViewById(R.id.tv_fuel_company);
            ivShare = (ImageView) itemView.findViewById(R.id.iv_fuel_share);
            // With its own listener, a tap on the share icon goes to onClick and reports
            // ShareClick, not the card's DetailClick.
            ivShare.setOnClickListener(this);
            tvArea = (TextView) itemView.findViewById(R.id.tv_fuel_area);
            tvOilType = (TextView) itemView.findViewById(R.id.tv_fuel_type);
            tvPattern = (TextView) itemView.findViewById(R.id.tv_fuel_pattern);
            tvSulfur = (TextView) itemView.findViewById(R.id.tv_fuel_sulfur);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_fuel_price);
            itemView.setOnClickListener(listener);
        }

        @Override
        public void onClick(View v) {
            // Only the share icon's id is handled; any other view id does nothing.
            switch (v.getId()) {
                case R.id.iv_fuel_share:
                    if (mOnItemClick != null) {
                        mOnItemClick.ShareClick(v, position);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 子控件点击事件监听
     */
    public interface OnItemChildClick {

    }

    /**
     * 父item点击事件监听
     */
    public interface OnItemClick {
        void DetailClick(View v, int position);

        void ShareClick(View v, int position);

    }

}
