package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.HomeActivity;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One card per record map. Each card nests a SwipeMenuRecyclerView listing the users parsed from
 * that record's "user" JSON array.
 */
public class TypeInfoAdapter extends RecyclerView.Adapter<TypeInfoAdapter.TypeInfoViewHolder> {

    private List<Map<String,Object>> list;
    private List<Map<String,String>> user_list = new ArrayList<Map<String,String>>();
    private Context context;
    private TypeInfoUserAdapter mAdapter;
    private boolean if_show_read = false;

    private String content;
    private String value;
    private SharePrefManager sp;

    /**
     * list is kept by reference, so changes the caller makes show up here. sp supplies the roles
     * JSON that decides whether the unread marker can show.
     */
    public TypeInfoAdapter(List<Map<String,Object>> list, Context context, String content, String value, SharePrefManager sp) {
        this.list = list;
        this.context = context;

        this.content = content;
        this.value = value;
        this.sp = sp;
    }

    @Override
    public TypeInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_rectification_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final TypeInfoViewHolder holder, final int position) {
        // each item gets its own user list, the nested adapter keeps a reference to it
        user_list = new ArrayList<Map<String,String>>();

        // String.valueOf turns a missing key into "null", which Color.parseColor rejects with
        // IllegalArgumentException, so every record needs a parsable colour string.
        String colour = String.valueOf(list.get(position).get("colour"));
        holder.line_background_color.setBackgroundColor(Color.parseColor(colour));

        String title = String.valueOf(list.get(position).get("title"));
        holder.text_jibie.setText(title);

        // The cast needs the layout's background to be a GradientDrawable. The 6-pixel stroke
        // reuses the side bar colour.
        GradientDrawable mGroupDrawable = (GradientDrawable)holder.re_background_color.getBackground().mutate();
        mGroupDrawable.setStroke(6, Color.parseColor(colour));

        final String is_look = String.valueOf(list.get(position).get("is_look"));
        String user = String.valueOf(list.get(position).get("user"));
        final String inspect_id = String.valueOf(list.get(position).get("id"));
        String create_user_name = String.valueOf(list.get(position).get("create_user_name"));
        String create_user_title = String.valueOf(list.get(position).get("create_user_title"));

        // Hidden first so a recycled holder never keeps a marker from an earlier binding. Only the
        // recipient branch below can show it again.
        holder.hongdian.setVisibility(View.GONE);

        //判断数据
        if(value == null || value.equals("全部"))
        {
            // With no filter value or "全部", only the sender is shown, with no nested list or
            // marker.
            holder.text_send.setText("来自:" + create_user_title + create_user_name);
        }
        else
        {
            try {
                holder.text_send.setText("发给:");
                // If this parse or any later JSON step throws, the catch leaves this card without
                // a new nested adapter.
                JSONArray array = new JSONArray(user);
                String position_name = sp.getRoles();
                // Absent or empty roles skip the marker logic, so the marker stays hidden.
                if(position_name != null && !sp.getRoles().equals("")){
                    // Roles must parse as a JSON object. Only the presence of the key "更改审批"
                    // matters, not its value.
                    JSONObject positions = new JSONObject(sp.getRoles());
                    // Titles containing "事故" get the white marker, all others the red one.
                    if(title.contains("事故")){
                        holder.hongdian.setBackgroundResource(R.drawable.is_read_white);
                    } else {
                        holder.hongdian.setBackgroundResource(R.drawable.is_read_red);
                    }
                    if(positions.has("更改审批")){
                        // This adapter-wide flag is overwritten on every bind. Click handlers read
                        // it at click time, so they see the value from the last bound card.
                        if_show_read = true;
                        holder.hongdian.setVisibility(View.VISIBLE);
                        if(is_look.equals("1")){
                            //当前人已经看过了
                            holder.hongdian.setVisibility(View.GONE);
                        }else{
                            holder.hongdian.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if_show_read = false;
                        holder.hongdian.setVisibility(View.GONE);
                    }
                }


                // getString throws for any entry lacking user_name, reply_status or user_title, so
                // no nested list is set for this card.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    String user_name = obj.getString("user_name");
                    String reply_status = obj.getString("reply_status");
                    String user_title = obj.getString("user_title");

                    Map<String, String> item = new HashMap<String, String>();
                    item.put("user_name", user_name);
                    item.put("reply_status", reply_status);
                    item.put("user_title",user_title);
                    user_list.add(item);
                }
                // Runs after the loop because the nested adapter is handed this same list object.
                setAdapter(holder,colour,inspect_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }




        // The card and the rows of its nested list both open HomeActivity with the same extras.
        holder.background_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,HomeActivity.class);
                if(if_show_read){
                    // Hides the marker on screen only. is_look in list is unchanged, so a rebind
                    // shows it again.
                    holder.hongdian.setVisibility(View.GONE);
                }
                if(list != null && list.size() > 0){
                    // Reads the record's "inspect_id" key; a missing key is sent as the text
                    // "null".
                    intent.putExtra("id", String.valueOf(list.get(position).get("inspect_id")));
                    intent.putExtra("content", content);
                    intent.putExtra("text", value);
                }
                // Started even when no extras were added.
                context.startActivity(intent);
            }
        });
    }



    /**
     * Builds a new nested adapter and layout manager on every bind of the card.
     */
    private void setAdapter(final TypeInfoViewHolder holder, String colour, final String inspect_id) {
        mAdapter = new TypeInfoUserAdapter(user_list, context,colour);
        holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public int getItemCount() {
        // list must not be null.
        return list.size();
    }

    public class TypeInfoViewHolder extends RecyclerView.ViewHolder {

        private ImageView hongdian;
        private TextView text_jibie;
        private TextView text_number;
        private LinearLayout line_background_color;
        private LinearLayout background_color;
        private TextView text_send;
        private SwipeMenuRecyclerView mRecyclerView;
        private RelativeLayout re_background_color;

        public TypeInfoViewHolder(View rootView) {
            super(rootView);
            this.hongdian = (ImageView) rootView.findViewById(R.id.hongdian);
            this.text_jibie = (TextView) rootView.findViewById(R.id.text_jibie);
            this.text_number = (TextView) rootView.findViewById(R.id.text_number);
            this.line_background_color = (LinearLayout) rootView.findViewById(R.id.line_background_color);
            this.background_color = (LinearLayout) rootView.findViewById(R.id.background_color);
            this.text_send = (TextView) rootView.findViewById(R.id.text_send);
            this.mRecyclerView = (SwipeMenuRecyclerView) rootView.findViewById(R.id.user_recyclerview);
            re_background_color = (RelativeLayout) rootView.findViewById(R.id.re_background_color);
            // Set once here: the nested list takes no click listener after its adapter is set, and
            // the card's position is read at click time.
            mRecyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
                @Override
                public void onItemClick(View itemView, int itemPosition) {
                    int position = getAdapterPosition();
                    Intent intent = new Intent(context,HomeActivity.class);
                    if(if_show_read){
                        hongdian.setVisibility(View.GONE);
                    }
                    if(list != null && list.size() > 0){
                        intent.putExtra("id", String.valueOf(list.get(position).get("inspect_id")));
                        intent.putExtra("content", content);
                        intent.putExtra("text", value);
                    }
                    context.startActivity(intent);

                }
            });
        }
    }
}
