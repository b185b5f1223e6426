package com.talratix.man.singlewheelview;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;
import com.talratix.man.areawheelview.model.WheelItem;
import com.talratix.man.timewheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单项选择器：底部弹出一个滚轮，点“确定”后回调选中的位置和选项。
 * 选项实现 WheelItem 时显示 getName()，否则显示 toString()。
 */
public class SinglePicker<T> {

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }

    private final List<T> items;
    private final Dialog dialog;
    private final TextView tvTitle;
    private final WheelView wheelView;
    private int selectedIndex;
    private OnItemPickListener<T> onItemPickListener;

    public SinglePicker(Activity activity, List<T> items) {
        // The list is kept by reference, not copied. Confirm reads items.get(index) from it, so it
        // should not shrink while the dialog is open.
        this.items = items;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));

        //顶部：取消  标题  确定
        LinearLayout llBar = new LinearLayout(activity);
        llBar.setOrientation(LinearLayout.HORIZONTAL);
        llBar.setGravity(Gravity.CENTER_VERTICAL);
        llBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_background2));
        TextView tvCancel = barButton(activity, "取消", R.color.gray_text6);
        tvTitle = new TextView(activity);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.black_text1));
        TextView tvConfirm = barButton(activity, "确定", R.color.colorPrimary);
        llBar.addView(tvCancel);
        // Zero width with weight 1 lets the title take all the space between the two buttons and
        // centre within it.
        llBar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        llBar.addView(tvConfirm);
        root.addView(llBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        wheelView = new WheelView(activity);
        root.addView(wheelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int index = wheelView.getSelectedPosition();
                // getSelectedPosition returns -1 when the list is empty, so an empty picker
                // dismisses without calling back.
                if (onItemPickListener != null && index >= 0) {
                    onItemPickListener.onItemPicked(index, items.get(index));
                }
            }
        });
    }

    public void setTitleText(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * 标题字号（sp）
     */
    public void setTitleTextSize(int size) {
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * 默认选中的位置
     */
    public void setSelectedIndex(int index) {
        // Only stored here and applied in show(). It is not range-checked. With looping on,
        // getSelectedPosition wraps it into range; with looping off, it clamps to the first or
        // last item.
        selectedIndex = index;
    }

    /**
     * 是否禁止循环滚动
     */
    public void setCycleDisable(boolean cycleDisable) {
        // The wheel's flag is the inverse: disabling cycling means setLoop(false).
        wheelView.setLoop(!cycleDisable);
    }

    public void setOnItemPickListener(OnItemPickListener<T> onItemPickListener) {
        this.onItemPickListener = onItemPickListener;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        // Names are rebuilt on every show, so edits to the list or to item names since the last
        // show are picked up.
        List<String> names = new ArrayList<>();
        for (T item : items) {
            names.add(item instanceof WheelItem ? ((WheelItem) item).getName() : String.valueOf(item));
        }
        wheelView.setItems(names);
        // setItems resets the wheel to position 0, so the preset index must be applied after it.
        wheelView.setCurrentItem(selectedIndex);
        dialog.show();
    }

    private TextView barButton(Activity activity, String text, int colorId) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(ContextCompat.getColor(activity, colorId));
        // 12dp vertical and 16dp horizontal. For example, density 2.0 gives 24px top and bottom
        // and 32px left and right.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding * 4 / 3, padding, padding * 4 / 3, padding);
        return textView;
    }
}
