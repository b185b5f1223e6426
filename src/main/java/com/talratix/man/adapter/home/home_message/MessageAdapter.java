/*
 * Shows a list of messages as one linear vlayout section, one list_message row per Message, and
 * reports row taps through OnItemClick. The list passed to the constructor is kept by reference,
 * so the caller edits it and then notifies the adapter. onCreateViewHolder gives each new holder
 * the callback set at that moment, so setOnItemClick has to be called before rows are first
 * created; holders made earlier keep the old value. onBindViewHolder stores the bound position in
 * the holder, and the holder's click listener reports that stored position.
 */
package com.talratix.man.adapter.home.home_message;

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
import com.talratix.man.model.Message;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.utils.DateUtil;

import java.util.List;

/**消息Item
 *
 */
public class MessageAdapter extends DelegateAdapter.Adapter<MessageAdapter.ViewHolder> {

    /**
     * May be null; getItemCount then reports 0, so onBindViewHolder never reads it.
     */
    private List<Message> items;
    private MessageAdapter.OnItemClick mOnItemClick;
    public void setOnItemClick(MessageAdapter.OnItemClick OnItemClick){
        mOnItemClick = OnItemClick;
    }
    public MessageAdapter(List<Message> list) {
        super();
        items = list;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(0,0,0,0);
        return linearLayoutHelper;
    }

    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_message, parent, false);
        return new MessageAdapter.ViewHolder(v,mOnItemClick);
    }

    @Override
    public void onBindViewHolder(final MessageAdapter.ViewHolder holder, int position) {
        Message item = items.get(position);
        // Stored on the holder because its click listener is built once and reused, so it must
        // report whichever row the recycled holder currently shows.
        holder.position = position;

        // isRead 0 (unread, as HomeFragment's dot reads it) shows the unread icon, 1 the read one.
        if(item.getIsRead() == 0) {
            holder.ivRead.setImageResource(R.mipmap.unread);
        }else {
            holder.ivRead.setImageResource(R.mipmap.read);
        }
        holder.tvTitle.setText(item.getTitle() == null ? "" : item.getTitle());
        // The label is the text DataTransform.getMessageTypeStr returns for the message's
        // noticeType.
        holder.tvType.setText(DataTransform.getMessageTypeStr(item.getNoticeType()));
        // A null createTime shows empty text. Otherwise the full date-time pattern and the
        // date-only pattern are both passed to DateUtil.resverDate with the stored value.
        holder.tvTime.setText(item.getCreateTime() == null ? "" : DateUtil.resverDate(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnItemClick{
        void DetailClick(View v, int position);
    }
    static class ViewHolder extends RecyclerView.ViewHolder {

        private MessageAdapter.OnItemClick mOnItemClick;
        int position;
        TextView tvTitle;
        TextView tvType;
        TextView tvTime;
        ImageView ivRead;
        View.OnClickListener listener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(mOnItemClick != null){
                    mOnItemClick.DetailClick(v,position);
                }
            }
        };
        public ViewHolder(View itemView, MessageAdapter.OnItemClick OnItemClick) {
            this(itemView);
            this.mOnItemClick = OnItemClick;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            this.ivRead = itemView.findViewById(R.id.iv_read);
            this.tvTitle = itemView.findViewById(R.id.tv_title);
            this.tvType = itemView.findViewById(R.id.tv_type);
            this.tvTime = itemView.findViewById(R.id.tv_time);
            itemView.setOnClickListener(listener);
        }
    }
}
