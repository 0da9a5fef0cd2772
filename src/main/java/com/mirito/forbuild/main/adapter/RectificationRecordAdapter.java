/*
 * Binds a list of rectification record maps into RecyclerView rows, one row per map, reading each
 * field by key and turning it into text with String.valueOf. Each row shows a level, the check
 * start time, a reply-status label decoded from reply_num, the end time and a dot tinted from
 * status_colour. The level stored in SharePrefManager decides, both when binding and when tapping,
 * the button label and which activity opens with the row's inspect_id. Taps on the whole row go to
 * an optional OnItemClickListener with the adapter position.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.LookReplyActivity;
import com.mirito.forbuild.main.ReplyListActivity;
import com.mirito.forbuild.main.util.OnItemClickListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.List;
import java.util.Map;

/**
 * 整改记录
 */

public class RectificationRecordAdapter extends RecyclerView.Adapter<RectificationRecordAdapter.RectificationRecordViewHolder> {
    /**
     * Backing data, held by reference; getItemCount reads its size directly, so callers that
     * change it must notify the adapter themselves.
     */
    private List<Map<String, Object>> list;
    /**
     * Used to start the reply activities from the button; inflation uses the parent's context
     * instead.
     */
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public RectificationRecordAdapter(List<Map<String, Object>> list, Context context) {
        this.list = list;
        mContext = context;
    }

    /**
     * May be set at any time or left null; the holder checks it again on every click.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Caches the row's views once per inflated layout so binding never repeats findViewById, and
     * serves as the click handler of the whole row.
     */
    public class RectificationRecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView pic_dian;
        private TextView text_jibie;
        private TextView text_date;
        private TextView text_number;
        private TextView text_overtime;
        private Button bt_look_reply;


        public RectificationRecordViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            pic_dian = (ImageView) itemView.findViewById(R.id.pic_dian);
            text_jibie = (TextView) itemView.findViewById(R.id.text_jibie);
            text_date = (TextView) itemView.findViewById(R.id.text_date);
            text_number = (TextView) itemView.findViewById(R.id.text_number);
            text_overtime = (TextView) itemView.findViewById(R.id.text_overtime);
            bt_look_reply = (Button) itemView.findViewById(R.id.bt_look_reply);
        }

        /**
         * getAdapterPosition is read at click time, so it reflects moves since binding and can be
         * RecyclerView.NO_POSITION while the item is being removed.
         */
        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    @Override
    public RectificationRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rectification_record_item, parent, false);
        RectificationRecordViewHolder viewHolder = new RectificationRecordViewHolder(view);
        return viewHolder;
    }

    /**
     * reply_num is compared as a String: "0" shows not replied, "1" reply passed, "2" replied but
     * not passed, "3" replied and awaiting approval, and any other value is shown as is, e.g. "5"
     * displays 5. The value must not be null, since equals is called on it.
     */
    @Override
    public void onBindViewHolder(RectificationRecordViewHolder holder, final int position) {
        //等级
        holder.text_jibie.setText(String.valueOf(list.get(position).get("inspect_status")));
        //检查时间
        holder.text_date.setText(String.valueOf(list.get(position).get("start_time")));
        //回复通过情况
        if (list.get(position).get("reply_num").equals("1")) {
            holder.text_number.setText("回复已通过");
        } else if (list.get(position).get("reply_num").equals("0")) {
            holder.text_number.setText("未回复");
        } else if (list.get(position).get("reply_num").equals("2")) {
            holder.text_number.setText("已回复但未通过");
        } else if (list.get(position).get("reply_num").equals("3")) {
            holder.text_number.setText("已回复待审批");
        } else {
            holder.text_number.setText(String.valueOf(list.get(position).get("reply_num")));
        }
        //整改时间
        holder.text_overtime.setText(String.valueOf(list.get(position).get("end_time")));
        // Kept in a final local so the button listener made below carries this row's id.
        final String inspect_id = String.valueOf(list.get(position).get("inspect_id"));
        String statusColour = String.valueOf(list.get(position).get("status_colour"));
        // mutate gives this view its own drawable state, so tinting one row's dot does not
        // recolour other views that share the same background resource.
        GradientDrawable bgsharp = (GradientDrawable) holder.pic_dian.getBackground().mutate();
        // status_colour must be a form Color.parseColor accepts, such as "#FF0000"; otherwise it
        // throws IllegalArgumentException, and a missing key becomes the text "null" through
        // String.valueOf and fails the same way.
        int colorValue = Color.parseColor(statusColour);
        bgsharp.setColor(colorValue);

        // Level "1" labels the button 查看 (view) and any other level 查看回复 (view replies); the click
        // handler repeats the same test, so label and target stay in step.
        if (SharePrefManager.instance().getLevel().equals("1")) {
            holder.bt_look_reply.setText("查看");
        } else {
            holder.bt_look_reply.setText("查看回复");
        }
        // A new listener replaces the old one on each bind, so a recycled holder opens the record
        // it now shows.
        holder.bt_look_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharePrefManager.instance().getLevel().equals("1")) {
                    // Both branches send the id under the extra key "id"; only the target differs,
                    // ReplyListActivity for level "1" and LookReplyActivity otherwise.
                    Intent intent = new Intent(mContext, ReplyListActivity.class);
                    intent.putExtra("id", inspect_id);
                    Log.d("", inspect_id);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                    // Activity context, such as the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LookReplyActivity.class);
                    intent.putExtra("id", inspect_id);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
