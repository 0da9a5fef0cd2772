/*
 * Shows one row per TaskReply: an avatar loaded by Glide from the reply's picture URL, two text
 * fields, and a bracketed status formatted the same way as in TaskInfoUserAdapter.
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
import com.mirito.forbuild.main.model.TaskReply;

import java.util.List;

public class TaskReplyAdapter extends RecyclerView.Adapter<TaskReplyAdapter.TaskReplyViewHolder> {

    private List<TaskReply> lists;
    private Context mContext;

    public TaskReplyAdapter(List<TaskReply> lists, Context mContext) {
        this.lists = lists;
        this.mContext = mContext;
    }

    @Override
    public TaskReplyViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
        return new TaskReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.look_reply_item2, parent, false));
    }

    @Override
    public void onBindViewHolder(TaskReplyViewHolder holder, int position) {
        // Glide ties the load to the row's ImageView, so rebinding a recycled row replaces the
        // earlier image request for it.
        Glide.with(mContext).load(lists.get(position).getPic_url()).into(holder.member_pic);
        // member_name gets getTitle() while member_title, set below, gets getUser_name().
        holder.member_name.setText(lists.get(position).getTitle());
        String is_read1 = lists.get(position).getStatus();


        if (is_read1.length()==2) {
            String substring = is_read1.substring(0, 1);
            String substring1 = is_read1.substring(1, 2);
            holder.is_read_type.setText("(" + substring + "　" + substring1 + ")");
        } else {
            holder.is_read_type.setText("(" + is_read1 + ")");
        }

        holder.member_title.setText(lists.get(position).getUser_name());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class TaskReplyViewHolder extends RecyclerView.ViewHolder {

        private ImageView member_pic;
        private TextView member_name;
        private TextView member_title;
        private TextView is_read_type;


        public TaskReplyViewHolder(View itemView) {
            super(itemView);
            member_pic = itemView.findViewById(R.id.member_pic);
            member_name = itemView.findViewById(R.id.member_name);
            member_title = itemView.findViewById(R.id.member_title);
            is_read_type = itemView.findViewById(R.id.is_read_type);
        }
    }
}
