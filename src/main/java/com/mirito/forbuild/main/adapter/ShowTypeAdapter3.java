package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.fenxi.ZiModelData;

import java.util.ArrayList;

/**
 * The option list of the task analysis period picker: one show_type_item row per option with its
 * title; the marker is never shown.
 */
public class ShowTypeAdapter3 extends BaseAdapter {

    private ArrayList<ZiModelData> datas;
    private Context context;

    public ShowTypeAdapter3(ArrayList<ZiModelData> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.show_type_item, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.textview_title);
            holder.pic = (ImageView) convertView.findViewById(R.id.if_show_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.pic.setVisibility(View.GONE);
        holder.text.setText(datas.get(position).getTitle());
        return convertView;
    }

    public class ViewHolder {
        public TextView text;
        public ImageView pic;
    }
}
