/*
 * Backs an expandable list of orders. Each group is one ShoppingCompanyInfo showing its company
 * name and a state label, and its children are that order's ShoppingInfo products. The last child
 * of each group also carries the footer: item count, total and action buttons chosen by the
 * order's type and status. Click listeners are attached on every bind, so they capture the
 * positions being shown and read the adapter's listener fields at click time. Taps on a header or
 * product row report DetailClick with the group position, footer buttons report through
 * OnItemChildClick, and two helpers derive a quantity count and a BigDecimal subtotal from the
 * product list.
 */
package com.talratix.man.adapter.my.my_transaction;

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

public class MyTransactionAdapter extends BaseExpandableListAdapter {

    private OnItemClick mOnItemClick;
    private OnItemChildClick mOnItemChildClick;
    /**
     * Held by reference. A null or empty list gives zero groups, but the per-group methods index
     * into it directly.
     */
    private List<ShoppingCompanyInfo> shoppingCompanyInfoList;
    private Context context;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick mOnItemChildClick) {
        this.mOnItemChildClick = mOnItemChildClick;
    }

    public MyTransactionAdapter(Context context, List<ShoppingCompanyInfo> goodsList) {
        this.context = context;
        this.shoppingCompanyInfoList = goodsList;
    }

    @Override
    public int getGroupCount() {
        return (shoppingCompanyInfoList != null && shoppingCompanyInfoList.size() > 0) ? shoppingCompanyInfoList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null product list counts as zero children; otherwise the list size is used, so an
        // order with no products shows only its header.
        return (shoppingCompanyInfoList.get(groupPosition).getShoppingInfoVoList() != null && shoppingCompanyInfoList.get(groupPosition).getShoppingInfoVoList().size() > 0) ? shoppingCompanyInfoList.get(groupPosition).getShoppingInfoVoList().size() : 0;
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
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MyTransactionAdapter.GroupViewHolder groupViewHolder;
        // Rows are reused through the view tag: a new row stores its GroupViewHolder as the tag
        // and a recycled row reads it back. Because of that reuse, every field below must be set
        // on each call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_my_order_shop, null);
            groupViewHolder = new MyTransactionAdapter.GroupViewHolder(convertView, mOnItemClick);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (MyTransactionAdapter.GroupViewHolder) convertView.getTag();
        }

        final ShoppingCompanyInfo item = shoppingCompanyInfoList.get(groupPosition);
        groupViewHolder.parentPosition = groupPosition;

        groupViewHolder.tvCompany.setText(item.getCompanyName() == null ? "" : item.getCompanyName());

        // Type 1 orders always show the label for state 0, whatever their status; other types map
        // their status through getStateStr.
        if (item.getType() == 1) {
            groupViewHolder.tvState.setText(getStateStr(0));
        } else {
            groupViewHolder.tvState.setText(getStateStr(item.getStatus()));
        }

        // A new listener is set on every bind so it captures this call's groupPosition; an older
        // listener left on a recycled row would report another order.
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
     * Maps states 0 to 4 to their labels; any other value gives an empty string, leaving the state
     * text blank.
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
        MyTransactionAdapter.ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_my_order_good, null);
            childViewHolder = new MyTransactionAdapter.ChildViewHolder(convertView, mOnItemChildClick);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (MyTransactionAdapter.ChildViewHolder) convertView.getTag();
        }

        // Example: a group with three products binds children 0, 1 and 2, and only child 2 arrives
        // with isLastChild true and draws the footer.
        ShoppingInfo item = shoppingCompanyInfoList.get(groupPosition).getShoppingInfoVoList().get(childPosition);
        childViewHolder.parentPosition = groupPosition;
        childViewHolder.childPosition = childPosition;

        childViewHolder.tvName.setText(item.getCommodityName() == null ? "" : item.getCommodityName());
        String img = item.getHeadImage() == null ? "" : item.getHeadImage();
        // A null head image is first turned into an empty string, so one check sends both null and
        // empty to the bundled placeholder. That placeholder also replaces any image the recycled
        // view held.
        if (StringUtil.isEmpty(img)) {
            int recommend = R.mipmap.product_1;
            Glide.with(context).load(recommend).into(childViewHolder.rectImageView);
        } else {
            Glide.with(context).load(img).into(childViewHolder.rectImageView);
        }

        childViewHolder.tvPattern.setText(item.getModel() == null ? "" : item.getModel());
        childViewHolder.tvBrand.setText(item.getBrand() == null ? "" : item.getBrand());
        childViewHolder.tvStandard.setText(item.getSpecifications() == null ? "" : item.getSpecifications());
        childViewHolder.tvCertificate.setText(item.getCertificate() == null ? "" : item.getCertificate());
        childViewHolder.tvPrice.setText("¥ " + StringUtil.subZeroAndDot(item.getPrice()));
        childViewHolder.tvNumber.setText("x " + item.getNumber());

        // The change-price view appears on every product of a type 0 order in status 1. It is
        // hidden in all other cases so recycled rows do not keep it.
        if (shoppingCompanyInfoList.get(groupPosition).getType() == 0) {
            if (shoppingCompanyInfoList.get(groupPosition).getStatus() == 1) {
                childViewHolder.tvChangePrice.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.tvChangePrice.setVisibility(View.GONE);
            }
        } else {
            childViewHolder.tvChangePrice.setVisibility(View.GONE);
        }

        // Only the last child shows the footer. The count comes from getGoodsNumber, and the total
        // is the group's getTotal value printed as given.
        if (isLastChild) {
            childViewHolder.llSubtotal.setVisibility(View.VISIBLE);
            childViewHolder.v_view.setVisibility(View.VISIBLE);
            childViewHolder.tvGoodsNumber.setText("共 " + getGoodsNumber(shoppingCompanyInfoList.get(groupPosition)) + " 件商品");
            childViewHolder.tvSubtotal.setText("¥ " + shoppingCompanyInfoList.get(groupPosition).getTotal());

            childViewHolder.llButton.setVisibility(View.VISIBLE);

            // Type 0 with a status outside 1 to 4 hides all four buttons. A type other than 0 or 1
            // leaves all four buttons as the recycled view had them.
            if (shoppingCompanyInfoList.get(groupPosition).getType() == 0) {
                if (shoppingCompanyInfoList.get(groupPosition).getStatus() == 1) {
                    childViewHolder.tvCancel.setVisibility(View.VISIBLE);
                    childViewHolder.tvDelete.setVisibility(View.GONE);
                    childViewHolder.tvLogisticsMessage.setVisibility(View.GONE);
                    childViewHolder.tvSend.setVisibility(View.GONE);
                } else if (shoppingCompanyInfoList.get(groupPosition).getStatus() == 2) {
                    childViewHolder.tvDelete.setVisibility(View.GONE);
                    childViewHolder.tvLogisticsMessage.setVisibility(View.GONE);
                    childViewHolder.tvSend.setVisibility(View.VISIBLE);
                    childViewHolder.tvCancel.setVisibility(View.GONE);
                } else if (shoppingCompanyInfoList.get(groupPosition).getStatus() == 3) {
                    childViewHolder.tvLogisticsMessage.setVisibility(View.VISIBLE);
                    childViewHolder.tvDelete.setVisibility(View.GONE);
                    childViewHolder.tvSend.setVisibility(View.GONE);
                    childViewHolder.tvCancel.setVisibility(View.GONE);
                } else if (shoppingCompanyInfoList.get(groupPosition).getStatus() == 4) {
                    childViewHolder.tvLogisticsMessage.setVisibility(View.VISIBLE);
                    childViewHolder.tvDelete.setVisibility(View.VISIBLE);
                    childViewHolder.tvSend.setVisibility(View.GONE);
                    childViewHolder.tvCancel.setVisibility(View.GONE);
                } else {
                    childViewHolder.tvLogisticsMessage.setVisibility(View.GONE);
                    childViewHolder.tvDelete.setVisibility(View.GONE);
                    childViewHolder.tvSend.setVisibility(View.GONE);
                    childViewHolder.tvCancel.setVisibility(View.GONE);
                }
            } else if (shoppingCompanyInfoList.get(groupPosition).getType() == 1) {
                childViewHolder.tvDelete.setVisibility(View.VISIBLE);
                childViewHolder.tvLogisticsMessage.setVisibility(View.GONE);
                childViewHolder.tvSend.setVisibility(View.GONE);
                childViewHolder.tvCancel.setVisibility(View.GONE);
            }
        } else {
            // The footer and the four buttons are hidden here so a row recycled from a last child
            // does not keep them.
            childViewHolder.llSubtotal.setVisibility(View.GONE);
            childViewHolder.v_view.setVisibility(View.GONE);
            childViewHolder.tvLogisticsMessage.setVisibility(View.GONE);
            childViewHolder.tvDelete.setVisibility(View.GONE);
            childViewHolder.tvSend.setVisibility(View.GONE);
            childViewHolder.tvCancel.setVisibility(View.GONE);
        }

        // Footer buttons report only the group position, since each acts on the whole order;
        // change price also passes the child position to name the product.
        childViewHolder.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemChildClick != null) {
                    mOnItemChildClick.CancelClick(v, groupPosition);
                }
            }
        });

        childViewHolder.tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemChildClick != null) {
                    mOnItemChildClick.SendClick(v, groupPosition);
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

        childViewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemChildClick != null) {
                    mOnItemChildClick.DeleteClick(v, groupPosition);
                }
            }
        });

        childViewHolder.tvChangePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemChildClick != null) {
                    mOnItemChildClick.ChangePriceClick(v, groupPosition, childPosition);
                }
            }
        });

        // Tapping a product row reports the same DetailClick as its header, with the group
        // position.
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
     * Sums price times quantity in BigDecimal, so decimal prices add without binary rounding.
     * Example: prices 12.50 and 3 with quantities 2 and 1 give 25.00 plus 3, plain string 28.00,
     * which is then passed through subZeroAndDot. A price that is not numeric after trimming makes
     * the BigDecimal constructor throw NumberFormatException. An empty list returns the formatted
     * zero.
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
     * Adds up quantities, not rows: quantities 2 and 1 give 3. The sum is an int, so totals past
     * Integer.MAX_VALUE wrap.
     */
    public int getGoodsNumber(ShoppingCompanyInfo shoppingCompanyInfo) {
        int goodsNumber = 0;
        for (int i = 0; i < shoppingCompanyInfo.getShoppingInfoVoList().size(); i++) {
            goodsNumber += shoppingCompanyInfo.getShoppingInfoVoList().get(i).getNumber();
        }
        return goodsNumber;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The list itself never selects children; product taps are handled by the listener set on
        // each child row in getChildView.
        return false;
    }

    /**
     * Kept in the row's tag; parentPosition is refreshed on each bind.
     */
    static class GroupViewHolder {
        TextView tvCompany;
        TextView tvState;
        int parentPosition;

        private OnItemClick mOnItemClick;

        public GroupViewHolder(View itemView, OnItemClick onItemClick) {
            this(itemView);
            mOnItemClick = onItemClick;
        }

        public GroupViewHolder(View view) {
            tvCompany = view.findViewById(R.id.tv_company);
            tvState = view.findViewById(R.id.tv_order_state);
        }
    }

    /**
     * Holds every view of one product row, including the footer views that only the last child of
     * a group shows.
     */
    static class ChildViewHolder {
        TextView tvName;
        RectImageView rectImageView;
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
        TextView tvLogisticsMessage;
        TextView tvDelete;
        TextView tvSend;
        TextView tvChangePrice;
        View v_view;

        int parentPosition;
        int childPosition;

        private OnItemChildClick mOnItemChildClick;

        public ChildViewHolder(View itemView, OnItemChildClick onItemChildClick) {
            this(itemView);
            mOnItemChildClick = onItemChildClick;
        }

        public ChildViewHolder(View view) {
            tvName = view.findViewById(R.id.tv_name);
            rectImageView = view.findViewById(R.id.iv_img);
            tvPattern = view.findViewById(R.id.tv_pattern);
            tvBrand = view.findViewById(R.id.tv_brand);
            tvStandard = view.findViewById(R.id.tv_standard);
            tvCertificate = view.findViewById(R.id.tv_certificate);
            tvPrice = view.findViewById(R.id.tv_price);
            tvNumber = view.findViewById(R.id.tv_number);
            llSubtotal = view.findViewById(R.id.ll_subtotal);
            tvGoodsNumber = view.findViewById(R.id.tv_goods_number);
            tvSubtotal = view.findViewById(R.id.tv_subtotal);
            llButton = view.findViewById(R.id.ll_button);
            tvCancel = view.findViewById(R.id.tv_cancel);
            tvLogisticsMessage = view.findViewById(R.id.tv_logistics_message);
            tvDelete = view.findViewById(R.id.tv_delete);
            tvSend = view.findViewById(R.id.tv_send);
            tvChangePrice = view.findViewById(R.id.tv_change_all_price);
            v_view = view.findViewById(R.id.view);
        }
    }

    public interface OnItemClick {
        void DetailClick(View v, int position);
    }

    /**
     * Every callback here except ChangePriceClick receives the group position of the order whose
     * footer button was tapped.
     */
    public interface OnItemChildClick {
        void LogisticsClick(View v, int position);

        void DeleteClick(View v, int position);

        void SendClick(View v, int position);

        void CancelClick(View v, int position);

        void ChangePriceClick(View v, int groupPosition, int childPosition);
    }
}
