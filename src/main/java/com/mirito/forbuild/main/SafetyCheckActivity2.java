/*
 * Lists inspection records from the server in a swipe-refresh recycler view, and each row opens
 * RectificationContentActivity with its inspect_id. setData resets paging and posts the first
 * request, whose status and type parameters come from the stored level, the "type" intent extra
 * and the stored title. The response fills the shared list, and setAdapter then installs a fresh
 * adapter over it. The response is paged only for level "3"; in that case, reaching the bottom of
 * the list calls setUpData, which appends the next page and keeps page and total_pages in step.
 * Pull-to-refresh reruns setData.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.SafeCheckAdapter;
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

public class SafetyCheckActivity2 extends BaseActivity implements SwipeItemClickListener {
    /**
     * Each row map holds "time", "inspect_id" and "type" (the record's status_name), plus "num"
     * and "reply_status" when the server sends them. setData, setUpData and both click handlers
     * share this list.
     */
    private List<Map<String,Object>> list;
    private String type,check_type;
    private SwipeMenuRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout; //刷新布局
    private SafeCheckAdapter mAdapter;
    private ImageView imageback;
    private TextView text_toolbar;

    //分页参数
    private int page,total_pages;
    /**
     * This listener is handed to each new SafeCheckAdapter in setAdapter, and it opens the same
     * screen as onItemClick, passing the row's inspect_id as a string.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(getApplicationContext(),RectificationContentActivity.class);
            intent.putExtra("id",String.valueOf(list.get(position).get("inspect_id")));
            startActivity(intent);
        }
    };
    //下拉刷新监听
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // setData clears the list at once and fetches in the background, so this notify shows
            // the emptied list; the rows come back when the response's setAdapter installs a new
            // adapter. The spinner stops straight away rather than when the reply arrives.
            setData();
            if (list != null && mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };
    //上拉加载更多监听
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once nothing is left below; setAdapter attaches this
            // listener only for level "3".
            if (!recyclerView.canScrollVertically(1)){//已滑动到底部
                // A one-page result stops here. Before the first paged reply total_pages is 0, and
                // setUpData's page < total_pages test rejects the call.
                if (total_pages != 1){
                    setUpData();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safety_check_fragment);
        // Order matters. initView creates list and text_toolbar, getBundle sets check_type, and
        // setData needs all three.
        initView();
        getBundle();
        setData();
    }

    private void getBundle() {
        check_type = getIntent().getStringExtra("type");
        // Any other extra value leaves the toolbar text from the layout.
        if (check_type.equals("安全整改")){
            text_toolbar.setText("安全检查");
        }else if (check_type.equals("质量整改")){
            text_toolbar.setText("质量检查");
        }
    }

    private void setData() {
        //清空整个list
        list.clear();
        // 初始化页码数
        page = 1;
        total_pages = 0;
        // Level "2" sends status "1", level "3" sends "3" and level "1" sends "2"; any other level
        // keeps the previous type, which is null on the first call.
        if (SharePrefManager.instance().getLevel().equals("2")){
            type = "1";
        }else if (SharePrefManager.instance().getLevel().equals("3")){
            type = "3";
        }else if (SharePrefManager.instance().getLevel().equals("1")){
            type = "2";
        }
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/inspect/index?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("status",type);
        // Only level "3" asks for a page and a numeric type from the check_type extra: 1 for 安全整改
        // and 2 for 质量整改.
        if (SharePrefManager.instance().getLevel().equals("3")){
            request.add("page",page);
            if (check_type.equals("安全整改")){
                request.add("type",1);
            }else if (check_type.equals("质量整改")){
                request.add("type",2);
            }
        }
        // This title check runs for every level, so a level "3" request can carry a type from both
        // checks.
        if (SharePrefManager.instance().getTITLE().contains("安全")){
            request.add("type","1");
        }else if (SharePrefManager.instance().getTITLE().contains("质")){
            request.add("type","2");
        }
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                try {
                    // type is "3" only for level "3", whose request was paged: the body is an
                    // object whose "data" value is parsed as the row array, with "last_page"
                    // giving the page count. Other levels get a bare array.
                    if (type == "3"){
                        JSONObject jsonObject = new JSONObject(data);
                        String json = jsonObject.getString("data");
                        total_pages = jsonObject.getInt("last_page");
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String,Object> map = new HashMap<>();
                            jsonObject = jsonArray.getJSONObject(i);
                            String time = jsonObject.getString("time");
                            String statusname = jsonObject.getString("status_name");
                            // Optional fields are stored only when present, so a row may lack
                            // "num" or "reply_status".
                            if (jsonObject.has("reply_quantity")){
                                map.put("num",jsonObject.getString("reply_quantity"));
                            }
                            if (jsonObject.has("reply_status")){
                                map.put("reply_status",jsonObject.getString("reply_status"));
                            }
                            String id = jsonObject.getString("inspect_id");
                            map.put("time",time);
                            map.put("inspect_id",id);
                            map.put("type",statusname);
                            list.add(map);
                        }
                    }else {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String,Object> map = new HashMap<>();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String time = jsonObject.getString("time");
                            String statusname = jsonObject.getString("status_name");
                            if (jsonObject.has("reply_quantity")){
                                map.put("num",jsonObject.getString("reply_quantity"));
                            }
                            if (jsonObject.has("reply_status")){
                                map.put("reply_status",jsonObject.getString("reply_status"));
                            }
                            String id = jsonObject.getString("inspect_id");
                            map.put("time",time);
                            map.put("inspect_id",id);
                            map.put("type",statusname);
                            list.add(map);
                        }
                    }
                    // A JSON error skips this step, so the view keeps whatever adapter it had
                    // before.
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);
    }

    private void initView() {
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.safe_recyclerview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mRecyclerView.setSwipeItemClickListener(this);
        imageback = (ImageView) findViewById(R.id.image_back);
        text_toolbar = (TextView) findViewById(R.id.text_toolbar);
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        list = new ArrayList<>();

        //分页加载（页码）
        page = 1;
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each call builds a new adapter over the same list object, so setUpData's notify reaches the
     * most recent one.
     */
    private void setAdapter() {
        mAdapter = new SafeCheckAdapter(list,this);
        Log.d("",""+list);
        LinearLayoutManager linearLayoutManager  = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        if (SharePrefManager.instance().getLevel().equals("3")){
            // setData reruns on every refresh and calls this method again; removing the listener
            // first keeps copies of it from stacking on the recycler view.
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
            mRecyclerView.addOnScrollListener(mOnScrollListener);//加载更多功能
        }
        mAdapter.setOnItemClickListener(onItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    //点击监听
    @Override
    public void onItemClick(View itemView, int position) {
        Intent intent = new Intent(getApplicationContext(),RectificationContentActivity.class);
        intent.putExtra("id",String.valueOf(list.get(position).get("inspect_id")));
        startActivity(intent);
    }

    //上拉加载更多
    private void setUpData() {
        // Example: the first reply gives last_page 3 and page is 1. Bottom scrolls then request
        // page 2 and then page 3, after which this check fails and no further requests go out.
        if (page < total_pages){
            page++;
            Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/inspect/index?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
            // The status is fixed at "3" because only level "3" attaches the scroll listener that
            // leads here.
            request.add("status","3");
            request.add("page",page);
            if (check_type.equals("安全整改")){
                request.add("type",1);
            }else if (check_type.equals("质量整改")){
                request.add("type",2);
            }
            CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    String data = response.get();
                    // start marks where this page's rows begin, for the rollback below.
                    int start = list.size();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String json = jsonObject.getString("data");
                        total_pages = jsonObject.getInt("last_page");
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String,Object> map = new HashMap<>();
                            jsonObject = jsonArray.getJSONObject(i);
                            String time = jsonObject.getString("time");
                            String statusname = jsonObject.getString("status_name");
                            if (jsonObject.has("reply_quantity")){
                                map.put("num",jsonObject.getString("reply_quantity"));
                            }
                            if (jsonObject.has("reply_status")){
                                map.put("reply_status",jsonObject.getString("reply_status"));
                            }

                            String id = jsonObject.getString("inspect_id");
                            map.put("time",time);
                            map.put("inspect_id",id);
                            map.put("type",statusname);
                            list.add(map);
                        }
                        // The rows were appended in place, so notifying the current adapter is
                        // enough; no new adapter is built.
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // Drops the rows this page added before the error, so a retry does not
                        // repeat them.
                        list.subList(start, list.size()).clear();
                        e.printStackTrace();
                        // Undoing the increment makes the next bottom scroll ask for the same page
                        // again.
                        page--;
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // Undoing the increment makes the next bottom scroll retry the same page.
                    page--;
                }
            },false,false);
        }
    }
}
