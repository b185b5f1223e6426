/*
 * Shows one cell of ship specifications made up of 24 text fields. Two fields hold the shared
 * state: mViewHolder decides which holder receives text, and message holds the arguments of the
 * latest updataMessage call for replay. onBindViewHolder points mViewHolder at the bound holder
 * and then feeds message back through updataMessage. The same formatting and null rules therefore
 * apply whether text arrives directly or on a later bind.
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

import zuo.biao.library.util.StringUtil;

/**
 * Single-cell section showing the full ship specification. Text is pushed in through updataMessage
 * and shown again whenever the cell is bound.
 */
public class ShipDepotMiddleDetailAdapter extends DelegateAdapter.Adapter<ShipDepotMiddleDetailAdapter.ViewHolder> {
    private Context context;
    private OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        singleLayoutHelper.setMargin(0, 0, 0, 0);
        return new SingleLayoutHelper();
    }

    public ShipDepotMiddleDetailAdapter(Context context) {

        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Set here and again in onBindViewHolder. The assignment on bind is what points later
        // updataMessage calls at the holder actually on screen.
        mViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ship_depot_detail_middle, parent, false));
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The cell may be created only when it scrolls into view, after the detail arrived, so the
        // last message is shown again on the holder being bound.
        mViewHolder = holder;
        // Before the first updataMessage call, message is null and the holder keeps its layout
        // text.
        if (message != null) {
            String[] m = message;
            // Indices 0 to 23 follow the parameter order of updataMessage. Adding, removing or
            // reordering a parameter needs the same change here and in the array built there, or
            // values land in the wrong fields. The replay also rebuilds message with the same
            // values, which leaves it unchanged.
            updataMessage(m[0], m[1], m[2], m[3], m[4], m[5], m[6], m[7], m[8], m[9], m[10], m[11], m[12],
                    m[13], m[14], m[15], m[16], m[17], m[18], m[19], m[20], m[21], m[22], m[23]);
        }
    }

    @Override
    public int getItemCount() {
        // The section is always one cell, so the holder exists even before data arrives.
        return 1;
    }

    public interface OnItemClick {
    }


    /**
     * The last holder created or bound, and null until one of these happens.
     */
    private ViewHolder mViewHolder;
    /**
     * The last arguments of updataMessage, in its order.
     */
    private String[] message;


    /**
     * Kept for the holder bound later when called before inflation. Each null argument leaves its
     * field's previous text in place. Numeric fields (speed, tonnages, goods, container, sockets, KW, fuel) go through
     * subZeroAndDot before display; text fields are shown unchanged.
     */
    public void updataMessage(String no, String type, String speed, String area, String mainType,
                              String examine, String completed, String ton, String goods, String container,
                              String isDanger, String refrigerateSocket, String allTon,
                              String navigationalArea, String netTon, String mainScale,
                              String shipCreator, String hostCreator, String hostModel, String KW,
                              String fuel, String emptyTime, String checkTime,String remarks) {
        // The array is replaced on every call, so a replay uses only the latest call. A field
        // passed as null then is not restored from an earlier call, and a fresh holder shows its
        // layout text there. Values are stored as received. For example, speed "12.0" is kept raw
        // and goes through subZeroAndDot again when replayed on bind.
        message = new String[]{no, type, speed, area, mainType, examine, completed, ton, goods, container,
                isDanger, refrigerateSocket, allTon, navigationalArea, netTon, mainScale, shipCreator,
                hostCreator, hostModel, KW, fuel, emptyTime, checkTime, remarks};

        // Without a holder, the call only stores the array, and nothing appears until the first
        // bind.
        if (mViewHolder != null) {
            if (no != null) {
                mViewHolder.tvNo.setText(no);
            }
            if (type != null) {
                mViewHolder.tvType.setText(type);
            }
            if (speed != null) {
                mViewHolder.tvSpeed.setText(StringUtil.subZeroAndDot(speed));
            }
            if (area != null) {
                mViewHolder.tvArea.setText(area);
            }
            if (mainType != null) {
                mViewHolder.tvMainType.setText(mainType);
            }
            if (examine != null) {
                mViewHolder.tvExamine.setText(examine);
            }
            if (completed != null) {
                mViewHolder.tvCompleted.setText(completed);
            }
            if (ton != null) {
                mViewHolder.tvTon.setText(StringUtil.subZeroAndDot(ton));
            }
            if (examine != null) {
                mViewHolder.tvExamine.setText(examine);
            }
            if (goods != null) {
                mViewHolder.tvGoods.setText(StringUtil.subZeroAndDot(goods));
            }
            if (container != null) {
                mViewHolder.tvContainer.setText(StringUtil.subZeroAndDot(container));
            }
            if (isDanger != null) {
                mViewHolder.tvIsDanger.setText(isDanger);
            }
            if (refrigerateSocket != null) {
                mViewHolder.tvRefrigerateSocket.setText(StringUtil.subZeroAndDot(refrigerateSocket));
            }
            if (allTon != null) {
                mViewHolder.tvAllTon.setText(StringUtil.subZeroAndDot(allTon));
            }
            if (navigationalArea != null) {
                mViewHolder.tvNavigationalArea.setText(navigationalArea);
            }
            if (netTon != null) {
                mViewHolder.tvNetTon.setText(StringUtil.subZeroAndDot(netTon));
            }
            if (mainScale != null) {
                mViewHolder.tvMainScale.setText(mainScale);
            }
            if (shipCreator != null) {
                mViewHolder.tvShipCreator.setText(shipCreator);
            }
            if (hostCreator != null) {
                mViewHolder.tvHostCreator.setText(hostCreator);
            }
            if (hostModel != null) {
                mViewHolder.tvHostModel.setText(hostModel);
            }
            if (KW != null) {
                mViewHolder.tvKw.setText(StringUtil.subZeroAndDot(KW));
            }
            if (fuel != null) {
                mViewHolder.tvFuel.setText(StringUtil.subZeroAndDot(fuel));
            }
            if (emptyTime != null) {
                mViewHolder.tvEmptyTime.setText(emptyTime);
            }
            if (checkTime != null) {
                mViewHolder.tvCheckTime.setText(checkTime);
            }
            // Remarks is the last parameter and sits at index 23 of message.
            if (remarks != null) {
                mViewHolder.tvRemarks.setText(remarks);
            }
        }

    }




    /**
     * Holds one reference per text field, found once in the constructor, so updataMessage can set
     * text without further lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {


        TextView tvNo;
        TextView tvType;
        TextView tvSpeed;
        TextView tvArea;
        TextView tvMainType;
        TextView tvExamine;
        TextView tvCompleted;
        TextView tvTon;
        TextView tvGoods;
        TextView tvContainer;
        TextView tvIsDanger;
        TextView tvRefrigerateSocket;
        TextView tvAllTon;
        TextView tvNavigationalArea;
        TextView tvNetTon;
        TextView tvMainScale;
        TextView tvShipCreator;
        TextView tvHostCreator;
        TextView tvHostModel;
        TextView tvKw;
        TextView tvFuel;
        TextView tvEmptyTime;
        TextView tvCheckTime;
        TextView tvRemarks;
        View view;

        /**
         * Each id must exist in R.layout.ship_depot_detail_middle. A missing id leaves its field
         * null, and the first non-null write to that field would throw.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tvNo = itemView.findViewById(R.id.tv_no);
            tvType = itemView.findViewById(R.id.tv_type);
            tvSpeed = itemView.findViewById(R.id.tv_speed);
            tvArea = itemView.findViewById(R.id.tv_area);
            tvMainType = itemView.findViewById(R.id.tv_main_type);
            tvExamine = itemView.findViewById(R.id.tv_examine);
            tvCompleted = itemView.findViewById(R.id.tv_completed);
            tvTon = itemView.findViewById(R.id.tv_ton);
            tvGoods = itemView.findViewById(R.id.tv_goods);
            tvContainer = itemView.findViewById(R.id.tv_container);
            tvIsDanger = itemView.findViewById(R.id.tv_is_danger);
            tvRefrigerateSocket = itemView.findViewById(R.id.tv_refrigerate_socket);
            tvAllTon = itemView.findViewById(R.id.tv_all_ton);
            tvNavigationalArea = itemView.findViewById(R.id.tv_navigational_area);
            tvNetTon = itemView.findViewById(R.id.tv_net_ton);
            tvMainScale = itemView.findViewById(R.id.tv_main_scale);
            tvShipCreator = itemView.findViewById(R.id.tv_ship_creator);
            tvHostCreator = itemView.findViewById(R.id.tv_host_creator);
            tvHostModel = itemView.findViewById(R.id.tv_host_model);
            tvKw = itemView.findViewById(R.id.tv_kw);
            tvFuel = itemView.findViewById(R.id.tv_fuel);
            tvEmptyTime = itemView.findViewById(R.id.tv_empty_time);
            tvCheckTime = itemView.findViewById(R.id.tv_check_time);
            tvRemarks = itemView.findViewById(R.id.tv_remarks);

        }
    }
}
