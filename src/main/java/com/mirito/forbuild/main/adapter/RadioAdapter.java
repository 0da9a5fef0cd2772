/*
 * Shows a list of named options with a check mark on selected rows. A map from row position to a
 * boolean records which rows are checked. It starts with every listed position false, and
 * onBindViewHolder fills in positions it has not seen. setSelectPos marks one more row without
 * clearing others, and setSelectNo resets all rows to unchecked.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.RadioItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.RadioViewHolder> {

    private List<RadioItem> lists;
    private Context mContext;
    /**
     * Keys are adapter positions; an entry is true when that row's check mark should show.
     */
    private Map<Integer, Boolean> map = new HashMap<>();

    public RadioAdapter(List<RadioItem> lists, Context context) {
        this.lists = lists;
        this.mContext = context;
        initMap();
    }

    /**
     * Fills false for each index of the list as it is at call time; positions beyond that are
     * added later by onBindViewHolder.
     */
    private void initMap() {
        for (int i = 0; i < lists.size(); i++) {
            map.put(i, false);
        }
    }

    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RadioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RadioViewHolder holder, int position) {
        holder.title.setText(lists.get(position).getName());
        // The row index is stored on the root view, so a listener on itemView can read it back
        // with getTag.
        holder.itemView.setTag(position);
        // Guards rows added after construction, whose key is absent; without it, unboxing the null
        // in the next check would throw.
        if (map.get(position)==null){
            map.put(position,false);
        }
        if (map.get(position)) {
            holder.gou.setVisibility(View.VISIBLE);
        } else {
            holder.gou.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the live map rather than a copy, so callers read the current selection and any
     * change they make affects what rows show.
     */
    public Map<Integer, Boolean> getMap() {
        return map;
    }

    /**
     * Earlier selections stay true, so calling this for positions 1 and 3 checks both rows; only
     * the changed row is redrawn.
     */
    public void setSelectPos(int position) {
        map.put(position, true);
        notifyItemChanged(position);
    }

    /**
     * Every entry is reset to false and all rows are redrawn, whatever position is passed.
     */
    public void setSelectNo(int position) {
        initMap();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class RadioViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView gou;

        public RadioViewHolder(View rootView) {
            super(rootView);
            title = rootView.findViewById(R.id.title);
            gou = rootView.findViewById(R.id.gou);
        }
    }
}
