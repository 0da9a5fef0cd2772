/*
 * Lists Task items as rows with a title, a recipients line and a checkbox. Each row's checked
 * state is kept in a map keyed by adapter position, so the state survives view recycling. The map
 * starts with false for every position present at construction and is updated whenever a row's
 * checkbox changes. Callers read it through getMap to see which positions are selected.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DutyAdapter extends RecyclerView.Adapter<DutyAdapter.DutyViewHolder> {

    private List<Task> lists;
    private Map<Integer, Boolean> map = new HashMap<>();
    private Context context;
    public DutyAdapter(List<Task> lists, Context context) {
        this.lists = lists;
        this.context = context;
        initMap();
    }

    private void initMap() {
        for (int i = 0; i <lists.size(); i++) {
            map.put(i, false);
        }
    }

    @Override
    public DutyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new DutyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.addtask_item,parent,false));
    }

    @Override
    public void onBindViewHolder(DutyViewHolder holder, final int position) {
        holder.content.setText("发送给："+lists.get(position).getRecipients());
        holder.title.setText(lists.get(position).getTitle());
        holder.itemView.setTag(position);
        // The new listener is attached before setChecked below, so the programmatic check writes
        // to this position's key rather than to the position the recycled view showed before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                map.put(position, isChecked);
            }
        });
        // Positions added after construction have no key yet; defaulting them to false keeps the
        // unboxing in setChecked from failing on null.
        if (map.get(position) == null) {
            map.put(position, false);
        }
        holder.checkBox.setChecked(map.get(position));
    }

    public Map<Integer, Boolean> getMap() {
        return map;
    }

    /**
     * Marks only the given position as checked and rebinds that single row; selecting every row
     * takes one call per position.
     */
    public void setSelectAll(int position) {
        map.put(position, true);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class DutyViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView content;
        private CheckBox checkBox;
        public DutyViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.choose_box);
            title = (TextView)itemView.findViewById(R.id.title);
            content = (TextView)itemView.findViewById(R.id.content);
        }
    }
}
