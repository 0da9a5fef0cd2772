/*
 * Renders a list of string-keyed maps as work item rows and reports row taps to an
 * OnItemClickListener supplied at construction. Only the "title" entry of each map is bound. The
 * holder looks up the other views but leaves them as inflated.
 */
package com.mirito.forbuild.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.util.OnItemClickListener;

import java.util.List;
import java.util.Map;

public class WorkAdapter extends RecyclerView.Adapter<WorkAdapter.WorkItemHolder> {
    private List<Map<String, Object>> list;
    private OnItemClickListener mClickListener;

    public WorkAdapter(List<Map<String,Object>> list, OnItemClickListener mClickListener) {
        this.list = list;
        this.mClickListener = mClickListener;
    }

    @Override
    public WorkItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WorkItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.work_fragment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WorkItemHolder holder, int position) {
        // The title value is cast to String, so a map that stores another type under "title"
        // throws ClassCastException here.
        holder.work_title.setText((String)list.get(position).get("title"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Each holder registers itself as the click listener for its whole item view.
     */
    public class WorkItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView work_title,work_date,project_name,fuzeren_name,over;
        private ImageView src;
        private Button work_state,work_name;

        public WorkItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            work_title = (TextView) itemView.findViewById(R.id.work_title);
            work_date = (TextView)itemView.findViewById(R.id.work_date);
            project_name = (TextView) itemView.findViewById(R.id.project_name);
            fuzeren_name = (TextView) itemView.findViewById(R.id.fuzeren_name);
            over = (TextView)itemView.findViewById(R.id.over);

            src = (ImageView) itemView.findViewById(R.id.src);
            work_state = (Button)itemView.findViewById(R.id.work_state);
            work_name = (Button)itemView.findViewById(R.id.work_name);
        }

        @Override
        public void onClick(View v) {
            // A null listener ignores clicks. Otherwise the tapped view and the current adapter
            // position are passed on; the position may be RecyclerView.NO_POSITION while the list
            // is being updated.
            if(mClickListener != null){
                //在这里回调了点击处理事件
                mClickListener.onItemClick(v,getAdapterPosition());
            }
        }
    }
}
