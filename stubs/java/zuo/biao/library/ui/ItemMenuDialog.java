package zuo.biao.library.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ZBLibrary's ItemMenuDialog (the library is not served): a menu sheet at the bottom
 * of the screen, one row per addItem in the order added, and a "取消" row when setCancelItem(true).
 * A row tap calls its OnMenuItemClick; the listener dismisses the dialog itself, the cancel row
 * dismisses it.
 * Items and the cancel flag are read when the view is built, so set them before show().
 */
public class ItemMenuDialog extends DialogFragment implements View.OnClickListener {

    private final List<String> mMenuStrs = new ArrayList<>();
    private final List<OnMenuItemClick> mMenuClicks = new ArrayList<>();
    private boolean hasCancel = true;

    /**
     * item 点击事件
     */
    public interface OnMenuItemClick {
        void menuItemClick(View v, String menuStr);
    }

    public ItemMenuDialog setCancelItem(boolean has) {
        hasCancel = has;
        return this;
    }

    /**
     * 添加菜单
     */
    public ItemMenuDialog addItem(String itemStr, OnMenuItemClick onMenuItemClick) {
        mMenuStrs.add(itemStr);
        mMenuClicks.add(onMenuItemClick);
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#F2F2F2"));
        for (int i = 0; i < mMenuStrs.size(); i++) {
            TextView row = createRow(mMenuStrs.get(i));
            row.setTag(i);
            row.setOnClickListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
            lp.bottomMargin = 1;
            layout.addView(row, lp);
        }
        if (hasCancel) {
            TextView cancel = createRow("取消");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
            lp.topMargin = dp(8);
            layout.addView(cancel, lp);
        }
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.3f;
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        OnMenuItemClick click = mMenuClicks.get(index);
        if (click != null) {
            click.menuItemClick(v, mMenuStrs.get(index));
        }
    }

    private TextView createRow(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setBackgroundColor(Color.WHITE);
        return tv;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
