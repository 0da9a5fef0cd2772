/*
 * Supplies a ListView-style widget with AddFileInfo rows that show a type icon, name, readable
 * size, time and an optional checkbox. getView reuses convertView through a ViewHolder stored in
 * its tag, picks the icon from the file-name suffix and formats the size with ShowLongFileSzie.
 * Checked state is held in a map keyed by position. The map is filled with false at construction,
 * written by each checkbox and by setSelectItem, and exposed through getMap. The is_show_box flag,
 * fixed at construction, hides or shows every checkbox.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.AddFileInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileAdapter extends BaseAdapter {

    private List<AddFileInfo> list;
    private Context context;
    private boolean is_show_box;
    private Map<Integer, Boolean> map = new HashMap<>();


    public FileAdapter(List<AddFileInfo> list, Context context,boolean is_show_box) {
        this.list = list;
        this.context = context;
        this.is_show_box = is_show_box;
        initMap();
    }

    /**
     * Adds one false entry for each list index present at construction; setSelectItem relies on
     * that key existing because it unboxes map.get directly.
     */
    private void initMap() {
        for (int i = 0; i <list.size(); i++) {
            map.put(i, false);
        }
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
     * Flips the stored state for one position and redraws the whole list, so the checkbox picks up
     * the new value on its next getView.
     */
    public void setSelectItem(int position) {
        if (map.get(position)) {
            map.put(position, false);
        } else {
            map.put(position, true);
        }
        notifyDataSetChanged();
    }

    public Map<Integer, Boolean> getMap() {
        return map;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mytask_file_listview,null) ;
            holder = new ViewHolder();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.item_file_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.item_file_name);
            holder.size = (TextView) convertView.findViewById(R.id.item_file_size);
            holder.time = (TextView) convertView.findViewById(R.id.item_file_time);
            holder.choose_box = (CheckBox) convertView.findViewById(R.id.choose_box);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!is_show_box) {
            holder.choose_box.setVisibility(View.GONE);
        } else {
            holder.choose_box.setVisibility(View.VISIBLE);
        }
        AddFileInfo file = (AddFileInfo) getItem(position);
        // Suffixes are compared case-sensitively and in order, so a name such as "plan.DOCX" falls
        // through to the unknown-file icon.
        if (file.getName().endsWith(".doc")||file.getName().endsWith(".docx")) {
            holder.iv_img.setImageResource(R.drawable.file_ic_detail_word);
        } else if (file.getName().endsWith(".xls")) {
            holder.iv_img.setImageResource(R.drawable.file_ic_detail_excel);
        } else if (file.getName().endsWith(".ppt")||file.getName().endsWith(".pptx")) {
            holder.iv_img.setImageResource(R.drawable.file_ic_detail_ppt);
        } else if (file.getName().endsWith(".pdf")) {
            holder.iv_img.setImageResource(R.drawable.file_ic_detail_pdf);
        } else {
            holder.iv_img.setImageResource(R.drawable.file_ic_session_unknow);
        }
        holder.tv_name.setText(file.getName());
        holder.size.setText(ShowLongFileSzie(file.getSize()));
        holder.time.setText(file.getTime());
        // The listener is replaced before setChecked below, so the programmatic check records into
        // this position's key and not into the key of the row this recycled view showed before.
        holder.choose_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                map.put(position,isChecked);
            }
        });
        if (map.get(position) == null) {
            map.put(position, false);
        }
        holder.choose_box.setChecked(map.get(position));
        return convertView;
    }

    /**
     * 显示数据大小的合理单位
     */
    public static String ShowLongFileSzie(Long size) {
        // The size is a byte count and is divided with integer division, so the unit is the
        // largest one that gives at least 1 and any fraction is dropped: 3,145,728 gives "3MB",
        // 1,536 gives "1KB" and 500 gives "500B". A null size throws NullPointerException when it
        // is unboxed.
        if (size >= 1024 * 1024) {
            size = size / (1024 * 1024);
            return size + "MB";
        } else if (size >= 1024) {
            size = size / 1024;
            return size + "KB";
        } else if (size < 1024) {
            return size + "B";
        } else {
            return "0KB";
        }
    }

    /**
     * Caches the row's child views in the convertView tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        private ImageView iv_img;
        private TextView tv_name;
        private TextView size;
        private TextView time;
        private CheckBox choose_box;
    }
}
