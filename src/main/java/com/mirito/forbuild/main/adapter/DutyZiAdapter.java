/*
 * Lists Task items as rows with a title, a recipients line and a send button, and reports button
 * taps to an optional SendClick callback along with the tapped row's position. The click listener
 * is attached once per holder in its constructor, so binding only sets text.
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
import com.mirito.forbuild.main.model.Task;

import java.util.List;

public class DutyZiAdapter extends RecyclerView.Adapter<DutyZiAdapter.DutyZiViewHolder> {

    private List<Task> lists;
    private Context context;
    private SendClick sendClick;

    public void setSendClick(SendClick sendClick) {
        this.sendClick = sendClick;
    }

    public DutyZiAdapter(List<Task> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public DutyZiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new DutyZiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.addtask_zi_item,parent,false));
    }

    @Override
    public void onBindViewHolder(DutyZiViewHolder holder, final int position) {
        holder.content.setText("发送给："+lists.get(position).getRecipients());
        holder.title.setText(lists.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class DutyZiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView title;
        private TextView content;
        private Button fasong;
        public DutyZiViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
            content = (TextView)itemView.findViewById(R.id.content);
            fasong = (Button)itemView.findViewById(R.id.fasong);
            fasong.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until setSendClick has been called. The position is read from
            // getAdapterPosition at tap time, so it reflects inserts and removals made since
            // binding, and it is RecyclerView.NO_POSITION if the row is no longer bound.
            if (sendClick != null) {
                sendClick.sendClick(v,getAdapterPosition());
            }
        }
    }

    /**
     * Callback for the send button: v is the button itself and position is the adapter position of
     * its row.
     */
    public interface SendClick {
        void sendClick(View v,int position);
    }
}
