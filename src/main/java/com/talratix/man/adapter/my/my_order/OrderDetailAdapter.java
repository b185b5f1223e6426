/*
 * Renders the goods lines of one order as a vlayout linear section, one row per ShoppingInfo. The
 * list given to the constructor is kept by reference, so a caller that changes its contents and
 * calls notifyDataSetChanged gets the new rows; OrderTopDetailAdapter relies on this.
 * onBindViewHolder copies each item's fields into the row's views and stores the row index in the
 * holder. The holder reports a tap on the row as DetailClick and a tap on the change-price label
 * as ChangePriceClick, through the OnItemClick that was set before the holder was built.
 */
package com.talratix.man.adapter.my.my_order;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.ShoppingInfo;
import com.talratix.man.widget.RectImageView;
import com.bumptech.glide.Glide;

import java.util.List;

import zuo.biao.library.util.StringUtil;

public class OrderDetailAdapter extends DelegateAdapter.Adapter<OrderDetailAdapter.ViewHolder> {

    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder is never asked to read
     * it.
     */
    private List<ShoppingInfo> items;
    private int which = 0;
    private int status = 0;

    public OrderDetailAdapter(List<ShoppingInfo> items, int which, int status) {
        this.items = items;
        this.which = which;
        this.status = status;
    }

    private OnItemClick mOnItemClick;
    private OnItemChildClick onItemChildClick;

    /**
     * Each holder copies the listener when it is created, so this must be called before rows are
     * created; holders built earlier keep a null listener and ignore taps.
     */
    public void setOnItemClick(OnItemClick itemClick) {
        mOnItemClick = itemClick;
    }

    public void setOnItemChildClick(OnItemChildClick itemChildClick) {
        this.onItemChildClick = itemChildClick;
    }

    public interface OnItemClick {
        void DetailClick(View view, int position);
        void ChangePriceClick(View view, int position);
    }

    public interface OnItemChildClick {

    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(0, 0, 0, 0);
        return linearLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_order_detail_good, parent, false);
        return new ViewHolder(v, mOnItemClick, onItemChildClick);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ShoppingInfo item = items.get(position);
        // Click callbacks report this stored index, which is the position at bind time and changes
        // only when the row is bound again.
        holder.position = position;

        holder.tvName.setText(item.getCommodityName() == null ? "" : item.getCommodityName());

        // A null path is turned into an empty string so that one emptiness check covers both
        // cases.
        String img = item.getHeadImage() == null ? "" : item.getHeadImage();
        if (StringUtil.isEmpty(img)) {
            int recommend = R.mipmap.product_1;
            // Loading the bundled product_1 drawable into the same view also replaces any picture
            // left from the row's previous item.
            Glide.with(holder.itemView.getContext()).load(recommend).into(holder.ivImg);
        } else {
            Glide.with(holder.itemView.getContext()).load(img).into(holder.ivImg);
        }
        holder.tvPattern.setText(item.getModel() == null ? "" : item.getModel());
        holder.tvBrand.setText(item.getBrand() == null ? "" : item.getBrand());
        holder.tvStandard.setText(item.getSpecifications() == null ? "" : item.getSpecifications());
        holder.tvCertificate.setText(item.getCertificate() == null ? "" : item.getCertificate());
        // Price and count are concatenated as they are, e.g. price 12.5 and number 3 show "¥ 12.5"
        // and "x 3".
        holder.tvPrice.setText("¥ " + item.getPrice());
        holder.tvNumber.setText("x " + item.getNumber());

    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RectImageView ivImg;
        TextView tvName;
        TextView tvPattern;
        TextView tvBrand;
        TextView tvStandard;
        TextView tvCertificate;
        TextView tvPrice;
        TextView tvNumber;
        TextView tvChangePrice;

        private OnItemClick mOnItemClick;
        private OnItemChildClick mOnItemChildClick;
        int position;

        /**
         * this(itemView) runs first and wires both listeners; they read mOnItemClick only when
         * tapped, so storing it afterwards still takes effect.
         */
        public ViewHolder(View itemView, OnItemClick itemClick, OnItemChildClick itemChildClick) {
            this(itemView);
            mOnItemClick = itemClick;
            mOnItemChildClick = itemChildClick;

        }

        /**
         * A field initializer runs after super(itemView) and before the rest of ViewHolder(View),
         * so this listener already exists when it is attached to itemView.
         */
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.DetailClick(v, position);
                }
            }
        };

        public ViewHolder(View itemView) {
            super(itemView);
            ivImg = (RectImageView) itemView.findViewById(R.id.iv_img);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPattern= (TextView) itemView.findViewById(R.id.tv_pattern);
            tvBrand= (TextView) itemView.findViewById(R.id.tv_brand);
            tvStandard = (TextView) itemView.findViewById(R.id.tv_standard);
            tvCertificate= (TextView) itemView.findViewById(R.id.tv_certificate);
            tvPrice= (TextView) itemView.findViewById(R.id.tv_price);
            tvNumber= (TextView) itemView.findViewById(R.id.tv_number);
            tvChangePrice = (TextView) itemView.findViewById(R.id.tv_change_price);
            // The label gets its own handler; as a clickable child it takes the tap, so pressing
            // it sends ChangePriceClick and not DetailClick.
            tvChangePrice.setOnClickListener(this);
            itemView.setOnClickListener(listener);
        }

        @Override
        public void onClick(View v) {
            // Dispatches on view id; tv_change_price is the only view registered with this
            // handler.
            switch (v.getId()) {
                case R.id.tv_change_price:
                    if (mOnItemClick != null) {
                        mOnItemClick.ChangePriceClick(v, position);
                    }
                    break;
            }
        }
    }

}
