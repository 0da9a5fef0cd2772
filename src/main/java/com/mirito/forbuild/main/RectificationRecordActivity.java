/*
 * Shows the rectification records whose status matches the label passed in the launching intent's
 * "type" extra. onCreate binds the views, maps that label to a status id and then runs setData,
 * which posts the id to the server. setData turns each JSON entry into a map in the shared list
 * and builds a fresh adapter over it. Tapping a row opens RectificationContentActivity with that
 * row's inspect_id. Pull-to-refresh runs the same request again.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.mirito.forbuild.main.adapter.RectificationRecordAdapter;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.OnItemClickListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RectificationRecordActivity extends BaseActivity implements SwipeItemClickListener{
    /**
     * Null until the first successful response; setAdapter replaces it with a new instance each
     * time data is parsed.
     */
    private RectificationRecordAdapter mAdapter;
    private SwipeMenuRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The single store read by the adapter and both click handlers; created once in initView and
     * cleared, not replaced, on each load, so a row position indexes straight into it.
     */
    private List<Map<String, Object>> list;
    /**
     * Status code sent to the server; stays null when the label matches none of the three branches
     * in getBundle.
     */
    private String id;
    private String type;
    private ImageView imageback;
    private TextView toolbar_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rectification_record_activity);
        // initView must run first: getBundle writes into toolbar_title, and setData clears the
        // list that initView creates.
        initView();
        getBundle();
        setData();
    }

    private void getBundle() {
        type = getIntent().getStringExtra("type");
        toolbar_title.setText(type);
        // Needs the "type" extra to be present, since equals is called on it. For example, "整改完成"
        // sends status "4".
        if (type.equals("整改中")) {
            id = "1";
        } else if (type.equals("整改完成")) {
            id = "4";
        } else if (type.equals("整改未完成")) {
            id = "5";
        }
    }
    private void setData() {
        // Emptied before the request so that a refresh replaces the rows instead of appending to
        // them.
        list.clear();
        // The token travels in the query string, and the status id is sent as a POST parameter.
        Request request =  NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/inspect/showCompleteStatus?token="+ SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("status",id);
        CallServer.getRequestInstance().add(RectificationRecordActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Map<String,Object> map;
                String result = response.get();
                try {
                    // The body is expected to be a JSON array; each element becomes one map
                    // holding six string fields, added to the list in response order.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        map=new HashMap<String, Object>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Every key is read with getString, so an entry missing any of them throws
                        // JSONException. The catch then empties list and rebuilds the adapter.
                        String inspect_status = jsonObject.getString("inspect_status");
                        String endtime = jsonObject.getString("end_time");
                        String starttime = jsonObject.getString("start_time");
                        String reply_num = jsonObject.getString("reply_num");
                        String inspect_id = jsonObject.getString("inspect_id");
                        String status_colour = jsonObject.getString("status_colour");

                        map.put("inspect_status",inspect_status);
                        map.put("end_time",endtime);
                        map.put("start_time",starttime);
                        map.put("reply_num",reply_num);
                        map.put("inspect_id",inspect_id);
                        map.put("status_colour",status_colour);
                        list.add(map);
                    }
                    // Builds a new adapter instead of notifying the old one, so the list is
                    // rebound from scratch after each load.
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                    list.clear();
                    setAdapter();
                    Toast.makeText(getApplicationContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    private void setAdapter() {
        // The adapter receives the same list instance, so later changes to the list show up once
        // it is notified.
        mAdapter = new RectificationRecordAdapter(list,RectificationRecordActivity.this.getApplicationContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);// 布局管理器。
        // Row taps reach onItemClickListener through the adapter, separately from the
        // SwipeMenuRecyclerView listener registered in initView.
        mAdapter.setOnItemClickListener(onItemClickListener);
        mRecyclerView.setAdapter(mAdapter);//设置适配器
    }

    private void initView() {
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.zhenggai_recyclerview);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_layout);
        imageback = (ImageView) findViewById(R.id.image_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mRecyclerView.setSwipeItemClickListener(this);
        list = new ArrayList<>();
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private OnItemClickListener onItemClickListener=new OnItemClickListener(){

        @Override
        public void onItemClick(View view, int position) {
            Intent i = new Intent(RectificationRecordActivity.this,RectificationContentActivity.class);
            // String.valueOf turns a missing key into the text "null" instead of throwing.
            i.putExtra("id",String.valueOf(list.get(position).get("inspect_id")));
            startActivity(i);
        }
    };
    @Override
    public void onItemClick(View view,int position) {
        Intent i = new Intent(this,RectificationContentActivity.class);
        i.putExtra("id",String.valueOf(list.get(position).get("inspect_id")));
        startActivity(i);
    }



    /**
     * 刷新监听。
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // setData only queues the request, so the notify below and the spinner stop run at
            // once, showing the just-cleared list. The response later installs a new adapter.
            setData();
            // 首次加载失败时适配器尚未创建
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };
    /**
     * 加载更多监听。
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // 如果滑动到底部，提示加载更多。
            if(!recyclerView.canScrollVertically(1)){
                Toast.makeText(getApplicationContext(), "滑到最底部了，去加载更多吧！", Toast.LENGTH_SHORT).show();

            }
        }
    };
}
