/*
 * Renders job listings as a vlayout linear section with side margins, one row per list element.
 * Each row shows the post, the monthly pay, a condition summary and a shortened creation time. The
 * whole row is clickable: binding records the position on the holder, and the holder's listener
 * field passes it to DetailClick. The callback is copied into each holder when the holder is
 * created, so setOnItemClick needs to come before rows are built.
 */
package com.talratix.man.adapter.home.home_market;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.Obtain;
import com.talratix.man.utils.DateUtil;

import java.util.List;

public class ObtainAdapter extends DelegateAdapter.Adapter<ObtainAdapter.ViewHolder> {

	private OnItemClick mOnItemClick;
	private OnItemChildClick onItemChildClick;
	private List<Obtain> items;

	public void setOnItemClick(OnItemClick onItemClick) {
		this.mOnItemClick = onItemClick;
	}

	public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
		this.onItemChildClick = onItemChildClick;
	}

	public ObtainAdapter(List<Obtain> items) {
		this.items = items;
	}

	@Override
	public LayoutHelper onCreateLayoutHelper() {
		LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
		// Margins are given as left, top, right, bottom, so there are 10 at each side and none
		// above or below.
		linearLayoutHelper.setMargin(10,0,10,0);
		return linearLayoutHelper;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_obtain, parent, false);
		return new ViewHolder(v, mOnItemClick, onItemChildClick);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		Obtain item = items.get(position);
		holder.position = position;

		holder.tvOffice.setText(item.getPosition() == null ? "" : item.getPosition());
		holder.tvWage.setText(item.getMonthly() == null ? "" : item.getMonthly());
		// Five fields are joined by " | " with unit suffixes, so certificate "C", no ship type,
		// education "E", work year 3 and age 30 give "C |  | E | 3年 | 30岁". Only the first two
		// fields are checked for null.
		holder.tvCondition.setText((item.getCertificate() == null ? "" : item.getCertificate()) + " | "
				+ (item.getShipType() == null ? "" : item.getShipType()) + " | " + item.getEducation() +" | "
				+ item.getWorkYear() +"年 | "+ item.getAge() +"岁");
		// Reformatting is handed to DateUtil.resverDate, with the stored pattern that includes
		// seconds and a day-only output pattern.
		holder.tvTime.setText(DateUtil.resverDate(item.getCreatedTime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));

	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private OnItemClick mOnItemClick;
		private OnItemChildClick mOnItemChildClick;
		TextView tvOffice;
		TextView tvWage;
		TextView tvCondition;
		TextView tvTime;
		int position;
		public ViewHolder(View itemView, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
			this(itemView);
			mOnItemClick = onItemClick;
			mOnItemChildClick = onItemChildClick;
		}
		public ViewHolder(View itemView) {
			super(itemView);
			tvOffice = (TextView) itemView.findViewById(R.id.tv_office);
			tvWage = (TextView) itemView.findViewById(R.id.tv_wage);
			tvCondition = (TextView) itemView.findViewById(R.id.tv_condition);
			tvTime = (TextView) itemView.findViewById(R.id.tv_time);
			// listener is a field initialiser, so it is already set when this constructor body
			// runs after super().
			itemView.setOnClickListener(listener);

		}
	/**
	 * Reads mOnItemClick and position at click time, so it sees the values from the latest
	 * construction and the latest bind.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mOnItemClick!=null){
				mOnItemClick.DetailClick(v,position);
			}
		}
	};
		/**
		 * No view registers this holder itself as its listener; row clicks arrive through listener
		 * instead.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()){

			}
		}
	}
	public interface OnItemClick {
		void DetailClick(View v, int position);
	}

	public interface OnItemChildClick {

	}
}
