/*
 * Lists matching products as one linear vlayout section with 10-pixel side margins, one
 * list_match_product row per Product. Binding loads the main picture with Glide and fills name,
 * brand, certificate and price. Label prefixes are added only when the value is present.
 * getPriceStr turns the product's price list into one string joined by " - ". Row taps reach
 * DetailClick with the position stored at bind time. Both callbacks are copied into each holder
 * when it is created, so they must be set before rows are built.
 */
package com.talratix.man.adapter.home.home_product;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.Product;
import com.talratix.man.widget.RectImageView;
import com.bumptech.glide.Glide;

import java.util.List;

import zuo.biao.library.util.StringUtil;

public class MatchProductAdapter extends DelegateAdapter.Adapter<MatchProductAdapter.ViewHolder> {


    private MatchProductAdapter.OnItemClick mOnItemClick;
    public void setOnItemClick(MatchProductAdapter.OnItemClick OnItemClick){
        mOnItemClick = OnItemClick;
    }

    private MatchProductAdapter.OnItemChildClick onItemChildClick;
    public void setOnItemChildClick(MatchProductAdapter.OnItemChildClick OnItemChildClick){
        this.onItemChildClick = OnItemChildClick;
    }

    /**
     * Held by reference; a null list gives a count of 0 and no binding.
     */
    private List<Product> items;
    public MatchProductAdapter(List<Product> list) {
        super();
        items = list;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(10,0,10,0);
        return linearLayoutHelper;
    }

    @Override
    public MatchProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_match_product, parent, false);
        return new MatchProductAdapter.ViewHolder(v,mOnItemClick,onItemChildClick);
    }

    @Override
    public void onBindViewHolder(final MatchProductAdapter.ViewHolder holder, int position) {
        Product item = items.get(position);
        // Stored so the holder's single reusable listener reports the row it currently shows.
        holder.position = position;
        // The image loads only when a URL is present. Otherwise the layout's placeholder is loaded,
        // so a recycled image view does not show the previous row's picture.
        if(!StringUtil.isEmpty(item.getMainPic())) {
            Glide.with(holder.itemView.getContext()).load(item.getMainPic()).into(holder.rectImageView);
        } else {
            Glide.with(holder.itemView.getContext()).load(R.mipmap.product_1).into(holder.rectImageView);
        }
        holder.tvName.setText(item.getName() == null ? "" : item.getName());
        // A null brand shows empty text rather than a bare "品牌: " label; the certificate line
        // below follows the same rule.
        holder.tvBrand.setText(item.getBrand() == null ? "" : "品牌: " + item.getBrand());
        holder.tvCertificate.setText(item.getCertificate() == null ? "" : "持证情况: "+item.getCertificate());
        // Whether any price shows depends on getPrice, but the text itself is built from the
        // getPricek list.
        holder.tvPrice.setText(item.getPrice() == null ? "" : "¥ "+getPriceStr(item.getPricek()));
    }

    /**
     * Formats each entry with StringUtil.subZeroAndDot and joins them in order with " - ". Entries
     * a, b and c give "a - b - c", a single entry gives just that entry, and an empty list gives
     * "". The list must not be null, since size() is read first.
     */
    public String getPriceStr(List<String> priceList){
        String priceStr = "";
        if(priceList.size() == 1){
            priceStr = StringUtil.subZeroAndDot(priceList.get(0));
        }else {
            for(int i=0; i<priceList.size(); i++){
                // The last entry gets no trailing separator.
                if(i == priceList.size() - 1){
                    priceStr += StringUtil.subZeroAndDot(priceList.get(i));
                }else {
                    priceStr += StringUtil.subZeroAndDot(priceList.get(i)) + " - ";
                }
            }
        }
        return priceStr;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnItemClick{
        void DetailClick(View v, int position);
    }
    public interface OnItemChildClick{
    }

    /**
     * Unlike the pallet card, only the whole row is clickable; no child view has its own listener.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private MatchProductAdapter.OnItemClick mOnItemClick;
        private MatchProductAdapter.OnItemChildClick mOnItemChildClick;

        int position;
        RectImageView rectImageView;
        TextView tvName;
        TextView tvBrand;
        TextView tvCertificate;
        TextView tvPrice;

        View.OnClickListener listener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(mOnItemClick != null){
                    mOnItemClick.DetailClick(v,position);
                }
            }
        };

        public ViewHolder(View itemView, MatchProductAdapter.OnItemClick OnItemClick, MatchProductAdapter.OnItemChildClick OnItemChildClick) {
            this(itemView);
            this.mOnItemClick = OnItemClick;
            this.mOnItemChildClick = OnItemChildClick;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            this.rectImageView = itemView.findViewById(R.id.iv_product_img);
            this.tvName = itemView.findViewById(R.id.tv_product_name);
            this.tvBrand = itemView.findViewById(R.id.tv_product_brand);
            this.tvCertificate = itemView.findViewById(R.id.tv_product_certificate);
            this.tvPrice = itemView.findViewById(R.id.tv_product_price);

            itemView.setOnClickListener(listener);
        }

    }
}
