/*
 * Lists the user's progress requests from speed/userDemoContent and fetches more pages as the list
 * is scrolled to its end. setData clears list, resets page to 1, fetches the first page, reads the
 * page count from meta.pagination.total_pages and then builds the adapter. setUpData fetches page
 * + 1 and appends its rows. The shared fields page, total_pages and loading tie the scroll
 * listener to the requests: loading blocks a second request while one is pending, and page is
 * stepped back when a request fails. Tapping a row opens ProgressRequestInfoActivity with that
 * row's id.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.mirito.forbuild.main.adapter.ProgressRequestAdapter;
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

public class ProgressRequestActivity extends BaseActivity implements SwipeItemClickListener{
    private ImageView imageback;
    private TextView toolbar_text;
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * Each row is a map with keys id, title, create_time and speed_name. The adapter is given this
     * same list, so rows appended later show up after notifyDataSetChanged.
     */
    private List<Map<String,String>> list;
    private ProgressRequestAdapter mAdapter;
    /**
     * The last page number requested: set to 1 by setData and stepped back by one on failure.
     */
    private int page;
    /**
     * Stays 0 until the first reply arrives, so setUpData sends nothing before then, because page
     * 1 is not below 0.
     */
    private int total_pages;
    /**
     * Set when a next-page request is sent and cleared in its success or failure callback.
     */
    private boolean loading;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_request_activity);
        initView();
        setData();
    }

    private void setData(){
        list.clear();
        page=1;
        // The first request sends no page parameter, unlike the requests made by setUpData.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/speed/userDemoContent?token="+ SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>(){
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json=response.get();
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    String data=jsonObject.getString("data");
                    JSONArray jsonArray=new JSONArray(data);
                    String meta=jsonObject.getString("meta");
                    JSONObject jsonObject1=new JSONObject(meta);
                    String pagination=jsonObject1.getString("pagination");
                    JSONObject jsonObject2=new JSONObject(pagination);
                    total_pages=jsonObject2.getInt("total_pages");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject3=jsonArray.getJSONObject(i);
                        String id=jsonObject3.getString("id");
                        String title=jsonObject3.getString("title");
                        String create_time=jsonObject3.getString("create_time");
                        String speed_name=jsonObject3.getString("speed_name");
                        Map<String,String> map=new HashMap<>();
                        map.put("id",id);
                        map.put("title",title);
                        map.put("create_time",create_time);
                        map.put("speed_name",speed_name);
                        list.add(map);
                    }
                    // The adapter, layout manager and listeners are attached here, after the first
                    // page has parsed, so nothing is shown or scroll-paged before that.
                    setAdapter();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    private void setAdapter(){
        mAdapter=new ProgressRequestAdapter(list,this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setSwipeItemClickListener(this);
        // setData runs once, from onCreate, so this scroll listener is registered once.
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initView(){
        imageback = (ImageView) findViewById(R.id.image_back);
        toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.progress_recyclerview);
        list = new ArrayList<>();
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(View itemView, int position) {
        Intent intent=new Intent(this,ProgressRequestInfoActivity.class);
        // The id passed here is what ProgressRequestInfoActivity sends as content_id.
        intent.putExtra("id",list.get(position).get("id"));
        startActivity(intent);
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Load the next page once the list can no longer scroll down
            if (!recyclerView.canScrollVertically(1) && total_pages != 1) {
                        // This fires on every scroll event while at the bottom; the loading flag
                        // and the page check in setUpData keep it from sending repeats.
                        setUpData();
               }

        }
    };

    private void setUpData(){
        // Example with total_pages 3: the first bottom hit sets page to 2 and loading to true, and
        // later scroll events do nothing until the reply. After page 3 is appended, page equals
        // total_pages and no more requests go out.
        if(!loading && page<total_pages){
            loading=true;
            page++;
            Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/speed/userDemoContent?token=" +  SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
            request.add("page",page);
            CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>(){
                @Override
                public void onSucceed(int what, Response<String> response) {
                    String json=response.get();
                    loading=false;
                    try {
                        JSONObject jsonObject=new JSONObject(json);
                        String data=jsonObject.getString("data");
                        JSONArray jsonArray=new JSONArray(data);
                        String meta=jsonObject.getString("meta");
                        JSONObject jsonObject1=new JSONObject(meta);
                        String pagination=jsonObject1.getString("pagination");
                        JSONObject jsonObject2=new JSONObject(pagination);
                        // total_pages is refreshed from every page, so a changed count bounds the
                        // next check.
                        total_pages=jsonObject2.getInt("total_pages");
                        List<Map<String,String>> pageList=new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject3=jsonArray.getJSONObject(i);
                            String id=jsonObject3.getString("id");
                            String title=jsonObject3.getString("title");
                            String create_time=jsonObject3.getString("create_time");
                            String speed_name=jsonObject3.getString("speed_name");
                            Map<String,String> map=new HashMap<>();
                            map.put("id",id);
                            map.put("title",title);
                            map.put("create_time",create_time);
                            map.put("speed_name",speed_name);
                            pageList.add(map);
                        }
                        // New rows are appended to list only once the whole page parsed, so a
                        // retried page never adds its rows twice.
                        list.addAll(pageList);
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // A page that fails to parse steps page back, so the next bottom scroll
                        // asks for the same page again; loading was already cleared above.
                        page--;
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    loading=false;
                    // A network failure steps page back the same way and clears loading, so the
                    // next scroll retries.
                    page--;
                }
            }, false, false);

        }
    }
}
