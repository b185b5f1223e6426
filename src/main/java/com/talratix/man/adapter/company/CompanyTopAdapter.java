/*
 * Provides a single-row header block for a vlayout DelegateAdapter that shows a name and a
 * tappable QR-code image. The host pushes the name in later through updataMessage, which writes
 * straight into the holder kept from onCreateViewHolder. Taps on the image are forwarded through
 * OnItemClick.
 */
package com.talratix.man.adapter.company;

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

public class CompanyTopAdapter extends DelegateAdapter.Adapter<CompanyTopAdapter.ViewHolder> {
    private Context context;
    private OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }
    private ViewHolder mViewHolder;
    public CompanyTopAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The last created holder is kept so updataMessage can reach its label without a rebind.
        mViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.company_main_top, parent, false));
        return mViewHolder;
    }

    /**
     * The name is not stored: a call made before the holder exists, or with a null name, changes
     * nothing, and a holder created later shows the layout's own text until this is called again.
     */
    public void  updataMessage(String name){
        if (mViewHolder != null && name!= null){
            mViewHolder.tvName.setText(name);
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
      View view;
        TextView tvName;
        ImageView ivQRCode;
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivQRCode = (ImageView) itemView.findViewById(R.id.iv_qr_code);
            // Only the QR image is clickable; the name label has no listener.
            ivQRCode.setOnClickListener(ViewHolder.this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_qr_code:
                    // The callback is looked up at tap time, so a listener set after the view was
                    // created still receives taps.
                    if (mOnItemClick != null){
                        mOnItemClick.QRCodeClick(v);
                    }
                    break;
                    default:
                        break;
            }
        }
    }
    public interface OnItemClick {
       void QRCodeClick(View v);
    }

}
