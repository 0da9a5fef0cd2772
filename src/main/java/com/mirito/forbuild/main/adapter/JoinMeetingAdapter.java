/*
 * Shows meeting maps as meeting_list_item rows with title, start time and creator name. On each
 * bind it hides the participant label and the nested participant list that the same layout also
 * holds.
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

public class JoinMeetingAdapter extends RecyclerView.Adapter<JoinMeetingAdapter.JoinMeetingViewHolder> {
    private List<Map<String,Object>> list;
    private Context context;

    public JoinMeetingAdapter(List<Map<String,Object>> list,Context context){
        super();
        this.list = list;
        this.context = context;
    }
    @Override
    public JoinMeetingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        JoinMeetingViewHolder holder = new JoinMeetingViewHolder(LayoutInflater.from(parent.getContext()).inflate
                (R.layout.meeting_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(JoinMeetingViewHolder holder, int position) {
        // String.valueOf accepts any value type, and a missing key shows as the text "null"
        // instead of throwing.
        String title = String.valueOf(list.get(position).get("title"));
        holder.title.setText(title);
        String start_time = String.valueOf(list.get(position).get("start_time"));
        holder.time.setText(start_time);
        String create_user_name = String.valueOf(list.get(position).get("create_user_name"));
        holder.faqi_ren.setText(create_user_name);
        // These views are hidden on every bind, so rows in this list never show participants, even
        // though the layout has room for them.
        holder.tx_canyu.setVisibility(View.GONE);
        holder.canyu_recyclerview.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class JoinMeetingViewHolder extends RecyclerView.ViewHolder{
        private TextView time;
        private TextView title;
        private TextView faqi_ren;
        private TextView tx_canyu;
        private RecyclerView canyu_recyclerview;

        /**
         * The view ids match those that MeetingAdapter uses for the same meeting_list_item layout.
         */
        public JoinMeetingViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time);
            title = (TextView) itemView.findViewById(R.id.title);
            faqi_ren = (TextView) itemView.findViewById(R.id.faqi_ren);
            tx_canyu = (TextView) itemView.findViewById(R.id.tx_canyu);
            canyu_recyclerview = (RecyclerView) itemView.findViewById(R.id.canyu_recyclerview);
        }
    }
}
