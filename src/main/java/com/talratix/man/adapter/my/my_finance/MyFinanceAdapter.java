/*
 * Feeds an ExpandableListView with payment records. Each Financial is a group row showing its
 * date, pay number and confirmation state, and each entry of its getOrderViewList is a child row
 * showing one order's number and amount. The last child of a group also shows the group's totals
 * and pay image, plus the action buttons that the record's confirm and appeal status allow. Views
 * are recycled through setTag/getTag holders, and click listeners are reattached on every bind so
 * they capture the current group index. Group-row taps go to OnItemClick and image or button taps
 * to OnItemChildClick; both report only the group index.
 */
package com.talratix.man.adapter.my.my_finance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;
import com.talratix.man.model.Financial;
import com.talratix.man.model.FinancialInfo;
import com.talratix.man.model.ShoppingCompanyInfo;
import com.talratix.man.model.ShoppingInfo;
import com.talratix.man.utils.DateUtil;
import com.bumptech.glide.Glide;

import java.util.List;

import zuo.biao.library.util.StringUtil;

public class MyFinanceAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Caller's list, kept by reference; group and child indexes from the list view index straight
     * into it.
     */
    private List<Financial> financialList;

    private OnItemClick mOnItemClick;
    private OnItemChildClick mOnItemChildClick;

    /**
     * The anonymous listeners read this adapter field when clicked, so setting it at any time
     * affects rows already on screen.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick mOnItemChildClick) {
        this.mOnItemChildClick = mOnItemChildClick;
    }

    public interface OnItemClick {
        void DetailClick(View view,int parentPosition);
    }

    public interface OnItemChildClick {
        void ImgClick(View view,int parentPosition);
        void CancelClick(View view,int parentPosition);
        void AppealClick(View view,int parentPosition);
        void ConfirmClick(View view,int parentPosition);
    }

    public MyFinanceAdapter(Context context, List<Financial> financialList){
        this.context = context;
        this.financialList = financialList;
    }

    @Override
    public int getGroupCount() {
        // Null and empty lists both give zero groups.
        return (financialList != null &&financialList.size() > 0 ) ?  financialList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose order list is null or empty has no children. It expands to nothing and
        // never shows the totals block, which only the last child draws.
        return (financialList.get(groupPosition).getOrderViewList() != null &&financialList.get(groupPosition).getOrderViewList().size() > 0) ? financialList.get(groupPosition).getOrderViewList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return financialList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return financialList.get(groupPosition).getOrderViewList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, and getChildId repeats childPosition across groups, so they are
        // declared unstable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null){
            // Inflated without a parent; the holder is stored as the tag so a recycled row skips
            // the findViewById calls.
            convertView = View.inflate(context, R.layout.list_finance_head,null);
            groupViewHolder = new GroupViewHolder(convertView,mOnItemClick);
            convertView.setTag(groupViewHolder);
        }else {
            groupViewHolder = (GroupViewHolder)convertView.getTag();
        }

        Financial financial = financialList.get(groupPosition);

        groupViewHolder.parentPosition = groupPosition;
        // A null pay date shows empty text. Otherwise the value goes to DateUtil.resverDate with
        // the full date-time pattern as input and the date-only pattern as output.
        groupViewHolder.tvTime.setText(financial.getPayDate() == null ? "": DateUtil.resverDate(financial.getPayDate(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
        //financialNumber
        groupViewHolder.tvFinanceNumber.setText(financial.getPayNumber() == null ? "" : "转账编码:"+financial.getPayNumber());
        // confirmStatus 1 hides the text and shows the check icon. confirmStatus 0 shows text
        // chosen by appealStatus: 0 or 2 gives state 1, and 1 gives state 2 when handleStatus is 0
        // and state 3 otherwise. Any other confirmStatus leaves these views as the recycled row
        // had them. For example, confirm 0, appeal 1 and handle 5 give getStateStr(3).
        if (financialList.get(groupPosition).getConfirmStatus() == 1){
            groupViewHolder.tvState.setText(getStateStr(0));
            groupViewHolder.tvState.setVisibility(View.GONE);
            groupViewHolder.ivCheck.setVisibility(View.VISIBLE);
        }else if (financialList.get(groupPosition).getConfirmStatus() == 0){
            if (financialList.get(groupPosition).getAppealStatus() == 0 || financialList.get(groupPosition).getAppealStatus() == 2){
                groupViewHolder.tvState.setText(getStateStr(1));
                groupViewHolder.tvState.setVisibility(View.VISIBLE);
                groupViewHolder.ivCheck.setVisibility(View.GONE);
            }else if (financialList.get(groupPosition).getAppealStatus() == 1){
                if (financialList.get(groupPosition).getHandleStatus() == 0){
                    groupViewHolder.tvState.setText(getStateStr(2));
                    groupViewHolder.tvState.setVisibility(View.VISIBLE);
                    groupViewHolder.ivCheck.setVisibility(View.GONE);
                }else {
                    groupViewHolder.tvState.setText(getStateStr(3));
                    groupViewHolder.tvState.setVisibility(View.VISIBLE);
                    groupViewHolder.ivCheck.setVisibility(View.GONE);
                }
            }
        }
        // Each bind creates a new listener that captures the final groupPosition, so a recycled
        // row reports its current group.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null){
                    mOnItemClick.DetailClick(v,groupPosition);
                }
            }
        });

        return convertView;
    }

    static class GroupViewHolder{
        TextView tvTime;
        TextView tvFinanceNumber;
        TextView tvState;
        ImageView ivCheck;
        int parentPosition;
        private OnItemClick mOnItemClick;

        public GroupViewHolder(View itemView, OnItemClick onItemClick) {
            this(itemView);
            mOnItemClick = onItemClick;
        }

        public GroupViewHolder(View view) {
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvFinanceNumber = (TextView) view.findViewById(R.id.tv_finance_number);
            tvState = (TextView) view.findViewById(R.id.tv_finance_state);
            ivCheck = (ImageView) view.findViewById(R.id.iv_check);
        }

    }

    /**
     * Maps the indexes 0 to 3 chosen in getGroupView to fixed status labels; any other value gives
     * an empty string.
     */
    public String getStateStr(int state){
        String stateStr = "";
        switch (state){
            case 0:
                stateStr = "已确认";
                break;
            case 1:
                stateStr = "待确认";
                break;
            case 2:
                stateStr = "申诉未处理";
                break;
            case 3:
                stateStr = "申诉已处理，待确认";
                break;
            default:break;
        }
        return stateStr;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null){
            convertView = View.inflate(context,R.layout.list_finance_detail,null);
            childViewHolder = new ChildViewHolder(convertView,mOnItemChildClick);
            convertView.setTag(childViewHolder);
        }else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // The entry is cast to FinancialInfo, so an element of any other type throws
        // ClassCastException here.
        FinancialInfo financialInfo = (FinancialInfo)financialList.get(groupPosition).getOrderViewList().get(childPosition);
        childViewHolder.parentPosition = groupPosition;
        childViewHolder.childPosition = childPosition;
        childViewHolder.tvOrderNumber.setText(financialInfo.getOrderNum() == null ? "" : financialInfo.getOrderNum());
        // The order amount goes through StringUtil.subZeroAndDot and gets a yen sign and a space
        // in front.
        childViewHolder.tvOrderPrice.setText("¥ "+ StringUtil.subZeroAndDot(financialInfo.getTotal()));

        // Only the last child of a group draws the subtotal, pay image and buttons, so each group
        // shows one totals block under its orders. The other children hide the subtotal and
        // buttons, which recycled views need.
        if (isLastChild){
            childViewHolder.llSubtotal.setVisibility(View.VISIBLE);
            // Both figures come from the group's Financial (its order total and its paid total);
            // they are not summed from the children.
            childViewHolder.tvReceivables.setText(StringUtil.subZeroAndDot(financialList.get(groupPosition).getOrderTotal()));
            childViewHolder.tvRealMoney.setText(StringUtil.subZeroAndDot(financialList.get(groupPosition).getTotal()));
            // Glide loads the pay image only when getPayImg is non-null.
            if (financialList.get(groupPosition).getPayImg() != null){
                Glide.with(context).load(financialList.get(groupPosition).getPayImg()).into(childViewHolder.ivFinance);
            }

            // Button visibility is only set for confirm status 0 or 1, and for appeal 0, 1 or 2 under
            // status 0; in other cases the three buttons keep whatever a reused view had.
            childViewHolder.llButton.setVisibility(View.VISIBLE);
            // Confirm 1 shows no action; confirm 0 with appeal 0 shows appeal and confirm, appeal
            // 1 shows none, and appeal 2 shows confirm only.
            if (financialList.get(groupPosition).getConfirmStatus() == 1){
                childViewHolder.tvCancel.setVisibility(View.GONE);
                childViewHolder.tvAppeal.setVisibility(View.GONE);
                childViewHolder.tvConfirm.setVisibility(View.GONE);
            }else if (financialList.get(groupPosition).getConfirmStatus() == 0){
                if (financialList.get(groupPosition).getAppealStatus() == 0){
                    childViewHolder.tvCancel.setVisibility(View.GONE);
                    childViewHolder.tvAppeal.setVisibility(View.VISIBLE);
                    childViewHolder.tvConfirm.setVisibility(View.VISIBLE);
                }else if (financialList.get(groupPosition).getAppealStatus() == 1){
                    childViewHolder.tvCancel.setVisibility(View.GONE);
                    childViewHolder.tvAppeal.setVisibility(View.GONE);
                    childViewHolder.tvConfirm.setVisibility(View.GONE);
                }else if (financialList.get(groupPosition).getAppealStatus() == 2){
                    childViewHolder.tvCancel.setVisibility(View.GONE);
                    childViewHolder.tvAppeal.setVisibility(View.GONE);
                    childViewHolder.tvConfirm.setVisibility(View.VISIBLE);
                }
            }
        }else{
            childViewHolder.llSubtotal.setVisibility(View.GONE);
            childViewHolder.tvCancel.setVisibility(View.GONE);
            childViewHolder.tvAppeal.setVisibility(View.GONE);
            childViewHolder.tvConfirm.setVisibility(View.GONE);
        }

        // The image and button callbacks report groupPosition, not childPosition, so every action
        // applies to the whole payment record. Buttons set to GONE keep their listeners but cannot
        // be tapped.
        childViewHolder.ivFinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemChildClick != null){
                    mOnItemChildClick.ImgClick(v,groupPosition);
                }
            }
        });

        childViewHolder.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemChildClick != null){
                    mOnItemChildClick.CancelClick(v,groupPosition);
                }
            }
        });
        childViewHolder.tvAppeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemChildClick != null){
                    mOnItemChildClick.AppealClick(v,groupPosition);
                }
            }
        });

        childViewHolder.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemChildClick != null){
                    mOnItemChildClick.ConfirmClick(v,groupPosition);
                }
            }
        });

        // Tapping any child row sends the same DetailClick as its group header.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null){
                    mOnItemClick.DetailClick(v,groupPosition);
                }
            }
        });

        return convertView;
    }

    /**
     * Adds up getNumber over the company's shopping list, casting each element to ShoppingInfo.
     * For example, entries of 2 and 3 give 5, and an empty list gives 0.
     */
    public int getGoodsNumber(ShoppingCompanyInfo shoppingCompanyInfo){
        int goodsNumber = 0;
        for (int i=0;i<shoppingCompanyInfo.getShoppingInfoVoList().size();i++){
            goodsNumber += ((ShoppingInfo) shoppingCompanyInfo.getShoppingInfoVoList().get(i)).getNumber();
        }
        return goodsNumber;
    }

    static class ChildViewHolder{
        TextView tvOrderNumber;
        TextView tvOrderPrice;
        LinearLayout llSubtotal;
        TextView tvReceivables;
        TextView tvRealMoney;
        ImageView ivFinance;
        LinearLayout llButton;
        TextView tvCancel;
        TextView tvAppeal;
        TextView tvConfirm;

        /**
         * Written on every bind in getChildView; the listeners use the captured method parameters
         * instead.
         */
        int parentPosition;
        int childPosition;

        private OnItemChildClick mOnItemChildClick;

        public ChildViewHolder(View itemView, OnItemChildClick onItemChildClick) {
            this(itemView);
            mOnItemChildClick = onItemChildClick;
        }

        public ChildViewHolder(View view) {
            tvOrderNumber = (TextView) view.findViewById(R.id.tv_order_number);
            tvOrderPrice = (TextView) view.findViewById(R.id.tv_order_price);
            llSubtotal = (LinearLayout) view.findViewById(R.id.ll_subtotal);
            tvReceivables = (TextView) view.findViewById(R.id.tv_receivables);
            tvRealMoney = (TextView) view.findViewById(R.id.tv_real_money);
            ivFinance = (ImageView) view.findViewById(R.id.iv_finance);
            llButton = (LinearLayout) view.findViewById(R.id.ll_button);
            tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
            tvAppeal = (TextView) view.findViewById(R.id.tv_appeal);
            tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
