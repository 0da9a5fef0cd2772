/*
 * Fills a ListView with name rows from string maps, showing an icon beside some of them depending
 * on the type passed to the constructor. Type "1" hides every icon; any other type shows it for
 * 安全, 质量 or an entry whose id is "45".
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

import java.util.List;
import java.util.Map;

public class ShowTypeAdapter extends BaseAdapter{

    private List<Map<String,String>> list;
    private Context context;
    /**
     * Compared with equals in getView, so it must not be null.
     */
    private String type;

    public ShowTypeAdapter(List<Map<String,String>> list, Context context, String type){
        this.list = list;
        this.context = context;
        this.type = type;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows store their holder with setTag and recycled rows read it back.
        ViewHolder holder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.show_type_item,null);
            holder = new ViewHolder();
            holder.text = (TextView)convertView.findViewById(R.id.textview_title);
            holder.pic = (ImageView)convertView.findViewById(R.id.if_show_pic);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        String txt = list.get(position).get("name");
        String id = list.get(position).get("id");
        // Example: with type "2", a row named 质量 shows the icon and a row named 其他 with id "12"
        // hides it. In this branch name must be present, and id too when the name matches neither
        // word, since equals is called on them.
        if (type.equals("1")){
            holder.pic.setVisibility(View.GONE);
            holder.text.setText(txt);
        }else {
            if (txt.equals("安全") ||txt.equals("质量") ||id.equals("45") )
                holder.pic.setVisibility(View.VISIBLE);
            else holder.pic.setVisibility(View.GONE);
            holder.text.setText(txt);
        }



        return convertView;
    }

    public class ViewHolder{
        public TextView text;
        public ImageView pic;
    }
}
