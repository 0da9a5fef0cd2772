/*
 * Shows meeting maps as meeting_list_item rows with title, creation time and creator name. Each
 * row also gets a nested vertical RecyclerView of participants. To build it, the row's "users"
 * value is parsed as a JSON array into string maps, one per participant, and handed to a new
 * MeetingUserAdapter. The zi_list and mAdapter fields are shared scratch state. onBindViewHolder
 * replaces zi_list, fills it, and only then calls setAdapter, which reads that field. That order
 * must be kept.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.forbuild.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingAdapter extends RecyclerView.Adapter<MeetingAdapter.MeetingViewHoler> {
    private List<Map<String,Object>> list;
    private Context context;
    /**
     * Holds only the adapter made by the latest setAdapter call, so it points to the most recently
     * bound row's participants.
     */
    private MeetingUserAdapter mAdapter ;
    /**
     * setAdapter reads this list; it is set fresh for each row and then handed to that row's
     * nested adapter.
     */
    private List<Map<String,String>> zi_list = new ArrayList<>();
    public MeetingAdapter(List<Map<String,Object>> list, Context context){
        super();
        this.list = list;
        this.context = context;
    }

    @Override
    public MeetingViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        //解析Item的布局，并返回ViewHolder
        MeetingViewHoler holder = new MeetingViewHoler(LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MeetingViewHoler holer, int position) {
        // 每个条目的参会人员使用各自的列表
        zi_list = new ArrayList<>();
        String title = String.valueOf(list.get(position).get("title"));
        holer.title.setText(title);
        String create_time = String.valueOf(list.get(position).get("create_time"));
        holer.time.setText(create_time);
        String create_user_name = String.valueOf(list.get(position).get("create_user_name"));
        holer.faqi_ren.setText(create_user_name);
        // String.valueOf gives JSON text whether the value is a JSONArray or a string. A missing
        // key becomes "null", which fails to parse and lands in the catch.
        String users = String.valueOf(list.get(position).get("users"));
        try {
            JSONArray jsonArray = new JSONArray(users);
            for (int j = 0; j < jsonArray.length(); j++){
                // getString throws when any of the seven keys is missing. That sends the whole row
                // to the catch, even if some users were already parsed.
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                String user_avatar = jsonObject.getString("user_avatar");
                String user_title = jsonObject.getString("user_title");
                String user_name = jsonObject.getString("user_name");
                String user_id = jsonObject.getString("user_id");
                String staff_id = jsonObject.getString("staff_id");
                String in_meeting = jsonObject.getString("in_meeting");
                String is_join = jsonObject.getString("is_join");
                Map<String,String> map = new HashMap<>();
                map.put("user_avatar",user_avatar);
                map.put("user_title",user_title);
                map.put("user_name",user_name);
                map.put("user_id",user_id);
                map.put("staff_id",staff_id);
                map.put("in_meeting",in_meeting);
                map.put("is_join",is_join);
                zi_list.add(map);
            }
            // Must run after the loop, because setAdapter reads zi_list from the field. If parsing
            // throws, the catch below binds an empty nested list instead.
            setAdapter(holer);
        } catch (JSONException e) {
            // For example, with three users where the third lacks "is_join", the two already
            // parsed are dropped and the row shows an empty participant list.
            e.printStackTrace();
            zi_list = new ArrayList<>();
            setAdapter(holer);
        }


    }

    /**
     * Each bind makes a new adapter and layout manager, so a recycled row never keeps the previous
     * meeting's participants.
     */
    private void setAdapter(MeetingViewHoler holder) {
        mAdapter = new MeetingUserAdapter(zi_list,context);
        holder.mRecyclerview.setLayoutManager(new LinearLayoutManager(context));
        holder.mRecyclerview.setAdapter(mAdapter);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MeetingViewHoler extends RecyclerView.ViewHolder{
        private TextView time;
        private TextView title;
        private TextView faqi_ren;
        private RecyclerView mRecyclerview;

        public MeetingViewHoler(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time);
            title = (TextView) itemView.findViewById(R.id.title);
            faqi_ren = (TextView) itemView.findViewById(R.id.faqi_ren);
            // The nested list sits in the layout's canyu_recyclerview slot, the same one
            // JoinMeetingAdapter hides.
            mRecyclerview = (RecyclerView) itemView.findViewById(R.id.canyu_recyclerview);
        }
    }
}
