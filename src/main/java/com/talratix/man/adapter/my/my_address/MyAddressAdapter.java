/*
 * Binds a list of Address records into the rows of a vlayout DelegateAdapter section. Taps on a
 * row go to one OnItemClick callback, and so do taps on its default, edit and delete views; each
 * call carries the row index. The caller's List is stored by reference and read on each bind and
 * count, so the adapter must be notified after the list changes. onCreateViewHolder hands the
 * current listener to each new ViewHolder, so setOnItemClick must be called before rows are
 * created.
 */
package com.talratix.man.adapter.my.my_address;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.Address;

import java.util.List;

public class MyAddressAdapter extends DelegateAdapter.Adapter<MyAddressAdapter.ViewHolder> {
    /**
     * Held by reference from the constructor; null is allowed and getItemCount treats it as empty.
     */
    private List <Address> items;

    private OnItemClick mOnItemClick;

    private OnItemChildClick onItemChildClick;

    /**
     * Reaches only holders created after this call, since each holder copies the reference at
     * construction.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
        this.onItemChildClick = onItemChildClick;
    }

    public interface OnItemClick {
        void DetailClick(View view,int position);
        void DeleteClick(View view,int position);
        void EditClick(View view,int position);
        void DefaultClick(View view,int position);
    }
    public interface OnItemChildClick {
    }

    public MyAddressAdapter(List<Address> list) {
        this.items = list;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(0, 0, 0, 0);
        return linearLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_delivery_address, parent, false);
        return new ViewHolder(v,mOnItemClick,onItemChildClick);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Address item = items.get(position);
        // The holder keeps the bound index so its click handlers can report the row without asking
        // the adapter.
        holder.position = position;
        holder.tvConnectName.setText(item.getReceivingUser() == null ? "" : item.getReceivingUser());
        holder.tvConnectPhone.setText(item.getMobile() == null ? "" : item.getMobile());
        // Joins the fixed label, the city and the detail address. A null city adds nothing, and a
        // null detail adds two spaces; otherwise one space goes before the detail. For example,
        // city "A" with detail "B" gives the label plus "A B", and city "A" with a null detail
        // gives the label plus "A  ".
        holder.tvDeliveryAddress.setText("收货地址: " + (item.getCity() == null ? "" : item.getCity()) +(item.getDateilAddress() == null ? "  ":(" "+item.getDateilAddress())));

        // Status 1 marks the default address and selects tvDefault; the else branch clears the
        // selection, which a recycled holder needs.
        if (item.getStatus() == 1){
            holder.tvDefault.setSelected(true);
        }else {
            holder.tvDefault.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return items == null  ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tvConnectName;
        TextView tvConnectPhone;
        TextView tvDeliveryAddress;
        TextView tvDefault;
        TextView tvEdit;
        TextView tvDelete;
        int position;
        public ViewHolder(View view) {
            super(view);
            tvConnectName = (TextView) view.findViewById(R.id.tv_connect_name);
            tvConnectPhone = (TextView) view.findViewById(R.id.tv_connect_phone);
            tvDeliveryAddress = (TextView) view.findViewById(R.id.tv_delivery_address);
            tvDefault =  (TextView) view.findViewById(R.id.tv_default);
            tvDefault.setOnClickListener(ViewHolder.this);
            tvEdit = (TextView) view.findViewById(R.id.tv_edit);
            tvEdit.setOnClickListener(ViewHolder.this);
            tvDelete = (TextView) view.findViewById(R.id.tv_delete);
            tvDelete.setOnClickListener(ViewHolder.this);
            // listener is a field initializer, which Java runs after super(view) and before this
            // body, so it is already set here.
            view.setOnClickListener(listener);
        }

        /**
         * Reads mOnItemClick and position when the tap happens, so it sees the callback stored
         * after this(view) returns and the index from the latest bind.
         */
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null){
                    mOnItemClick.DetailClick(v,position);
                }
            }
        };
        private OnItemClick mOnItemClick;
        private OnItemChildClick mOnItemChildClick;

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_default:
                    if (mOnItemClick != null){
                        mOnItemClick.DefaultClick(v,position);
                    }
                    break;
                case R.id.tv_edit:
                    if (mOnItemClick != null){
                        mOnItemClick.EditClick(v,position);
                    }
                    break;
                case R.id.tv_delete:
                    if (mOnItemClick != null){
                        mOnItemClick.DeleteClick(v,position);
                    }
                    break;
            }
        }

        //使用构造器传入监听接口
        public ViewHolder(View view, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
            this(view);
            this.mOnItemClick = onItemClick;
            this.mOnItemChildClick = onItemChildClick;
        }
    }
}
