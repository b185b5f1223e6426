/*
 * Shows a list of ship services in a vlayout linear layout; each row shows the provider, the
 * service type and the certifying body. A tap on a row calls OnItemClick.DetailClick, and a tap on
 * the share icon calls ShareClick, both with the row's position. Listeners are copied into each
 * holder at creation, so they need to be set before rows are created.
 */
package com.talratix.man.adapter.home.home_service;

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

import java.util.List;

/*
 *  船舶服务列表Adapter
 */

public class ShipServiceAdapter extends DelegateAdapter.Adapter<ShipServiceAdapter.ViewHolder> {

    private List<Service> items;
    private OnItemClick mOnItemClick;
    private OnItemChildClick onItemChildClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
        this.onItemChildClick = onItemChildClick;
    }

    public ShipServiceAdapter(List<Service> items) {
        this.items = items;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // Margins of 10 on the left and right, none on the top and bottom.
        linearLayoutHelper.setMargin(10, 0, 10, 0);
        return linearLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_ship_service, parent, false);
        return new ViewHolder(v, mOnItemClick, onItemChildClick);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Service item = this.items.get(position);
        // Refreshed on every bind so taps on a recycled holder report its current row.
        holder.position = position;
        holder.tvCompany.setText(item.getServiceProvider() == null ? "" : item.getServiceProvider());
        // A null field shows as empty text; otherwise the label is prefixed, so a type of "维修"
        // becomes "服务种类: 维修". An empty string still shows the bare label.
        holder.tvType.setText(item.getServiceType() == null ? "" : "服务种类: " + item.getServiceType());
        holder.tvCertificate.setText(item.getAuthentication() == null ? "" : "认证机构: " + item.getAuthentication());

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvCompany;
        TextView tvType;
        TextView tvCertificate;
        ImageView ivShare;
        private OnItemClick mOnItemClick;
        private OnItemChildClick mOnItemChildClick;
        int position;

        public ViewHolder(View itemView, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
            this(itemView);
            mOnItemClick = onItemClick;
            mOnItemChildClick = onItemChildClick;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            tvCompany = (TextView) itemView.findViewById(R.id.tv_service_company);
            tvType = (TextView) itemView.findViewById(R.id.tv_service_type);
            tvCertificate = (TextView) itemView.findViewById(R.id.tv_service_certificate);
            ivShare = (ImageView) itemView.findViewById(R.id.iv_service_share);
            // The share icon uses the holder's own onClick and the row uses listener, so a tap on
            // the icon goes to ShareClick and not DetailClick.
            ivShare.setOnClickListener(this);
            itemView.setOnClickListener(listener);
        }

        /**
         * Created by a field initializer, which runs before the constructor body, so it is not
         * null when the constructor registers it.
         */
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
            // Only the share icon is registered with this method; any other id does nothing.
            switch (v.getId()) {
                case R.id.iv_service_share:
                    if (mOnItemClick != null) {
                        mOnItemClick.ShareClick(v, position);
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
    }

    public interface OnItemChildClick {

    }


}
