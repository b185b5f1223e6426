/*
 * Shows a list of education entries as rows in a vlayout DelegateAdapter section, one inflated row
 * per element of the list given to the constructor. onBindViewHolder writes each entry's school,
 * time span and degree and major text into the holder and records the row position there. The
 * holder's click handler later reports that stored position through OnItemClick when the edit view
 * is tapped. The listener is copied into each holder when the holder is created, so setOnItemClick
 * has to be called before rows are built for their clicks to be reported.
 */
package com.talratix.man.adapter.home.home_market;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.Education;

import java.util.List;

public class EducationAdapter extends DelegateAdapter.Adapter<EducationAdapter.ViewHolder> {
	private OnItemClick mOnItemClick;
	private OnItemChildClick onItemChildClick;
	private List<Education> items;

	public void setOnItemClick(OnItemClick onItemClick) {
		this.mOnItemClick = onItemClick;
	}

	public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
		this.onItemChildClick = onItemChildClick;
	}

	/**
	 * The list is kept by reference, not copied, and a null list yields zero rows through
	 * getItemCount.
	 */
	public EducationAdapter(List<Education> items) {
		this.items = items;
	}

	@Override
	public LayoutHelper onCreateLayoutHelper() {
		// Zero margins on every side, so this section sits flush against the sections around it.
		LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
		linearLayoutHelper.setMargin(0,0,0,0);
		return linearLayoutHelper;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_my_obtain_education_experience,
				parent, false);
		return new ViewHolder(v, mOnItemClick, onItemChildClick);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		Education item = items.get(position);

		// Stored on the holder because a recycled holder is rebound to new positions, and onClick
		// reports this value instead of asking the adapter.
		holder.position = position;
		// Row 0 hides its divider line and every later row shows it, so lines appear only between
		// entries.
		if (holder.position == 0) {
			holder.ivLine.setVisibility(View.GONE);
		} else {
			holder.ivLine.setVisibility(View.VISIBLE);
		}

		holder.tvSchool.setText(item.getSchool() == null ? "" : item.getSchool());
		// Each missing part becomes empty text, so admission "A" with no graduation value shows "A
		// - ".
		holder.tvTime.setText((item.getAdmissionTime() == null ? "" : item.getAdmissionTime()) + " - "
				+ (item.getGraduationTime() == null ? "" : item.getGraduationTime()));
		holder.tvProfession
				.setText((item.getEducation() == null ? "" : item.getEducation()) + " | "
						+ (item.getProfession() == null ? "" : item.getProfession()));


		// Only entries whose getWhich() is 1 show the edit view; the image view is hidden in both
		// branches.
		if(item.getWhich()==1){
			holder.tvEdit.setVisibility(View.VISIBLE);
			holder.tvImg.setVisibility(View.GONE);
		}else{
			holder.tvEdit.setVisibility(View.GONE);
			holder.tvImg.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private OnItemClick mOnItemClick;
		private OnItemChildClick mOnItemChildClick;
		int position;
		ImageView ivLine;
		TextView tvSchool;
		TextView tvTime;
		TextView tvProfession;
		TextView tvEdit; //编辑模式下出现
		TextView tvImg;
		ImageView ivMore;
		ImageView ivLess;
		/**
		 * Runs the view lookup constructor first, then stores the listeners; a null OnItemClick
		 * makes edit taps do nothing.
		 */
		public ViewHolder(View itemView, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
			this(itemView);
			mOnItemClick = onItemClick;
			mOnItemChildClick = onItemChildClick;
		}
		public ViewHolder(View itemView) {
			super(itemView);
			ivLine =  (ImageView) itemView.findViewById(R.id.iv_line);
			tvSchool = (TextView) itemView.findViewById(R.id.tv_school_name);
			tvTime = (TextView) itemView.findViewById(R.id.tv_year);
			tvProfession = (TextView) itemView.findViewById(R.id.tv_profession);

			tvImg = (TextView) itemView.findViewById(R.id.tv_certificate);
			// Several child views share this holder as their listener, and onClick tells them
			// apart by view id.
			tvImg.setOnClickListener(this);

			tvEdit = (TextView) itemView.findViewById(R.id.tv_edit);
			tvEdit.setOnClickListener(this);


			ivMore = (ImageView) itemView.findViewById(R.id.iv_more);
			ivMore.setOnClickListener(this);


			ivLess = (ImageView) itemView.findViewById(R.id.iv_less);
			ivLess.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Only the edit view is dispatched; taps on the other registered views match no case
			// and have no effect.
			switch (v.getId()){
				case R.id.tv_edit:
					if(mOnItemClick!=null){
						mOnItemClick.educationEditClick(v,position);
					}
					break;
			}

		}
	}
	public interface OnItemClick {
		void educationEditClick(View v, int position);
	}

	public interface OnItemChildClick {

	}
}
