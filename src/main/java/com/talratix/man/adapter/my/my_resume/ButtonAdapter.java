/*
 * Supplies a single-row vlayout section built from R.layout.button and lets the host change that
 * row after it is shown. The adapter keeps the one ViewHolder it creates in mViewHolder, and
 * updataData writes to those views directly instead of going through binding. Calls made before
 * the row is created are dropped. A tap anywhere on the row goes to the registered OnItemClick.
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

public class ButtonAdapter extends DelegateAdapter.Adapter<ButtonAdapter.ViewHolder> {
    private Context context;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        singleLayoutHelper.setMargin(0, 0, 0, 0);
        return singleLayoutHelper;
    }

    public ButtonAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one row exists, so the most recently created holder is the one updataData edits; if
        // the row is recreated, the new holder starts from the layout defaults, since
        // onBindViewHolder sets nothing and earlier text and visibility are not carried over.
        mViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.button, parent, false));
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ButtonAdapter.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }


    /**
     * which equal to 1 shows the operate block and any other value hides it; a null string keeps
     * the current text, so updataData(0, null) only hides the block.
     */
    public void updataData( int which, String string ) {
        if (mViewHolder == null) {
            return;
        }
        if(which==1){
            mViewHolder.llOperate.setVisibility(View.VISIBLE);
        }else {
            mViewHolder.llOperate.setVisibility(View.GONE);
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
                // mOnItemClick is read from the outer adapter at click time, so setOnItemClick
                // takes effect whether it is called before or after the row exists.
                if (mOnItemClick != null) {
                    mOnItemClick.DetailClick(v);
                }
            }
        };
    }

    private ViewHolder mViewHolder;

    // 定义接口类，并定义一个抽象方法 DetailClick(View view)
    public interface OnItemClick {
        void DetailClick(View view);
    }
    // 声明自定义的接口
    private OnItemClick mOnItemClick;
    // 定义方法并传入参数
    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }
}
