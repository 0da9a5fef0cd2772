/*
 * Shows one plan_list_item row for each map in the list, using only the map's name value as the
 * row title; rows have no click handling.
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

public class PlanListAdapter extends RecyclerView.Adapter<PlanListAdapter.PlanListViewHolder>{

    private List<Map<String,String>> list;
    private Context context;

    public PlanListAdapter(List<Map<String,String>> list,Context context){
        this.list = list;
        this.context = context;
    }

    @Override
    public PlanListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlanListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_list_item,parent,false));
    }

    @Override
    public void onBindViewHolder(PlanListViewHolder holder, int position) {
        // Only the name key is read here; any other keys in the map are ignored.
        String title = list.get(position).get("name");
        holder.title.setText(title);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list the adapter was given.
        return list.size();
    }

    public class PlanListViewHolder extends RecyclerView.ViewHolder{

        private TextView title;
        /**
         * Caches the single title view so binding only has to set its text.
         */
        public PlanListViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
