/*
 * Shows one fixed cell of engine and inspection details in a vlayout list. Text arrives only
 * through updataMessage, which writes straight into the most recently created holder; binding sets
 * nothing. Nothing is stored, so calls made before the cell is inflated are dropped, and the host
 * has to call again once the cell exists.
 */
package com.talratix.man.adapter.home.home_ship;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.talratix.man.R;

public class ShipDepotBottomDetailAdapter extends DelegateAdapter.Adapter<ShipDepotBottomDetailAdapter.ViewHolder> {
    private Context context;
    private OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }


    public ShipDepotBottomDetailAdapter(Context context) {

        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the most recently created holder is kept. If the cell is recreated, the new holder
        // shows the layout's own text until updataMessage runs again.
        mViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ship_depot_detail_bottom, parent, false));
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public interface OnItemClick {
    }


    private ViewHolder mViewHolder;


    public void updataMessage(String hostCreator, String hostModel, String KW, String fuel,
                              String state, String emptyTime, String checkTime) {

        // Each null argument leaves that field's earlier text in place, so a caller can update a
        // subset. For example, passing only state with nulls elsewhere changes one line.
        if (mViewHolder != null) {
            if (hostCreator != null) {
                // Values are shown exactly as passed, with no number formatting.
                mViewHolder.tvHostCreator.setText(hostCreator);
            }
            if (hostModel != null) {
                mViewHolder.tvHostModel.setText(hostModel);
            }
            if (KW != null) {
                mViewHolder.tvKw.setText(KW);
            }
            if (fuel != null) {
                mViewHolder.tvFuel.setText(fuel);
            }
            if (state != null) {
                mViewHolder.tvState.setText(state);
            }
            if (emptyTime != null) {
                mViewHolder.tvEmptyTime.setText(emptyTime);
            }
            if (checkTime != null) {
                mViewHolder.tvCheckTime.setText(checkTime);
            }
        }

    }




    class ViewHolder extends RecyclerView.ViewHolder {


        TextView tvHostCreator;
        TextView tvHostModel;
        TextView tvKw;
        TextView tvFuel;
        TextView tvState;
        TextView tvEmptyTime;
        TextView tvCheckTime;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tvHostCreator = itemView.findViewById(R.id.tv_host_creator);
            tvHostModel = itemView.findViewById(R.id.tv_host_model);
            tvKw = itemView.findViewById(R.id.tv_kw);
            tvFuel = itemView.findViewById(R.id.tv_fuel);
            tvState = itemView.findViewById(R.id.tv_state);
            tvEmptyTime = itemView.findViewById(R.id.tv_empty_time);
            tvCheckTime = itemView.findViewById(R.id.tv_check_time);


        }
    }
}
