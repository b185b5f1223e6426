/*
 * Shows a single contact block with name, phone, address and email as a one-item vlayout section.
 * The text can arrive before or after the view exists. updataMessage stores non-null values in
 * adapter fields and, once onCreateViewHolder has saved the holder, pushes them to it at once;
 * otherwise onBindViewHolder applies them when the row is bound. Both paths go through
 * bindMessage, which writes only the fields that have been set.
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

public class OfficeBottomDetailAdapter extends DelegateAdapter.Adapter<OfficeBottomDetailAdapter.ViewHolder> {


	@Override
	public LayoutHelper onCreateLayoutHelper() {
		// Pairs with getItemCount returning 1, so the section holds exactly one view.
		return new SingleLayoutHelper();
	}

	private Context context;
	private OnItemClick mOnItemClick;
	/**
	 * Keeps the only holder created so updataMessage can write into it directly.
	 */
	private ViewHolder mViewHolder;

	public void setOnItemClick(OnItemClick onItemClick) {
		this.mOnItemClick = onItemClick;
	}

	public OfficeBottomDetailAdapter(Context context) {
		this.context = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Saved for updataMessage; if the row is created again, this field points at the newest
		// holder.
		mViewHolder = new ViewHolder((LayoutInflater.from(parent.getContext()).inflate(R.layout.office_detail_bottom,
				parent, false)));
		return mViewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		bindMessage(holder);
	}

	/**
	 * Data given before the view is created is stored and shown when it is bound; null
	 * arguments leave the old text.
	 */
	public void updataMessage(String name,String phone,String address, String email){
		if(name!=null){
			mName = name;
		}
		if(phone!=null){
			mPhone = phone;
		}
		if(address!=null){
			mAddress = address;
		}
		if(email!=null){
			mEmail = email;
		}
		if(mViewHolder != null){
			bindMessage(mViewHolder);
		}
	}

	/**
	 * Null until first supplied, and a null value means the view keeps whatever text its layout
	 * gives it.
	 */
	private String mName, mPhone, mAddress, mEmail;

	/**
	 * Skips null fields instead of clearing them, so calling updataMessage with only a phone
	 * leaves the name, address and email as they are shown.
	 */
	private void bindMessage(ViewHolder holder){
		if(mName!=null){
			holder.tvConnectName.setText(mName);
		}
		if(mPhone!=null){
			holder.tvConnectPhone.setText(mPhone);
		}
		if(mAddress!=null){
			holder.tvConnectAddress.setText(mAddress);
		}
		if(mEmail!=null){
			holder.tvConnectEmail.setText(mEmail);
		}
	}

	@Override
	public int getItemCount() {
		return 1;
	}

	/**
	 * An inner, not static, class, so onClick reads the adapter's current mOnItemClick and
	 * setOnItemClick works even after the view is built.
	 */
	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		View view;
		TextView tvConnectName;
		TextView tvConnectPhone;
		TextView tvConnectAddress;
		TextView tvConnectEmail;

		public ViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			tvConnectName = (TextView) itemView.findViewById(R.id.tv_connect_name);

			tvConnectPhone = (TextView) itemView.findViewById(R.id.tv_connect_phone);
			// Only the phone view is clickable, and onClick forwards its taps to PhoneOnClick.
			tvConnectPhone.setOnClickListener(this);

			tvConnectAddress = (TextView) itemView.findViewById(R.id.tv_connect_address);

			tvConnectEmail = (TextView) itemView.findViewById(R.id.tv_connect_email);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_connect_phone:
					if (mOnItemClick != null) {
						mOnItemClick.PhoneOnClick(v);
					}
					break;
			}
		}
	}

	public interface OnItemClick {
		void PhoneOnClick(View v);
	}
}
