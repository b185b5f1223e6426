/*
 * Feeds an ExpandableListView with orders. Each ShoppingCompanyInfo in the list is a group row
 * showing the company name and a status label, and each ShoppingInfo in its getShoppingInfoVoList
 * is a child row showing one item. Rows are inflated once and then reused through holder objects
 * kept in the view tag, so every bind has to reset whatever an earlier use of the row changed. The
 * last child of each group also carries the item count, the order total and the action buttons,
 * which are picked by the group's type and status. Row and button taps go to the two listener
 * interfaces with the group position only, and a tap is dropped while its listener is null.
 */
package com.talratix.man.adapter.my.my_order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;
import com.talratix.man.model.ShoppingCompanyInfo;
import com.talratix.man.model.ShoppingInfo;
import com.talratix.man.widget.RectImageView;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.List;

import zuo.biao.library.util.StringUtil;

public class MyOrderAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Held by reference as passed to the constructor, so changes the caller makes to this list
     * show up once the list is told its data changed.
     */
    private List<ShoppingCompanyInfo> shoppingCompanyInfoList;

    /**
     * Click handlers read the adapter's field when the tap happens, not when the row is bound, so
     * this can be set or replaced after the adapter is attached.
     */
    public void setOnItemClick(MyOrderAdapter.OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    private MyOrderAdapter.OnItemClick mOnItemClick;

    /**
     * Like setOnItemClick, this is read at tap time by every button handler in getChildView, so a
     * later change reaches rows that are already on screen.
     */
    public void setOnItemChildClick(MyOrderAdapter.OnItemChildClick onItemChildClick) {
        mOnItemChildClick = onItemChildClick;
    }

    private MyOrderAdapter.OnItemChildClick mOnItemChildClick;

    public MyOrderAdapter(Context context, List<ShoppingCompanyInfo> goodsList) {
        this.context = context;
        shoppingCompanyInfoList = goodsList;
    }

    @Override
    public int getGroupCount() {
        // A null list and an empty list both give zero groups, so the list draws nothing instead
        // of failing.
        return shoppingCompanyInfoList != null && shoppingCompanyInfoList.size() > 0 ? shoppingCompanyInfoList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null item list gives zero children. The group itself must exist at groupPosition, or
        // the list lookup throws.
        return shoppingCompanyInfoList.get(groupPosition).getShoppingInfoVoList() != null && shoppingCompanyInfoList.get(groupPosition).getShoppingInfoVoList().size() > 0 ? shoppingCompanyInfoList.get(groupPosition).getShoppingInfoVoList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return shoppingCompanyInfoList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return shoppingCompanyInfoList.get(groupPosition).getShoppingInfoVoList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they change when the list changes; hasStableIds returning
        // false tells the list not to rely on them.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so the same id repeats in every group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder groupViewHolder;
        // Inflates a shop row only when no recycled view is offered; otherwise it takes the holder
        // that was stored in the tag when the row was first made.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_my_order_shop, null);
            groupViewHolder = new GroupViewHolder(convertView, mOnItemClick);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        final ShoppingCompanyInfo item = shoppingCompanyInfoList.get(groupPosition);
        groupViewHolder.parentPosition = groupPosition;
        groupViewHolder.tvCompany.setText(item.getCompanyName() == null ? "" : item.getCompanyName());
        // Type 1 always shows the label for state 0, whatever its status. Any other type shows the
        // label for its own status, and a status outside 0 to 4 shows an empty label.
        if (item.getType() == 1) {
            groupViewHolder.tvState.setText(getStateStr(0));
        } else {
            groupViewHolder.tvState.setText(getStateStr(item.getStatus()));
        }
        // A fresh listener replaces the one from the row's previous use, so the captured
        // groupPosition is always the group now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.DetailClick(v, groupPosition);
                }
            }
        });
        return convertView;
    }

    /**
     * Maps a state code from 0 to 4 to its fixed label text. Any other code matches no case and
     * returns the empty string.
     */
    public String getStateStr(int state) {
        String stateStr = "";
        switch (state) {
            case 0:
                stateStr = "交易关闭";
                break;
            case 1:
                stateStr = "待付款";
                break;
            case 2:
                stateStr = "待发货";
                break;
            case 3:
                stateStr = "待收货";
                break;
            case 4:
                stateStr = "交易成功";
                break;
        }
        return stateStr;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_my_order_good, null);
            childViewHolder = new ChildViewHolder(convertView, mOnItemChildClick);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // The item is looked up again on each bind rather than kept in the holder, because a
        // recycled row may now stand for a different group and child.
        final ShoppingInfo item = shoppingCompanyInfoList.get(groupPosition).getShoppingInfoVoList().get(childPosition);
        childViewHolder.parentPosition = groupPosition;
        childViewHolder.childPosition = childPosition;
        childViewHolder.tvName.setText(item.getCommodityName() == null ? "" : item.getCommodityName());

        // A null head image is treated like an empty one, so both fall back to the bundled
        // product_1 picture.
        String img = "";
        if (item.getHeadImage() == null) {
            img = "";
        } else {
            img = item.getHeadImage();
        }

        // Either branch loads into the same image view on every bind, so Glide replaces whatever
        // image the row showed in its previous use.
        if (StringUtil.isEmpty(img)) {
            int recommend = R.mipmap.product_1;
            Glide.with(context).load(recommend).into(childViewHolder.rectImageView);
        } else
            Glide.with(context).load(img).into(childViewHolder.rectImageView);
        childViewHolder.tvPattern.setText(item.getModel() == null ? "" : item.getModel());
        childViewHolder.tvBrand.setText(item.getBrand() == null ? "" : item.getBrand());
        childViewHolder.tvStandard.setText(item.getSpecifications() == null ? "" : item.getSpecifications());
        childViewHolder.tvCertificate.setText(item.getCertificate() == null ? "" : item.getCertificate());
        // The price string goes through StringUtil.subZeroAndDot before the yen sign is prefixed.
        // The quantity is shown with an x prefix.
        childViewHolder.tvPrice.setText("\u00A5 " + StringUtil.subZeroAndDot(item.getPrice()));
        childViewHolder.tvNumber.setText("x " + item.getNumber());
        // Only the last child of a group shows the footer with count, total, buttons and divider,
        // so each order gets one footer under its items.
        if (isLastChild) {
            childViewHolder.llSubtotal.setVisibility(View.VISIBLE);
            // The count is the sum of every item's getNumber, not the number of item rows. For
            // example, items with numbers 2 and 3 show 5.
            childViewHolder.tvGoodsNumber.setText("共 " + getGoodsNumber(shoppingCompanyInfoList.get(groupPosition)) + " 件商品");
            // The total is shown as getTotal returns it, without the subZeroAndDot formatting used
            // for item prices.
            childViewHolder.tvSubtotal.setText("\u00A5 " + shoppingCompanyInfoList.get(groupPosition).getTotal());
            childViewHolder.llButton.setVisibility(View.VISIBLE);
            childViewHolder.v_view.setVisibility(View.VISIBLE);
            // Every button is set in every branch because recycled rows keep the visibility from
            // their last use. Type 0 with a status outside 1 to 4 hides them all; a type other than
            // 0 or 1 leaves the buttons as they were.
            if (shoppingCompanyInfoList.get(groupPosition).getType() == 0) {
                if (shoppingCompanyInfoList.get(groupPosition).getStatus() == 1) {
                    childViewHolder.tvCancel.setVisibility(View.VISIBLE);
                    childViewHolder.tvPay.setVisibility(View.VISIBLE);
                    childViewHolder.tvDelete.setVisibility(View.GONE);
                    childViewHolder.tvPress.setVisibility(View.GONE);
                    childViewHolder.tvLogisticsMessage.setVisibility(View.GONE);
                    childViewHolder.tvReceive.setVisibility(View.GONE);
                } else if (shoppingCompanyInfoList.get(groupPosition).getStatus() == 2) {
                    childViewHolder.tvPress.setVisibility(View.VISIBLE);
                    childViewHolder.tvDelete.setVisibility(View.GONE);
                    childViewHolder.tvCancel.setVisibility(View.GONE);
                    childViewHolder.tvPay.setVisibility(View.GONE);
                    childViewHolder.tvLogisticsMessage.setVisibility(View.GONE);
                    childViewHolder.tvReceive.setVisibility(View.GONE);
                } else if (shoppingCompanyInfoList.get(groupPosition).getStatus() == 3) {
                    childViewHolder.tvLogisticsMessage.setVisibility(View.VISIBLE);
                    childViewHolder.tvReceive.setVisibility(View.VISIBLE);
                    childViewHolder.tvPay.setVisibility(View.GONE);
                    childViewHolder.tvCancel.setVisibility(View.GONE);
                    childViewHolder.tvPress.setVisibility(View.GONE);
                    childViewHolder.tvDelete.setVisibility(View.GONE);
                } else if (shoppingCompanyInfoList.get(groupPosition).getStatus() == 4) {
                    childViewHolder.tvLogisticsMessage.setVisibility(View.VISIBLE);
                    childViewHolder.tvDelete.setVisibility(View.VISIBLE);
                    childViewHolder.tvCancel.setVisibility(View.GONE);
                    childViewHolder.tvPay.setVisibility(View.GONE);
                    childViewHolder.tvPress.setVisibility(View.GONE);
                    childViewHolder.tvReceive.setVisibility(View.GONE);
                } else {
                    childViewHolder.tvDelete.setVisibility(View.GONE);
                    childViewHolder.tvCancel.setVisibility(View.GONE);
                    childViewHolder.tvPay.setVisibility(View.GONE);
                    childViewHolder.tvPress.setVisibility(View.GONE);
                    childViewHolder.tvLogisticsMessage.setVisibility(View.GONE);
                    childViewHolder.tvReceive.setVisibility(View.GONE);
                }
            } else if (shoppingCompanyInfoList.get(groupPosition).getType() == 1) {
                childViewHolder.tvDelete.setVisibility(View.VISIBLE);
                childViewHolder.tvCancel.setVisibility(View.GONE);
                childViewHolder.tvPay.setVisibility(View.GONE);
                childViewHolder.tvPress.setVisibility(View.GONE);
                childViewHolder.tvLogisticsMessage.setVisibility(View.GONE);
                childViewHolder.tvReceive.setVisibility(View.GONE);
            }
        } else {
            // A row that is not last hides the subtotal block, the divider and all six buttons,
            // undoing what it may have shown as a last child before.
            childViewHolder.llSubtotal.setVisibility(View.GONE);
            childViewHolder.tvDelete.setVisibility(View.GONE);
            childViewHolder.tvCancel.setVisibility(View.GONE);
            childViewHolder.tvPay.setVisibility(View.GONE);
            childViewHolder.tvPress.setVisibility(View.GONE);
            childViewHolder.tvLogisticsMessage.setVisibility(View.GONE);
            childViewHolder.tvReceive.setVisibility(View.GONE);
            childViewHolder.v_view.setVisibility(View.GONE);
        }

        // The six button listeners are attached again on each bind so the captured groupPosition
        // matches the current row. Each passes the group position, so the listener learns which
        // order was tapped, not which item.
        childViewHolder.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemChildClick != null) {
                    mOnItemChildClick.CancelClick(v, groupPosition);
                }
            }
        });
        childViewHolder.tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemChildClick != null) {
                    mOnItemChildClick.PayClick(v, groupPosition);
                }
            }
        });
        childViewHolder.tvPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemChildClick != null) {
                    mOnItemChildClick.PressClick(v, groupPosition);
                }
            }
        });
        childViewHolder.tvLogisticsMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemChildClick != null) {
                    mOnItemChildClick.LogisticsClick(v, groupPosition);
                }
            }
        });
        childViewHolder.tvReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemChildClick != null) {
                    mOnItemChildClick.ReceiveClick(v, groupPosition);
                }
            }
        });
        childViewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemChildClick != null) {
                    mOnItemChildClick.DeleteClick(v, groupPosition);
                }
            }
        });
        // A tap anywhere else on an item row fires the same DetailClick as its group row, again
        // with the group position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.DetailClick(v, groupPosition);
                }
            }
        });
        return convertView;
    }

    /**
     * Multiplies each item's trimmed price by its number in BigDecimal and adds them up, which
     * avoids binary rounding. For example, "1.50" x 2 plus "3" x 1 gives 6.00, which then goes
     * through subZeroAndDot. A null price throws on trim, and a non-numeric price makes the
     * BigDecimal constructor throw.
     */
    public String getSubtotal(ShoppingCompanyInfo shoppingCompanyInfo) {
        BigDecimal subtotal = BigDecimal.ZERO;
        for (int i = 0; i < shoppingCompanyInfo.getShoppingInfoVoList().size(); i++) {
            subtotal = subtotal.add(new BigDecimal(shoppingCompanyInfo.getShoppingInfoVoList().get(i).getPrice().trim())
                    .multiply(BigDecimal.valueOf(shoppingCompanyInfo.getShoppingInfoVoList().get(i).getNumber())));
        }
        return StringUtil.subZeroAndDot(subtotal.toPlainString());
    }

    /**
     * Adds every item's getNumber. The sum is an int, so totals beyond its range wrap, and a null
     * item list throws.
     */
    public int getGoodsNumber(ShoppingCompanyInfo shoppingCompanyInfo) {
        int goodsNumber = 0;
        for (int i = 0; i < shoppingCompanyInfo.getShoppingInfoVoList().size(); i++) {
            goodsNumber = goodsNumber + shoppingCompanyInfo.getShoppingInfoVoList().get(i).getNumber();
        }
        return goodsNumber;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are reported as not selectable, so item taps are handled by the row listener
        // set in getChildView.
        return false;
    }

    /**
     * Fired by taps on both group rows and item rows, always with the group position of the order.
     */
    public interface OnItemClick {
        void DetailClick(View v, int position);
    }

    /**
     * One callback per footer button. Each receives the group position of the order, never the
     * child position.
     */
    public interface OnItemChildClick {
        void CancelClick(View v, int position);

        void PayClick(View v, int position);

        void PressClick(View v, int position);

        void LogisticsClick(View v, int position);

        void ReceiveClick(View v, int position);

        void DeleteClick(View v, int position);
    }

    /**
     * Holds the two text views of a group row so rebinding skips findViewById. parentPosition is
     * rewritten on each bind.
     */
    static class GroupViewHolder {
        int parentPosition;
        TextView tvCompany;
        TextView tvState;

        private MyOrderAdapter.OnItemClick mOnItemClick;

        public GroupViewHolder(View itemView, MyOrderAdapter.OnItemClick onItemClick) {
            this(itemView);
            this.mOnItemClick = onItemClick;
        }

        public GroupViewHolder(View view) {
            tvCompany = (TextView) view.findViewById(R.id.tv_company);
            tvState = (TextView) view.findViewById(R.id.tv_order_state);
        }
    }

    /**
     * Holds every view of an item row, including the footer views that only the last child of a
     * group shows. The positions are rewritten on each bind.
     */
    static class ChildViewHolder {
        int parentPosition;
        int childPosition;
        RectImageView rectImageView;
        TextView tvName;
        TextView tvPattern;
        TextView tvBrand;
        TextView tvStandard;
        TextView tvCertificate;
        TextView tvPrice;
        TextView tvNumber;
        LinearLayout llSubtotal;
        TextView tvGoodsNumber;
        TextView tvSubtotal;
        LinearLayout llButton;
        TextView tvCancel;
        TextView tvPress;
        TextView tvLogisticsMessage;
        TextView tvDelete;
        TextView tvPay;
        TextView tvReceive;
        /**
         * Its visibility always follows the footer: shown on the last child, hidden on the others.
         */
        View v_view;

        private MyOrderAdapter.OnItemChildClick mOnItemChildClick;

        public ChildViewHolder(View itemView, MyOrderAdapter.OnItemChildClick onItemChildClick) {
            this(itemView);
            this.mOnItemChildClick = onItemChildClick;
        }

        public ChildViewHolder(View view) {
            rectImageView = (RectImageView) view.findViewById(R.id.iv_img);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvPattern = (TextView) view.findViewById(R.id.tv_pattern);
            tvBrand = (TextView) view.findViewById(R.id.tv_brand);
            tvStandard = (TextView) view.findViewById(R.id.tv_standard);
            tvCertificate = (TextView) view.findViewById(R.id.tv_certificate);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvNumber = (TextView) view.findViewById(R.id.tv_number);
            llSubtotal = (LinearLayout) view.findViewById(R.id.ll_subtotal);
            tvGoodsNumber = (TextView) view.findViewById(R.id.tv_goods_number);
            tvSubtotal = (TextView) view.findViewById(R.id.tv_subtotal);
            llButton = (LinearLayout) view.findViewById(R.id.ll_button);
            tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
            tvPress = (TextView) view.findViewById(R.id.tv_press);
            tvLogisticsMessage = (TextView) view.findViewById(R.id.tv_logistics_message);
            tvDelete = (TextView) view.findViewById(R.id.tv_delete);
            tvPay = (TextView) view.findViewById(R.id.tv_pay);
            tvReceive = (TextView) view.findViewById(R.id.tv_receive);
            v_view = (View) view.findViewById(R.id.view);
        }
    }
}
