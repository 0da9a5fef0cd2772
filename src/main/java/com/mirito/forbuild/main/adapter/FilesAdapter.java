/*
 * Shows AddFileInfo entries in a RecyclerView as read-only rows with a type icon, name, readable
 * size and time. The row layout is shared with a selectable list, so its checkbox is looked up but
 * hidden on every bind. The icon is chosen from the file-name suffix.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.AddFileInfo;

import java.util.List;

public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.FilesViewHolder>{

    private List<AddFileInfo> list;
    private Context context;
    public FilesAdapter(List<AddFileInfo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public FilesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new FilesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mytask_file_listview,parent,false));
    }

    @Override
    public void onBindViewHolder(FilesViewHolder holder, int position) {

        // The adapter keeps the caller's list reference and reads it on each bind, so changes made
        // to that list appear after a notify call.
        AddFileInfo file = list.get(position);
        holder.choose_box.setVisibility(View.GONE);
        // Suffixes are compared case-sensitively and in order, so a name such as "Report.PDF" gets
        // the unknown-file icon.
        if (file.getName().endsWith(".doc")||file.getName().endsWith(".docx")) {
            holder.iv_img.setImageResource(R.drawable.file_ic_detail_word);
        } else if (file.getName().endsWith(".xls")||file.getName().endsWith(".xlsx")) {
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
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class FilesViewHolder extends RecyclerView.ViewHolder{

        private ImageView iv_img;
        private TextView tv_name;
        private TextView size;
        private TextView time;
        /**
         * Looked up only so that onBindViewHolder can hide it.
         */
        private CheckBox choose_box;

        /**
         * Child views are looked up once per holder; onBindViewHolder only sets their content.
         */
        public FilesViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.item_file_img);
            tv_name = (TextView) itemView.findViewById(R.id.item_file_name);
            size = (TextView) itemView.findViewById(R.id.item_file_size);
            time = (TextView) itemView.findViewById(R.id.item_file_time);
            choose_box = (CheckBox) itemView.findViewById(R.id.choose_box);
        }
    }

    /**
     * 显示数据大小的合理单位
     */
    public static String ShowLongFileSzie(Long size) {
        // Integer division on a byte count drops the fraction: 2,621,440 bytes (2.5 MB) shows as
        // "2MB" and 1,023 shows as "1023B". A null size fails when it is unboxed.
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
}
