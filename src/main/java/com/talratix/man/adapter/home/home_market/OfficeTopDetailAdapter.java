/*
 * Shows the header of a job post as one vlayout item: title, head count, salary, requirement,
 * company and condition. updataMessage saves non-null values in adapter fields and, when the
 * holder saved by onCreateViewHolder exists, applies them right away through bindMessage.
 * Otherwise onBindViewHolder applies them when the row is bound. Tapping the company text forwards
 * to OnItemClick.CompanyOnClick.
 */
package com.talratix.man.adapter.home.home_market;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.talratix.man.R;

public class OfficeTopDetailAdapter extends DelegateAdapter.Adapter<OfficeTopDetailAdapter.ViewHolder> {

	@Override
	public LayoutHelper onCreateLayoutHelper() {

		// A single-item layout, consistent with getItemCount returning 1.
		return new SingleLayoutHelper();
	}

	private Context context;
	private OnItemClick mOnItemClick;
	/**
	 * The only holder, kept so updataMessage can write into it directly.
	 */
	private ViewHolder mViewHolder;
	public void setOnItemClick(OnItemClick onItemClick) {
		this.mOnItemClick = onItemClick;
	}
	public OfficeTopDetailAdapter(Context context) {
		this.context = context;
	}


	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Saved so updataMessage can update the shown row directly.
		mViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.office_detail_top
				, parent, false));
		return mViewHolder;
	}

	@Override
	public void onBindViewHolder(OfficeTopDetailAdapter.ViewHolder holder, int position) {
		bindMessage(holder);
	}

	/**
	 * Stored and shown when the holder is bound if it does not exist yet; each null argument keeps
	 * the previous text.
	 */
	public void updataMessage(String office, String number, String salary, String demand,String company,String condition){
		if(office!=null){
			mOffice = office;
		}
		if(number!=null){
			mNumber = number;
		}
		if(salary!=null){
			mSalary = salary;
		}
		if(demand!=null){
			mDemand = demand;
		}
		if(company!=null){
			mCompany = company;
		}
		if(condition!=null){
			mCondition = condition;
		}
		if(mViewHolder != null){
			bindMessage(mViewHolder);
		}
	}

	/**
	 * Null until supplied, and a null one leaves the view's current text in place.
	 */
	private String mOffice, mNumber, mSalary, mDemand, mCompany, mCondition;

	/**
	 * Writes each non-null field to its view, so a partial updataMessage call changes only the
	 * views whose values it passed.
	 */
	private void bindMessage(ViewHolder holder){
		if(mOffice!=null){
			holder.tvOffice.setText(mOffice);
		}
		if(mNumber!=null){
			// The head count is wrapped in brackets with a suffix, so mNumber "5" shows as "(5人)".
			holder.tvNumber.setText("("+mNumber+"人)");
		}
		if(mSalary!=null){
			holder.tvSalary.setText(mSalary);
		}
		if(mDemand!=null){
			holder.tvDemand.setText(mDemand);
		}
		if(mCompany!=null){
			holder.tvCompany.setText(mCompany);
		}
		if(mCondition!=null){
			holder.tvCondition.setText(mCondition);
		}
	}

	@Override
	public int getItemCount() {
		return 1;
	}
	/**
	 * An inner class, so onClick reads the adapter's current mOnItemClick and a listener set after
	 * creation still works.
	 */
	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		View view;
		TextView tvOffice;
		TextView tvNumber;
		TextView tvSalary;
		TextView tvDemand;
		TextView tvCompany;
		TextView tvCondition;

		public ViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			tvOffice = (TextView) itemView.findViewById(R.id.tv_office);
			tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
			tvSalary = (TextView) itemView.findViewById(R.id.tv_salary);
			tvDemand = (TextView) itemView.findViewById(R.id.tv_demand);
			tvCompany = (TextView) itemView.findViewById(R.id.tv_company);
			// The company view is the only one wired to onClick.
			tvCompany.setOnClickListener(this);
			tvDemand = (TextView) itemView.findViewById(R.id.tv_demand);
			tvCondition = (TextView) itemView.findViewById(R.id.tv_condition);
		}


		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.tv_company:
					// Nothing happens when no listener has been set.
					if(mOnItemClick!=null){
						mOnItemClick.CompanyOnClick(v);
					}
					break;
			}
		}
	}
	public interface OnItemClick {
		void CompanyOnClick(View v);
	}


}
