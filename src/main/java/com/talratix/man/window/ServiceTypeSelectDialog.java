/*
 * Shows a bottom-anchored, full-width dialog that lists service type items in a RecyclerView and
 * reports the ticked ones to a host listener when the user confirms. The caller hands in the item
 * list with updataExamine and a title with setTitleStr, normally before the view exists. initView
 * then builds a single-adapter DelegateAdapter around that list. Check events from
 * ServiceTypeSelectAdapter arrive through ExamineCheckClick and are relayed to the host. On
 * confirm, onClick reads each item's isSelect flag to build a comma-joined id string and a list of
 * ServiceType copies.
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
import com.talratix.man.adapter.ServiceTypeSelectAdapter;
import com.talratix.man.model.ServiceType;
import com.talratix.man.model.ServiceTypeItem;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.util.DensityUtil;

public class ServiceTypeSelectDialog extends DialogFragment implements View.OnClickListener,ServiceTypeSelectAdapter.OnItemClick {

    private TextView tvCancel;
    private TextView tvConfirm;
    /**
     * Every host callback goes through this listener; while it is null, onClick ignores all taps,
     * including Cancel.
     */
    public OnItemClick mOnItemClick;
    /**
     * 顶部标题
     */
    private TextView tvTitle;
    /**
     * 标题
     */
    private String titleStr;
    private ServiceTypeSelectAdapter serviceTypeSelectAdapter;
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    /**
     * 虚拟布局
     */
    private DelegateAdapter mDelegateAdapter;
    /**
     * Item
     */
    private RecyclerView mRecyclerView;

    /**
     * 都项service类型
     */
    private List<ServiceTypeItem> serviceTypeItems=new ArrayList<>();



    public interface OnItemClick {

        void ServiceTypeConfirmOnClick(View view, String selectServiceTypeId, List<ServiceType> selectServiceType);

        void ServiceTypeCheckClick(View view,boolean isCheck,int position);

    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    /**
     * The null check covers calls made before onCreateView; in that case the text reaches the view
     * only through titleStr in initView.
     */
    public void setTvTitle(String str) {
        if (tvTitle != null) {
            tvTitle.setText(str);
        }
    }

    @Override
    public void ExamineCheckClick(View view,boolean isChecked,int position) {
        if (mOnItemClick != null) {
            mOnItemClick.ServiceTypeCheckClick(view,isChecked,position);
        }
    }
    /**
     * Stores the title for a later initView and also updates the live view if it already exists.
     */
    public void setTitleStr(String str) {
        this.titleStr = str;
        setTvTitle(str);
    }


    /**
     * initView passes the list held at that moment to the adapter constructor, but onClick always
     * reads this field, so replacing it after the view is built lets the adapter and confirm work
     * from different lists.
     */
    public void updataExamine(List<ServiceTypeItem> examinesItems) {
        this.serviceTypeItems = examinesItems;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown without a title bar, using the app's NoTitleDialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the dialog's size comes from initParams rather than from the
        // layout root.
        View mView = inflater.inflate(R.layout.dialog_examine_select, null, false);
        initView(mView);
        return mView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied here because the dialog's window is available at onStart.
        initParams();
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The screen behind is dimmed to 30%, and the dialog sits at the bottom at full screen
            // width with its height wrapping the content.
            lp.dimAmount = 0.3f;
            lp.gravity = Gravity.BOTTOM;
            lp.width = DensityUtil.getScreenWidth(getActivity());
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        // Clearing first stops a recreated view from registering a second copy of the adapter.
        mAdapters.clear();
        tvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvConfirm = (TextView) mView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        tvTitle.setText(titleStr);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.al_examine);
        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getContext());
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);
        serviceTypeSelectAdapter = new ServiceTypeSelectAdapter(serviceTypeItems);
        serviceTypeSelectAdapter.setOnItemClick(this);
        mAdapters.add(serviceTypeSelectAdapter);
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
        refreshServiceType();
    }

    /**
     * Must only be called after initView, because serviceTypeSelectAdapter is assigned there.
     */
    public void refreshServiceType() {
        serviceTypeSelectAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClick != null) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    dismiss();
                    break;
                case R.id.tv_confirm:
                    List<ServiceType> selectServiceType=new ArrayList<>();// 选中的服务类型
                    // The string starts as a single space, and each selected id appends "id,". The
                    // final substring drops the last character, so ids 3 and 7 give " 3,7", and no
                    // selection gives "".
                    String selectServiceTypeId=" ";
                    for (int i = 0; i < serviceTypeItems.size(); i++) {
                        // A fresh ServiceType is created on every pass, but it is added to the
                        // result only when the item is selected.
                        ServiceType serviceType=new ServiceType();

                        if(serviceTypeItems.get(i).isSelect()){
                            serviceType.setTypeId(serviceTypeItems.get(i).getTypeId());
                            serviceType.setTypeName(serviceTypeItems.get(i).getTypeName());
                            selectServiceType.add(serviceType);
                            selectServiceTypeId += serviceTypeItems.get(i).getTypeId()+",";
                        }
                    }
                    if (mOnItemClick != null) {
                        mOnItemClick.ServiceTypeConfirmOnClick(v,selectServiceTypeId.substring(0, selectServiceTypeId.length() - 1),selectServiceType);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
