/*
 * Lists the user's products as a vlayout linear section, one row per Product, showing picture,
 * name, brand, certificate, price and an audit label whose background follows the product's role.
 * The list given to the constructor is kept by reference, and getItemCount treats a null list as
 * empty. Each holder stores the index it was last bound to and reports a tap on the row as
 * DetailClick and a tap on the delete label as DeleteClick through OnItemClick. Holders copy the
 * listener when they are created, so it must be set before any rows exist.
 */
package com.talratix.man.adapter.my.my_product;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.Product;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.widget.RectImageView;
import com.bumptech.glide.Glide;

import java.util.List;

import zuo.biao.library.util.StringUtil;

public class MyProductAdapter extends DelegateAdapter.Adapter<MyProductAdapter.ViewHolder> {


    private List<Product> items;

    private OnItemClick mOnItemClick;

    private OnItemChildClick onItemChildClick;

    /**
     * Holders built before this call keep the earlier value, since the listener is copied in
     * onCreateViewHolder.
     */
    public void setOnItemClick(OnItemClick itemClick) {
        mOnItemClick = itemClick;
    }

    public void setOnItemChildClick(OnItemChildClick itemChildClick) {
        this.onItemChildClick = itemChildClick;
    }

    public interface OnItemClick {
        void DetailClick(View view, int position);
        void DeleteClick(View view, int position);
    }

    public interface OnItemChildClick {

    }

    public MyProductAdapter(List<Product> items) {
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
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_my_match_product, parent, false);
        return new ViewHolder(v, mOnItemClick, onItemChildClick);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Product item = items.get(position);
        // Callbacks report this bind-time index until the row is bound again.
        holder.position = position;

        // When the path is empty, the layout's placeholder replaces the picture left over from a
        // recycled row.
        if(!StringUtil.isEmpty(item.getMainPic())){
            Glide.with(holder.itemView.getContext()).load(item.getMainPic()).into(holder.rectImageView);
        } else {
            Glide.with(holder.itemView.getContext()).load(R.mipmap.product_1).into(holder.rectImageView);
        }
        // For the labelled fields below, a null value gives empty text with no label, e.g. a null
        // brand shows "" and brand "X" shows "品牌: X".
        holder.tvName.setText(item.getName() == null ? "" : item.getName());
        //品牌
        holder.tvBrand.setText(item.getBrand() == null ? "" : "品牌: " + item.getBrand());
        //持证情况
        holder.tvCertificate.setText(item.getCertificate() == null ? "" : "持证情况: " + item.getCertificate());
        //单价
        holder.tvPrice.setText(item.getPrice() == null ? "" : "¥ " + item.getPrice());

        //审核状态
        holder.tvAudit.setText(DataTransform.getAuditStr(item.getRole()));

        // Roles 0, 1 and 2 pick gray, blue and red; any other role sets no background, so the
        // label keeps its layout background or the one set when the recycled row was last bound.
        if(item.getRole() == 0){
            holder.tvAudit.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.corner_bg_gray_200));
        }else if(item.getRole() == 1){
            holder.tvAudit.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.corner_bg_blue_200));
        }else if(item.getRole() == 2){
            holder.tvAudit.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.corner_bg_red_200));
        }
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RectImageView rectImageView;
        TextView tvName;
        TextView tvBrand;
        TextView tvCertificate;
        TextView tvPrice;
        TextView tvDelete;
        TextView tvAudit;


        private OnItemClick mOnItemClick;
        private OnItemChildClick mOnItemChildClick;
        int position;

        /**
         * this(itemView) wires the listeners first; they read mOnItemClick only when tapped, so
         * storing it afterwards still takes effect.
         */
        public ViewHolder(View itemView, OnItemClick itemClick, OnItemChildClick itemChildClick) {
            this(itemView);
            mOnItemClick = itemClick;
            mOnItemChildClick = itemChildClick;

        }

        /**
         * A field initializer runs after super(itemView) and before the rest of ViewHolder(View),
         * so this listener is ready when it is attached to itemView.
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
            rectImageView = (RectImageView) itemView.findViewById(R.id.iv_img);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvBrand= (TextView) itemView.findViewById(R.id.tv_brand);
            tvCertificate= (TextView) itemView.findViewById(R.id.tv_certificate);
            tvPrice= (TextView) itemView.findViewById(R.id.tv_price);

            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
            // The delete label has its own handler and, being clickable, takes the tap, so
            // deleting does not also send DetailClick.
            tvDelete.setOnClickListener(this);
            tvAudit = (TextView) itemView.findViewById(R.id.tv_audit);
            itemView.setOnClickListener(listener);
        }

        @Override
        public void onClick(View v) {
            // Dispatches on view id; tv_delete is the only view registered with this handler.
            switch (v.getId()) {
                case R.id.tv_delete:
                    if (mOnItemClick != null) {
                        mOnItemClick.DeleteClick(v, position);
                    }
                    break;
            }
        }
    }

}
