/*
 * Binds each position of the caller's list to a grid cell, inflating a cell only when the grid
 * offers none to reuse.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.GridBean;

import java.util.List;

/**
 * Grid cells of GridBean: icon, name and count.
 */
public class GridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; after changing it the caller must call notifyDataSetChanged for the grid
     * to redraw.
     */
    private List<GridBean> list;

    public GridAdapter(Context context, List<GridBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_bean_item, parent, false);
        }
        // All three views are set on each call, so a reused cell never keeps the icon or text of
        // its previous item.
        GridBean bean = list.get(position);
        ((ImageView) convertView.findViewById(R.id.grid_icon)).setImageResource(bean.getImageRes());
        ((TextView) convertView.findViewById(R.id.grid_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.grid_num)).setText(bean.getNum());
        return convertView;
    }
}
