/*
 * Shows two sort choices as a dialog pinned under the list's bars, and reports the tapped one to
 * the host. The host registers its listener with setOnItemClick before a tap. onCreate sets the
 * untitled style, onCreateView inflates the layout and makes this fragment the click listener of
 * both rows, and onStart sizes and places the window. A tap closes the dialog, then calls the
 * listener's method for that row, if a listener is set.
 */
package com.talratix.man.window;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talratix.man.R;

/**
 * 排序方式: two rows under the list's sort bar. Each row hands the host the text to show in the
 * sort bar and the sort code sent as `sort` (1 = 按热度, 2 = 按价格; 0, the host's default, means
 * no sort chosen).
 */
public class SortTypeDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Null until setOnItemClick is called; while null, a tap only closes the dialog.
     */
    public OnItemClick mOnItemClick;
    private TextView tvHot;
    private TextView tvPrice;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment reads the style when it builds its dialog, so it has to be set here,
        // before that happens.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_sort_type, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Placed in onStart because the dialog, and so its window, exists by then; getDialog() is
        // not null here.
        initParams();
    }

    /**
     * Full width at the top, just below the title bar and the search/sort bar (48 dp each).
     */
    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Darkens whatever lies behind the dialog to 30%.
            lp.dimAmount = 0.3f;
            lp.gravity = Gravity.TOP;
            final float scale = getResources().getDisplayMetrics().density;
            // Converts 96 dp to pixels, rounded to the nearest one; at density 3.0 this is 96 × 3
            // + 0.5 = 288.5, cast to 288 px below the top.
            lp.y = (int) (96 * scale + 0.5f);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        tvHot = mView.findViewById(R.id.tv_hot);
        tvHot.setOnClickListener(this);
        tvPrice = mView.findViewById(R.id.tv_price);
        tvPrice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hot:
                // The dialog closes before the host hears of the choice, so the host never sees it
                // still open.
                dismiss();
                if (mOnItemClick != null) {
                    // Hands over the tapped view, the sort-bar text and code 1.
                    mOnItemClick.HotClick(v, "按热度", 1);
                }
                break;
            case R.id.tv_price:
                dismiss();
                if (mOnItemClick != null) {
                    mOnItemClick.PriceClick(v, "按价格", 2);
                }
                break;
            default:
                break;
        }
    }

    public interface OnItemClick {
        void HotClick(View v, String sortText, int sortType);

        void PriceClick(View v, String sortText, int sortType);
    }
}
