/*
 * Shows Question items as collapsible rows in a linear vlayout section. Each row has a title and a
 * content text; tapping anywhere on the row opens or closes the content and swaps the arrow
 * drawable at the right end of the title. Every bind puts the row back into the collapsed look, so
 * an expanded row appears collapsed again whenever its holder is rebound.
 */
package com.talratix.man.adapter.my;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.model.Question;

import java.util.List;

/**
 * 问题列表 QuestionAdapter
 */
public class QuestionAdapter extends DelegateAdapter.Adapter<QuestionAdapter.ViewHolder> {
    private List<Question> items;
    private OnItemClick mOnItemClick;
    private OnItemChildClick onItemChildClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setOnItemChildClick(OnItemChildClick onItemChildClick) {
        this.onItemChildClick = onItemChildClick;
    }

    public QuestionAdapter(List<Question> items) {
        this.items = items;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        final LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(0, 0, 0, 0);
        return linearLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_question, parent, false);
        return new ViewHolder(v, mOnItemClick, onItemChildClick);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Question item = items.get(position);
        holder.position = position;
        // A null title or content is replaced by an empty string before setText.
        holder.tvTitle.setText(item.getTitle() == null ? "" : item.getTitle());
        holder.tvContent.setText(item.getContent() == null ? "" : item.getContent());
        // The counter must be reset together with the arrow and the visibility. If a recycled
        // holder kept an odd count from an earlier item, the first tap on this row would run the
        // collapse branch on a row that is already collapsed.
        holder.which = 0;
        holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, holder.itemView.getContext().getResources().getDrawable(R.mipmap.narrow_g), null);
        holder.tvContent.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnItemClick {
    }

    public interface OnItemChildClick {
    }

    /**
     * Static holder; the listener fields it stores come from the three-argument constructor, which
     * first runs the one-argument constructor to find the views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClick mOnItemClick;
        private OnItemChildClick mOnItemChildClick;
        int position;
        /**
         * The expand/collapse state is kept on the holder, not on the Question. Binding a holder
         * to an item resets its count, arrow and tvContent visibility to the collapsed state.
         */
        int which = 0;
        TextView tvTitle;
        TextView tvContent;
        /**
         * The toggle is driven by the parity of which: an even value means collapsed, so a tap
         * expands the row and shows down_g_1; an odd value means expanded, so a tap collapses it.
         * Example: at 0 a tap expands and the count becomes 1, then the next tap collapses and it
         * becomes 2.
         */
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (which % 2 == 0) {
                    tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, itemView.getContext().getResources().getDrawable(R.mipmap.down_g_1), null);
                    tvContent.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, itemView.getContext().getResources().getDrawable(R.mipmap.narrow_g), null);
                    tvContent.setVisibility(View.GONE);
                }
                which++;
            }
        };

        public ViewHolder(final View itemView, OnItemClick onItemClick, OnItemChildClick onItemChildClick) {
            this(itemView);
            mOnItemClick = onItemClick;
            mOnItemChildClick = onItemChildClick;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            // The whole row is the tap target, and this anonymous listener handles it rather than
            // the holder's own onClick.
            itemView.setOnClickListener(listener);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    }
}
