/*
 * Shows transfer records as a vlayout DelegateAdapter section, one Financial per row. Each row
 * shows the pay time, the pay and order numbers, the paid and order amounts, the pay image and a
 * status label taken from appealStatus. Tapping a row's action text passes the bound Financial
 * itself to OnItemClick.DetailClick. The list is held by reference and read on every bind. Because
 * the listener field is read at click time, setOnItemClick may be called after rows exist.
 */
package com.talratix.man.adapter.my.my_finance;

import android.content.Context;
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
import com.talratix.man.model.Financial;
import com.bumptech.glide.Glide;

import java.util.List;

public class MyTransferAdapter extends DelegateAdapter.Adapter<MyTransferAdapter.ViewHolder> {
       private List<Financial> items;
       private Context context;
       private int type;

    private OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public interface OnItemClick {
        void DetailClick(View view,Financial financial);
    }

       public MyTransferAdapter(Context context , List<Financial> list,int type){
           this.context = context;
           this.items = list;
           this.type = type;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(0, 0, 0, 0);
        return linearLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_transfer_record, parent, false);
        return new ViewHolder(v,mOnItemClick);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below can capture it; the callback then gets the record
        // itself rather than an index that could shift.
        final Financial financial = items.get(position);
        holder.position = position;
        // payDate is shown as stored, while MyFinanceAdapter reformats it.
        holder.tvTime.setText(financial.getPayDate() == null ? "": financial.getPayDate());
        // Appeal status 0 to 2 becomes a label through getStateStr; other values show empty text.
        holder.tvStatus.setText(getStateStr(financial.getAppealStatus()));
        holder.tvPayOrderNum.setText(financial.getPayNumber() == null ? "" : financial.getPayNumber());
        holder.tvOrderNum.setText(financial.getOrderNumbers() == null ? "" : financial.getOrderNumbers());
        // Each amount is appended straight after a full-width yen sign, so the text is the plain
        // string form of the getter's value.
        holder.tvMoney.setText("￥"+financial.getTotal());
        holder.tvOrderMoney.setText("￥"+financial.getOrderTotal());
        Glide.with(context).load(financial.getPayImg()).into(holder.imageView);

        // Appeal status 1 or 2 gives the status text the red_interest color and the action text
        // one label; any other status uses indicator_enter and the other label. Both branches set
        // both properties, so a recycled row never keeps the old style.
        if (financial.getAppealStatus() == 1 || financial.getAppealStatus() == 2){
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.red_interest));
            holder.tvAppeal.setText("详情");
        }else {
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.indicator_enter));
            holder.tvAppeal.setText("申诉");
        }

        // Replaced on every bind so the listener always holds this row's current record.
        holder.tvAppeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClick != null){
                    mOnItemClick.DetailClick(view,financial);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null  ? 0 : items.size();
    }

       /**
        * Only 0, 1 and 2 have labels; the default branch returns the empty string set at the
        * start.
        */
       public String getStateStr(int state){
        String stateStr = "";
        switch (state){
            case 0:
                stateStr = "未申诉";
                break;
            case 1:
                stateStr = "已申诉";
                break;
            case 2:
                stateStr = "申诉已处理 ";
                break;
            default:break;
        }
        return stateStr;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
               int position;

               TextView tvTime;
               TextView tvStatus;
               TextView tvPayOrderNum;
               TextView tvOrderNum;
               TextView tvOrderMoney;
               TextView tvMoney;
               ImageView imageView;
               TextView tvAppeal;
            public ViewHolder(View view) {
                super(view);
                tvTime = (TextView) view.findViewById(R.id.tv_list_item_transfer_pay_time);
                tvStatus = (TextView) view.findViewById(R.id.tv_list_item_transfer_status);
                tvPayOrderNum = (TextView) view.findViewById(R.id.tv_list_item_transfer_pay_order_num);
                tvOrderNum = (TextView) view.findViewById(R.id.tv_list_item_transfer_order_num);
                tvOrderMoney = (TextView) view.findViewById(R.id.tv_list_item_transfer_order_money);
                tvMoney = (TextView) view.findViewById(R.id.tv_list_item_transfer_money);
                imageView = (ImageView) view.findViewById(R.id.iv_list_item_transfer);
                tvAppeal = (TextView) view.findViewById(R.id.tv_list_item_appeal);
            }

            private OnItemClick mOnItemClick;

            public ViewHolder(View itemView, OnItemClick onItemClick) {
                this(itemView);
                this.mOnItemClick = onItemClick;
            }
    }
}
