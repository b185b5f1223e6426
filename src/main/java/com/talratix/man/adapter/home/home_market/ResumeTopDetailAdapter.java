/*
 * Shows the single header block of a resume detail screen inside a vlayout list. The adapter keeps
 * the holder it creates in mViewHolder and binds nothing in onBindViewHolder. Instead, callers
 * write profile text and the head image straight into that holder through updataMessage and switch
 * between the viewing and editing looks through updataWhich. Taps on the three edit labels and the
 * two rows go through the inner ViewHolder's onClick to the matching OnItemClick method. Because
 * the holder is an inner class, it reads the adapter's current mOnItemClick on each tap, so the
 * callback can be set at any time.
 */
package com.talratix.man.adapter.home.home_market;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.talratix.man.widget.CircleImageView;
import com.bumptech.glide.Glide;

public class ResumeTopDetailAdapter extends DelegateAdapter.Adapter<ResumeTopDetailAdapter.ViewHolder> {
    private OnItemClick mOnItemClick;
    /**
     * Used by Glide in updataMessage to load the head image.
     */
    private Context context;
    /**
     * The most recently created holder. It is null until onCreateViewHolder runs, and both update
     * methods write into it.
     */
    private ViewHolder mViewHolder;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A single full-width block, matching the fixed count of one in getItemCount.
        return new SingleLayoutHelper();
    }

    public ResumeTopDetailAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.resume_detail_top, parent, false));
        return mViewHolder;
    }

    /**
     * Uses mViewHolder directly, so onCreateViewHolder must have run first. A which of 1 hides the
     * arrow, shows the three edit labels and disables the two rows, so touches on them no longer
     * reach ToIntention or ToPersonal. Any other value, such as 0, brings back the arrow and the
     * row clicks and hides the labels.
     */
    public void updataWhich(int which) {
        if (which == 1) {
            mViewHolder.ivNarrow.setVisibility(View.GONE);
            mViewHolder.tvIntentionEdit.setVisibility(View.VISIBLE);
            mViewHolder.tvPersonalEdit.setVisibility(View.VISIBLE);
            mViewHolder.tvIntroductionEdit.setVisibility(View.VISIBLE);

            mViewHolder.ll1.setEnabled(false);
            mViewHolder.ll2.setEnabled(false);

        } else {
            mViewHolder.ivNarrow.setVisibility(View.VISIBLE);
            mViewHolder.tvIntentionEdit.setVisibility(View.GONE);
            mViewHolder.tvPersonalEdit.setVisibility(View.GONE);
            mViewHolder.tvIntroductionEdit.setVisibility(View.GONE);

            mViewHolder.ll1.setEnabled(true);
            mViewHolder.ll2.setEnabled(true);

        }
    }

    /**
     * Does nothing until a holder exists. Each null argument leaves its view showing whatever was
     * set before, so callers can update one field at a time.
     */
    public void updataMessage(String intention, String realName, String sex, String address,
                              String phone, String email, String headImg, String introduceContent) {
        if (null != mViewHolder) {
            if (intention != null) {
                mViewHolder.tvIntention.setText(intention);
            }
            if (realName != null) {
                mViewHolder.tvRealName.setText(realName);
            }
            if (sex != null) {
                // The personal line is set only when sex is non-null and joins it with address, so
                // sex M and address X give "M | X".
                mViewHolder.tvPersonalContent.setText(sex + " | " + address);
            }
            if (phone != null) {
                mViewHolder.tvConnectPhone.setText(phone);
            }
            if (email != null) {
                mViewHolder.tvConnectEmail.setText(email);
            }
            if (headImg != null) {
                Glide.with(context).load(headImg).into(mViewHolder.ivHead);
            }
            if (introduceContent != null) {
                mViewHolder.tvIntroductionContent.setText(introduceContent);
            }
        }
    }

    /**
     * Nothing is bound here; content reaches the view only through updataMessage and updataWhich.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View view;
        TextView tvIntention;
        TextView tvRealName;
        TextView tvPersonalContent;

        TextView tvConnectPhone;
        TextView tvConnectEmail;
        CircleImageView ivHead;
        TextView tvIntroductionContent;
        ImageView ivNarrow;
        TextView tvIntentionEdit;
        TextView tvPersonalEdit;
        TextView tvIntroductionEdit;
        LinearLayout ll1;
        LinearLayout ll2;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            tvIntention = itemView.findViewById(R.id.tv_intention);
            tvRealName = itemView.findViewById(R.id.tv_real_name);
            tvPersonalContent = itemView.findViewById(R.id.tv_personal_content);

            tvConnectPhone = itemView.findViewById(R.id.tv_connect_phone);
            tvConnectEmail = itemView.findViewById(R.id.tv_connect_email);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvIntroductionContent = itemView.findViewById(R.id.tv_introduction_content);
            ivNarrow = itemView.findViewById(R.id.iv_narrow);
            tvIntentionEdit = itemView.findViewById(R.id.tv_intention_edit);
            // This holder is the click listener for the three edit labels and both rows, and
            // onClick tells them apart by view id.
            tvIntentionEdit.setOnClickListener(this);
            tvPersonalEdit = itemView.findViewById(R.id.tv_personal_edit);
            tvPersonalEdit.setOnClickListener(this);
            tvIntroductionEdit = itemView.findViewById(R.id.tv_introduction_edit);
            tvIntroductionEdit.setOnClickListener(this);
            ll1 = itemView.findViewById(R.id.ll_1);
            ll1.setOnClickListener(this);
            ll2 = itemView.findViewById(R.id.ll_2);
            ll2.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Each case calls one callback and does nothing if no callback is set; ids not listed
            // fall to default and are ignored.
            switch (v.getId()) {
                case R.id.tv_intention_edit:
                    if (mOnItemClick != null) {
                        mOnItemClick.IntentionEditClick(v);
                    }
                    break;
                case R.id.tv_personal_edit:
                    if (mOnItemClick != null) {
                        mOnItemClick.PersonalEditClick(v);
                    }
                    break;
                case R.id.tv_introduction_edit:
                    if (mOnItemClick != null) {
                        mOnItemClick.IntroduceEditClick(v);
                    }
                    break;
                case R.id.ll_1:
                    if (mOnItemClick != null) {
                        mOnItemClick.ToIntention(v);
                    }
                    break;
                case R.id.ll_2:
                    if (mOnItemClick != null) {
                        mOnItemClick.ToPersonal(v);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Callbacks for the header, each given the tapped view: the To methods fire on taps on the two
     * rows, and the EditClick methods fire on the three edit labels.
     */
    public interface OnItemClick {
        void ToIntention(View view);

        void IntentionEditClick(View view);

        void ToPersonal(View view);

        void PersonalEditClick(View view);

        void IntroduceEditClick(View view);
    }
}
