/*
 * Shows a grid of icon cells built from a list of maps, each cell with an image, a caption and a
 * number. The adapter binds each map's "pic", "pictext" and "num" entries to a cell. It passes
 * taps on a cell to the OnItemClickListener it was given, along with that cell's position.
 */
package com.mirito.forbuild.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.util.OnItemClickListener;

import java.util.List;
import java.util.Map;

public class UseGridAdapter extends RecyclerView.Adapter<UseGridAdapter.GridItemViewHolder> {

    private List<Map<String, Object>> list;
    private OnItemClickListener mClickListener;

    public UseGridAdapter(List<Map<String, Object>> list, OnItemClickListener mClickListener) {
        this.list = list;
        this.mClickListener = mClickListener;
    }

    @Override
    public GridItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.use_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GridItemViewHolder holder, int position) {
        // "pic" must hold an Integer drawable resource id; a null value fails on unboxing and any
        // other type fails the cast.
        int pic = (Integer) list.get(position).get("pic");
        holder.image.setImageResource(pic);
        String pictext = (String) list.get(position).get("pictext");
        holder.lianxiren.setText(pictext);
        // "num" must be stored as a String, so a number stored as an Integer fails this cast.
        String index = (String) list.get(position).get("num");
        holder.index.setText(index);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class GridItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;
        private TextView lianxiren;
        private TextView index;

        public GridItemViewHolder(View rootView) {
            super(rootView);
            // The listener covers the whole cell, so a tap anywhere on the cell counts as a click.
            rootView.setOnClickListener(this);
            this.image = (ImageView) rootView.findViewById(R.id.image);
            this.lianxiren = (TextView) rootView.findViewById(R.id.lianxiren);
            this.index = (TextView) rootView.findViewById(R.id.index);
        }

        @Override
        public void onClick(View view) {
            // A null listener just ignores clicks; getAdapterPosition can give -1 while the cell
            // is being removed, and that value is passed on unchanged.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
