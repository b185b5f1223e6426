/*
 * Lists freight pallets as one linear vlayout section, one list_goods_pallet card per Pallet.
 * Binding fills name, price per ton, tax badge, quantity, shipping window and route from the
 * Pallet, and null strings become empty text. Each holder copies both callbacks when it is
 * created, so the setters must run before the first rows are built. A tap on the card calls
 * DetailClick and a tap on the share icon calls ShareClick; both report the position stored at
 * bind time.
 */
package com.talratix.man.adapter.home.home_pallet;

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
import com.talratix.man.model.Pallet;

import java.util.List;

import zuo.biao.library.util.StringUtil;

/**货盘列表中Item
 *
 */
public class GoodsPalletAdapter extends DelegateAdapter.Adapter<GoodsPalletAdapter.ViewHolder> {
    /**
     * Held by reference; a null list gives a count of 0.
     */
    private List<Pallet> items;
    private GoodsPalletAdapter.OnItemClick mOnItemClick;
    public void setOnItemClick(GoodsPalletAdapter.OnItemClick OnItemClick){
        mOnItemClick = OnItemClick;
    }

    private GoodsPalletAdapter.OnItemChildClick onItemChildClick;
    public void setOnItemChildClick(GoodsPalletAdapter.OnItemChildClick OnItemChildClick){
        this.onItemChildClick = OnItemChildClick;
    }

    public GoodsPalletAdapter(List<Pallet> list) {
        super();
        items = list;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // Arguments are left, top, right and bottom, so the section gets only horizontal insets of
        // 10 pixels.
        linearLayoutHelper.setMargin(10,0,10,0);
        return linearLayoutHelper;
    }

    @Override
    public GoodsPalletAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_goods_pallet, parent, false);
        return new GoodsPalletAdapter.ViewHolder(v,mOnItemClick,onItemChildClick);
    }

    @Override
    public void onBindViewHolder(final GoodsPalletAdapter.ViewHolder holder, int position) {
        Pallet item = items.get(position);
        // Kept on the holder because its listeners are built once and reused across rows.
        holder.position = position;

        holder.tvName.setText(item.getGoodsName() == null ? "" : item.getGoodsName());
        // The price is formatted by StringUtil.subZeroAndDot and followed by the per-ton unit.
        holder.tvPrice.setText(StringUtil.subZeroAndDot(item.getPrice())+" 元/吨");
        //含税不含税
        if(item.getTax() == 1){
            holder.tvHasTax.setVisibility(View.VISIBLE);
            holder.tvNoTax.setVisibility(View.GONE);
        }else if (item.getTax() == 2){
            holder.tvHasTax.setVisibility(View.GONE);
            holder.tvNoTax.setVisibility(View.VISIBLE);
        }
        holder.tvGoodsTon.setText("货物数量："+StringUtil.subZeroAndDot(item.getGoodsNumber())+"吨");
        // Builds "发货时间：start~end", with a null end shown as empty text. For example, a null end
        // time gives "发货时间：start~".
        holder.tvTransportTime.setText("发货时间："+ (item.getStartTime() == null ? "" : item.getStartTime()) + "~" + (item.getEndTime() == null ? "" : item.getEndTime()));
        // Origin and destination are joined by " 至 ". Null parts become empty, so a missing origin
        // still leaves the separator.
        holder.tvStartEndPlace.setText((item.getAppOriginating() == null ? "" : item.getAppOriginating()) + " 至 " + (item.getAppObjective() == null ? "" : item.getAppObjective()));

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnItemClick{
        void DetailClick(View v, int position);

        void ShareClick(View v, int position);
    }
    public interface OnItemChildClick{
    }

    /**
     * The holder is itself the share icon's listener, while a separate anonymous listener handles
     * taps on the whole card.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private GoodsPalletAdapter.OnItemClick mOnItemClick;
        private GoodsPalletAdapter.OnItemChildClick mOnItemChildClick;

        int position;
        TextView tvName;
        TextView tvPrice;
        TextView tvHasTax;
        TextView tvNoTax;
        TextView tvGoodsTon;
        TextView tvTransportTime;
        TextView tvStartEndPlace;
        ImageView ivShare;
        View.OnClickListener listener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(mOnItemClick != null){
                    mOnItemClick.DetailClick(v,position);
                }
            }
        };

        public ViewHolder(View itemView, GoodsPalletAdapter.OnItemClick OnItemClick,GoodsPalletAdapter.OnItemChildClick OnItemChildClick) {
            this(itemView);
            this.mOnItemClick = OnItemClick;
            this.mOnItemChildClick = OnItemChildClick;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tv_title);
            this.tvPrice = itemView.findViewById(R.id.tv_price);
            this.tvHasTax = itemView.findViewById(R.id.tv_has_tax);
            this.tvNoTax = itemView.findViewById(R.id.tv_no_tax);
            this.tvGoodsTon = itemView.findViewById(R.id.tv_goods_ton);
            this.tvTransportTime = itemView.findViewById(R.id.tv_transport_time);
            this.tvStartEndPlace = itemView.findViewById(R.id.tv_start_end_port);
            this.ivShare = itemView.findViewById(R.id.iv_share);
            // The icon has its own click listener, so Android delivers a tap on it to onClick
            // below and not to the card listener. A share tap therefore never also triggers
            // DetailClick.
            ivShare.setOnClickListener(this);
            itemView.setOnClickListener(listener);
        }

        @Override
        public void onClick(View view) {
            // Only the share icon is routed here; any other id falls through the empty default.
            switch (view.getId()){
                case R.id.iv_share://分享
                    if(mOnItemClick != null){
                        mOnItemClick.ShareClick(view,position);
                    }
                    break;
                default:

            }
        }
    }

}
