/*
 * Lists saved drafts in a RecyclerView, with each row showing the draft's save time and its text
 * note behind fixed prefixes. Each map entry is read by the keys "time" and "title". Taps and long
 * presses on a row go to separate listeners, set through setOnItemClickListener and
 * setOnLongClickListener, along with the adapter position. Either listener may be left null.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.forbuild.R;

import java.util.List;
import java.util.Map;

public class CaogaoAdapter extends RecyclerView.Adapter<CaogaoAdapter.CaogaoViewHolder> {

    private List<Map<String,Object>> list;
    private Context context;
    private onItemClickListener onItemClickListener;
    private OnItemClickLongListener onLongClickListener;

    public CaogaoAdapter(List<Map<String,Object>> list, Context context) {
        this.list = list;
        this.context = context;
    }
    /**
     * 点击
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 长按
     *
     * @param onLongClickListener
     */
    public void setOnLongClickListener(OnItemClickLongListener
                                               onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }
    @Override
    public CaogaoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CaogaoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cao_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CaogaoViewHolder holder, final int position) {
        // Values are cast to String, so a map holding another type under these keys throws
        // ClassCastException. A missing key gives null, which the concatenation below shows as the
        // text "null".
        String txt_time = (String) list.get(position).get("time");
        String txt_title = (String) list.get(position).get("title");

        holder.text_title.setText("存于:"+txt_time);
        holder.text_content.setText("文字说明:"+txt_title);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface onItemClickListener {
        //在Adapter里定义的Click接口
        public void onItemClick(View view, int postion);
    }

    /**
     * 长按
     */
    public interface OnItemClickLongListener {
        public void onItemLongClick(View view, int postion);
    }

    public class CaogaoViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

        private TextView text_title;
        private TextView text_content;

        public CaogaoViewHolder(View itemView) {
            super(itemView);
            // Both handlers are attached to the whole row once per holder. They read the adapter's
            // listener fields when the event fires, so listeners set after binding still take
            // effect.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            text_title = (TextView) itemView.findViewById(R.id.text_title);
            text_content = (TextView) itemView.findViewById(R.id.text_content);
        }

        @Override
        public boolean onLongClick(View v) {
            if (onLongClickListener != null) {
                onLongClickListener.onItemLongClick(v,
                        getAdapterPosition());
            }
            //表示此事件已经消费，不会触发单击事件
            return true;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v,
                        getAdapterPosition());
            }
        }
    }
}
