/*
 * Binds a read-only order-confirmation list with shops as groups and their goods as children, each
 * goods row showing its details and quantity. The last child of each shop also shows a summary
 * strip, whose item count and money subtotal getGoodsNumber and getSubtotal recompute from that
 * shop's whole goods list every time the row is bound. Rows are reused through view holders kept
 * in the view tag, and no click handlers are wired, so the listener setters only store their
 * argument.
 */
package com.talratix.man.adapter.cart;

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

public class OrderConfirmAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * The caller's list is held by reference, so totals reflect it as it is when a last-child row
     * is bound.
     */
    private List<ShoppingCompanyInfo> shoppingCompanyInfoList;

    private OnItemClick mOnItemClick;
    private OnItemChildClick mOnItemChildClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick mOnItemChildClick) {
        this.mOnItemChildClick = mOnItemChildClick;
    }

    public OrderConfirmAdapter(Context context, List<ShoppingCompanyInfo> goodsList) {
        this.context = context;
        this.shoppingCompanyInfoList = goodsList;
    }

    @Override
    public int getGroupCount() {
        // A null or empty shop list shows no groups.
        return shoppingCompanyInfoList != null && shoppingCompanyInfoList.size() > 0 ? shoppingCompanyInfoList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null goods list counts as zero children for that shop.
        return (shoppingCompanyInfoList.get(groupPosition).getShoppingInfoVoList() != null && shoppingCompanyInfoList.get(groupPosition).getShoppingInfoVoList().size() > 0)
                ? shoppingCompanyInfoList.get(groupPosition).getShoppingInfoVoList().size() : 0;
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
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.list_order_confirm_shop, null);
            groupViewHolder = new GroupViewHolder(view, mOnItemClick);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }

        final ShoppingCompanyInfo shoppingCompanyInfo = shoppingCompanyInfoList.get(groupPosition);
        groupViewHolder.parentPosition = groupPosition;
        groupViewHolder.tvCompany.setText(shoppingCompanyInfo.getCompanyName() == null ? "" : shoppingCompanyInfo.getCompanyName());

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        final ChildViewHolder childViewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.list_order_confirm_good, null);
            childViewHolder = new ChildViewHolder(view, mOnItemChildClick);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        // The cast assumes every entry in the shop's goods list is a ShoppingInfo.
        final ShoppingInfo shoppingInfoItem = (ShoppingInfo) shoppingCompanyInfoList.get(groupPosition).getShoppingInfoVoList().get(childPosition);

        childViewHolder.parentPosition = groupPosition;
        childViewHolder.childPosition = childPosition;

        childViewHolder.tvName.setText(shoppingInfoItem.getCommodityName() == null ? "" : shoppingInfoItem.getCommodityName());

        // An empty or null image address loads the bundled product image instead, so a reused row
        // drops the previous item's picture.
        String img = shoppingInfoItem.getHeadImage() == null ? "" : shoppingInfoItem.getHeadImage();
        if (StringUtil.isEmpty(img)) {
            int recommend = R.mipmap.product_1;
            Glide.with(context).load(recommend).into(childViewHolder.rectImageView);
        } else {
            Glide.with(context).load(img).into(childViewHolder.rectImageView);
        }

        childViewHolder.tvBrand.setText(shoppingInfoItem.getBrand() == null ? "" : shoppingInfoItem.getBrand());
        childViewHolder.tvPattern.setText(shoppingInfoItem.getModel() == null ? "" : shoppingInfoItem.getModel());
        childViewHolder.tvStandard.setText(shoppingInfoItem.getSpecifications() == null ? "" : shoppingInfoItem.getSpecifications());
        childViewHolder.tvCertificate.setText(shoppingInfoItem.getCertificate() == null ? "" : shoppingInfoItem.getCertificate());
        childViewHolder.tvPrice.setText("¥ " + StringUtil.subZeroAndDot(shoppingInfoItem.getPrice()));
        // The quantity is shown as plain text, not an editable field, since this screen only
        // confirms the order.
        childViewHolder.tvNumber.setText("x " + shoppingInfoItem.getNumber());

        // Only the last child row shows the summary; other rows hide it explicitly, because a
        // recycled view may have been a last child before.
        if (isLastChild) {
            childViewHolder.llSubtotal.setVisibility(View.VISIBLE);
            childViewHolder.tvGoodsNumber.setText("共 " + getGoodsNumber(shoppingCompanyInfoList.get(groupPosition)) + " 件商品");
            childViewHolder.tvSubtotal.setText("¥ " + getSubtotal(shoppingCompanyInfoList.get(groupPosition)));
        } else {
            childViewHolder.llSubtotal.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Sums price × number over the shop's items, e.g. "12.5" × 2 plus "3" × 1 gives 28.0, shown as
     * "28". Prices are parsed as decimals, so sums keep exact money digits, and a price
     * that is not a number throws NumberFormatException.
     */
    public String getSubtotal(ShoppingCompanyInfo shoppingCompanyInfo) {
        BigDecimal subtotal = BigDecimal.ZERO;

        for (int i = 0; i < shoppingCompanyInfo.getShoppingInfoVoList().size(); i++) {
            // The price is trimmed first because the decimal parser rejects surrounding
            // whitespace. Each product is price times quantity, e.g. "12.5" and 2 give 25.0.
            subtotal = subtotal.add(new BigDecimal(shoppingCompanyInfo.getShoppingInfoVoList().get(i).getPrice().trim())
                    .multiply(BigDecimal.valueOf(shoppingCompanyInfo.getShoppingInfoVoList().get(i).getNumber())));
        }

        // Plain string form avoids exponent notation in the displayed sum.
        return StringUtil.subZeroAndDot(subtotal.toPlainString());
    }

    /**
     * Adds up item quantities rather than counting entries: quantities 2 and 1 give 3. An empty
     * goods list gives 0.
     */
    public int getGoodsNumber(ShoppingCompanyInfo shoppingCompanyInfo) {
        int goodsNumber = 0;

        for (int i = 0; i < shoppingCompanyInfo.getShoppingInfoVoList().size(); i++) {

            goodsNumber += shoppingCompanyInfo.getShoppingInfoVoList().get(i).getNumber();
        }

        return goodsNumber;
    }

    static class GroupViewHolder {
        private OnItemClick mOnItemClick;

        int parentPosition;
        TextView tvCompany;

        public GroupViewHolder(View convertView, OnItemClick onItemClick) {
            this(convertView);
            mOnItemClick = onItemClick;
        }

        public GroupViewHolder(View view) {
            tvCompany = (TextView) view.findViewById(R.id.tv_company);
        }
    }

    /**
     * Holds one goods row's widgets; the positions are rewritten on each bind because the view is
     * recycled.
     */
    static class ChildViewHolder {
        private OnItemChildClick mOnItemChildClick;

        int parentPosition;
        int childPosition;

        TextView tvName, tvBrand, tvPattern, tvStandard, tvCertificate, tvPrice, tvNumber, tvGoodsNumber, tvSubtotal;
        RectImageView rectImageView;
        /**
         * The container for the item count and subtotal, shown only on a shop's last row.
         */
        LinearLayout llSubtotal;

        public ChildViewHolder(View convertView, OnItemChildClick onItemChildClick) {
            this(convertView);
            mOnItemChildClick = onItemChildClick;
        }

        public ChildViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_name);
            rectImageView = (RectImageView) view.findViewById(R.id.iv_img);
            tvPattern = (TextView) view.findViewById(R.id.tv_pattern);
            tvBrand = (TextView) view.findViewById(R.id.tv_brand);
            tvStandard = (TextView) view.findViewById(R.id.tv_standard);
            tvCertificate = (TextView) view.findViewById(R.id.tv_certificate);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvNumber = (TextView) view.findViewById(R.id.tv_number);
            tvGoodsNumber = (TextView) view.findViewById(R.id.tv_goods_number);
            tvSubtotal = (TextView) view.findViewById(R.id.tv_subtotal);
            llSubtotal = (LinearLayout) view.findViewById(R.id.ll_subtotal);
        }
    }

    public interface OnItemClick {

    }

    public interface OnItemChildClick {

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; this screen defines no child actions.
        return false;
    }
}
