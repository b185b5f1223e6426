/*
 * Shows a bottom-anchored, full-width dialog that lists inspection items in a RecyclerView laid
 * out by vlayout's VirtualLayoutManager. A DelegateAdapter wraps a single ExamineSelectAdapter
 * over examineItems. Per-item check events from that adapter arrive through ExamineCheckClick and
 * are forwarded unchanged to this dialog's OnItemClick. On confirm, the dialog collects every item
 * whose isSelect flag is set into Examine objects and a comma-separated id string, and passes both
 * to the listener; cancel dismisses. The item list must be supplied with updataExamine before the
 * view is created, because initView hands that list to the adapter.
 */
package com.talratix.man.window;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.adapter.ExamineSelectAdapter;
import com.talratix.man.model.Examine;
import com.talratix.man.model.ExamineItem;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.util.DensityUtil;

public class ExamineSelectDialog extends DialogFragment implements View.OnClickListener, ExamineSelectAdapter.OnItemClick {
    public OnItemClick mOnItemClick;
    private DelegateAdapter mDelegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private ExamineSelectAdapter examineSelectAdapter;
    private RecyclerView mRecyclerView;
    private TextView tvCancel, tvConfirm, tvTitle;
    private String titleStr;
    /**
     * Confirm reads the isSelect flags of this list at click time.
     */
    private List<ExamineItem> examineItems = new ArrayList<>();

    /**
     * 设置接口
     *
     * @param onItemClick
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }


    public void setTvTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Bridges the adapter's callback to the dialog's listener, passing the check state and
     * position through as received.
     */
    @Override
    public void ExamineCheckClick(View v, boolean isSelect, int position) {
        if (mOnItemClick != null) {
            mOnItemClick.ExamineCheckClick(v, isSelect, position);
        }
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
        setTvTitle(titleStr);
    }

    /**
     * Replaces only this field. The adapter built in initView was given whichever list the field
     * held at that point, and refreshExamine does not pass the new one in.
     */
    public void updataExamine(List<ExamineItem> examineItemList){
        examineItems = examineItemList;
    }


    public interface OnItemClick {
        void ExamineConfirmOnClick(View view, String examineLinkId, List<Examine> examineList);

        void ExamineCheckClick(View view, boolean isSelect, int position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_examine_select, null, false);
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
            lp.width = DensityUtil.getScreenWidth(getActivity());
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        // Clearing keeps a second adapter from being added if the view is created again for the
        // same fragment.
        mAdapters.clear();
        tvCancel = mView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvConfirm = mView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        tvTitle = mView.findViewById(R.id.tv_title);
        tvTitle.setText(titleStr);
        mRecyclerView = (RecyclerView)mView.findViewById(R.id.al_examine);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getContext());
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);
        examineSelectAdapter = new ExamineSelectAdapter(examineItems);
        examineSelectAdapter.setOnItemClick(this);
        mAdapters.add(examineSelectAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
        refreshExamine();
    }


    /**
     * Requires initView to have run, since examineSelectAdapter is created there.
     */
    public void refreshExamine() {

        examineSelectAdapter.notifyDataSetChanged();


    }

    @Override
    public void onClick(View v) {
        if (mOnItemClick != null) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    dismiss();
                    break;

                case R.id.tv_confirm:
                    List<Examine> selectExamine = new ArrayList<>();
                    // Starts with one space so that the substring below always has a character to
                    // drop. With ids 7 and 9 selected, the string becomes " 7,9," and the listener
                    // gets " 7,9". With nothing selected, it gets "".
                    String selectExamineId = " ";
                    for (int i = 0; i < examineItems.size(); i ++){
                        // A new Examine is created for every item but only added to the result
                        // when that item is selected.
                        Examine examine = new Examine();
                        if(examineItems.get(i).isSelect()){
                            examine.setId(examineItems.get(i).getId());
                            examine.setShipInspec(examineItems.get(i).getShipInspec());
                            selectExamine.add(examine);
                            selectExamineId += examineItems.get(i).getId() + ",";
                        }
                    }
                    if (mOnItemClick != null) {
                        mOnItemClick.ExamineConfirmOnClick(v, selectExamineId.substring(0, selectExamineId.length()-1), selectExamine);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
