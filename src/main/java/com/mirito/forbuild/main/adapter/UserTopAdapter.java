/*
 * Lists Member entries with a title, a name, a Glide-loaded avatar, a coloured bar and a checkbox.
 * Which rows are checked is tracked in a position-keyed map. The constructor seeds the map with
 * false for every member. onBindViewHolder fills any missing key and then restores the checkbox
 * from the map, and the checkbox listener writes user changes back. setSelectItem toggles one
 * entry and rebinds its row, and getMap returns the live map itself to callers that read the
 * selection.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserTopAdapter extends RecyclerView.Adapter<UserTopAdapter.UserTopViewHolder> {
    private ArrayList<Member> memberArrayList;
    private Context mContext;
    /**
     * Selection lives here rather than in the CheckBox views, because a holder is reused for
     * different positions while scrolling.
     */
    private Map<Integer, Boolean> map = new HashMap<>();

    public UserTopAdapter(ArrayList<Member> memberArrayList, Context mContext) {
        this.memberArrayList = memberArrayList;
        this.mContext = mContext;
        initMap();
    }

    private void initMap() {
        for (int i = 0; i < memberArrayList.size(); i++) {
            map.put(i, false);
        }
    }


    @Override
    public UserTopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_child_item3, parent, false);
        UserTopViewHolder userTopViewHolder = new UserTopViewHolder(view);
        return userTopViewHolder;
    }


    @Override
    public void onBindViewHolder(final UserTopViewHolder holder, final int position) {
        holder.name.setText(memberArrayList.get(position).getTitle());
        holder.zhiwei.setText(memberArrayList.get(position).getName());
        Glide.with(mContext).load(memberArrayList.get(position).getUrl()).into(holder.tou);
        // A member without a colour gets the line_color resource; a non-null colour must be
        // parseable by Color.parseColor.
        if (memberArrayList.get(position).getColor() != null)
            holder.view.setBackgroundColor(Color.parseColor(memberArrayList.get(position).getColor()));
        else
            holder.view.setBackgroundResource(R.color.line_color);

        // Covers positions added after the constructor ran, so the unboxing of map.get in
        // setChecked below never meets null.
        if (map.get(position) == null) {
            map.put(position, false);
        }
        // The listener is replaced before setChecked is called. If setChecked ran first, a
        // recycled holder's old listener, which closed over its previous position, would write
        // this row's state into that other key. With this order, the new listener only writes the
        // restored value back to its own key.
        holder.choose_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                map.put(position, b);
            }
        });
        holder.choose_box.setChecked(map.get(position));
    }

    // 切换选中状态并通知条目改变
    public void setSelectItem(int position) {
        // Unboxes the stored value, so the position must already have an entry from the
        // constructor or an earlier bind; for example, false becomes true and the rebound row
        // shows a checked box.
        if (map.get(position)) {
            map.put(position, false);

        } else {
            map.put(position, true);

        }
        notifyItemChanged(position);

    }

    public Map<Integer, Boolean> getMap() {
        return map;
    }

    @Override
    public int getItemCount() {
        return memberArrayList.size();
    }

    public class UserTopViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView tou;
        private TextView name, zhiwei;
        private CheckBox choose_box;

        public UserTopViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            tou = (ImageView) itemView.findViewById(R.id.tou);
            name = (TextView) itemView.findViewById(R.id.name);
            zhiwei = (TextView) itemView.findViewById(R.id.zhiwei);
            choose_box = (CheckBox) itemView.findViewById(R.id.choose_box);
        }
    }
}
