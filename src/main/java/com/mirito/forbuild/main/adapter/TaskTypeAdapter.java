/*
 * Binds a list of TaskType entries to rows of task_type_item, showing each entry's name in the
 * row's title view.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.TaskType;

import java.util.List;

public class TaskTypeAdapter extends RecyclerView.Adapter<TaskTypeAdapter.TaskTypeViewHolder> {
    private List<TaskType> lists;
    private Context mContext;
    public TaskTypeAdapter(List<TaskType> lists,Context context){
        this.lists = lists;
        this.mContext = context;
    }

    @Override
    public TaskTypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Rows are inflated with the context given to the constructor and not attached to the
        // parent, since RecyclerView adds them itself.
        return new TaskTypeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.task_type_item,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(TaskTypeViewHolder viewHolder, int i) {
        viewHolder.title.setText(lists.get(i).getName());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    /**
     * Looks up the title view once per row, so binding only sets its text.
     */
    public class TaskTypeViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        public TaskTypeViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
