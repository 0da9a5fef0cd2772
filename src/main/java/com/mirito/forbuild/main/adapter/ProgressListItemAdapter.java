/*
 * Shows a plain list of work steps, each row filled with the step's start time, timing text and
 * name. No click handling or colouring is applied; the rows use the shenpi_item layout.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.Gongxu;

import java.util.List;

public class ProgressListItemAdapter extends RecyclerView.Adapter<ProgressListItemAdapter.ProgressListItemViewHolder> {

    private List<Gongxu> list;
    private Context mContext;

    public ProgressListItemAdapter(List<Gongxu> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public ProgressListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProgressListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shenpi_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ProgressListItemViewHolder holder, final int position) {
        // Rows read straight from the list on each bind, so changes to the list appear only after
        // the owner calls a notify method.
        holder.date.setText(list.get(position).getBegin_time());
        holder.time.setText(list.get(position).getContinua_time());
        holder.text_jibie.setText(list.get(position).getName());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * The holder caches five text views from shenpi_item; only date, time and text_jibie are
     * written by onBindViewHolder.
     */
    public class ProgressListItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tx_title;
        private TextView tx_date;
        private TextView date;
        private TextView time;
        private TextView text_jibie;


        public ProgressListItemViewHolder(View itemView) {
            super(itemView);
            tx_title = itemView.findViewById(R.id.tx_title);
            tx_date = itemView.findViewById(R.id.tx_date);
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
            text_jibie = itemView.findViewById(R.id.text_jibie);
        }

    }

}
