/*
 * Lists logistics tracking entries inside a vlayout DelegateAdapter, one row per LogisticsTime
 * showing its time and message. The first row is drawn in a dark text color and the rest in gray.
 * When the adapter is built with which equal to 1, rows also carry a button area: a "more" control
 * can appear on the first row and a "less" control on the last, depending on each item's getMorl
 * value. Taps on those controls go to an OnItemClick listener that is handed to each holder when
 * it is created.
 */
package com.talratix.man.adapter.my;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.LogisticsTime;

import java.util.List;

/**
 * 物流信息 LogisticsInformationAdapter
 */
public class LogisticsInformationAdapter extends DelegateAdapter.Adapter<LogisticsInformationAdapter.ViewHolder> {
    /**
     * The caller's list is held by reference. A null list gives zero rows through getItemCount, so
     * onBindViewHolder is never reached with it.
     */
    private List<LogisticsTime> items;
    private OnItemClick mOnItemClick;
    private OnItemChildClick onItemChildClick;
    /**
     * This is a mode flag: only the value 1 enables the more/less button area, and any other value
     * hides that area on every row.
     */
    private int which;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
        this.onItemChildClick = onItemChildClick;
    }

    public LogisticsInformationAdapter(List<LogisticsTime> items, int which) {
        this.items = items;
        this.which = which;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        final LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(0, 0, 0, 0);
        return linearLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_logistics_information, parent, false);
        // The listeners are captured when the holder is created, so setOnItemClick must be called
        // before rows are first laid out. Holders built earlier keep the listener they were given,
        // which may be null.
        return new ViewHolder(v, mOnItemClick, onItemChildClick);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final LogisticsTime item = items.get(position);
        holder.position = position;
        holder.tvTime.setText(item.getTime());
        holder.tvMessage.setText(item.getContext());
        if (which == 1) {
            // "More" shows only on the top row, and only when that item's getMorl is 0; "less"
            // shows only on the bottom row when its getMorl is 1. Example: with 3 items, item 0 at
            // getMorl 0 and item 2 at getMorl 1, row 0 shows more and row 2 shows less. A single
            // item with getMorl 0 gets more and no less.
            if (position == 0 && item.getMorl() == 0) {
                holder.llMore.setVisibility(View.VISIBLE);
            } else {
                holder.llMore.setVisibility(View.GONE);
            }
            if (position == items.size() - 1 && item.getMorl() == 1) {
                holder.llLess.setVisibility(View.VISIBLE);
            } else {
                holder.llLess.setVisibility(View.GONE);
            }
            holder.llButton.setVisibility(View.VISIBLE);
        } else {
            holder.llButton.setVisibility(View.GONE);
        }
        // Colors are set in both branches because holders are recycled; without the else branch, a
        // holder that once showed row 0 would keep the dark color on a later row.
        if (position == 0) {
            holder.tvTime.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.black_text1));
            holder.tvMessage.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.black_text1));
        } else {
            holder.tvTime.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gray_text6));
            holder.tvMessage.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gray_text6));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnItemClick {
        void MoreClick(View view);

        void LessClick(View view);
    }

    public interface OnItemChildClick {
    }

    /**
     * The holder is static, so it cannot see the adapter's fields. The three-argument constructor
     * passes in the listeners after running the one-argument constructor, which looks up the
     * views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClick mOnItemClick;
        private OnItemChildClick mOnItemChildClick;
        int position;
        TextView tvTime;
        TextView tvMessage;
        LinearLayout llButton;
        LinearLayout llMore;
        LinearLayout llLess;

        public ViewHolder(final View itemView, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
            this(itemView);
            mOnItemClick = onItemClick;
            mOnItemChildClick = onItemChildClick;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_logistics_message);
            llButton = (LinearLayout) itemView.findViewById(R.id.ll_button);
            llMore = (LinearLayout) itemView.findViewById(R.id.ll_more);
            llMore.setOnClickListener(this);
            llLess = (LinearLayout) itemView.findViewById(R.id.ll_less);
            llLess.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // One listener serves both llMore and llLess, so it dispatches on the view id and
            // passes the clicked view on, not the row position.
            switch (v.getId()) {
                case R.id.ll_more:
                    if (mOnItemClick != null) {
                        mOnItemClick.MoreClick(v);
                    }
                    break;
                case R.id.ll_less:
                    if (mOnItemClick != null) {
                        mOnItemClick.LessClick(v);
                    }
                    break;
            }
        }
    }
}
