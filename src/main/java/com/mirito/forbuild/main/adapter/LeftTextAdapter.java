/*
 * Shows each string map as a two-line row of recyclerview_left_text, with the "top" value above
 * the "bottom" value. The rows are inflated and cached in LeftTextViewHolder and filled per
 * position.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.forbuild.R;

import java.util.List;
import java.util.Map;

public class LeftTextAdapter extends RecyclerView.Adapter<LeftTextAdapter.LeftTextViewHolder> {
    private List<Map<String, String>> list;
    private Context context;
    public LeftTextAdapter(List<Map<String, String>> list, Context context){
        super();
        this.list = list;
        this.context = context;
    }

    @Override
    public LeftTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //解析Item的布局，并返回ViewHolder
        LeftTextViewHolder holder = new LeftTextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_left_text, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(LeftTextViewHolder holder, int position) {
        // A missing key gives null, which TextView shows as empty text, so a map may leave out
        // either line.
        holder.top.setText(list.get(position).get("top"));
        holder.bottom.setText(list.get(position).get("bottom"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    public class LeftTextViewHolder extends RecyclerView.ViewHolder{
        private TextView top;
        private TextView bottom;
        /**
         * Holds the two TextViews so each bind just sets their text.
         */
        public LeftTextViewHolder(View itemView) {
            super(itemView);
            top = (TextView) itemView.findViewById(R.id.top);
            bottom = (TextView) itemView.findViewById(R.id.bottom);
        }
    }
}
