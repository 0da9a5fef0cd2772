/*
 * Binds record rows from maps. Each row's "colour" paints a side strip and the stroke of a
 * bordered layout, and its title is shown as text. A dot view signals unread state, based on the
 * roles JSON from SharePrefManager and the row's "is_look". The row's "user" JSON array becomes a
 * nested recipient list through TypeInfoUserAdapter. Tapping the row or its recipient list starts
 * HomeActivity with the row's "inspect_id" as "id", "content" set to "1", and the adapter's text.
 */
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

public class DaiChuLiAdapter extends RecyclerView.Adapter<DaiChuLiAdapter.DaiChuliViewHolder> {

    /**
     * Every value is read through String.valueOf, so a missing key becomes the string "null"
     * rather than null.
     */
    private List<Map<String, Object>> list;
    private Context context;
    /**
     * text is sent as the "text" extra for every row's click.
     */
    private String text;
    /**
     * Scratch list that each bind refills before handing it to setAdapter.
     */
    private List<Map<String,String>> user_list = new ArrayList<>();
    /**
     * This holds only the inner adapter created by the most recent setAdapter call.
     */
    private TypeInfoUserAdapter mAdapter;
    /**
     * A single flag for the whole adapter, set from the roles on each bind. The click handlers
     * read its current value, not the value from their own row's bind.
     */
    private boolean if_show_read = false;

