/*
 * Shows a product's header (name, price and company) as a single vlayout item, and passes taps on
 * the company text or the QR code image to an OnItemClick listener. updataMessage and updataPrice
 * store their values and write them to the cached holder if it exists; onBindViewHolder applies
 * the stored values later. Each price is passed through StringUtil.subZeroAndDot before it is
 * shown.
 */
package com.talratix.man.adapter.home.home_product;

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

import zuo.biao.library.util.StringUtil;

/*
 *  商品头部详情 Adapter
 */
public class ProductTopDetailAdapter extends DelegateAdapter.Adapter<ProductTopDetailAdapter.ViewHolder> {

    private Context context;

    /**
     * Read when a tap happens, not copied into the holder, so a listener set after the views are
     * created still receives taps. While it is null, taps are ignored.
     */
    private OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    public ProductTopDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The only holder is cached so the update methods can reach its views; binding applies the
        // stored values.
        mViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_detail_top, parent, false));
        return mViewHolder;
    }

    /**
     * Null until onCreateViewHolder runs, so updates made before then are only stored.
     */
    private ViewHolder mViewHolder;

    /**
     * Values given before the holder exists are stored and shown when it is bound; a null argument
     * leaves that view's text unchanged.
     * The price is shown without a label here, while updataPrice adds one.
     */
    public void updataMessage(String name, String price, String company) {
        if (name != null) {
            mName = name;
        }
        if (price != null) {
            mPriceText = StringUtil.subZeroAndDot(price);
        }
        if (company != null) {
            mCompany = company;
        }
        if (mViewHolder != null) {
            bindMessage(mViewHolder);
        }
    }

    /**
     * Stores "价格: ¥" followed by subZeroAndDot of the argument. Whichever of updataPrice or
     * updataMessage last received a non-null price decides whether the label is shown.
     */
    public void updataPrice(String price) {
        if (price != null) {
            mPriceText = "价格: ¥" + StringUtil.subZeroAndDot(price);
        }
        if (mViewHolder != null) {
            bindMessage(mViewHolder);
        }
    }

    // mPriceText is the price text as last set by updataMessage or updataPrice.
    private String mName, mPriceText, mCompany;

    /**
     * Writes only the fields that are set, so a view keeps its layout text until a value arrives.
     */
    private void bindMessage(ViewHolder holder) {
        if (mName != null) {
            holder.tvName.setText(mName);
        }
        if (mPriceText != null) {
            holder.tvPrice.setText(mPriceText);
        }
        if (mCompany != null) {
            holder.tvCompany.setText(mCompany);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindMessage(holder);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * A non-static inner class, so onClick can read the adapter's current mOnItemClick.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View view;
        TextView tvName;
        TextView tvPrice;
        TextView tvCompany;
        ImageView ivQRCode;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvCompany = (TextView) itemView.findViewById(R.id.tv_company);
            tvCompany.setOnClickListener(this);
            ivQRCode = (ImageView) itemView.findViewById(R.id.iv_qr_code);
            ivQRCode.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both the company text and the QR image use this listener; the view id picks which
            // callback runs.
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
                default:
                    break;
            }
        }
    }

    public interface OnItemClick {
         void QRCodeClick(View v);

         void CompanyClick(View v);

    }

}
