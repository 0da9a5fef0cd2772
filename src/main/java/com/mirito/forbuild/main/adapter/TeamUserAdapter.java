/*
 * Binds a list of InfoItem entries into a RecyclerView. Each row shows the item's title over a
 * fixed background drawable. A tap on a row is passed to an optional LayoutClick callback,
 * together with that row's current adapter position. A position-to-Boolean map is exposed through
 * getMap, but binding reads only the title, so the map never changes what a row shows.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.base.bean.InfoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TeamUserAdapter extends RecyclerView.Adapter<TeamUserAdapter.TeamUserViewHolder> {
    private ArrayList<InfoItem> users;
    /**
     * Keys are row indexes; initMap fills keys 0 to size-1 with false, for example three users
     * give {0=false, 1=false, 2=false}.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    private Context mContext;
    private LayoutClick layoutClick;

    public TeamUserAdapter(ArrayList<InfoItem> users, Context mContext) {
        this.users = users;
        this.mContext = mContext;
    }

    public Map<Integer, Boolean> getMap() {
        return map;
    }

    private void initMap() {
        for (int i = 0; i < users.size(); i++) {
            map.put(i, false);
        }
    }

    public void setLayoutClick(LayoutClick layoutClick) {
        this.layoutClick = layoutClick;
    }

    @Override
    public TeamUserAdapter.TeamUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_hapi_item, parent, false);
        TeamUserAdapter.TeamUserViewHolder teamUserViewHolder = new TeamUserAdapter.TeamUserViewHolder(view);
        return teamUserViewHolder;

    }

    @Override
    public void onBindViewHolder(final TeamUserAdapter.TeamUserViewHolder holder, final int position) {
        holder.change_text.setText(users.get(position).getTitle());
        // The same drawable is applied on every bind, so a recycled row always gets this
        // background back whatever its earlier binding showed.
        holder.background.setBackground(mContext.getDrawable(R.drawable.user_hapi_background));
    }


    @Override
    public int getItemCount() {
        return users.size();
    }

    // 通知有条目改变
    public void setNoSelectAll(int position) {
        // Only asks RecyclerView to rebind that row, which runs onBindViewHolder again and resets
        // its text and background.
        notifyItemChanged(position);
    }


    public interface LayoutClick {
        void click(View v, int RecycleView_position);
    }

    public class TeamUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout background;
        private TextView change_text;

        public TeamUserViewHolder(View view) {
            super(view);
            // The whole inflated row is the click target, not just the text or the background
            // layout.
            view.setOnClickListener(this);
            background = (LinearLayout) view.findViewById(R.id.background);
            change_text = (TextView) view.findViewById(R.id.change_text);
        }

        @Override
        public void onClick(View v) {
            // No callback is made when none was registered; getAdapterPosition gives the row's
            // place after any inserts or removals, not the position it was first bound at.
            if (layoutClick != null)
                layoutClick.click(v, getAdapterPosition());
        }
    }
}
