/*
 * Binds safety check maps into RecyclerView rows showing time, reply count and a type button, plus
 * a status text that depends on the stored level. For level "1" the status is decoded from
 * reply_status, while every other level shows the same fixed text. Row taps go to an optional
 * OnItemClickListener with the adapter position.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.util.OnItemClickListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.List;
import java.util.Map;

public class SafeCheckAdapter extends RecyclerView.Adapter<SafeCheckAdapter.SafeCheckViewHolder> {

    private List<Map<String,Object>> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    public SafeCheckAdapter(List<Map<String,Object>> list,Context context){
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    /**
     * Caches the row views once per inflation and handles clicks on the whole row.
     */
    public class SafeCheckViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView time;
        private TextView num;
        private TextView type;
        private Button auquan_type;

        public SafeCheckViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            auquan_type = (Button) itemView.findViewById(R.id.anquan_type);
            time = (TextView) itemView.findViewById(R.id.anquan_time);
            num = (TextView) itemView.findViewById(R.id.reply_num);
            type = (TextView)itemView.findViewById(R.id.shenfan);
        }
        /**
         * getAdapterPosition is read at click time, so it may be RecyclerView.NO_POSITION if the
         * row is being removed.
         */
        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(view,getAdapterPosition());
            }
        }
    }

    @Override
    public SafeCheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.safety_check_item,parent,false);
        SafeCheckViewHolder viewHolder = new SafeCheckViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SafeCheckViewHolder holder, int position) {

        // time, num and type are cast to String, so each must be a String or null; any other type
        // throws ClassCastException.
        holder.time.setText((String)list.get(position).get("time"));
        holder.num.setText((String)list.get(position).get("num"));
        holder.auquan_type.setText((String)list.get(position).get("type"));
        // With level "1", reply_status "1" shows not replied, "2" replied, "3" passed, and
        // anything else, including a missing key that String.valueOf turns into "null", shows not
        // passed. Other levels always show 人回复.
        if (SharePrefManager.instance().getLevel().equals("1")){
            if (String.valueOf(list.get(position).get("reply_status")).equals("1"))
                holder.type.setText("未回复");
            else if (String.valueOf(list.get(position).get("reply_status")).equals("2"))
                holder.type.setText("已回复");
            else if (String.valueOf(list.get(position).get("reply_status")).equals("3"))
                holder.type.setText("已通过");
            else holder.type.setText("未通过");
        } else holder.type.setText("人回复");

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
