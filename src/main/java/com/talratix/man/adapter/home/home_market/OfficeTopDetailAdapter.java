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

/**
 * A single fixed block with the job summary; getItemCount is always 1.
 */
public class OfficeTopDetailAdapter extends DelegateAdapter.Adapter<OfficeTopDetailAdapter.ViewHolder> {

	@Override
	public LayoutHelper onCreateLayoutHelper() {

		return new SingleLayoutHelper();
	}

	private Context context;
	private OnItemClick mOnItemClick;
	/**
	 * The only holder, kept for updataMessage because onBindViewHolder sets nothing.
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
		mViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.office_detail_top
				, parent, false));
		return mViewHolder;
	}

	@Override
	public void onBindViewHolder(OfficeTopDetailAdapter.ViewHolder holder, int position) {

	}

	/**
	 * Ignored until the holder exists; each null argument keeps the previous text.
	 */
	public void updataMessage(String office, String number, String salary, String demand,String company,String condition){
		if(mViewHolder != null){
			if(office!=null){
				mViewHolder.tvOffice.setText(office);
			}
			if(number!=null){
				// The headcount is wrapped, e.g. "5" shows as "(5人)".
				mViewHolder.tvNumber.setText("("+number+"人)");
			}
			if(salary!=null){
				mViewHolder.tvSalary.setText(salary);
			}
			if(demand!=null){
				mViewHolder.tvDemand.setText(demand);
			}
			if(company!=null){
				mViewHolder.tvCompany.setText(company);
			}
			if(condition!=null){
				mViewHolder.tvCondition.setText(condition);
			}
		}
	}

	@Override
	public int getItemCount() {
		return 1;
	}
	/**
	 * An inner class, so onClick reads the adapter's current listener rather than a copy.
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
			// Only the company name is clickable and reports CompanyOnClick.
			tvCompany.setOnClickListener(this);
			tvDemand = (TextView) itemView.findViewById(R.id.tv_demand);
			tvCondition = (TextView) itemView.findViewById(R.id.tv_condition);
		}


		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.tv_company:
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
