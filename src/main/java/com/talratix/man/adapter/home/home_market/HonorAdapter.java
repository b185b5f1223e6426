/*
 * Lists honor or certificate entries as rows of a vlayout section, one row per list element,
 * showing the name, the issuing unit and the issue time. Binding stores each row's position on its
 * holder and toggles the edit and image views for each entry. The holder then routes taps on those
 * two views to OnItemClick, passing that stored position. Listeners are copied into holders when
 * they are created, so setOnItemClick has to be set before the rows are created.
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
import com.talratix.man.model.Honor;

import java.util.List;

import zuo.biao.library.util.StringUtil;

public class HonorAdapter extends DelegateAdapter.Adapter<HonorAdapter.ViewHolder> {
	private OnItemClick mOnItemClick;
	private OnItemChildClick onItemChildClick;
	private List<Honor> items;

	public void setOnItemClick(OnItemClick onItemClick) {
		this.mOnItemClick = onItemClick;
	}

	public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
		this.onItemChildClick = onItemChildClick;
	}

	/**
	 * Kept by reference; a null list gives no rows.
	 */
	public HonorAdapter(List<Honor> items) {
		this.items = items;
	}

	@Override
	public LayoutHelper onCreateLayoutHelper() {
		LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
		linearLayoutHelper.setMargin(0,0,0,0);
		return linearLayoutHelper;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_my_obtain_certificate, parent,
				false);
		return new ViewHolder(v, mOnItemClick, onItemChildClick);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		Honor item = items.get(position);

		// Kept on the holder because onClick reports it and recycled holders receive new
		// positions.
		holder.position = position;
		// Row 0 hides its divider line, so lines show only between entries.
		if (holder.position == 0) {
			holder.ivLine.setVisibility(View.GONE);
		} else {
			holder.ivLine.setVisibility(View.VISIBLE);
		}

		// A null certificate name becomes empty text rather than the string null.
		holder.tvCertificate.setText(item.getCertificate() == null ? "" : item.getCertificate());
		// Issuer and issue time are joined by a fixed label, so issuer "U" with no time gives "U |
		// 颁发时间" with nothing after it.
		holder.tvTime.setText((item.getIssuingUnit() == null ? "" : item.getIssuingUnit()) + " | 颁发时间"
				+ (item.getLssuingTime() == null ? "" : item.getLssuingTime()));


		// Entries with getWhich() equal to 1 show only the edit view. All others hide the edit
		// view and show the image view only when getCertificateImage() is not empty by
		// StringUtil.isEmpty.
		if(item.getWhich()==1){
			holder.tvEdit.setVisibility(View.VISIBLE);
			holder.tvImg.setVisibility(View.GONE);
		}else{
			holder.tvEdit.setVisibility(View.GONE);
			// The image link is shown only for a row with an image, and hidden otherwise.
			if(!StringUtil.isEmpty(item.getCertificateImage())){
				holder.tvImg.setVisibility(View.VISIBLE);
			}else{
				holder.tvImg.setVisibility(View.GONE);
			}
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
		TextView tvCertificate;
		TextView tvTime;

		TextView tvImg;
		TextView tvEdit;//编辑模式下出现
		public ViewHolder(View itemView, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
			this(itemView);
			mOnItemClick = onItemClick;
			mOnItemChildClick = onItemChildClick;
		}
		public ViewHolder(View itemView) {
			super(itemView);
			ivLine = (ImageView) itemView.findViewById(R.id.iv_line);
			tvCertificate = (TextView) itemView.findViewById(R.id.tv_certificate_name);
			tvTime = (TextView) itemView.findViewById(R.id.tv_year);

			tvImg = (TextView) itemView.findViewById(R.id.tv_certificate);
			// Both clickable views use this holder as their listener and are told apart by id in
			// onClick.
			tvImg.setOnClickListener(this);

			tvEdit = (TextView) itemView.findViewById(R.id.tv_edit);
			tvEdit.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			// Edit taps go to honorEditClick and image taps go to honorImgClick, each with the
			// position saved at bind time; nothing is sent when no listener was given.
			switch (v.getId()){
				case R.id.tv_edit:
					if(mOnItemClick!=null){
						mOnItemClick.honorEditClick(v,position);
					}
					break;
				case R.id.tv_certificate:
					if(mOnItemClick!=null){
						mOnItemClick.honorImgClick(v,position);
					}
					break;
			}
		}
	}
	/**
	 * Receives row taps, where position is the adapter position recorded during the last bind of
	 * that row.
	 */
	public interface OnItemClick {
		void honorEditClick(View v, int position);
		void honorImgClick(View v, int position);
	}

	public interface OnItemChildClick {

	}

}
