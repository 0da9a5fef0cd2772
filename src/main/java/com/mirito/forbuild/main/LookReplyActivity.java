/*
 * Shows who received one inspection item and the state of each person's reply, for the item id
 * passed in the launching intent. onCreate reads that id, binds the views and creates the empty
 * row list, then setData posts the id with the stored token to the showReply endpoint. On success,
 * each JSON object in the response becomes a map in the shared list, and a new adapter is
 * attached. Pull-to-refresh runs setData again. Tapping a row either shows a status message or
 * opens ReplyListActivity for that user.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.LookReplyAdapter;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookReplyActivity extends BaseActivity implements SwipeItemClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * One map per response object, under the keys name, title_name, user_id, status and
     * user_avatar; the adapter and onItemClick both read this same list, which setData clears and
     * refills in place.
     */
    private List<Map<String, Object>> list;
    /**
     * Stays null until the first successful response, and is replaced by a new instance on each
     * later one.
     */
    private LookReplyAdapter mAdapter;
    private ImageView imageback;
    /**
     * Item id read from the "id" extra; it is sent as the request parameter and forwarded to
     * ReplyListActivity.
     */
    private String id;
    private TextView text_content;

    /**
     * setData only queues the request, so the rows are bound later by setAdapter in the response
     * callback, not by the notify call here.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            setData();
            // the adapter only exists once a first response has arrived
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.look_reply_activity);
        // getBundle must run before setData so id is set, and initView must run before it because
        // setData clears the list that initView creates.
        getBundle();
        initView();
        setData();
    }

    private void getBundle(){
        Intent intent1=getIntent();
        id=intent1.getStringExtra("id");
    }
    private void setData() {
        list.clear();
        // POST to the stored server base plus the showReply path, with the token in the query
        // string and the id as a form parameter.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/inspect/showReply?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id", id);
        Log.d("",id);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // The body must be a top-level JSON array; an object or non-JSON body throws and
                // goes to the catch below.
                String input = response.get();
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(input);
                    String name;
                    String title_name;
                    String user_id;
                    String status;
                    String user_avatar;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each object needs all five keys; if one is missing, getString throws,
                        // and the rows read so far are dropped so the list shows empty.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        name = jsonObject.getString("user_name");
                        user_id = jsonObject.getString("user_id");
                        title_name = jsonObject.getString("title_name");
                        status = jsonObject.getString("status");
                        user_avatar = jsonObject.getString("user_avatar");

                        // The server's user_name value is stored under the key "name".
                        Map<String, Object> map = new HashMap<>();
                        map.put("name", name);
                        map.put("title_name", title_name);
                        map.put("user_id", user_id);
                        map.put("status", status);
                        map.put("user_avatar", user_avatar);
                        list.add(map);
                    }
                    // An empty array still reaches this call, so the list is shown empty with no
                    // message.
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Drops any rows parsed before the exception, so no partial list is shown.
                    list.clear();
                    setAdapter();
                    Toast.makeText(LookReplyActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            }
            // No action on failure, so the list stays as setData cleared it.
            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, true);
    }

    /**
     * Each call builds a fresh adapter and vertical layout manager over the same list, using the
     * application context.
     */
    private void setAdapter() {
        mAdapter = new LookReplyAdapter(list, getApplicationContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initView() {
        imageback = (ImageView)findViewById(R.id.image_back);
        text_content = (TextView)findViewById(R.id.text_content);
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = new ArrayList<>();
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.look_reply_recyclerview);
        mRecyclerView.setSwipeItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    public void onItemClick(View view, int adapterPosition) {
        // Status is compared as a string; "3" (未回复, shown as not yet seen) and "4" (read, no
        // reply) only show a message, and any other value opens the reply list.
        if(list.get(adapterPosition).get("status").equals("3")){
            Toast.makeText(this,"对方尚未查看",Toast.LENGTH_SHORT).show();
            return;
        }
        if(list.get(adapterPosition).get("status").equals("4")){
            Toast.makeText(this,"对方尚未回复",Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ReplyListActivity.class);
        intent.putExtra("id",id);
        // user_id is passed as a String through String.valueOf, so a missing value would arrive as
        // "null".
        intent.putExtra("user_id",String.valueOf(list.get(adapterPosition).get("user_id")));
        startActivity(intent);
    }
}
