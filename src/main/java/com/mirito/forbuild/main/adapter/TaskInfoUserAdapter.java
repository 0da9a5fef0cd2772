/*
 * Lists the users of a task type, one row each, with the user's title and name on the left and a
 * bracketed status on the right.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.TaskTypeInfoUsers;

import java.util.ArrayList;

/**
 * 当前任务类型点开后面会有详细部门/分组/成员列表
 */
public class TaskInfoUserAdapter extends RecyclerView.Adapter<TaskInfoUserAdapter.TaskInfoUserViewHolder> {
    /**
     * Read by position in onBindViewHolder and by size in getItemCount; the adapter holds the
     * caller's list as passed.
     */
    private ArrayList<TaskTypeInfoUsers> list;
    private Context context;

    public TaskInfoUserAdapter(ArrayList<TaskTypeInfoUsers> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public TaskInfoUserViewHolder onCreateViewHolder(ViewGroup parent, int ViewTtype) {
        return new TaskInfoUserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.typeinfo_user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TaskInfoUserViewHolder viewHolder, int pos) {
        // Title and name are joined with no separator between them.
        viewHolder.left_text.setText(list.get(pos).getUser_title() + list.get(pos).getUser_name());
        String status = list.get(pos).getStatus();
        if (status.length()==2) {
            String substring = status.substring(0, 1);
            String substring1 = status.substring(1, 2);
            viewHolder.right_text.setText("(" + substring + "　" + substring1 + ")");
        } else {
            viewHolder.right_text.setText("(" + status + ")");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class TaskInfoUserViewHolder extends RecyclerView.ViewHolder {

        private TextView left_text;
        private TextView right_text;

        public TaskInfoUserViewHolder(View itemView) {
            super(itemView);
            left_text = itemView.findViewById(R.id.left_text);
            right_text = itemView.findViewById(R.id.right_text);
        }
    }
}
