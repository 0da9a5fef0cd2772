/*
 * Binds task rows from a list of maps, reading the keys title, num, start_time, end_time, body and
 * status and writing each into its own TextView or the hongdian indicator. Each value is cast to
 * String, so a value of another type throws ClassCastException, while a missing key gives null,
 * which setText shows as empty.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.forbuild.R;

import java.util.List;
import java.util.Map;

public class NewTaskAdapter extends RecyclerView.Adapter<NewTaskAdapter.NewTaskViewHolder> {
    private List<Map<String, Object>> list;
    private Context context;

    public NewTaskAdapter(List<Map<String, Object>> list, Context context) {
        this.list = list;
        this.context = context;
    }
    @Override
    public NewTaskViewHolder  onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from task_fragment_item without being attached; the RecyclerView
        // adds it.
        return new NewTaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.task_fragment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NewTaskViewHolder holder, int position) {
        String title = (String) list.get(position).get("title");
        holder.text_jibie.setText(title);
        String num = (String) list.get(position).get("num");
        holder.text_number.setText(num);
        String start_time = (String) list.get(position).get("start_time");
        holder.text_huifu_date.setText(start_time);
        String end_time = (String) list.get(position).get("end_time");
        holder.text_overtime.setText(end_time);
        String body = (String) list.get(position).get("body");
        holder.text_content.setText(body);
        String status = (String) list.get(position).get("status");
        // Status "1" shows the hongdian image and any other string hides it; status must be
        // present, since a null value would throw on equals. The else branch is needed because a
        // recycled holder may still show the image from a previous row.
        if (status.equals("1")) {
            holder.hongdian.setVisibility(View.VISIBLE);
        } else {
            holder.hongdian.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class NewTaskViewHolder extends RecyclerView.ViewHolder {
        private TextView text_jibie;
        private TextView text_huifu_date;
        private ImageView hongdian;
        private TextView text_number;
        private TextView text_overtime;
        private TextView text_content;
        /**
         * Every child view is found once when the holder is created, so binding only sets values.
         */
        public NewTaskViewHolder(View itemView) {
            super(itemView);
            text_jibie = (TextView) itemView.findViewById(R.id.text_jibie);
            text_huifu_date = (TextView) itemView.findViewById(R.id.text_huifu_date);
            text_number = (TextView) itemView.findViewById(R.id.text_number);
            hongdian = (ImageView) itemView.findViewById(R.id.hongdian);
            text_overtime = (TextView) itemView.findViewById(R.id.text_overtime);
            text_content = (TextView) itemView.findViewById(R.id.text_content);
        }
    }
}
