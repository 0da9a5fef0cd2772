/*
 * Shows a checkbox list of title strings and keeps each row's checked state in map, keyed by
 * position. initMap marks every title unchecked. Each bind writes box changes back to map and
 * restores the row's state from it. setSelectItem toggles one entry and rebinds that row, and
 * getMap exposes the live map so callers can read which positions are checked.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChooseProjectAdapter extends RecyclerView.Adapter<ChooseProjectAdapter.ChooseProjectViewHolder> {
    private ArrayList<String> title;
    private Context context;
    /**
     * Position to checked flag, with one entry per title after construction. Entries survive view
     * recycling because they do not live in the views.
     */
    private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    private ArrayList<String> values;

    public ChooseProjectAdapter(Context context, ArrayList<String> values, ArrayList<String> title) {
        this.context = context;
        this.values = values;
        this.title = title;
        initMap();
    }
    /**
     * Example: if entry 2 is true, setSelectItem(2) stores false and notifyItemChanged(2) rebinds
     * the row, so its box shows the new state.
     */
    public void setSelectItem(int position) {
        //对当前状态取反
        if (map.get(position)){
            map.put(position,false);
        }else {
            map.put(position,true);
        }
        notifyItemChanged(position);
    }
    private void initMap() {
        // The map is sized from title, the same list that gives the row count.
        for (int i = 0; i < title.size(); i++){
            map.put(i, false);
        }
    }

    /**
     * Returns the same map instance the rows use, not a copy.
     */
    public Map<Integer, Boolean> getMap() {
        return map;
    }
    @Override
    public int getItemCount() {
        return title.size();
    }

    @Override
    public ChooseProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChooseProjectViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_project_item, parent, false));

    }

    @Override
    public void onBindViewHolder(ChooseProjectViewHolder holder, final int position) {

        holder.title.setText(title.get(position));
        // The new listener must be attached before setChecked. A recycled box still holds the old
        // row's listener, which would otherwise record this row's state under the old position.
        holder.choose_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                map.put(position, b);
            }
        });

        // A position never seen before starts unchecked, so setChecked never receives null.
        if (map.get(position)==null) {
            map.put(position,false);
        }
        holder.choose_box.setChecked(map.get(position));

    }

    public class ChooseProjectViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private CheckBox choose_box;

        public ChooseProjectViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            choose_box = (CheckBox) itemView.findViewById(R.id.choose_box);
        }
    }
}
