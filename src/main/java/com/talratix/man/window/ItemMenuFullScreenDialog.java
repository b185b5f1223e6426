/*
 * A bottom-anchored, full-width menu sheet whose rows are defined in code before it is shown.
 * Callers chain addItem, setTitle and setCancelItem on a new instance. onCreateView then runs
 * initView once, which reads those settings, inflates one row per stored MenuItem and records each
 * row view against its item in mDialogMenus. A tap on a row is resolved back to its MenuItem
 * through that map and forwarded to the item's OnMenuItemClick, while the cancel view dismisses
 * the dialog. Rows, title and cancel visibility are read only while the view is built, so changes
 * made afterwards are not shown.
 */
package com.talratix.man.window;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import zuo.biao.library.util.DensityUtil;

public class ItemMenuFullScreenDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Items are held here by weak references; mMenuItemHolder keeps them reachable so none is
     * collected before the view is built.
     */
    List<WeakReference<ItemMenuFullScreenDialog.MenuItem>> mMenuItem = new ArrayList<>();
    private final List<ItemMenuFullScreenDialog.MenuItem> mMenuItemHolder = new ArrayList<>();
    /**
     * Keys are the inflated row views, held weakly, so the map alone does not keep the rows of a
     * discarded view alive; onClick uses it to turn a clicked view back into its MenuItem.
     */
    WeakHashMap<View, MenuItem> mDialogMenus = new WeakHashMap<>();
    private String mTitleStr;
    public LayoutInflater mInflater;
    public View mView;
    private TextView mDialogTitle;
    private TextView mTvCancel;
    private LinearLayout mLayout;
    /**
     * initView touches the title view only when this is true, which happens once setTitle has been
     * called.
     */
    private boolean hasTitle = false;
    /**
     * Cancel is shown by default; setCancelItem(false) hides it with GONE, so it takes up no
     * space.
     */
    private boolean hasCancel = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        mView = inflater.inflate(R.layout.dialog_menus_full_screen, null, false);
        initView(mView);
        return mView;
    }

    /**
     * 添加菜单
     *
     * @param itemStr
     * @param onMenuItemClick
     * @return
     */
    public ItemMenuFullScreenDialog addItem(String itemStr, OnMenuItemClick onMenuItemClick) {
        // Delegates with no completion callback, so the row's TextView is not handed back to the
        // caller.
        return addItem(itemStr, onMenuItemClick, null);
    }


    /**
     * 添加菜单
     *
     * @param itemStr
     * @param onMenuItemClick
     * @param onItemCompletCallBack
     * @return
     */
    public ItemMenuFullScreenDialog addItem(String itemStr, OnMenuItemClick onMenuItemClick, OnItemCompletCallBack onItemCompletCallBack) {
        // The new MenuItem is held strongly by mMenuItemHolder and weakly by mMenuItem.
        ItemMenuFullScreenDialog.MenuItem item = new ItemMenuFullScreenDialog.MenuItem(itemStr, onMenuItemClick, onItemCompletCallBack);
        mMenuItemHolder.add(item);
        mMenuItem.add(new WeakReference<ItemMenuFullScreenDialog.MenuItem>(item));
        // Returning this lets calls be chained; items have to be added before the view is created,
        // because only initView turns them into rows.
        return this;
    }

    /**
     * 设置标题
     *
     * @param title
     * @return
     */
    public ItemMenuFullScreenDialog setTitle(String title) {
        this.mTitleStr = title;
        // Any call, even with null text, makes the title view visible when the view is built.
        hasTitle = true;
        return this;
    }

    /**
     * 设置CancelItem的可见性
     *
     * @param has
     * @return
     */
    public ItemMenuFullScreenDialog setCancelItem(boolean has) {
        this.hasCancel = has;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        initParams();
    }

    private void initParams() {
        final Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.3f;
            lp.gravity = Gravity.BOTTOM;
            lp.width = DensityUtil.getScreenWidth(getActivity());
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            // Cancel closes the dialog, but item taps do not, so a caller that wants the sheet
            // closed after a choice must call dismiss in its OnMenuItemClick.
            dismiss();
        } else {
            // Views that initView did not register, and items added without a listener, are
            // ignored.
            MenuItem menuItem = mDialogMenus.get(v);
            if (menuItem != null) {
                String menuStr = menuItem.getMenuStr();
                OnMenuItemClick onMenuItemClick = menuItem.getOnMenuItemClick();

                if (onMenuItemClick != null) {
                    onMenuItemClick.menuItemClick(v, menuStr);
                }
            }
        }
    }

    private void initView(View mView) {
        mLayout = (LinearLayout) mView.findViewById(R.id.layout);
        mTvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);

        if (hasTitle) {
            mDialogTitle = (TextView) mView.findViewById(R.id.dialog_tilte);
            mDialogTitle.setVisibility(View.VISIBLE);
            mDialogTitle.setText(mTitleStr);
        }

        if (hasCancel) {
            mTvCancel.setVisibility(View.VISIBLE);
        } else {
            mTvCancel.setVisibility(View.GONE);
        }

        // Walks the items in the order they were added, skipping any reference that has been
        // cleared.
        if (this.mMenuItem.size() > 0) {
            Iterator<WeakReference<ItemMenuFullScreenDialog.MenuItem>> iterator = this.mMenuItem.iterator();
            while (iterator.hasNext()) {
                WeakReference<ItemMenuFullScreenDialog.MenuItem> next = iterator.next();
                ItemMenuFullScreenDialog.MenuItem menuItem = next.get();
                if (menuItem != null) {
                    View inflate = mInflater.inflate(R.layout.item_dialog_menu, null, false);
                    inflate.setOnClickListener(this);

                    TextView tv = (TextView) inflate.findViewById(R.id.tv_menu_item);
                    tv.setText(menuItem.getMenuStr());

                    Log.e("ItemMenuDialog", "initView: mLayout是否为空：" + mLayout);
                    // Inserts each row before the current last child, so rows keep their add order
                    // ahead of whatever the layout places last: with one child present, the first
                    // row goes to index 0 and the second to index 1, leaving that child at the
                    // end.
                    mLayout.addView(inflate, mLayout.getChildCount() - 1);
                    mDialogMenus.put(inflate, menuItem);

                    OnItemCompletCallBack onItemCompletCallBack = menuItem.getOnItemCompletCallBack();
                    if (onItemCompletCallBack != null) {
                        // Runs after the row is in the layout and hands the caller that row's
                        // TextView, so it can be restyled or changed per item.
                        onItemCompletCallBack.itemCompletCallBack(tv);
                    }
                }
            }
        }
    }


    /**
     * Holds a row's text and its two optional callbacks; the setters change only the stored item,
     * not a row already built from it.
     */
    static class MenuItem {
        String menuStr;//菜单内容
        ItemMenuFullScreenDialog.OnMenuItemClick onMenuItemClick;
        ItemMenuFullScreenDialog.OnItemCompletCallBack onItemCompletCallBack;

        public MenuItem(String menuStr, ItemMenuFullScreenDialog.OnMenuItemClick onMenuItemClick, ItemMenuFullScreenDialog.OnItemCompletCallBack onItemCompletCallBack) {
            this.menuStr = menuStr;
            this.onMenuItemClick = onMenuItemClick;
            this.onItemCompletCallBack = onItemCompletCallBack;
        }

        public String getMenuStr() {
            return menuStr;
        }

        public void setMenuStr(String menuStr) {
            this.menuStr = menuStr;
        }

        public ItemMenuFullScreenDialog.OnMenuItemClick getOnMenuItemClick() {
            return onMenuItemClick;
        }

        public void setOnMenuItemClick(ItemMenuFullScreenDialog.OnMenuItemClick onMenuItemClick) {
            this.onMenuItemClick = onMenuItemClick;
        }

        public ItemMenuFullScreenDialog.OnItemCompletCallBack getOnItemCompletCallBack() {
            return onItemCompletCallBack;
        }

        public void setOnItemCompletCallBack(ItemMenuFullScreenDialog.OnItemCompletCallBack onItemCompletCallBack) {
            this.onItemCompletCallBack = onItemCompletCallBack;
        }
    }

    /**
     * item 点击事件
     */
    public interface OnMenuItemClick {
        void menuItemClick(View v, String menuStr);
    }


    /**
     * 完成Item的构造时的回调
     */
    public interface OnItemCompletCallBack {
        void itemCompletCallBack(TextView tv);
    }
}
