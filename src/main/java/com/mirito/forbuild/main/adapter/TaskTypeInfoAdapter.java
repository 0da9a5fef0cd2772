/*
 * Shows TaskTypeInfo entries as rows of two kinds, chosen per position by whether the entry has
 * any users. Rows with users get a nested list of those users, with panels shown or hidden by the
 * tag given at construction; rows without users show title, body and creation time. Row taps go to
 * a LayoutClick listener and taps on the is_show panel go to an EndClick listener; both are set
 * after construction and skipped while null.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.TaskTypeInfo;
import com.mirito.forbuild.main.model.TaskTypeInfoUsers;

import java.util.ArrayList;
import java.util.List;

public class TaskTypeInfoAdapter extends RecyclerView.Adapter{
    private List<TaskTypeInfo> list;
    private Context mContext;
    private TaskInfoUserAdapter mAdapter;
    /**
     * 1 shows the is_show panel, 2 shows is_show2 with the end time, and any other value hides
     * both panels and the divider view.
     */
    private int tag;
    /**
     * Keep the most recently created holder of each kind; binding works on the holder it is
     * passed, not on these.
     */
    private TaskTypeInfoViewHolder taskTypeInfoViewHolder;
    private TaskTypeInfoUsersViewHolder taskTypeInfoUsersViewHolder;
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private int TYPE_ONE = 1;
    private int TYPE_TWO = 2;
    private LayoutClick layoutClick;
    private EndClick endClick;

    public TaskTypeInfoAdapter(List<TaskTypeInfo> list, Context mContext,int tag) {
        this.list = list;
        this.mContext = mContext;
        this.tag = tag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // TYPE_ONE gets the layout with the nested users list; any other type gets the plain
        // layout.
        if (i == TYPE_ONE){
            // Inflating against the parent applies the root layout params from the XML.
            View view = LayoutInflater.from(mContext).inflate(R.layout.task_type_info_users,viewGroup,false);
            taskTypeInfoUsersViewHolder = new TaskTypeInfoUsersViewHolder(view);
            return taskTypeInfoUsersViewHolder;
        }else{
            View view = LayoutInflater.from(mContext).inflate(R.layout.task_type_info,viewGroup,false);
            taskTypeInfoViewHolder = new TaskTypeInfoViewHolder(view);
            return taskTypeInfoViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Dispatches on holder class, so each holder is filled by the setter that matches its
        // layout.
        if (viewHolder instanceof TaskTypeInfoUsersViewHolder){
            final TaskTypeInfoUsersViewHolder taskTypeInfoUsersViewHolder = (TaskTypeInfoUsersViewHolder)viewHolder;
            setUsers(taskTypeInfoUsersViewHolder,i);
        }else{
            final TaskTypeInfoViewHolder taskTypeInfoViewHolder = (TaskTypeInfoViewHolder)viewHolder;
            setNoUsers(taskTypeInfoViewHolder,i);
        }
    }
    /**
     * Listeners are set again on every bind, so the position they capture is that of the item now
     * bound.
     */
    private void setNoUsers(final TaskTypeInfoViewHolder taskTypeInfoViewHolder, final int position){
        taskTypeInfoViewHolder.text_jibie.setText(list.get(position).getTitle());
        taskTypeInfoViewHolder.tx_title.setText(list.get(position).getBody());
        taskTypeInfoViewHolder.tx_date.setText(list.get(position).getTime());
        taskTypeInfoViewHolder.background_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutClick!=null){
                    layoutClick.clickitem(v,position);
                }
            }
        });
    }
    /**
     * Fills a row whose entry has at least one user.
     */
    private void setUsers(final TaskTypeInfoUsersViewHolder taskTypeInfoUsersViewHolder, final int position){
        taskTypeInfoUsersViewHolder.text_jibie.setText(list.get(position).getTitle());
        if (tag == 1){
            taskTypeInfoUsersViewHolder.view.setVisibility(View.VISIBLE);
            taskTypeInfoUsersViewHolder.is_show.setVisibility(View.VISIBLE);
            taskTypeInfoUsersViewHolder.is_show2.setVisibility(View.GONE);
        }else if (tag == 2){
            taskTypeInfoUsersViewHolder.view.setVisibility(View.VISIBLE);
            taskTypeInfoUsersViewHolder.is_show2.setVisibility(View.VISIBLE);
            taskTypeInfoUsersViewHolder.is_show.setVisibility(View.GONE);
            // Shows the entry's end time followed by a fixed suffix.
            taskTypeInfoUsersViewHolder.end_time.setText(list.get(position).getEnd_time()+"中止");
        }else{
            taskTypeInfoUsersViewHolder.is_show2.setVisibility(View.GONE);
            taskTypeInfoUsersViewHolder.view.setVisibility(View.GONE);
            taskTypeInfoUsersViewHolder.is_show.setVisibility(View.GONE);
        }
        // Each bind builds a new TaskInfoUserAdapter for this entry's users; the mAdapter field
        // keeps only the last one built.
        setAdapter(taskTypeInfoUsersViewHolder,list.get(position).getUsers());
        taskTypeInfoUsersViewHolder.re_background_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutClick!=null){
                    layoutClick.clickitem(v,position);
                }
            }
        });
        // is_show is visible only when tag is 1, so end clicks come only from that mode.
        taskTypeInfoUsersViewHolder.is_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endClick!=null){
                    endClick.endclick(v,position);
                }
            }
        });
        // When a touch on the nested users list ends (ACTION_UP), this reports a tap on the whole
        // row with its position; returning false leaves the event to the nested list's own
        // handling.
        taskTypeInfoUsersViewHolder.user_recyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    if (layoutClick!=null)
                    layoutClick.clickitem(v,position);
                }
                return false;
            }
        });
    }
    private void setAdapter(TaskTypeInfoUsersViewHolder taskTypeInfoUsersViewHolder,ArrayList<TaskTypeInfoUsers> list){
        mAdapter = new TaskInfoUserAdapter(list,mContext);
        taskTypeInfoUsersViewHolder.user_recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        taskTypeInfoUsersViewHolder.user_recyclerview.setAdapter(mAdapter);
    }


    public class TaskTypeInfoViewHolder extends RecyclerView.ViewHolder{
        private TextView text_jibie;
        private TextView tx_title;
        private TextView tx_date;
        private LinearLayout background_color;
        public TaskTypeInfoViewHolder(View view) {
            super(view);
            text_jibie = (TextView) view.findViewById(R.id.text_jibie);
            tx_title = (TextView) view.findViewById(R.id.tx_title);
            tx_date = (TextView) view.findViewById(R.id.tx_date);
            background_color = (LinearLayout) view.findViewById(R.id.background_color);
        }
    }
    public class TaskTypeInfoUsersViewHolder extends RecyclerView.ViewHolder{
        private TextView text_jibie;
        private RecyclerView user_recyclerview;
        private View view;
        private LinearLayout re_background_color;
        private LinearLayout is_show;
        private LinearLayout is_show2;
        private TextView end_time;
        public TaskTypeInfoUsersViewHolder(View view) {
            super(view);
            text_jibie = (TextView) view.findViewById(R.id.text_jibie);
            user_recyclerview = (RecyclerView) view.findViewById(R.id.user_recyclerview);
            this.view = view.findViewById(R.id.view);
            // The row's background_color view is kept as re_background_color and serves as the tap
            // target for the whole row.
            re_background_color = (LinearLayout) view.findViewById(R.id.background_color);
            is_show = (LinearLayout) view.findViewById(R.id.is_show);
            is_show2 = (LinearLayout) view.findViewById(R.id.is_show2);
            end_time = (TextView) view.findViewById(R.id.end_time);
        }
    }
    public void setLayoutClick(LayoutClick layoutClick){
        this.layoutClick = layoutClick;
    }

    /**
     * A null or empty users list gives TYPE_TWO; e.g. an entry with 3 users gives TYPE_ONE.
     */
    @Override
    public int getItemViewType(int position) {
        if (list.get(position).getUsers()!=null&&list.get(position).getUsers().size()>0){
            return TYPE_ONE;
        }else{
            return TYPE_TWO;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Implemented by the host to react to a row tap; the int is the position captured when the row
     * was last bound.
     */
    public interface LayoutClick{
        void clickitem(View view,int poition);
    }
    public interface EndClick{
        void endclick(View view,int position);
    }
    public void setEndClick(EndClick endClick){
        this.endClick = endClick;
    }
}
