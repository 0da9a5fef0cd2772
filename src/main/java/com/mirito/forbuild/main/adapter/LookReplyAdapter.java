/*
 * Shows reviewer maps as look_reply_item rows with a status label, member name, title and a
 * Glide-loaded avatar. The "status" value picks the label text and colour. A listener stored
 * through setOnItemClickListener gets the tapped view and its adapter position. Holders read the
 * adapter's listener field at click time, so a listener set after rows exist still applies to
 * them.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class LookReplyAdapter extends RecyclerView.Adapter<LookReplyAdapter.LookReplyViewHolder> {

    private List<Map<String,Object>> list;
    private Context context;
    /**
     * Stays null until setOnItemClickListener is called, and taps are then dropped.
     */
    private OnItemClickListener mOnItemClickListener;

    public LookReplyAdapter(List<Map<String,Object>> list, Context context){
        super();
        this.list = list;
        this.context = context;
    }
    /**
     * Any earlier listener is replaced, and passing null turns click forwarding off again.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }
    @Override
    public LookReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //解析Item的布局，并返回ViewHolder
        LookReplyViewHolder holder = new LookReplyViewHolder(LayoutInflater.from
                (parent.getContext()).inflate(R.layout.look_reply_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(LookReplyViewHolder holder, int position) {
        Log.d("",""+position);
        //审核状态     1：通过2：不通过3：未回复
        if (String.valueOf(list.get(position).get("status")).equals("1")){
            holder.is_read_type.setText("(已通过)");
            holder.is_read_type.setTextColor(context.getResources().getColor(R.color.sub_notic_title_color));
        }else if (String.valueOf(list.get(position).get("status")).equals("2")){
            holder.is_read_type.setText("(未通过)");
            holder.is_read_type.setTextColor(context.getResources().getColor(R.color.sub_notic_title_color));
        }else if (String.valueOf(list.get(position).get("status")).equals("3")){
            holder.is_read_type.setText("(未回复)");
            holder.is_read_type.setTextColor(context.getResources().getColor(R.color.sub_notic_title_color));
        }else if (String.valueOf(list.get(position).get("status")).equals("4")){
            holder.is_read_type.setText("(已    读)");
            holder.is_read_type.setTextColor(context.getResources().getColor(R.color.sub_notic_title_color));
        }else if (String.valueOf(list.get(position).get("status")).equals("0")){
            holder.is_read_type.setText("(待审核)");
            holder.is_read_type.setTextColor(context.getResources().getColor(R.color.sub_notic_title_color));
        }else {
            holder.is_read_type.setText("(超    时)");
            holder.is_read_type.setTextColor(context.getResources().getColor(R.color.red));
        }

        holder.member_name.setText(String.valueOf(list.get(position).get("name")));
        holder.member_title.setText(String.valueOf(list.get(position).get("title_name")));
        // A missing avatar key becomes the URL text "null", which Glide cannot load.
        Glide.with(context).load(String.valueOf(list.get(position).get("user_avatar"))).into(holder.member_pic);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class LookReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mOnItemClickListener;
        private ImageView member_pic;
        private TextView member_name;
        private TextView member_title;
        private TextView is_read_type;
        public LookReplyViewHolder(View itemView) {
            super(itemView);
            // The listener is attached to the whole row, so a tap anywhere in it is forwarded.
            itemView.setOnClickListener(this);
            member_pic = (ImageView) itemView.findViewById(R.id.member_pic);
            member_name = (TextView) itemView.findViewById(R.id.member_name);
            member_title = (TextView) itemView.findViewById(R.id.member_title);
            is_read_type = (TextView) itemView.findViewById(R.id.is_read_type);
        }

        @Override
        public void onClick(View view) {
            // The null check lets rows be tapped safely before any listener is set.
            if (LookReplyAdapter.this.mOnItemClickListener != null) {
                LookReplyAdapter.this.mOnItemClickListener.onItemClick(view,getAdapterPosition());
            }
        }
    }
}