    public DaiChuLiAdapter(List<Map<String, Object>> list, Context context, String text) {
        this.list = list;
        this.context = context;
        this.text = text;

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public DaiChuliViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DaiChuliViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_rectification_record_item, parent, false));

    }

    @Override
    public void onBindViewHolder(final DaiChuliViewHolder holder, final int position) {

        // each row's inner adapter keeps its own user list
        user_list = new ArrayList<>();
        // colour must be parseable by Color.parseColor. The same value strokes the border and is
        // passed to the inner adapter.
        final String colour = String.valueOf(list.get(position).get("colour"));
        holder.line_background_color.setBackgroundColor(Color.parseColor(colour));
        String title = String.valueOf(list.get(position).get("title"));
        holder.text_jibie.setText(title);
        GradientDrawable myGrad = (GradientDrawable) holder.re_background_color.getBackground().mutate();
        // mutate() keeps the stroke from changing other views that share this background.
        // setStroke's width of 6 is in pixels.
        myGrad.setStroke(6, Color.parseColor(colour));
        String is_look = String.valueOf(list.get(position).get("is_look"));
        String user = String.valueOf(list.get(position).get("user"));
        final String id = String.valueOf(list.get(position).get("id"));
        String username = String.valueOf(list.get(position).get("create_user_name"));
        String usertitle = String.valueOf(list.get(position).get("create_user_title"));

        // The dot is hidden first, so it stays hidden when no roles are stored.
        holder.hongdian.setVisibility(View.GONE);

        try {
            holder.text_send.setText("发给:");
            // user must be a JSON array string. If it, the roles string or any recipient fails to
            // parse, the catch binds an empty recipient list.
            JSONArray jsonArray = new JSONArray(user);

            // Only the presence of one key in the roles object matters here, not its value.
            if (SharePrefManager.instance().getRoles() != null && !SharePrefManager.instance().getRoles().equals("")) {
                JSONObject jsonObject = new JSONObject(SharePrefManager.instance().getRoles());

                // The dot's drawable is chosen before its visibility: the white variant when the
                // title contains a fixed substring, the red one otherwise.
                if (title.contains("事故")){
                    holder.hongdian.setBackgroundResource(R.drawable.is_read_white);
                }else {
                    holder.hongdian.setBackgroundResource(R.drawable.is_read_red);
                }
                // With the role key, the dot shows unless is_look is "1". Without it, the dot is
                // hidden and the click handlers leave it alone.
                if (jsonObject.has("更改审批")) {
                    if_show_read = true;
                    holder.hongdian.setVisibility(View.VISIBLE);
                    if (is_look.equals("1")) {
                        holder.hongdian.setVisibility(View.GONE);
                    } else {
                        holder.hongdian.setVisibility(View.VISIBLE);
                    }

                } else {
                    if_show_read = false;
                    holder.hongdian.setVisibility(View.GONE);
                }
            }

            // Each recipient becomes a map of user_name, reply_status and user_title. getString
            // throws when a key is missing, and the catch then discards the recipients already
            // gathered.
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String user_name = jsonObject.getString("user_name");
                String reply_status = jsonObject.getString("reply_status");
                String user_title = jsonObject.getString("user_title");
                Map<String,String> map = new HashMap<>();
                map.put("user_name",user_name);
                map.put("reply_status",reply_status);
                map.put("user_title",user_title);
                user_list.add(map);
            }

            // Each bind installs a new layout manager and inner adapter, replacing whatever the
            // recycled holder's nested list showed.
            setAdapter(holder,colour,id);

        } catch (JSONException e) {
            e.printStackTrace();
            user_list = new ArrayList<>();
            setAdapter(holder,colour,id);
        }


        // The row and its recipient list open the same screen with the same extras (the row with
        // the position captured at bind time, the list with the holder's position at click time).
        holder.background_color.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With an empty list, the intent is still started, only without extras.
                Intent intent2 = new Intent(context, HomeActivity.class);

                // The dot is hidden only on screen. Nothing in this handler changes is_look, so
                // the next bind decides its visibility again.
                if (if_show_read) {
                    holder.hongdian.setVisibility(View.GONE);

                }

                // Extras are added only when list is non-empty, and they use the position captured
                // when this row was bound.
                if (list != null && list.size() > 0) {
                    intent2.putExtra("id", String.valueOf(list.get(position).get("inspect_id")));
                    intent2.putExtra("content","1");
                    intent2.putExtra("text", text);

                }
                context.startActivity(intent2);
            }
        });

    }

    /**
     * Each call wraps the current user_list and the row colour in a new TypeInfoUserAdapter.
     */
    private void setAdapter(final DaiChuliViewHolder holder,String colour,String id) {

        mAdapter = new TypeInfoUserAdapter(user_list,context,colour);
        holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.mRecyclerView.setAdapter(mAdapter);


    }

    public class DaiChuliViewHolder extends RecyclerView.ViewHolder {

        private TextView text_jibie;
        private TextView text_number;
        private LinearLayout background_color;
        private LinearLayout line_background_color;
        private ImageView hongdian;
        private TextView text_send;
        /**
         * A nested list from the swipe RecyclerView library that shows the row's recipients.
         */
        private SwipeMenuRecyclerView mRecyclerView;
        private RelativeLayout re_background_color;

        public DaiChuliViewHolder(View itemView) {
            super(itemView);
            hongdian = (ImageView) itemView.findViewById(R.id.hongdian);
            text_jibie = (TextView) itemView.findViewById(R.id.text_jibie);
            text_number = (TextView) itemView.findViewById(R.id.text_number);
            line_background_color = (LinearLayout) itemView.findViewById(R.id.line_background_color);
            background_color = (LinearLayout) itemView.findViewById(R.id.background_color);
            text_send = (TextView) itemView.findViewById(R.id.text_send);
            mRecyclerView = (SwipeMenuRecyclerView) itemView.findViewById(R.id.user_recyclerview);

            re_background_color = (RelativeLayout) itemView.findViewById(R.id.re_background_color);
            // Set once here: the nested list takes no click listener after its adapter is set, and
            // the row's position is read at click time.
            mRecyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position2) {
                    // position2 is the tapped recipient's index inside the nested list. The extras
                    // ignore it and describe the outer row instead.
                    int position = getAdapterPosition();
                    Intent intent2 = new Intent(context, HomeActivity.class);

                    if (if_show_read) {
                        // hongdian is this holder's dot, the same view the row click hides.
                        hongdian.setVisibility(View.GONE);

                    }

                    if (list != null && list.size() > 0) {
                        intent2.putExtra("id", String.valueOf(list.get(position).get("inspect_id")));
                        intent2.putExtra("content","1");
                        intent2.putExtra("text", text);

                    }
                    context.startActivity(intent2);
                }
            });
        }
    }

}
