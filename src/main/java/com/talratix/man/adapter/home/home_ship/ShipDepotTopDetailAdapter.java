/*
 * Supplies a one-row header to a vlayout DelegateAdapter: a name, up to three status tags, type,
 * record, empty and company texts, and a QR code image loaded with Glide. Values arrive through
 * updataMessage, which caches them in fields and, if a holder already exists, writes them straight
 * into it. onBindViewHolder replays the same cache, so data may arrive before or after the view is
 * created. Taps on the company text and the QR image go to an OnItemClick listener set by the
 * caller.
 */
package com.talratix.man.adapter.home.home_ship;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.talratix.man.R;
import com.bumptech.glide.Glide;

/**
 * 详情页-头 Adapter
 */
public class ShipDepotTopDetailAdapter extends DelegateAdapter.Adapter<ShipDepotTopDetailAdapter.ViewHolder> {
    /**
     * Receives company and QR code taps; it may stay null, in which case those taps do nothing.
     */
    private OnItemClick mOnItemClick;
    private Context context;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A SingleLayoutHelper matches getItemCount returning 1, so the header fills exactly one
        // row.
        return new SingleLayoutHelper();
    }

    public ShipDepotTopDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * The last holder made by onCreateViewHolder, kept so updataMessage can refresh the header
     * directly without a notify call; it is null until the first holder is created.
     */
    private ViewHolder mViewHolder;

    @Override
    public ShipDepotTopDetailAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        mViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ship_depot_detail_top, parent, false));
        return mViewHolder;
    }

    /**
     * Values given before onCreateViewHolder has run are stored and shown when the holder is bound.
     * A null argument leaves its field as it was. The status tags are the one exception,
     * since they are always recomputed.
     */
    public void updataMessage(String name, String state, String otherState, String type, String record, String empty, String company, String qrCode) {
        if (name != null) {
            mName = name;
        }
        // The two state values are copied even when null, so passing null for both hides all three
        // tags on the next bind.
        mState = state;
        mOtherState = otherState;
        if (type != null) {
            mType = type;
        }
        if (record != null) {
            mRecord = record;
        }
        if (empty != null) {
            mEmpty = empty;
        }
        if (company != null) {
            mCompany = company;
        }
        if (qrCode != null) {
            mQrCode = qrCode;
        }
        // This flag is set only here, so binds that happen before the first call leave the views
        // as inflated.
        mHasMessage = true;
        if (mViewHolder != null) {
            bindMessage(mViewHolder);
        }
    }

    private String mName, mState, mOtherState, mType, mRecord, mEmpty, mCompany, mQrCode;
    private boolean mHasMessage = false;

    private void bindMessage(ViewHolder holder) {
        if (!mHasMessage) {
            return;
        }
        if (mName != null) {
            holder.tvName.setText(mName);
        }
        if (mState != null || mOtherState != null) {
            // Both halves are joined so a tag found in either one is shown. A null half becomes
            // the text "null", which matches no tag. Example: state "待售" and otherState "已租" give
            // "待售,已租", which shows tvSale and tvRented and hides tvRent.
            String str = mState + "," + mOtherState;
            if (str.contains("已租")) {
                holder.tvRented.setText("已租");
                holder.tvRented.setVisibility(View.VISIBLE);
            } else {
                // Each tag is set GONE when it is absent, because updataMessage can run again with
                // different states and a tag from the earlier call must not stay visible.
                holder.tvRented.setVisibility(View.GONE);
            }
            if (str.contains("待售")) {
                holder.tvSale.setText("待售");
                holder.tvSale.setVisibility(View.VISIBLE);
            } else {
                holder.tvSale.setVisibility(View.GONE);
            }
            if (str.contains("待租")) {
                holder.tvRent.setText("待租");
                holder.tvRent.setVisibility(View.VISIBLE);
            } else {
                holder.tvRent.setVisibility(View.GONE);
            }
        } else {
            holder.tvRented.setVisibility(View.GONE);
            holder.tvSale.setVisibility(View.GONE);
            holder.tvRent.setVisibility(View.GONE);
        }
        if (mType != null) {
            holder.tvType.setText(mType);
        }
        if (mRecord != null) {
            holder.tvRecord.setText(mRecord);
        }
        if (mEmpty != null) {
            holder.tvEmpty.setText(mEmpty);
        }
        if (mCompany != null) {
            holder.tvCompany.setText(mCompany);
        }
        if (mQrCode != null) {
            // Glide loads the qrCode string as its source asynchronously into ivQRCode; when the
            // value is null, the image view is left unchanged.
            Glide.with(holder.itemView.getContext()).load(mQrCode).into(holder.ivQRCode);
        }
    }

    /**
     * Shows the values stored by updataMessage, if any has arrived yet.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        bindMessage(holder);
    }

    @Override
    public int getItemCount() {
        // There is always one row, even before any data has arrived; until updataMessage is
        // called, that row shows the inflated layout unchanged.
        return 1;
    }

    public interface OnItemClick {
        void QRCodeClick(View view);

        void CompanyClick(View view);
    }

    /**
     * This is a non-static inner class so that onClick reads the adapter's current mOnItemClick at
     * tap time, and a listener set after the holder exists still takes effect.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View view;
        TextView tvName;
        TextView tvSale, tvRent, tvRented;
        TextView tvType, tvRecord, tvEmpty;
        TextView tvCompany;
        ImageView ivQRCode;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvSale = (TextView) view.findViewById(R.id.tv_sale);
            tvRent = (TextView) view.findViewById(R.id.tv_rent);
            tvRented = (TextView) view.findViewById(R.id.tv_rented);
            tvType = (TextView) view.findViewById(R.id.tv_type);
            tvRecord = (TextView) view.findViewById(R.id.tv_record);
            tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
            tvCompany = (TextView) view.findViewById(R.id.tv_company);
            tvCompany.setOnClickListener(this);
            ivQRCode = (ImageView) view.findViewById(R.id.iv_qr_code);
            ivQRCode.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_qr_code:
                    if (mOnItemClick != null) {
                        mOnItemClick.QRCodeClick(v);
                    }
                    break;
                case R.id.tv_company:
                    if (mOnItemClick != null) {
                        mOnItemClick.CompanyClick(v);
                    }
                    break;
            }
        }
    }
}
