/*
 * Fills a ListView with safety rectification entries, each a text, an icon and a numeric badge,
 * from maps with the keys content, pic and num. The badge is hidden when num is zero and shows the
 * number otherwise.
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

/**
 * 我的安全管理整改数据
 */
public class SafeRectificationAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Values are typed per key: pic and num must be Integer, while content may be any object since
     * it passes through String.valueOf.
     */
    private List<Map<String,Object>> list;

    public SafeRectificationAdapter(Context context,List<Map<String,Object>> list){
        mContext = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and their holder stored in the view tag; recycled rows reuse it.
        ViewHolder holder = null;
        if (convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.safe_rectification_item, null);
            holder = new ViewHolder();
            holder.left_pic = (ImageView)convertView.findViewById(R.id.left_pic);
            holder.statue_txt = (TextView) convertView.findViewById(R.id.statue_txt);
            holder.xiaoyuandian = (TextView)convertView.findViewById(R.id.xiaoyuandian);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        String txtstr = String.valueOf(list.get(position).get("content"));
        holder.statue_txt.setText(txtstr);
        // pic is used as a drawable resource id; a null value fails on unboxing with
        // NullPointerException.
        holder.left_pic.setImageResource((Integer)list.get(position).get("pic"));
        int num = (Integer)list.get(position).get("num");
        // Example: num 0 hides the badge and num 4 shows it with the text 4. Both branches set
        // visibility, so a recycled row never keeps the previous row's badge state.
        if (num ==0 ){
            holder.xiaoyuandian.setVisibility(View.GONE);
        }else {
            holder.xiaoyuandian.setVisibility(View.VISIBLE);
            holder.xiaoyuandian.setText(String.valueOf(list.get(position).get("num")));
        }

        return convertView;
    }
    class ViewHolder{
        ImageView left_pic;
        TextView statue_txt;
        TextView xiaoyuandian;
    }
}
