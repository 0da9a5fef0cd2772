/*
 * Lists Gongxu entries by name in a RecyclerView, each with a delete icon that opens a
 * confirmation dialog. Confirming removes the entry from the list passed in at construction, so
 * the caller's list changes too, and then redraws the whole list.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.Gongxu;

import java.util.ArrayList;

public class GongXuAdapter extends RecyclerView.Adapter<GongXuAdapter.GongXuViewHolder> {

    private ArrayList<Gongxu> lists;
    private Context mContext;

    public GongXuAdapter(ArrayList<Gongxu> lists, Context context) {
        this.lists = lists;
        mContext = context;
    }

    @Override
    public GongXuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new GongXuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gongxu_item,parent,false));
    }

    @Override
    public void onBindViewHolder(GongXuViewHolder holder, final int position) {

        holder.title.setText(lists.get(position).getName());
        // The listener captures the position at bind time. Deletion therefore calls
        // notifyDataSetChanged, which rebinds every row and refreshes the positions their
        // listeners hold.
        holder.det.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(position);
            }
        });
    }

    /**
     * Nothing is removed until the positive button is tapped; cancelling only dismisses the
     * dialog.
     */
    private void showDialog(final int position) {

        final EasyAlertDialog alertDialog = new EasyAlertDialog(mContext);
        alertDialog.setMessage("你确定要删除这条工序吗");//设置内容
        alertDialog.setMessageTextSize(18);

        alertDialog.addNegativeButton("取消", -99999999, -100000000,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.addPositiveButton("确定", -99999999, -100000000,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // Removing by index shifts every later item down by one; for example,
                        // deleting index 1 of [a, b, c] leaves [a, c], with c now at index 1.
                        lists.remove(position);
                        notifyDataSetChanged();
                    }
                });
        alertDialog.show();
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class GongXuViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView det;
        public GongXuViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
            det = (ImageView)itemView.findViewById(R.id.det);
        }
    }
}
