/*
 * Shows a list of log entries in a RecyclerView, one row per map in the supplied list.
 * onCreateViewHolder inflates the row layout, and the holder looks up its two text views once, so
 * onBindViewHolder only copies each entry's values into them. The list is kept by reference rather
 * than copied, so the caller changes it in place and then notifies the adapter to refresh.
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

public class AnQuanRiZhiAdapter extends RecyclerView.Adapter<AnQuanRiZhiAdapter.AnQuanRiZhiViewHolder> {

    /**
     * Each map is read only by the keys "time" and "body"; any other keys are ignored.
     */
    private List<Map<String,String>> list;
    private Context context;

    public AnQuanRiZhiAdapter(List<Map<String,String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public AnQuanRiZhiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnQuanRiZhiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.anquan_rizhi_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AnQuanRiZhiViewHolder holder, int position) {
        holder.time.setText(list.get(position).get("time"));
        holder.title.setText(list.get(position).get("body"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class AnQuanRiZhiViewHolder extends RecyclerView.ViewHolder {

        private TextView time;
        private TextView title;

        public AnQuanRiZhiViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.text_time);
            title = (TextView) itemView.findViewById(R.id.text_title);
        }
    }
}
