/*
 * Binds a two-level shopping-cart list: each group is a shop entry from the list passed to the
 * constructor, and each child is one of that shop's goods. getGroupView and getChildView inflate a
 * row or reuse a recycled one, keep its widgets in a holder stored in the view's tag, and wire
 * clicks to the OnItemClick and OnItemChildClick listeners with the row's group and child
 * positions. Each goods row keeps a working quantity in its holder, which the text watcher, the
 * minus and plus buttons and the Enter key all read, change and report. The adapter never writes
 * that quantity back to the item, so the listener must update the model for a change to survive
 * the next bind. Click handlers read the adapter's listener fields when they fire, so listeners
 * set after rows exist still take effect.
 */
package com.talratix.man.adapter.cart;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.talratix.man.R;
import com.talratix.man.model.ShoppingCompanyInfoItem;
import com.talratix.man.model.ShoppingInfoItem;
import com.talratix.man.widget.RectImageView;
import com.bumptech.glide.Glide;

import java.util.List;

import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.StringUtil;

public class CartAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * The caller's list is kept by reference, not copied, so the caller can change it and call
     * notifyDataSetChanged to redraw.
     */
    private List<ShoppingCompanyInfoItem> shoppingCompanyInfoList;

    private OnItemClick mOnItemClick;
    private OnItemChildClick mOnItemChildClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick mOnItemChildClick) {
        this.mOnItemChildClick = mOnItemChildClick;
    }

    public CartAdapter(Context context, List<ShoppingCompanyInfoItem> goodsList) {
        this.context = context;
        this.shoppingCompanyInfoList = goodsList;
    }

    @Override
    public int getGroupCount() {
        // A null or empty shop list gives zero groups, so the list shows nothing instead of
        // failing.
        return shoppingCompanyInfoList != null && shoppingCompanyInfoList.size() > 0 ? shoppingCompanyInfoList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A shop whose goods list is null counts as having no children, but the shop list itself
        // must be non-null by the time this runs.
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
        // Ids are just positions, which is consistent with hasStableIds returning false below.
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
        // Recycled rows keep their holder in the tag, so findViewById runs only when a row is
        // first inflated.
        GroupViewHolder groupViewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.list_cart_shop, null);
            groupViewHolder = new GroupViewHolder(view, mOnItemClick);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }

        final ShoppingCompanyInfoItem shoppingCompanyInfoItem = shoppingCompanyInfoList.get(groupPosition);

        // Selection state comes from the item on every bind, because a recycled row may still show
        // the state of the shop it drew before.
        groupViewHolder.tvSelect.setSelected(shoppingCompanyInfoItem.isSelect());
        groupViewHolder.tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.ShopSelectClick(v, groupPosition);
                }
            }
        });

        // Rewritten on each bind because the holder moves with the recycled view to a new group.
        groupViewHolder.parentPosition = groupPosition;

        groupViewHolder.tvCompany.setText(shoppingCompanyInfoItem.getCompanyName() == null ? "" : shoppingCompanyInfoItem.getCompanyName());
        groupViewHolder.tvCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.CompanyClick(v, groupPosition);
                }
            }
        });

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        final ChildViewHolder childViewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.list_cart_good, null);
            childViewHolder = new ChildViewHolder(view, mOnItemChildClick);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        // The cast assumes every entry in the shop's goods list is a ShoppingInfoItem.
        final ShoppingInfoItem shoppingInfoItem = (ShoppingInfoItem) shoppingCompanyInfoList.get(groupPosition).getShoppingInfoVoList().get(childPosition);

        childViewHolder.parentPosition = groupPosition;
        childViewHolder.childPosition = childPosition;

        // Only a disable status of 0 gets a select control; any other value hides it and shows the
        // invalid label instead, and no select click is wired for it.
        if (shoppingInfoItem.getDisableStatus() == 0) {
            childViewHolder.tvSelect.setVisibility(View.VISIBLE);
            childViewHolder.tvInvalid.setVisibility(View.GONE);

            childViewHolder.tvSelect.setSelected(shoppingInfoItem.isSelect());
            childViewHolder.tvSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemChildClick != null) {
                        mOnItemChildClick.GoodsSelectClick(v, groupPosition, childPosition);
                    }
                }
            });
        } else {
            childViewHolder.tvSelect.setVisibility(View.GONE);
            childViewHolder.tvInvalid.setVisibility(View.VISIBLE);
        }

        childViewHolder.tvName.setText(shoppingInfoItem.getCommodityName() == null ? "" : shoppingInfoItem.getCommodityName());

        // A null or empty image address falls back to a bundled product image, so a reused row
        // never keeps the previous item's picture.
        String img = shoppingInfoItem.getHeadImage() == null ? "" : shoppingInfoItem.getHeadImage();
        if (StringUtil.isEmpty(img)) {
            int recommend = R.mipmap.product_1;
            Glide.with(context).load(recommend).into(childViewHolder.rectImageView);
        } else {
            Glide.with(context).load(img).into(childViewHolder.rectImageView);
        }

        // The label prefix is added only when the value is non-null; a null value leaves the field
        // blank rather than showing a bare label.
        childViewHolder.tvBrand.setText(shoppingInfoItem.getBrand() == null ? "" : "品牌: " + shoppingInfoItem.getBrand());
        childViewHolder.tvPattern.setText(shoppingInfoItem.getModel() == null ? "" : "型号: " + shoppingInfoItem.getModel());
        childViewHolder.tvCertificate.setText(shoppingInfoItem.getCertificate() == null ? "" : shoppingInfoItem.getCertificate());
        childViewHolder.tvStandard.setText(shoppingInfoItem.getSpecifications() == null ? "" : "规格: " + shoppingInfoItem.getSpecifications());
        childViewHolder.tvPrice.setText("¥ " + StringUtil.subZeroAndDot(shoppingInfoItem.getPrice()));


        // The watcher from this view's previous bind is removed first; otherwise watchers would
        // pile up on a recycled field and keep reporting the old row's positions.
        if (childViewHolder.edtNumber.getTag() instanceof TextWatcher) {
            childViewHolder.edtNumber.removeTextChangedListener((TextWatcher) childViewHolder.edtNumber.getTag());
        }

        // The quantity is set while no watcher is attached, so filling the field during a bind
        // does not report an edit to the listener.
        childViewHolder.number = shoppingInfoItem.getNumber();
        childViewHolder.edtNumber.setText(Integer.toString(childViewHolder.number));

        final ChildViewHolder holder = childViewHolder;
        // Every typed change ends in afterTextChanged, which settles the holder's quantity and
        // then reports it through EditTextClick.
        TextWatcher textWatcher = new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                //不能为空
                if (!TextUtils.isEmpty(s)) {
                    // Only the exact string "0" is rejected; "00" or "01" passes to parseInt and
                    // gives 0 or 1. Text too large for an int restores the previous quantity.
                    if (s.toString().equals("0")) {
                        // Typing "0" is replaced by 1 with a warning, so the field never holds a
                        // zero quantity.
                        CommonUtil.showShortToast(context, R.string.noLess);
                        holder.number = 1;
                        holder.edtNumber.setText(Integer.toString(holder.number));
                    } else {
                        try {
                            // For example, "12" sets the quantity to 12, which is then reported
                            // below.
                            holder.number = Integer.parseInt(s.toString());
                        } catch (NumberFormatException e) {
                            // The field goes back to the last good quantity, and the return skips
                            // the report, so the listener never sees text that failed to parse.
                            holder.edtNumber.setText(Integer.toString(holder.number));
                            return;
                        }
                    }
                } else {
                    // An emptied field resets to 1. The watcher is still attached, so this setText
                    // runs it again with "1", and the listener hears 1 from that nested call and
                    // once more after the toast.
                    holder.number = 1;
                    holder.edtNumber.setText(Integer.toString(holder.number));
                    CommonUtil.showShortToast(context, "数量不能为空");
                }

                if (mOnItemChildClick != null) {
                    mOnItemChildClick.EditTextClick(holder.edtNumber, groupPosition, childPosition, holder.number);
                }
            }
        };
        childViewHolder.edtNumber.addTextChangedListener(textWatcher);
        // The watcher is kept in the tag so the next bind of this view can find and remove it.
        childViewHolder.edtNumber.setTag(textWatcher);

        childViewHolder.edtNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // When the key matches and an input method is active, the keyboard is toggled away
                // and the current quantity is reported. The event is consumed whenever the key
                // matches, even if nothing was reported.
                if ((keyCode == EditorInfo.IME_ACTION_DONE) ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        if (mOnItemChildClick != null) {
                            mOnItemChildClick.EditTextClick(holder.edtNumber, groupPosition, childPosition, holder.number);
                        }

                    }
                    return true;
                }
                return false;
            }
        });

        childViewHolder.edtNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting all on click lets a new typed number replace the old one instead of
                // being appended to it.
                holder.edtNumber.selectAll();
            }
        });

        childViewHolder.tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrementing from 1 gives 0, which is caught and put back to 1, so the lowest
                // quantity is 1; the plus button has no upper limit.
                holder.number = holder.number - 1;
                if (holder.number == 0) {
                    CommonUtil.showShortToast(context, "数量不能为0");
                    holder.number = 1;
                }
                // Setting the text also runs the attached watcher, so the listener gets
                // EditTextClick with the new value before ReduceClick.
                holder.edtNumber.setText(Integer.toString(holder.number));

                if (mOnItemChildClick != null) {
                    mOnItemChildClick.ReduceClick(v, groupPosition, childPosition, holder.number);
                }
            }
        });

        childViewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.number = holder.number + 1;
                // As with the minus button, setText fires the watcher first, so EditTextClick
                // arrives before AddClick with the same number.
                holder.edtNumber.setText(Integer.toString(holder.number));

                if (mOnItemChildClick != null) {
                    mOnItemChildClick.AddClick(v, groupPosition, childPosition, holder.number);
                }
            }
        });

        // A click anywhere else on the row opens details; this works even though isChildSelectable
        // returns false, because the handler sits on the row view itself.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemChildClick != null) {
                    mOnItemChildClick.DetailClick(v, groupPosition, childPosition);
                }
            }
        });

        return view;
    }

    static class GroupViewHolder {
        private OnItemClick mOnItemClick;

        int parentPosition;
        TextView tvSelect, tvCompany;

        public GroupViewHolder(View convertView, OnItemClick onItemClick) {
            this(convertView);
            mOnItemClick = onItemClick;
        }

        public GroupViewHolder(View view) {
            tvSelect = (TextView) view.findViewById(R.id.cbtn_company_select);
            tvCompany = (TextView) view.findViewById(R.id.tv_company);
        }
    }

    /**
     * One holder per goods row view; parentPosition, childPosition and number are rewritten on
     * every bind because the view is recycled.
     */
    static class ChildViewHolder {
        private OnItemChildClick mOnItemChildClick;

        int parentPosition;
        int childPosition;
        /**
         * The quantity shown in edtNumber, shared by the watcher, the key listener and both
         * buttons, and reported to the listener.
         */
        int number;

        TextView tvSelect, tvInvalid, tvName, tvBrand, tvPattern, tvStandard, tvCertificate, tvPrice, tvReduce, tvAdd;
        EditText edtNumber;
        RectImageView rectImageView;

        public ChildViewHolder(View convertView, OnItemChildClick onItemChildClick) {
            this(convertView);
            mOnItemChildClick = onItemChildClick;
        }

        public ChildViewHolder(View view) {
            tvSelect = (TextView) view.findViewById(R.id.cbtn_goods_select);
            tvInvalid = (TextView) view.findViewById(R.id.tv_invalid);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            rectImageView = (RectImageView) view.findViewById(R.id.iv_img);
            tvPattern = (TextView) view.findViewById(R.id.tv_pattern);
            tvBrand = (TextView) view.findViewById(R.id.tv_brand);
            tvStandard = (TextView) view.findViewById(R.id.tv_standard);
            tvCertificate = (TextView) view.findViewById(R.id.tv_certificate);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvReduce = (TextView) view.findViewById(R.id.tv_reduce);
            tvAdd = (TextView) view.findViewById(R.id.tv_add);
            edtNumber = (EditText) view.findViewById(R.id.edt_number_count);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false leaves child clicks to the listeners set on the row and its widgets, not
        // to the list's own child-click handling.
        return false;
    }

    public interface OnItemClick {
        void CompanyClick(View view, int parentPosition);

        void ShopSelectClick(View view, int parentPosition);
    }

    /**
     * Every callback passes the positions of the row that was bound; the quantity callbacks also
     * pass the holder's quantity after it has been checked.
     */
    public interface OnItemChildClick {
        void GoodsSelectClick(View view, int parentPosition, int childPosition);

        void EditTextClick(View view, int parentPosition, int childPosition, int number);

        void DetailClick(View view, int parentPosition, int childPosition);

        void ReduceClick(View view, int parentPosition, int childPosition, int number);

        void AddClick(View view, int parentPosition, int childPosition, int number);
    }

}
