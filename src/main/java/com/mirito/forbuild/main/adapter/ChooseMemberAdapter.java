/*
 * Lists Member rows with name, title, a picture loaded by Glide from the member's URL, and a
 * checkbox. The checked state lives in map, keyed by row position, not in the recycled CheckBox
 * views. initMap seeds every index as unchecked, onBindViewHolder copies box changes into map and
 * restores each row's state, and setSelectItem flips one entry and redraws that row. getMap hands
 * callers the same live map, and row clicks go to the listener set through setOnItemClickListener.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.Member;
import com.mirito.forbuild.main.util.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseMemberAdapter extends RecyclerView.Adapter<ChooseMemberAdapter.ChooseMemberViewHolder> {

    private List<Member> list;
    private boolean isshowBox = false;
    private Context context;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Keys are positions 0..size-1 at construction. New positions get a false entry the first time
     * they are bound.
     */
    private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

    public ChooseMemberAdapter(List<Member> list, Context context) {
        this.list = list;
        this.context = context;
        initMap();
    }

    private void initMap() {
        for (int i = 0; i < list.size(); i++){
            map.put(i, false);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ChooseMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChooseMemberViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_member_item, parent, false));

    }

    @Override
    public void onBindViewHolder(ChooseMemberViewHolder holder, final int position) {
        holder.member_name.setText(list.get(position).getName());
        holder.member_title.setText(list.get(position).getTitle());
        Glide.with(context).load(list.get(position).getUrl()).into(holder.member_pic);
        holder.itemView.setTag(position);
        // The listener is replaced before setChecked below. Otherwise setChecked on a recycled box
        // would fire the previous row's listener and store the state under that row's position.
        // The new listener also fires on setChecked, but it only writes back the value just read.
        holder.choose_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                map.put(position,b);
            }
        });
        // A position with no entry, such as one added to the list after construction, defaults to
        // unchecked, so setChecked receives a real boolean.
        if (map.get(position)==null) {
            map.put(position,false);
        }
        holder.choose_box.setChecked(map.get(position));


    }

    public class ChooseMemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView member_name, member_title;
        private ImageView member_pic;
        private CheckBox choose_box;
        OnItemClickListener mOnItemClickListener;


        public ChooseMemberViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            member_name = (TextView) itemView.findViewById(R.id.member_name);
            member_title = (TextView) itemView.findViewById(R.id.member_title);
            member_pic = (ImageView) itemView.findViewById(R.id.member_pic);
            choose_box = (CheckBox) itemView.findViewById(R.id.choose_box);
        }

        @Override
        public void onClick(View view) {
            // This reads the adapter's listener, the one set by setOnItemClickListener. When it is
            // null, row clicks do nothing.
            if (ChooseMemberAdapter.this.mOnItemClickListener != null) {
                ChooseMemberAdapter.this.mOnItemClickListener.onItemClick(view, getAdapterPosition());

            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Example: map {0:false}, then setSelectItem(0) gives {0:true}, and notifyItemChanged rebinds
     * row 0 so its box shows checked. The position should already have an entry from initMap or a
     * bind.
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

    /**
     * This is the live map, not a copy. Callers read selections from it, and edits they make show
     * on a row's next bind.
     */
    public Map<Integer, Boolean> getMap() {
        return map;
    }
}
