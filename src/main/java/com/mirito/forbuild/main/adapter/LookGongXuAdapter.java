/*
 * Shows each JinQian in the list as a look_gongxu_item row whose title is the item's name. The
 * RecyclerView inflates rows, caches the title view in the holder and sets its text per position.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.JinQian;

import java.util.ArrayList;

public class LookGongXuAdapter extends RecyclerView.Adapter<LookGongXuAdapter.LookGongXuViewHolder> {
    private ArrayList<JinQian> jinQians;
    private Context mContext;

    public LookGongXuAdapter(ArrayList<JinQian> jinQians, Context mContext) {
        this.jinQians = jinQians;
        this.mContext = mContext;
    }

    @Override
    public LookGongXuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LookGongXuViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.look_gongxu_item,parent,false));
    }

    @Override
    public void onBindViewHolder(LookGongXuViewHolder holder, int position) {
        // getName is read fresh on each bind, so a renamed item shows once its row is rebound.
        holder.title.setText(jinQians.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return jinQians.size();
    }

    public class LookGongXuViewHolder extends RecyclerView.ViewHolder{
        private TextView title;

        /**
         * Caches the single title TextView so binds skip the view lookup.
         */
        public LookGongXuViewHolder(View itemView) {
            super(itemView);
            title  = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
