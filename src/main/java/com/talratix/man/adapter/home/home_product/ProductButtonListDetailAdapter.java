/*
 * Shows a product's spec options as one wrapping row of selectable buttons in a single-item
 * vlayout section. The holder from onCreateViewHolder is kept, and updataButtonList rebuilds its
 * AutoLineFeedLayout children from a list of SpecItem. Before the holder exists that call does
 * nothing. Each button's tag holds its index. A tap makes that button the only selected one and
 * writes the choice back into the same SpecItem objects before NormClick reports the index.
 */
package com.talratix.man.adapter.home.home_product;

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
import com.talratix.man.model.SpecItem;
import com.talratix.man.widget.AutoLineFeedLayout;

import java.util.ArrayList;
import java.util.List;

/**规格内按钮列表
 *
 */
public class ProductButtonListDetailAdapter extends DelegateAdapter.Adapter<ProductButtonListDetailAdapter.ViewHolder> {

    /**
     * Replaced each time onCreateViewHolder runs; null until then.
     */
    private ProductButtonListDetailAdapter.ViewHolder mViewHolder;
    private Context context;

    private ProductButtonListDetailAdapter.OnItemClick mOnItemClick;
    public void setOnItemClick(ProductButtonListDetailAdapter.OnItemClick OnItemClick){
        mOnItemClick = OnItemClick;
    }

    public ProductButtonListDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public ProductButtonListDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mViewHolder = new ProductButtonListDetailAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.product_detail_button_list, parent, false));
        return mViewHolder;
    }


    public void updataButtonList(final List<SpecItem> normItems){
        if(mViewHolder != null && mViewHolder.alNorm != null) {
            // Removes the old buttons first, so repeated calls replace them rather than append; an
            // empty list leaves the layout empty.
            mViewHolder.alNorm.removeAllViews();
            final List<TextView> normItemButtonList = new ArrayList<>();
            for(int i=0; i<normItems.size(); i++){
                // Inflated without a parent, then added to alNorm at index i, so button order
                // matches normItems.
                View view = LayoutInflater.from(context).inflate(R.layout.list_radiobutton,null);
                final TextView button = (TextView) view.findViewById(R.id.btn);
                button.setText(normItems.get(i).getType());
                button.setTag(i);
                // The initial selection comes from each item's selector flag, so several buttons
                // can start selected until the first tap.
                button.setSelected(normItems.get(i).getSelector());
                //把新建的button添加到集合当中
                normItemButtonList.add(button);

                //设置button的click事件
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Enforces single selection. The tapped index is set true and every other
                        // index false, in both the buttons and the caller's SpecItem list, which
                        // is changed in place.
                        for(int j=0; j<normItems.size(); j++){
                            if(j == (int) button.getTag()){
                                normItemButtonList.get(j).setSelected(true);
                                normItems.get(j).setSelector(true);
                            }else {
                                normItemButtonList.get(j).setSelected(false);
                                normItems.get(j).setSelector(false);
                            }
                        }

                        if(mOnItemClick != null){
                            // mOnItemClick is read when the tap happens, so a callback set after
                            // the buttons were built still receives it.
                            mOnItemClick.NormClick(view,(int)button.getTag());
                        }
                    }
                });

                mViewHolder.alNorm.addView(view,i);
            }
        }
    }

    @Override
    public void onBindViewHolder(final ProductButtonListDetailAdapter.ViewHolder holder, int position) {
    }
    @Override
    public int getItemCount() {
        return 1;
    }

    public interface OnItemClick{
        void NormClick(View v, int position);

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        AutoLineFeedLayout alNorm;


        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            alNorm = (AutoLineFeedLayout) itemView.findViewById(R.id.al_norm);

        }
    }

}
