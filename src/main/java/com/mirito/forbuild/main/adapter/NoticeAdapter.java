/*
 * Shows notice rows from a list of maps keyed pic, name, title, time and num: Glide loads pic into
 * the avatar, the next three keys fill the text views, and num decides whether the unread marker
 * is shown. Taps go to an optional OnItemClickListener set through setOnItemClickListener.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.util.OnItemClickListener;

import java.util.List;
import java.util.Map;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder>{
    private List<Map<String,Object>> list;
    private Context mContext;

    public NoticeAdapter(List<Map<String,Object>> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new NoticeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_fragment_item, parent, false));

    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position) {
        // String.valueOf turns a missing or null value into the text "null", so an absent key
        // shows that word and Glide is asked to load it as a source.
        Glide.with(mContext).load(String.valueOf(list.get(position).get("pic"))).into(holder.pic);
        holder.notice_title.setText(String.valueOf(list.get(position).get("name")));
        holder.notice_sub_title.setText(String.valueOf(list.get(position).get("title")));
        holder.date.setText(String.valueOf(list.get(position).get("time")));
        // Only num equal to "1" hides the unread marker; every other value, including a missing
        // key, shows it, and the visible branch resets recycled holders.
        if (String.valueOf(list.get(position).get("num")).equals("1")){
            holder.number.setVisibility(View.GONE);
        }else {
            holder.number.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class NoticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView pic; //头像
        private TextView notice_title; //通知人
        private TextView notice_sub_title; //主题
        private TextView date; //日期
        private ImageView number; //待读数量标记
        OnItemClickListener mOnItemClickListener;
        public NoticeViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            pic = (ImageView) itemView.findViewById(R.id.pic);
            notice_title = (TextView) itemView.findViewById(R.id.notice_title);
            notice_sub_title = (TextView) itemView.findViewById(R.id.notice_sub_title);
            date = (TextView) itemView.findViewById(R.id.date);
            number = (ImageView) itemView.findViewById(R.id.num);
        }

        @Override
        public void onClick(View v) {
            // The qualified name reads the adapter's listener, not the holder's field of the same
            // name, so the listener registered on the adapter is the one called; with none
            // registered the tap is ignored.
            if (NoticeAdapter.this.mOnItemClickListener != null){
                NoticeAdapter.this.mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
