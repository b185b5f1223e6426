/*
 * Supplies a single-row text block for a DelegateAdapter layout, with text pushed in from outside
 * rather than bound from data. onCreateViewHolder keeps the holder it builds, and updataData
 * writes into that holder's TextView. onBindViewHolder sets nothing, so the text lives only on the
 * view.
 */
package com.talratix.man.adapter;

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

public class StringLeftAdapter extends DelegateAdapter.Adapter<StringLeftAdapter.ViewHolder> {
    private Context context;
    private OnItemClick mOnItemClick;
    /**
     * The most recently created holder, which is the target of updataData.
     */
    private ViewHolder mViewHolder;

    public interface OnItemClick{

    }

    public void setOnItemClick(StringLeftAdapter.OnItemClick v){
        mOnItemClick = v;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        singleLayoutHelper.setMargin(0,0,0,0);
        return singleLayoutHelper;
    }

    public StringLeftAdapter(Context context) {
        this.context = context;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView tvString;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tvString = (TextView)itemView.findViewById(R.id.tv_string);

        }
    };

    @Override
    public StringLeftAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.string_left, parent, false)
        );
        return mViewHolder;
    }

    public void updataData(String data){
        // Calls made before the row's holder is created, or with null data, change nothing, since
        // the text is not stored for a later bind.
        if(mViewHolder != null && data != null){
            mViewHolder.tvString.setText(data);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

    }

    @Override
    public int getItemCount() {
        // The adapter always has exactly one row.
        return 1;
    }
}
