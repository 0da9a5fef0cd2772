/*
 * Feeds a ListView with reply rows built from string maps, reusing each inflated row through a
 * ViewHolder kept in its tag. Each row shows a heading built from order, the creation time and a
 * review-status label taken from reply_status.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirito.forbuild.R;

import java.util.List;
import java.util.Map;

public class ReplyAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<String, String>> list;

    public ReplyAdapter(Context context, List<Map<String, String>> list) {
        this.mContext = context;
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

    /**
     * New rows store their holder with setTag and recycled rows read it back, so findViewById runs
     * once per row view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.reply_list_item, null);
            holder = new ViewHolder();
            holder.top = (TextView) convertView.findViewById(R.id.sb);
            holder.zhong = (TextView) convertView.findViewById(R.id.chishiba);
            holder.bottom = (TextView) convertView.findViewById(R.id.ruozhi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // reply_status "0" shows pending review, "1" approved and "2" not approved; any other
        // value leaves the bottom text as it was, so a recycled row keeps its earlier label. A
        // null value makes equals throw NullPointerException.
        if (list.get(position).get("reply_status").equals("0")) {
            holder.bottom.setText("待审核");
        } else if (list.get(position).get("reply_status").equals("1")) {
            holder.bottom.setText("审核通过");
        } else if (list.get(position).get("reply_status").equals("2")) {
            holder.bottom.setText("审核未通过");
        }

        // order is joined into the heading, e.g. order "3" gives 第3条回复 (reply no. 3), and a
        // missing key gives 第null条回复.
        holder.top.setText("第" + list.get(position).get("order") + "条回复");
        holder.zhong.setText(list.get(position).get("create_time"));

        return convertView;
    }

    class ViewHolder {
        TextView top, zhong, bottom;
    }

}
