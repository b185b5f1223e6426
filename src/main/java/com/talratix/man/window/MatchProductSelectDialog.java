/*
 * A top-anchored, full-width filter dialog with two groups of toggle buttons laid out by
 * AutoLineFeedLayout: a multi-select group of ExamineItem certificates and a single-select group
 * of Category materials. Callers supply the lists with updataCertificate and updataMaterial.
 * initView then builds both groups through refreshCertificate and refreshMaterial, which can also
 * be called later to rebuild from the current lists. Each button carries its list index as a tag,
 * and its clicks are reported to the host with that index. The demand view collects the selected
 * certificate ids and the selected material name from the model lists and passes both to
 * DemandOnClick.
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
import com.talratix.man.model.Category;
import com.talratix.man.model.ExamineItem;
import com.talratix.man.widget.AutoLineFeedLayout;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.util.DensityUtil;

public class MatchProductSelectDialog extends DialogFragment implements View.OnClickListener {
    public OnItemClick mOnItemClick;

    public interface OnItemClick {
        /**
         * 证书选择
         *
         * @param view
         * @param isSelected
         * @param position
         */
        void CertificateCheckClick(View view, boolean isSelected, int position);

        /**
         * 等级选择
         *
         * @param view
         * @param position
         */
        void ClassCheckClick(View view, int position);

        /**
         * demand
         *
         * @param view
         * @param examinations
         * @param materials
         */
        void DemandOnClick(View view, String examinations, String materials);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    private AutoLineFeedLayout alCertificate, alClass;
    private TextView tvClass, tvDemand;

    private List<ExamineItem> certificateItems = new ArrayList<>();
    private List<Category> materialItems = new ArrayList<>();
    /**
     * Counts taps on the class header; whether the count is odd or even decides if the material
     * group is shown.
     */
    private int visible = 0;

    /**
     * 刷新数据
     *
     * @param list
     */
    public void updataCertificate(List<ExamineItem> list) {
        // Only stores the list; the buttons change when refreshCertificate runs, either from
        // initView or through an explicit call.
        this.certificateItems = list;
    }

    /**
     * 刷新数据
     *
     * @param list
     */
    public void updataMaterial(List<Category> list) {
        this.materialItems = list;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_match_product_select, null, false);
        initView(mView);
        return mView;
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
            lp.gravity = Gravity.TOP;
            int muchDp = (int) (98 * getResources().getDisplayMetrics().density + 0.5f);
            lp.y = muchDp;
            lp.width = DensityUtil.getScreenWidth(getActivity());
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        alCertificate = mView.findViewById(R.id.al_certificate);
        alClass = mView.findViewById(R.id.al_class);

        tvClass = mView.findViewById(R.id.tv_class);
        tvClass.setOnClickListener(this);
        tvDemand = mView.findViewById(R.id.tv_demand);
        tvDemand.setOnClickListener(this);

        refreshCertificate();
        refreshMaterial();
    }

    /**
     * Does nothing until the view exists; otherwise it clears the group before adding one button
     * per item, so calling it twice does not duplicate buttons.
     */
    public void refreshCertificate() {
        if (alCertificate != null) {
            alCertificate.removeAllViews();
            final List<TextView> certificateButtonList = new ArrayList<>();
            for (int i = 0; i < certificateItems.size(); i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.list_check_more, null);
                final TextView button = (TextView) view.findViewById(R.id.btn);
                button.setText(certificateItems.get(i).getShipInspec());
                // This index tag is what the click handlers report back as the position.
                button.setTag(i);
                button.setSelected(certificateItems.get(i).isSelect());
                certificateButtonList.add(button);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips only the button's selected state and leaves the ExamineItem's own
                        // flag unchanged. The demand summary reads that flag, so a tap shows up
                        // there only if the host updates the item in CertificateCheckClick.
                        if (button.isSelected()) {
                            button.setSelected(false);
                        } else {
                            button.setSelected(true);
                        }

                        if (mOnItemClick != null) {
                            mOnItemClick.CertificateCheckClick(v, button.isSelected(), (Integer) button.getTag());
                        }
                    }
                });

                alCertificate.addView(view, i);
            }
        }
    }

    /**
     * Builds the material group the same way as refreshCertificate, but with radio-style buttons
     * that allow one selection at a time.
     */
    public void refreshMaterial() {
        if (alClass != null) {
            alClass.removeAllViews();
            final List<TextView> materialItemButtonList = new ArrayList<>();
            for (int i = 0; i < materialItems.size(); i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.list_radiobutton, null);
                final TextView button = (TextView) view.findViewById(R.id.btn);
                button.setText(materialItems.get(i).getCategoryName());
                button.setTag(i);
                button.setSelected(materialItems.get(i).getSelector());
                materialItemButtonList.add(button);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selects the tapped index and clears every other one, in both the buttons
                        // and the Category items; for items [A, B, C], a tap on B leaves only B
                        // selected.
                        for (int j = 0; j < materialItems.size(); j++) {
                            if (j == (Integer) button.getTag()) {
                                materialItemButtonList.get(j).setSelected(true);
                                materialItems.get(j).setSelector(true);
                            } else {
                                materialItemButtonList.get(j).setSelected(false);
                                materialItems.get(j).setSelector(false);
                            }
                        }
                        if (mOnItemClick != null) {
                            mOnItemClick.ClassCheckClick(v, (Integer) button.getTag());
                        }
                    }
                });

                alClass.addView(view, i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClick != null) {
            switch (v.getId()) {
                case R.id.tv_class:
                    // Starts from 0, so the first tap makes it 1 and hides the material group, and
                    // the second makes it 2 and shows the group again; with no listener set, the
                    // header does nothing.
                    visible++;
                    if (visible % 2 == 0) {
                        alClass.setVisibility(View.VISIBLE);
                    } else {
                        alClass.setVisibility(View.GONE);
                    }
                    break;
                case R.id.tv_demand:
                    // 证书
                    List<Integer> selectExamine = new ArrayList<>();
                    // Reads the selection from the ExamineItem flags, not from the buttons.
                    for (int i = 0; i < certificateItems.size(); i++) {
                        if (certificateItems.get(i).isSelect()) {
                            selectExamine.add(certificateItems.get(i).getId());
                        }
                    }
                    String examine = "";
                    for (int i = 0; i < selectExamine.size(); i++) {
                        // Ids are joined with no separator: selected ids 3 and 12 give "312", and
                        // no selection gives an empty string.
                        examine = examine + String.valueOf(selectExamine.get(i));
                    }

                    // 等级
                    String material = "";
                    for (int i = 0; i < materialItems.size(); i++) {
                        if (materialItems.get(i).getSelector()) {
                            // The loop does not stop at the first match, so if several items are
                            // flagged, the last one in list order wins; if none is flagged, the
                            // name stays empty.
                            material = materialItems.get(i).getCategoryName();
                        }
                    }

                    if (mOnItemClick != null) {
                        mOnItemClick.DemandOnClick(v, examine, material);
                    }
                    break;
            }
        }
    }
}
