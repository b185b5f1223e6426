/*
 * Supplies a single block of order details and action buttons to a vlayout DelegateAdapter, as one
 * item with a single-item layout helper. Nothing is bound in onBindViewHolder. The holder made in
 * onCreateViewHolder is kept in mViewHolder, and the host fills it later through updataMessage and
 * updataState, so those calls only take effect once that holder exists. Taps on the buttons and
 * the connect row are routed by view id to one OnItemClick listener, and the publish tap also
 * passes the trimmed text of the logistics number field.
 */
package com.talratix.man.adapter.my.my_order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.talratix.man.R;

import zuo.biao.library.util.StringUtil;

public class OrderBottomDetailAdapter extends DelegateAdapter.Adapter<OrderBottomDetailAdapter.ViewHolder> {

    private Context context;

    /**
     * Set in onCreateViewHolder. Since there is only one item, this is the holder that both update
     * methods write to directly.
     */
    private ViewHolder mViewHolder;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        singleLayoutHelper.setMargin(0, 0, 0, 0);
        return new SingleLayoutHelper();
    }

    /**
     * The holder reads this field when a tap happens, so the listener can be set before or after
     * the views are created.
     */
    public void setOnItemClick(OrderBottomDetailAdapter.OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    private OrderBottomDetailAdapter.OnItemClick mOnItemClick;

    public OrderBottomDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public OrderBottomDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mViewHolder = new OrderBottomDetailAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_message_2, parent, false));
        return mViewHolder;
    }

    /**
     * Left empty on purpose: content is pushed into mViewHolder by the update methods instead of
     * being bound from a data source.
     */
    @Override
    public void onBindViewHolder(OrderBottomDetailAdapter.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * A null state hides the logistics state text; any other value is shown as given. This
     * dereferences mViewHolder with no check, so it must run after onCreateViewHolder.
     */
    public void updataState(String state) {
        if (state != null) {
            mViewHolder.tvLogisticsState.setText(state);
        } else {
            mViewHolder.tvLogisticsState.setVisibility(View.GONE);
        }
    }

    /**
     * Fills in the total, order number and creation time only when each is non-null, and otherwise
     * leaves the old text. A null pay time hides that line. The call does nothing before the
     * holder exists.
     */
    public void updataMessage(int which, int type, int status, String total, String orderId, String createTime, String payTime) {
        if (mViewHolder != null) {
            if (total != null) {
                mViewHolder.tvTotal.setText("\u00A5 " + StringUtil.subZeroAndDot(total));
            }
            if (orderId != null) {
                mViewHolder.tvOrderNumber.setText("订单编号: " + orderId);
            }
            if (createTime != null) {
                mViewHolder.tvCreateTime.setText("创建时间: " + createTime);
            }
            if (payTime != null) {
                mViewHolder.tvPayTime.setText("成交时间: " + payTime);
            } else {
                mViewHolder.tvPayTime.setVisibility(View.GONE);
            }

            // Apart from llConnect, llDelivery and tvPayTime, this logic only makes views visible
            // and never hides them. Type 0 with which 0 picks buttons by status 1 to 4 and shows
            // the connect row. Type 0 with any other which picks publish and the delivery input,
            // or logistics, by status, and hides connect. Any other type shows delete alone.
            if (type == 0) {
                // For example, type 0, which 0 and status 3 shows receive and the logistics row,
                // shows connect and hides the delivery input.
                if (which == 0) {
                    if (status == 1) {
                        mViewHolder.tvCancel.setVisibility(View.VISIBLE);
                        mViewHolder.tvPay.setVisibility(View.VISIBLE);
                    } else if (status == 2) {
                        mViewHolder.tvPress.setVisibility(View.VISIBLE);
                    } else if (status == 3) {
                        mViewHolder.tvReceive.setVisibility(View.VISIBLE);
                        mViewHolder.llLogistics.setVisibility(View.VISIBLE);
                    } else if (status == 4) {
                        mViewHolder.tvDelete.setVisibility(View.VISIBLE);
                        mViewHolder.llLogistics.setVisibility(View.VISIBLE);
                    }
                    mViewHolder.llConnect.setVisibility(View.VISIBLE);
                    mViewHolder.llDelivery.setVisibility(View.GONE);
                } else {
                    if (status == 2) {
                        mViewHolder.tvPublish.setVisibility(View.VISIBLE);
                        mViewHolder.llDelivery.setVisibility(View.VISIBLE);
                    } else if (status == 3) {
                        mViewHolder.llLogistics.setVisibility(View.VISIBLE);
                    } else if (status == 4) {
                        mViewHolder.tvDelete.setVisibility(View.VISIBLE);
                        mViewHolder.llLogistics.setVisibility(View.VISIBLE);
                    }
                    mViewHolder.llConnect.setVisibility(View.GONE);
                }
            } else {
                mViewHolder.tvDelete.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up the views once and registers itself as the click listener for the six buttons and
     * the connect row, so a single onClick handles them all.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        View view;

        TextView tvTotal;
        TextView tvCancel;
        TextView tvPress;
        TextView tvDelete;
        TextView tvPay;
        TextView tvReceive;
        TextView tvPublish;
        TextView tvOrderNumber;
        TextView tvCreateTime;
        TextView tvPayTime;
        LinearLayout llConnect;
        LinearLayout llDelivery;
        EditText edtLogisticsNumber;
        LinearLayout llLogistics;
        TextView tvLogisticsState;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            tvTotal = view.findViewById(R.id.tv_total);
            tvCancel = view.findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(this);
            tvPress = view.findViewById(R.id.tv_press);
            tvPress.setOnClickListener(this);
            tvDelete = view.findViewById(R.id.tv_delete);
            tvDelete.setOnClickListener(this);
            tvPay = view.findViewById(R.id.tv_pay);
            tvPay.setOnClickListener(this);
            tvReceive = view.findViewById(R.id.tv_receive);
            tvReceive.setOnClickListener(this);
            tvPublish = view.findViewById(R.id.tv_publish);
            tvPublish.setOnClickListener(this);
            tvOrderNumber = view.findViewById(R.id.tv_order_id);
            tvCreateTime = view.findViewById(R.id.tv_create_time);
            tvPayTime = view.findViewById(R.id.tv_pay_time);
            llConnect = view.findViewById(R.id.ll_connect);
            llConnect.setOnClickListener(this);
            llDelivery = view.findViewById(R.id.ll_delivery);
            edtLogisticsNumber = view.findViewById(R.id.edt_logistics_number);
            edtLogisticsNumber.requestFocus();
            llLogistics = view.findViewById(R.id.ll_logistics);
            tvLogisticsState = view.findViewById(R.id.tv_logistics_state);
        }

        /**
         * Dispatches on view id. The adapter's listener is read at tap time, so a tap is ignored
         * while it is null.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    if (mOnItemClick != null) {
                        mOnItemClick.CancelClick(v);
                    }
                    break;
                case R.id.tv_press:
                    if (mOnItemClick != null) {
                        mOnItemClick.PressClick(v);
                    }
                    break;
                case R.id.tv_delete:
                    if (mOnItemClick != null) {
                        mOnItemClick.DeleteClick(v);
                    }
                    break;
                case R.id.tv_pay:
                    if (mOnItemClick != null) {
                        mOnItemClick.PayClick(v);
                    }
                    break;
                case R.id.tv_receive:
                    if (mOnItemClick != null) {
                        mOnItemClick.ReceiveClick(v);
                    }
                    break;
                case R.id.tv_publish:
                    if (mOnItemClick != null) {
                        // The logistics number is read and trimmed at tap time. An empty field
                        // passes an empty string, not null.
                        mOnItemClick.PublishClick(v, edtLogisticsNumber.getText().toString().trim());
                    }
                    break;
                case R.id.ll_connect:
                    if (mOnItemClick != null) {
                        mOnItemClick.ConnectClick(v);
                    }
                    break;
            }
        }
    }

    /**
     * The callbacks carry no position because the adapter always has exactly one row.
     */
    public interface OnItemClick {
        void CancelClick(View v);
        void PressClick(View v);
        void DeleteClick(View v);
        void PayClick(View v);
        void ReceiveClick(View v);
        void PublishClick(View v, String logisticsNumber);
        void ConnectClick(View v);
    }
}
