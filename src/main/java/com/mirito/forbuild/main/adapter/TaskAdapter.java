/*
 * Binds a list of string-keyed maps to rows of the task_item layout, one row per map, reading the
 * title, create_time, end_time and status entries by key. The holder looks up the row's views
 * once, and each bind sets their text, the visibility of a marker image and a click handler on the
 * button.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.util.ToastUtils;

import java.util.List;
import java.util.Map;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {

    private Context mContext;
    /**
     * Each map is one row and no key is checked, so String.valueOf renders an absent or null value
     * as the text "null".
     */
    private List<Map<String,Object>> list;

    public TaskAdapter(List<Map<String,Object>> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
        return new TaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.task_item,parent,false));
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        holder.text_jibie.setText(String.valueOf(list.get(position).get("title")));
        holder.text_date.setText(String.valueOf(list.get(position).get("create_time")));
        // Only a status whose string form is exactly "1" shows the marker; an Integer 1 also
        // matches because it goes through String.valueOf, while null, "0" or "01" hide it with
        // GONE so it takes no space.
        if (String.valueOf(list.get(position).get("status")).equals("1")){
            holder.pic_dian.setVisibility(View.VISIBLE);
        }else {
            holder.pic_dian.setVisibility(View.GONE);
        }
        holder.text_overtime.setText(String.valueOf(list.get(position).get("end_time")));
        // A new listener is set on every bind; it only shows a fixed short toast and does not
        // depend on the row's data.
        holder.bt_look_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort(mContext,"尚未开启回复");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder{
        private TextView text_jibie;
        private TextView text_date;
        private TextView text_overtime;
        private Button bt_look_reply;
        private ImageView pic_dian;

        public TaskViewHolder(View view) {
            super(view);
            pic_dian = view.findViewById(R.id.hongdian);
            text_jibie = view.findViewById(R.id.text_jibie);
            text_date =view.findViewById(R.id.text_date);
            text_overtime =view.findViewById(R.id.text_overtime);
            bt_look_reply = view.findViewById(R.id.bt_look_reply);
        }
    }
}
