/*
 * Shows a list of work steps, one card each, with a start date and the step name. The timing text
 * is coloured by whether it mentions a delay or running early. When built with tag 1, each card
 * also shows a feedback area and a divider view. Taps on the card go to an optional LayoutClick
 * callback, and taps on the feedback area go to an optional FeedBack callback, each with the row
 * position.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.Gongxu;

import java.util.List;

public class ProgressAdapter extends RecyclerView.Adapter<ProgressAdapter.ProgressViewHolder> {

    private List<Gongxu> lists;
    private Context mContext;

    /**
     * Callback for taps on a row's feedback area; pos is the adapter position the row was bound
     * at.
     */
    public interface FeedBack {
        void feedBackClick(View view, int pos);
    }

    private FeedBack feedBack;

    /**
     * Optional handler for taps on the whole card, borrowed from TaskTypeInfoAdapter so the same
     * listener type works with both adapters.
     */
    private TaskTypeInfoAdapter.LayoutClick layoutClick;

    /**
     * Display mode fixed at construction: 1 shows the feedback area and divider on every row, and
     * any other value hides them.
     */
    private int tag;

    public ProgressAdapter(List<Gongxu> lists, Context context, int tag) {
        this.lists = lists;
        this.mContext = context;
        this.tag = tag;
    }

    @Override
    public ProgressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ProgressViewHolder holder, final int position) {
        // Both label texts are set on every bind rather than taken from the layout, so every row
        // shows the same captions.
        holder.tx_title.setText("计划完成时间：");
        holder.tx_date.setText("预　　　　计：");
        holder.date.setText(lists.get(position).getBegin_time());

        // Colour is chosen by substring of the timing text: text containing "延迟" (delay) turns
        // red-toned, "提前" (ahead) green-toned, and anything else the neutral colour; the delay
        // check runs first, so text containing both gets the delay colour.
        if (lists.get(position).getContinua_time().contains("延迟")) {
            holder.time.setTextColor(mContext.getResources().getColor(R.color.color_ff4054));
        } else if (lists.get(position).getContinua_time().contains("提前")) {
            holder.time.setTextColor(mContext.getResources().getColor(R.color.color_89bf4c));
        } else {
            holder.time.setTextColor(mContext.getResources().getColor(R.color.color_494949));
        }
        holder.time.setText(lists.get(position).getContinua_time());

        holder.text_jibie.setText(lists.get(position).getName());

        // GONE rather than INVISIBLE, so with tag other than 1 the hidden area takes no space in
        // the card.
        if (tag == 1) {
            holder.is_show.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.is_show.setVisibility(View.GONE);
            holder.view.setVisibility(View.GONE);
        }

        // Listeners are set again on each bind so a recycled holder reports its current position;
        // with no callback registered, taps do nothing.
        holder.click_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(layoutClick!=null){
                    layoutClick.clickitem(view,position);
                }
            }
        });
        holder.is_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedBack != null) {
                    feedBack.feedBackClick(view, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        private TextView text_jibie;
        private TextView tx_date;
        private TextView tx_title;
        private TextView date;
        private TextView time;
        private LinearLayout is_show;
        private RelativeLayout click_layout;
        private View view;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            text_jibie = itemView.findViewById(R.id.text_jibie);
            tx_date = itemView.findViewById(R.id.tx_date);
            tx_title = itemView.findViewById(R.id.tx_title);
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
            is_show = itemView.findViewById(R.id.is_show);
            click_layout=itemView.findViewById(R.id.click_layout);
            view=itemView.findViewById(R.id.view);
        }
    }

    /**
     * May be called before or after the list is shown, because the click handler reads the field
     * when the tap happens.
     */
    public void setFeedBack(FeedBack feedBack) {
        this.feedBack = feedBack;
    }

    public void setLayoutClick(TaskTypeInfoAdapter.LayoutClick layoutClick) {
        this.layoutClick=layoutClick;
    }
}
