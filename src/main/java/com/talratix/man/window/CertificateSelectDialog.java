/*
 * Shows a bottom-anchored, full-width dialog that lists certificate options as single-select
 * buttons built from a list of SingleOptions. The caller hands over the list with
 * updataCertificate. refreshCertificate then rebuilds one button per item inside the
 * AutoLineFeedLayout, but it can only do so once onCreateView has found that layout. Tapping a
 * button marks it and its item selected, clears every other button and item, and then reports the
 * tapped index to the registered OnItemClick.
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
import com.talratix.man.model.SingleOptions;
import com.talratix.man.widget.AutoLineFeedLayout;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.util.DensityUtil;

public class CertificateSelectDialog extends DialogFragment implements View.OnClickListener {
    private AutoLineFeedLayout alCertificate;
    public OnItemClick mOnItemClick;
    /**
     * Shared by reference with the caller, and the click handlers write selection state straight
     * into these items.
     */
    private List<SingleOptions> certificateItems = new ArrayList<>();

    /**
     * 设置接口
     *
     * @param onItemClick
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }
    public interface OnItemClick {
        void CertificateCheckClick(View view, int position);
    }

    /**
     * Only swaps the reference, so call refreshCertificate afterwards for the buttons to show the
     * new list.
     */
    public void updataCertificate(List<SingleOptions> singleOptions) {
        certificateItems = singleOptions;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_certificate_select, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initParams();
    }

    /**
     * 设置dialog底部弹出，宽度占满屏幕
     */
    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.3f;
            lp.gravity = Gravity.BOTTOM;
            // The width comes from the activity's screen width, so the sheet spans the display
            // edge to edge.
            lp.width = DensityUtil.getScreenWidth(getActivity());
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        alCertificate = mView.findViewById(R.id.al_certificate);
        refreshCertificate();

    }

    /**
     * Does nothing until initView has stored the layout; before that, the list is picked up when
     * the view is created.
     */
    public void refreshCertificate() {
        if (alCertificate != null) {
            // Clearing first keeps repeated refreshes from stacking duplicate buttons.
            alCertificate.removeAllViews();
            // Holds the buttons in the same order as certificateItems, so index j addresses both
            // the button and its item inside the click handler.
            List<TextView> certificateButtonList = new ArrayList<>();
            for (int i = 0; i < certificateItems.size(); i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.list_radiobutton, null);
                final TextView button = (TextView) view.findViewById(R.id.btn);
                button.setText(certificateItems.get(i).getName());
                // The tag carries the item index to the click handler and on to the callback.
                button.setTag(i);
                button.setSelected(certificateItems.get(i).isSelect());
                certificateButtonList.add(button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Enforces single selection in both the buttons and the model: with three
                        // items and index 1 tapped, items 0 and 2 are cleared and only item 1
                        // stays selected.
                        for (int j = 0; j < certificateItems.size(); j++) {
                            if (j == (Integer) button.getTag()) {
                                certificateButtonList.get(j).setSelected(true);
                                certificateItems.get(j).setSelect(true);
                            } else {
                                certificateButtonList.get(j).setSelected(false);
                                certificateItems.get(j).setSelect(false);
                            }
                        }
                        if (mOnItemClick != null) {
                            mOnItemClick.CertificateCheckClick(v, (Integer) button.getTag());
                        }
                    }
                });
                alCertificate.addView(view, i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClick != null) {
            switch (v.getId()) {
                default:
                    break;

            }
        }
    }
}
