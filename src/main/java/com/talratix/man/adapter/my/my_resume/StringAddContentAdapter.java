/*
 * Supplies a single-row vlayout section built from R.layout.string_add_content whose label text
 * the host can replace after it is displayed. updataData writes straight into the one ViewHolder
 * kept in mViewHolder. It does nothing before that holder exists and ignores null text. Row taps
 * go to the registered OnItemClick, which is looked up at click time.
 */
package com.talratix.man.adapter.my.my_resume;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.talratix.man.R;

public class StringAddContentAdapter extends DelegateAdapter.Adapter<StringAddContentAdapter.ViewHolder> {
    private Context context;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        singleLayoutHelper.setMargin(0, 0, 0, 0);
        return singleLayoutHelper;
    }

    public StringAddContentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Caching the holder is what lets updataData reach the shown row; a recreated holder
        // starts from the layout's default text, since onBindViewHolder sets nothing.
        mViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.string_add_content, parent, false));
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(StringAddContentAdapter.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }


    public void updataData( String string ) {
        if (mViewHolder == null) {
            return;
        }
        if(string!=null){
            mViewHolder.tvString.setText(string);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tvString;
        LinearLayout llOperate;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            llOperate = itemView.findViewById(R.id.ll_operate);
            tvString = itemView.findViewById(R.id.tv_operate);
            itemView.setOnClickListener(listener);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer adapter's mOnItemClick is read at tap time, so a callback registered
                // after the row was created is still used.
                if (mOnItemClick != null) {
                    mOnItemClick.DetailClick(v);
                }
            }
        };
    }

    private ViewHolder mViewHolder;

    // 定义接口类，并定义一个抽象方法 DetailClick(View view)
    public interface OnItemClick {
        /**
         * view is the whole row that was tapped.
         */
        void DetailClick(View view);
    }
    // 声明自定义的接口
    private OnItemClick mOnItemClick;
    // 定义方法并传入参数
    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }
}
