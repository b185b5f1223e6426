/*
 * Displays one block of welfare, duties and requirement text as a single-item vlayout section.
 * updataMessage keeps non-null values in adapter fields and writes them straight into the saved
 * holder when one exists. Otherwise onBindViewHolder shows them through the same bindMessage once
 * the row is bound. The row has no click handling.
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

public class OfficeMiddleDetailAdapter extends DelegateAdapter.Adapter<OfficeMiddleDetailAdapter.ViewHolder> {

	private Context context;
	private OnItemClick mOnItemClick;
	/**
	 * The sole holder, kept so updataMessage can fill it directly.
	 */
	private ViewHolder mViewHolder;

	public void setOnItemClick(OnItemClick onItemClick) {
		this.mOnItemClick = onItemClick;
	}

	public OfficeMiddleDetailAdapter(Context context) {
		this.context = context;
	}


	@Override
	public LayoutHelper onCreateLayoutHelper() {
		// A one-item layout that matches getItemCount returning 1.
		return new SingleLayoutHelper();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Stored so later updataMessage calls reach the visible row without a rebind.
		mViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.office_detail_middle
				, parent, false));
		return mViewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		bindMessage(holder);
	}


	/**
	 * Stored and shown when the view is bound if it is not created yet; a null argument leaves
	 * that field's text unchanged.
	 */
	public void updataMessage(String welfare, String duties, String demand) {
		if (welfare != null) {
			mWelfare = welfare;
		}
		if (duties != null) {
			mDuties = duties;
		}
		if (demand != null) {
			mDemand = demand;
		}
		if (mViewHolder != null) {
			bindMessage(mViewHolder);
		}
	}

	/**
	 * These stay null until supplied, and bindMessage leaves the view's existing text for any that
	 * are null.
	 */
	private String mWelfare, mDuties, mDemand;

	/**
	 * Only non-null values are written, so a partial update such as updataMessage(null, "D", null)
	 * changes just the duties text.
	 */
	private void bindMessage(ViewHolder holder) {
		if (mWelfare != null) {
			holder.tvWelfare.setText(mWelfare);
		}
		if (mDuties != null) {
			holder.tvDuties.setText(mDuties);
		}
		if (mDemand != null) {
			holder.tvDemand.setText(mDemand);
		}
	}

	@Override
	public int getItemCount() {
		return 1;
	}

	/**
	 * Only looks up views and registers no listeners, so OnItemClick has nothing to call here.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		View view;
		TextView tvWelfare;
		TextView tvDuties;
		TextView tvDemand;

		public ViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			tvWelfare = (TextView) itemView.findViewById(R.id.tv_welfare);
			tvDuties = (TextView) itemView.findViewById(R.id.tv_duties);
			tvDemand = (TextView) itemView.findViewById(R.id.tv_demand);
		}


	}
	public interface OnItemClick {
	}
}
