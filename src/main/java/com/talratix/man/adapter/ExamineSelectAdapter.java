/*
 * Renders ExamineItem entries as selectable buttons in a four-column grid inside a DelegateAdapter
 * layout. Each button's selected state mirrors the item's isSelect flag at bind time. A tap
 * reports that state and the row position to the registered OnItemClick without changing anything
 * itself, so the listener must update the item and have the row rebound for the look to change.
 */
package com.talratix.man.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.ExamineItem;

import java.util.List;

public class ExamineSelectAdapter extends DelegateAdapter.Adapter<ExamineSelectAdapter.ViewHolder> {
    private List<ExamineItem> items;
    /**
     * Every holder reads this at tap time, so a listener set after holders exist still receives
     * clicks.
     */
    private OnItemClick mOnItemClick;
    private ViewHolder mViewHolder;

    public interface OnItemClick{
        void ExamineCheckClick(View v, boolean isSelect, int position);
    }

    public void setOnItemClick(OnItemClick v){
        mOnItemClick = v;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Four columns on a white background; auto-expand is off so a short last row keeps its
        // column width rather than stretching.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(4);
        gridLayoutHelper.setBgColor(Color.parseColor("#ffffffff"));
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setMargin(0,0,0,0);
        return gridLayoutHelper;
    }

    public ExamineSelectAdapter(List<ExamineItem> examines) {
        items = examines;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        View view;
        /**
         * Set in onBindViewHolder and reported on click, so it reflects the last bind of this
         * holder.
         */
        int position;
        TextView tvBtn;

        public ViewHolder(View itemView, OnItemClick onItemClick) {
            super(itemView);
            view = itemView;
            tvBtn = (TextView)itemView.findViewById(R.id.btn);
            tvBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn:
                    if(mOnItemClick != null){
                        mOnItemClick.ExamineCheckClick(v, tvBtn.isSelected(), position);
                    }
                    break;
            }
        }
    };

    @Override
    public ExamineSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_check_more_2, parent, false);
        return new ViewHolder(v, mOnItemClick);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ExamineItem item = items.get(position);
        holder.position = position;
        if(item.isSelect()){
            holder.tvBtn.setSelected(true);
        }else {
            holder.tvBtn.setSelected(false);
        }
        // A null getShipInspec() value shows as an empty label.
        holder.tvBtn.setText(item.getShipInspec() == null ? "" : item.getShipInspec());
    }

    @Override
    public int getItemCount() {
        // A null item list counts as empty.
        return items == null ? 0 : items.size();
    }
}
