/*
 * Shows a list of strings in a RecyclerView, one TextView per row, where the first three rows are
 * cut to one line and the rest wrap freely.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.forbuild.R;

import java.util.List;

public class NewAddTaskAdapter extends RecyclerView.Adapter<NewAddTaskAdapter.NewAddTaskViewHolder> {
    private List<String> list;
    private Context mContext;
    public NewAddTaskAdapter(List<String> list, Context context){
        this.list = list;
        mContext = context;
    }

    @Override
    public NewAddTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row its layout params from
        // the RecyclerView without adding it; the RecyclerView attaches it itself.
        return new NewAddTaskAdapter.NewAddTaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_add_task_item, parent, false));
    }


    @Override
    public void onBindViewHolder(NewAddTaskViewHolder holder, int position) {
        holder.left_text.setText(list.get(position));
        // Only the first three rows are set to one line with a trailing ellipsis. Other positions
        // get unlimited lines and no ellipsis.
        if ((position == 0) || (position == 1) || (position == 2)) {
            holder.left_text.setMaxLines(1);
            holder.left_text.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            holder.left_text.setMaxLines(Integer.MAX_VALUE);
            holder.left_text.setEllipsize(null);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class NewAddTaskViewHolder extends RecyclerView.ViewHolder {
        private TextView left_text;
        public NewAddTaskViewHolder(View itemView) {
            super(itemView);
            left_text = (TextView) itemView.findViewById(R.id.left_text);
        }
    }
}
