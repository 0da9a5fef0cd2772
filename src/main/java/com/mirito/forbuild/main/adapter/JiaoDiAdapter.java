/*
 * Shows a list of string maps as rows of the jiaodi_item layout, one map per row: a Glide-loaded
 * avatar, the user name, time and title text, and a red-dot image that is hidden only when the
 * row's "num" is "1". The RecyclerView calls onCreateViewHolder to inflate a row and cache its
 * views in JiaoDiViewHolder. It then calls onBindViewHolder to fill that row for a position, and
 * getItemCount for the row count. The list is kept by reference, so the caller's changes to it are
 * what later binds read.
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

import java.util.List;
import java.util.Map;

public class JiaoDiAdapter extends RecyclerView.Adapter<JiaoDiAdapter.JiaoDiViewHolder> {

    private List<Map<String,String>> list;
    private Context context;

    public JiaoDiAdapter(List<Map<String,String>> list, Context context){
        super();
        this.list = list;
        this.context = context;
    }

    /**
     * Inflating with attachToRoot false lets the row take the parent's layout params while leaving
     * the RecyclerView to attach it.
     */
    @Override
    public JiaoDiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //解析Item的布局，并返回ViewHolder
        JiaoDiViewHolder holder = new JiaoDiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.jiaodi_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(JiaoDiViewHolder holder, int position) {
        String create_user_avatar = list.get(position).get("create_user_avatar");
        String body = list.get(position).get("body");
        // Every map needs a "num" entry: a missing key gives null here, and the equals check below
        // then throws.
        final String num = list.get(position).get("num");
        String title = list.get(position).get("title");
        String create_user_name = list.get(position).get("create_user_name");
        String create_time = list.get(position).get("create_time");

        // Glide loads the image in the background and replaces any earlier request on this
        // recycled ImageView, so a reused row does not keep showing the old avatar.
        Glide.with(context).load(create_user_avatar).into(holder.pic);

        holder.text_username.setText(create_user_name);
        holder.text_time.setText(create_time);
        holder.text_huifu.setText(title);
        // Both branches set the visibility because holders are reused across positions. For
        // example, "1" hides the dot, while "0" or any other value shows it.
        if (num.equals("1")){
            holder.hongdian.setVisibility(View.GONE);
        }else {
            holder.hongdian.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    public class JiaoDiViewHolder extends RecyclerView.ViewHolder{
        private ImageView hongdian;//小红点
        private ImageView pic;
        private TextView text_overtime;
        private TextView text_username;
        private TextView text_time;
        private TextView text_huifu;

        /**
         * Views are looked up once per inflated row, so each bind only sets values instead of
         * searching the view tree again.
         */
        public JiaoDiViewHolder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.user_pic);
            text_username = (TextView) itemView.findViewById(R.id.text_username);
            text_time = (TextView) itemView.findViewById(R.id.text_time);
            text_huifu = (TextView) itemView.findViewById(R.id.text_huifu);
            hongdian = (ImageView) itemView.findViewById(R.id.hongdian);
        }
    }
}
