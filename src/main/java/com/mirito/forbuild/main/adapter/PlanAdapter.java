/*
 * Lists plan entries, each a map of strings, in plan_item rows. onBindViewHolder copies the
 * entry's times, duration, name and front and after names into the holder's views. It shows the
 * actual-end block only when that value is present. It also makes the row's click area open
 * FeedbackActivity with the entry's id. The map keys read here are start_time, end_time, duration,
 * name, front_name, after_name, actual_end_time and id.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.FeedbackActivity;

import java.util.List;
import java.util.Map;

/**
 * 计划adapter
 */

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder>{

    private Context context;
    private List<Map<String,String>> list;

    public PlanAdapter(Context context,List<Map<String,String>> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_item,parent,false));
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, final int position) {
        // Map.get gives null for a missing key; the checks below treat null and empty alike
        // through TextUtils.isEmpty.
        String start_time = list.get(position).get("start_time");
        String end_time = list.get(position).get("end_time");
        String day = list.get(position).get("duration");
        String work = list.get(position).get("name");
        String jinqian = list.get(position).get("front_name");
        String jinhou = list.get(position).get("after_name");
        String over_time = list.get(position).get("actual_end_time");

        holder.left_time.setText(start_time);
        holder.right_time.setText(end_time);
        // The duration is shown with a fixed unit suffix appended.
        holder.tian.setText(day+"天");
        holder.text_work.setText(work);


        // An empty or missing front or after name falls back to a fixed placeholder text. Setting
        // text in both branches also overwrites what a recycled row showed before.
        if (TextUtils.isEmpty(jinqian)){
            holder.jinqian_text.setText("暂无");
        }else {
            holder.jinqian_text.setText(jinqian);
        }
        if (TextUtils.isEmpty(jinhou)){
            holder.jinhou_text.setText("暂无");
        }else {
            holder.jinhou_text.setText(jinhou);
        }
        // Both branches set visibility, so a recycled row never keeps the previous row's
        // actual-end block. The block is hidden with no actual end time and shown with its value
        // otherwise.
        if (TextUtils.isEmpty(over_time)){
            holder.if_show_layout.setVisibility(View.GONE);
        }else {
            holder.if_show_layout.setVisibility(View.VISIBLE);
            holder.over_time.setText(over_time);
        }
        // The listener captures the bind-time position and reads the entry's id only when tapped.
        // It passes the id as the id extra and starts the activity from the adapter's context.
        holder.click_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FeedbackActivity.class);
                intent.putExtra("id",list.get(position).get("id"));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder{

        private TextView left_time;
        private TextView right_time;
        private TextView tian;
        private TextView text_work;
        private TextView jinqian_text;
        private TextView jinhou_text;
        private LinearLayout if_show_layout;
        private TextView over_time;
        private TextView if_show_text;
        private LinearLayout click_layout;
        private TextView text_show;

        /**
         * Looks up every row view once so binding only sets values.
         */
        public PlanViewHolder(View itemView) {
            super(itemView);

            left_time = (TextView) itemView.findViewById(R.id.left_time);
            right_time = (TextView) itemView.findViewById(R.id.right_time);
            tian = (TextView) itemView.findViewById(R.id.tian);
            text_work = (TextView) itemView.findViewById(R.id.text_work);
            jinqian_text = (TextView) itemView.findViewById(R.id.jinqian_text);
            jinhou_text = (TextView) itemView.findViewById(R.id.jinhou_text);
            if_show_layout = (LinearLayout) itemView.findViewById(R.id.if_show_layout);
            over_time = (TextView) itemView.findViewById(R.id.over_time);
            if_show_text = (TextView) itemView.findViewById(R.id.if_show_text);
            click_layout = (LinearLayout) itemView.findViewById(R.id.click_layout);
            text_show = (TextView) itemView.findViewById(R.id.text_show);
        }
    }
}
