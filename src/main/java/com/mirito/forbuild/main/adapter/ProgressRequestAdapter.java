/*
 * Shows request entries held as string maps, one row each, showing a title, a creation time and a
 * state name. Each row reads the values stored under the keys "title", "create_time" and
 * "speed_name". A key absent from a row's map makes Map.get return null for that field.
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

public class ProgressRequestAdapter extends RecyclerView.Adapter<ProgressRequestAdapter.ProgressRequestViewHolder> {

    private List<Map<String, String>> list;
    private Context context;

    public ProgressRequestAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ProgressRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProgressRequestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_request_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ProgressRequestViewHolder holder, final int position) {
        // Keys must match exactly, since a mismatched key is not an error and just returns null
        // from the map.
        holder.textview_title.setText(list.get(position).get("title"));
        holder.textview_date.setText(list.get(position).get("create_time"));
        holder.textView_state.setText(list.get(position).get("speed_name"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ProgressRequestViewHolder extends RecyclerView.ViewHolder {

        private TextView textview_title;
        private TextView textview_date;
        private TextView textView_state;

        public ProgressRequestViewHolder(View itemView) {
            super(itemView);
            textview_title = itemView.findViewById(R.id.textview_title);
            textview_date = itemView.findViewById(R.id.textview_date);
            // The state field is bound to the id textview_state even though the Java field name
            // uses a capital V.
            textView_state = itemView.findViewById(R.id.textview_state);
        }
    }
}
