/*
 * Provides a single-row block for an alibaba vlayout DelegateAdapter that shows four tab rows,
 * each made of an icon and a label. The lone ViewHolder keeps the selection in the views
 * themselves: a tapped row marks its own icon and label selected and clears the other three. It
 * then tells the host through OnItemClick which row was tapped. The first row starts out selected.
 */
package com.talratix.man.adapter.company;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.talratix.man.R;

public class CompanyMiddleAdapter extends DelegateAdapter.Adapter<CompanyMiddleAdapter.ViewHolder> {
    private Context context;
    /**
     * Read only when a row is tapped, so setOnItemClick may be called before or after the holder
     * is created; while it is null, taps still change the selection but notify no one.
     */
    private OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A SingleLayoutHelper lays out exactly one item, which matches the fixed count returned
        // by getItemCount.
        return new SingleLayoutHelper();
    }
    private ViewHolder mViewHolder;
    public CompanyMiddleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.company_main_middle, parent, false));
        return mViewHolder;
    }


    /**
     * Nothing is bound here because the view has no data; selection lives in the views, so a
     * freshly created holder starts again with the first row selected.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the data, so onBindViewHolder only ever sees position 0.
        return 1;
    }

    /**
     * Inner (non-static) class so its click handler can reach the adapter's mOnItemClick field.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
      View view;
        LinearLayout llBusiness;
        ImageView ivBusiness;
        TextView tvBusiness;
        LinearLayout llIntroduction;
        ImageView ivIntroduction;
        TextView tvIntroduction;
        LinearLayout llImages;
        ImageView ivImages;
        TextView tvImages;
        LinearLayout llRecruitment;
        ImageView ivRecruitment;
        TextView tvRecruitment;
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            llBusiness = (LinearLayout) itemView.findViewById(R.id.ll_business);
            ivBusiness = (ImageView) itemView.findViewById(R.id.iv_business);
            // Only the business icon and label are preselected in the constructor; the other three
            // keep whatever selected state the layout gives them.
            ivBusiness.setSelected(true);
            tvBusiness = (TextView) itemView.findViewById(R.id.tv_business);
            tvBusiness.setSelected(true);
            llIntroduction = (LinearLayout) itemView.findViewById(R.id.ll_introduction);
            ivIntroduction = (ImageView) itemView.findViewById(R.id.iv_introduction);
            tvIntroduction = (TextView) itemView.findViewById(R.id.tv_introduction);
            llImages = (LinearLayout) itemView.findViewById(R.id.ll_images);
            ivImages = (ImageView) itemView.findViewById(R.id.iv_images);
            tvImages = (TextView) itemView.findViewById(R.id.tv_images);
            llRecruitment = (LinearLayout) itemView.findViewById(R.id.ll_recruitment);
            ivRecruitment = (ImageView) itemView.findViewById(R.id.iv_recruitment);
            tvRecruitment = (TextView) itemView.findViewById(R.id.tv_recruitment);
            // The four row containers, not the icons or labels, take the taps, and all four share
            // this holder's onClick.
            llBusiness.setOnClickListener(ViewHolder.this);
            llIntroduction.setOnClickListener(ViewHolder.this);
            llImages.setOnClickListener(ViewHolder.this);
            llRecruitment.setOnClickListener(ViewHolder.this);
        }

        @Override
        public void onClick(View v) {
            // Each case sets all eight icon and label flags, so exactly one row ends up selected
            // no matter which row was selected before; it then calls the matching callback with
            // the tapped container as the view.
            switch (v.getId()) {
                case R.id.ll_business:
                    //选中
                    ivBusiness.setSelected(true);
                    tvBusiness.setSelected(true);
                    //未选中
                    ivIntroduction.setSelected(false);
                    tvIntroduction.setSelected(false);
                    ivImages.setSelected(false);
                    tvImages.setSelected(false);
                    ivRecruitment.setSelected(false);
                    tvRecruitment.setSelected(false);
                    if (mOnItemClick != null){
                        mOnItemClick.BusinessClick(v);
                    }
                    break;
                case R.id.ll_introduction:
                    ivBusiness.setSelected(false);
                    tvBusiness.setSelected(false);
                    ivIntroduction.setSelected(true);
                    tvIntroduction.setSelected(true);
                    ivImages.setSelected(false);
                    tvImages.setSelected(false);
                    ivRecruitment.setSelected(false);
                    tvRecruitment.setSelected(false);
                    if (mOnItemClick != null){
                        mOnItemClick.IntroduceClick(v);
                    }
                    break;
                case R.id.ll_images:
                    ivBusiness.setSelected(false);
                    tvBusiness.setSelected(false);
                    ivIntroduction.setSelected(false);
                    tvIntroduction.setSelected(false);
                    ivImages.setSelected(true);
                    tvImages.setSelected(true);
                    ivRecruitment.setSelected(false);
                    tvRecruitment.setSelected(false);
                    if (mOnItemClick != null){
                        mOnItemClick.ImagesClick(v);
                    }
                    break;
                case R.id.ll_recruitment:
                    ivBusiness.setSelected(false);
                    tvBusiness.setSelected(false);
                    ivIntroduction.setSelected(false);
                    tvIntroduction.setSelected(false);
                    ivImages.setSelected(false);
                    tvImages.setSelected(false);
                    ivRecruitment.setSelected(true);
                    tvRecruitment.setSelected(true);
                    if (mOnItemClick != null){
                        mOnItemClick.RecruitmentClick(v);
                    }
                    break;
                    // Ids other than the four rows cannot arrive here because only those rows
                    // register this listener.
                    default:
                        break;
            }
        }
    }
    public interface OnItemClick {
       void BusinessClick(View v);//经营范围
       void IntroduceClick(View v);//企业简介
       void ImagesClick(View v);//企业影像
       void RecruitmentClick(View v);//招聘信息
    }

}
