/*
 * Lists ServiceTypeItem entries as toggle-style buttons in a three-column grid for a
 * DelegateAdapter layout. Binding copies each item's isSelect flag into the button's selected
 * state and its type name into the label. A tap hands the current selected state and bound
 * position to the OnItemClick listener, which is left to change the item and trigger a rebind.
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
import com.talratix.man.model.ServiceTypeItem;

import java.util.List;

public class ServiceTypeSelectAdapter extends DelegateAdapter.Adapter<ServiceTypeSelectAdapter.ViewHolder> {
    private List<ServiceTypeItem> items;
    /**
     * Holders look this up when tapped rather than capturing it when they are created, so the
     * listener can be set or replaced at any time.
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
        // Three equal columns on white with auto-expand off, so an incomplete last row is not
        // stretched to fill the width.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
        gridLayoutHelper.setBgColor(Color.parseColor("#ffffffff"));
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setMargin(0,0,0,0);
        return gridLayoutHelper;
    }

    public ServiceTypeSelectAdapter(List<ServiceTypeItem> examines) {
        items = examines;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        View view;
        /**
         * Holds the position from the most recent bind; the click callback sends this value.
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
                        // Sends the state from before the tap; the button itself is not toggled
                        // here.
                        mOnItemClick.ExamineCheckClick(v, tvBtn.isSelected(), position);
                    }
                    break;
            }
        }
    };

    @Override
    public ServiceTypeSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_check_more_2, parent, false);
        return new ViewHolder(v, mOnItemClick);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ServiceTypeItem item = items.get(position);
        holder.position = position;
        if(item.isSelect()){
            holder.tvBtn.setSelected(true);
        }else {
            holder.tvBtn.setSelected(false);
        }
        // Null type names are shown as an empty label.
        holder.tvBtn.setText(item.getTypeName() == null ? "" : item.getTypeName());
    }

    @Override
    public int getItemCount() {
        // Zero rows when no list was supplied.
        return items == null ? 0 : items.size();
    }
}
