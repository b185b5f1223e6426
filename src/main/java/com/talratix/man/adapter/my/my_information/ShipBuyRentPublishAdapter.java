/*
 * Lists BuyRent records in a vlayout DelegateAdapter as one vertical column with side margins. It
 * binds title, state, type pair, load range, completion year and audit role into recycled rows.
 * Each ViewHolder wires its taps once, at creation. The row reports BuyRentPublishDetailClick, and
 * the share, edit and delete controls report their own callbacks, each with the position stored at
 * the last bind. Holders copy the adapter's OnItemClick when created, so it must be set before
 * rows are created.
 */
package com.talratix.man.adapter.my.my_information;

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
import com.talratix.man.model.BuyRent;
import com.talratix.man.utils.DataTransform;

import java.util.List;

import zuo.biao.library.util.StringUtil;

public class ShipBuyRentPublishAdapter extends DelegateAdapter.Adapter<ShipBuyRentPublishAdapter.ViewHolder> {
    private List<BuyRent> items;
    private OnItemClick mOnItemClick;
    private OnItemChildClick onItemChildClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
        this.onItemChildClick = onItemChildClick;
    }

    public ShipBuyRentPublishAdapter(List<BuyRent> items) {
        this.items = items;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(10, 0, 10, 0);
        return linearLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_publish_buy_rent, parent, false);
        // The holder captures the listeners current now; a later setOnItemClick does not reach
        // existing holders.
        return new ViewHolder(v, mOnItemClick, onItemChildClick);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BuyRent item = items.get(position);
        holder.position = position;

        holder.tvTitle.setText(item.getTitle() == null ? "" : item.getTitle());
        // State is matched as text. Putting the literal first means a null status does not throw.
        // Exactly the published text shows as published, and anything else, null included, shows
        // the closed label.
        if ("已发布".equals(item.getStatus())) {
            holder.tvState.setText("已发布");
        } else {
            holder.tvState.setText("已关闭");
        }
        // Shows type 3, then type 2, separated by a slash; a null side becomes empty while the
        // slash stays.
        holder.tvType.setText((item.getType3() == null ? "" : item.getType3()) + " / " + (item.getType2() == null ? "" : item.getType2()));
        // Carry-ton 3 only decides whether the load line shows. When it is non-null, the line
        // shows carry-ton 1 and carry-ton 2 as a range, each formatted by
        // StringUtil.subZeroAndDot.
        holder.tvLoad.setText(item.getCarryTon3() == null ? "" : "载重吨: " + StringUtil.subZeroAndDot(item.getCarryTon1()) + " - " + StringUtil.subZeroAndDot(item.getCarryTon2()) + "吨");
        // A null completion year blanks the whole line, label included.
        holder.tvCompleted.setText(item.getFiYear3() == null ? "" : ("完工年份: " + item.getFiYear3()));

        // Roles 0, 1 and 2 pick gray, blue or red audit backgrounds. Any other role keeps the
        // background left on the recycled view.
        holder.tvAudit.setText(DataTransform.getAuditStr(item.getRole()));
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
        // A null list reports zero rows.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Created by a field initializer, which runs before the constructor body registers it on
         * the row. It reads mOnItemClick and position only when tapped, so it sees the listener
         * stored after this(itemView) and the latest bound position.
         */
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.BuyRentPublishDetailClick(v, position);
                }
            }
        };
        TextView tvTitle, tvState, tvType, tvLoad, tvCompleted, tvEdit, tvDelete, tvAudit;
        ImageView ivShare;

        int position;
        private OnItemClick mOnItemClick;
        private OnItemChildClick mOnItemChildClick;

        public ViewHolder(View itemView, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
            // Views are wired first and the listeners stored after; because the handlers read
            // these fields lazily, the order does not matter to them.
            this(itemView);
            this.mOnItemClick = onItemClick;
            this.mOnItemChildClick = onItemChildClick;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvLoad = (TextView) itemView.findViewById(R.id.tv_load);
            tvCompleted = (TextView) itemView.findViewById(R.id.tv_completed);

            ivShare = (ImageView) itemView.findViewById(R.id.iv_share);
            // Share, edit and delete all route through this holder's onClick below, which tells
            // them apart by view id.
            ivShare.setOnClickListener(this);

            tvEdit = (TextView) itemView.findViewById(R.id.tv_edit);
            tvEdit.setOnClickListener(this);

            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
            tvDelete.setOnClickListener(this);

            tvAudit = (TextView) itemView.findViewById(R.id.tv_audit);

            itemView.setOnClickListener(listener);
        }

        @Override
        public void onClick(View v) {
            // A callback fires only if a listener was present when the holder was created; other
            // ids are ignored.
            switch (v.getId()) {
                case R.id.iv_share:
                    if (mOnItemClick != null) {
                        mOnItemClick.ShareClick(v, position);
                    }
                    break;
                case R.id.tv_delete:
                    if (mOnItemClick != null) {
                        mOnItemClick.DeleteClick(v, position);
                    }
                    break;
                case R.id.tv_edit:
                    if (mOnItemClick != null) {
                        mOnItemClick.EditClick(v, position);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnItemClick {
        /**
         * The detail callback has a name distinct from the others; all four receive the tapped
         * view and the position from the last bind.
         */
        void BuyRentPublishDetailClick(View v, int position);

        void ShareClick(View v, int position);

        void DeleteClick(View v, int position);

        void EditClick(View v, int position);
    }

    public interface OnItemChildClick {
    }
}
