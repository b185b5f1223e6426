/*
 * Shows the header of an order detail page (contact name, phone, address, company and order state)
 * as a single vlayout cell, with a nested RecyclerView listing the order's goods through
 * OrderDetailAdapter. Message values come in through updataMessage and are cached in fields, so
 * they can arrive before or after the cell's holder exists and are applied by bindMessage in
 * either case. Goods come in through updataList into shoppingInfoList, the same list instance the
 * nested adapter reads. Taps on goods rows reach the holder, which forwards them to the
 * OnItemClick set on this adapter.
 */
package com.talratix.man.adapter.my.my_order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.ShoppingInfo;
import com.talratix.man.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class OrderTopDetailAdapter extends DelegateAdapter.Adapter<OrderTopDetailAdapter.ViewHolder> {


    private Context context;
    private int which = 0;
    private int status = 0;

    public OrderTopDetailAdapter(Context context,int which,int status) {
        this.context = context;
        this.which = which;
        this.status = status;
    }

    /**
     * Most recent holder created; with a single cell this is normally the only one.
     */
    private ViewHolder mViewHolder;

    private OnItemClick mOnItemClick;

    /**
     * Never replaced, only cleared and refilled, so the nested OrderDetailAdapter keeps reading
     * the current goods; assigning a new list here would leave it showing the old one.
     */
    private List<ShoppingInfo> shoppingInfoList = new ArrayList<>();

    /**
     * The holder reads this field at tap time, so unlike OrderDetailAdapter the listener may be
     * set before or after the cell is created.
     */
    public void setOnItemClick(OnItemClick itemClick) {
        mOnItemClick = itemClick;
    }

    public interface OnItemClick {
        void DetailClick(View view, int position);
        void ChangePriceClick(View view, int position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        singleLayoutHelper.setMargin(0, 0, 0, 0);
        return new SingleLayoutHelper();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is kept so updataMessage can write to it directly; updates made before
        // then are stored and applied in onBindViewHolder.
        mViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_message_1, parent, false));
        return mViewHolder;
    }


    /**
     * Null strings keep the previously stored value, e.g. updataMessage(null, "123", null, null,
     * 0, 2) changes only the phone and the state; both ints are always overwritten.
     */
    public void updataMessage(String userName, String Phone, String Address, String Company,int status,int orderStatus) {
        if (userName != null) {
            mUserName = userName;
        }
        if (Phone != null) {
            mPhone = Phone;
        }
        if (Address != null) {
            mAddress = Address;
        }
        if (Company != null) {
            mCompany = Company;
        }
        mMsgStatus = status;
        mOrderStatus = orderStatus;
        mHasMessage = true;
        if (mViewHolder != null) {
            bindMessage(mViewHolder);
        }
    }

    private String mUserName, mPhone, mAddress, mCompany;
    private int mMsgStatus, mOrderStatus;
    /**
     * Stays false until the first updataMessage, so bindMessage leaves the layout's own texts in
     * place until then.
     */
    private boolean mHasMessage = false;

    /**
     * Only non-null values are written. A message status of 1 always shows the state for 0
     * ("交易关闭") whatever the order status; otherwise the order status is mapped, e.g. 2 shows
     * "待发货".
     */
    private void bindMessage(ViewHolder holder) {
        if (!mHasMessage) {
            return;
        }
        if (mUserName != null) {
            holder.tvConnectName.setText(mUserName);
        }
        if (mPhone != null) {
            holder.tvConnectPhone.setText(mPhone);
        }
        if (mAddress != null) {
            holder.tvDeliveryAddress.setText(mAddress);
        }
        if (mCompany != null) {
            holder.tvCompany.setText(mCompany);
        }
        if(mMsgStatus == 1){
            holder.tvOrderState.setText(getStateStr(0));
        }else{
            holder.tvOrderState.setText(getStateStr(mOrderStatus));
        }
    }

    /**
     * Throws if list is null. If no holder exists yet, the contents are kept and shown once
     * orderDetailAdapter is created in the ViewHolder constructor.
     */
    public void updataList(List<ShoppingInfo>list){
        shoppingInfoList.clear();
        shoppingInfoList.addAll(list);
        if (orderDetailAdapter != null) {
            orderDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any value outside 0 to 4 falls through the switch and returns an empty string.
     */
    public String getStateStr(int state){
        String stateStr = "";
        switch (state){
            case 0:
                //交易关闭
                stateStr = "交易关闭";
                break;
            case 1:
                //待付款
                stateStr = "待付款";
                break;
            case 2:
                //待发货
                stateStr = "待发货";
                break;
            case 3:
                //待收货
                stateStr = "待收货";
                break;
            case 4:
                //交易成功
                stateStr = "交易成功";
                break;
        }
        return stateStr;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rebinding reapplies the cached message; the goods list is drawn by the nested adapter,
        // not here.
        bindMessage(holder);
    }


    @Override
    public int getItemCount() {
       // The section always has exactly one cell, so position is always 0.
       return 1;
    }


    /**
     * Not static, so it can read shoppingInfoList, which, status and mOnItemClick and assign
     * orderDetailAdapter on the enclosing adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements OrderDetailAdapter.OnItemClick {
        TextView tvAddAddress;
        LinearLayout llAddress1;
        TextView tvConnectName;
        TextView tvConnectPhone;
        TextView tvDeliveryAddress;
        ImageView ivNarrow;
        TextView tvCompany;
        TextView tvOrderState;
        RecyclerView rclGoods;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tvAddAddress = (TextView) itemView.findViewById(R.id.tv_add_address);
            // Visibility is fixed here: the address block is shown and the add-address prompt and
            // the arrow are hidden.
            tvAddAddress.setVisibility(View.GONE);
            llAddress1 = (LinearLayout) itemView.findViewById(R.id.ll_address_1);
            llAddress1.setVisibility(View.VISIBLE);
            tvConnectName = (TextView) itemView.findViewById(R.id.tv_connect_name);
            tvConnectPhone = (TextView) itemView.findViewById(R.id.tv_connect_phone);
            tvDeliveryAddress = (TextView) itemView.findViewById(R.id.tv_delivery_address);
            ivNarrow = (ImageView) itemView.findViewById(R.id.iv_narrow);
            ivNarrow.setVisibility(View.GONE);
            tvCompany = (TextView) itemView.findViewById(R.id.tv_company);
            tvOrderState= (TextView) itemView.findViewById(R.id.tv_order_state);

            rclGoods=(RecyclerView) itemView.findViewById(R.id.rcl_goods);
            rclGoods.setLayoutManager(new FullyLinearLayoutManager(view.getContext()));
            // Assigns the outer field; if a second holder is ever created, the field and
            // updataList's notifications move to the newest nested adapter.
            orderDetailAdapter = new OrderDetailAdapter(shoppingInfoList,which,status);
            // Must come before rows exist, because OrderDetailAdapter copies its listener into
            // each row holder when that holder is created.
            orderDetailAdapter.setOnItemClick(this);
             rclGoods.setAdapter(orderDetailAdapter);
        }

        @Override
        public void DetailClick(View view, int position) {
            if (mOnItemClick != null) {
                mOnItemClick.DetailClick(view, position);
            }
        }

        @Override
        public void ChangePriceClick(View view, int position) {
            if (mOnItemClick != null) {
                mOnItemClick.ChangePriceClick(view, position);
            }
        }
    }

    /**
     * Null until the first holder is built, which is why updataList checks it before notifying.
     */
    private OrderDetailAdapter orderDetailAdapter;

}
