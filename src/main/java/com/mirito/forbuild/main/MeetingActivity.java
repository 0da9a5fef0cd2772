/*
 * Shows a paged list of meetings fetched from the server, opens a meeting's details on tap, and
 * loads further pages when the list is scrolled to its bottom. onCreate calls initView, which
 * creates the shared list and hooks up the listeners, before setData requests page one, fills the
 * list with one map per meeting, stores total_pages and builds the adapter. The scroll listener
 * calls setUpData, which appends the next page to the same list and notifies the existing adapter.
 * The fields page, total_pages and loading are shared by both request paths to keep paging in
 * order.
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
import com.mirito.forbuild.main.adapter.MeetingAdapter;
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

/**
 * 描述 会议列表
 */
 
 public class MeetingActivity extends BaseActivity implements SwipeItemClickListener{
 	 
     private ImageView image_back;
     private TextView toolbar_text;
     private SwipeMenuRecyclerView mRecyclerview;
     private MeetingAdapter mAdapter;
 	 /**
 	  * Backing rows for the adapter, one map per meeting with keys id, title, room_name,
 	  * create_user_name, create_time and users, each stored as a string; the same instance is
 	  * handed to MeetingAdapter, so appended rows show after a notify.
 	  */
 	 private List<Map<String,Object>> list;
 	 /**
 	  * Last page requested: reset to 1 on a fresh load, raised before a next-page request and
 	  * lowered again if that request fails.
 	  */
 	 private int page;//分页
 	 /**
 	  * Read from meta.pagination.total_pages of each response; it stays 0 until the first response
 	  * arrives, so page < total_pages blocks paging before then.
 	  */
 	 private int total_pages;//总页数
 	 /**
 	  * True while a next-page request is in flight, so repeated bottom-of-list scroll events do
 	  * not start duplicate requests; both callbacks clear it.
 	  */
 	 private boolean loading;//加载中
 
 	 @Override
      protected void onCreate(@Nullable Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.meeting_list_activity);
          // initView must run first because it creates list, which setData clears and fills.
          initView();
          setData();
     }
 
 	/**
 	* 描述 会议列表
 	*       "id": 33,
 	*       "title": "87643",
 	*       "room_name": "375a7abfc5ccd4c37bc88c2b4f5ebeb8",
 	*       "create_user_name": "3456",
 	*       "create_time": "2018-07-20 13:50:32",
 	*       "users": [],
 	*       ]
 	*/
    private void setData(){
    	// Starts over at page one so the list holds only the first page's meetings.
    	list.clear();
        page = 1;
    	Request request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/meeting/index?token="+SharePrefManager.instance().getTOKEN(), RequestMethod.GET);
    	CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
               @Override
               public void onSucceed(int what, Response<String> response) {
                   String result = response.get();
                   try {
                       //页数信息
                       JSONObject json = new JSONObject(result);
                       // Expected shape: data is an array of meetings and
                       // meta.pagination.total_pages is the page count; a missing key throws
                       // JSONException, which is only printed, leaving the list empty and no
                       // adapter set.
                       String data = json.getString("data");
                       JSONArray jsonArray = new JSONArray(data);



                       String meta = json.getString("meta");
                       JSONObject metaJson = new JSONObject(meta);
                       String pagination = metaJson.getString("pagination");
                       JSONObject paginationJson = new JSONObject(pagination);
                       total_pages = paginationJson.getInt("total_pages");

                       for(int i=0;i<jsonArray.length();i++){
                           JSONObject jsonObject = jsonArray.getJSONObject(i);
                           Map map = new HashMap();
                           String id = jsonObject.getString("id");//会议id
                           String title = jsonObject.getString("title");//会议主题
                           String room_name = jsonObject.getString("room_name");//会议标识
                           String create_user_name = jsonObject.getString("create_user_name");//发起人
                           String create_time = jsonObject.getString("create_time");//发起日期
                           // users is kept as the raw JSON text of the array, not parsed into
                           // entries.
                           String users = jsonObject.getString("users");//参加人
                           map.put("id", id);
                           map.put("title", title);
                           map.put("room_name", room_name);
                           map.put("create_user_name", create_user_name);
                           map.put("create_time", create_time);
                           map.put("users", users);
                           list.add(map);
                       }
                       // The adapter is created only after page one succeeds, so mAdapter is null
                       // until then.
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
 		mAdapter = new MeetingAdapter(list,this);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.setAdapter(mAdapter);
 	}
 
    private void initView(){
    	image_back= (ImageView) findViewById(R.id.image_back);
    	mRecyclerview= (SwipeMenuRecyclerView) findViewById(R.id.list_recyclerview);
    	toolbar_text = (TextView) findViewById(R.id.toolbar_text);
    	image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); 
            }
        });
    	// Taps are handled by this activity's onItemClick.
    	mRecyclerview.setSwipeItemClickListener(this);
        mRecyclerview.addOnScrollListener(mOnScrollListener);
        list = new ArrayList<>();
        list.clear();
        page = 1;
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // 跳转会议详情页面
        Intent intent = new Intent(MeetingActivity.this, MeetingInfoActivity.class);         
        // position indexes list directly, so list must stay in the same order as the adapter's
        // rows.
        intent.putExtra("room_name",String.valueOf(list.get(position).get("room_name")));
        startActivity(intent);
    }

    /**
     * Load more.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once the last row is reached; this fires on every
            // scroll event there, which is why setUpData checks loading.
            if (!recyclerView.canScrollVertically(1)) {

                // With a single page there is nothing more to load; any other value, including 0
                // before the first response, is left to setUpData's own checks.
                if(total_pages!=1){
                    setUpData();
                }

            }
        }
    };

    private void setUpData(){
        // Example: with total_pages 3 and page 1, the first bottom hit requests page 2, the next
        // requests page 3, and after that page < total_pages is false, so nothing more is sent.
        if( !loading && page < total_pages) {
            loading = true;
            page++;
            Request request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/meeting/index?token=" + SharePrefManager.instance().getTOKEN()+"&page"+page, RequestMethod.GET);
            request.add("page", page);
            CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    // Cleared before parsing so that a parse failure does not leave paging locked.
                    loading = false;
                    String result = response.get();
                    try {
                        //页数信息
                        JSONObject json = new JSONObject(result);
                        String data = json.getString("data");
                        JSONArray jsonArray = new JSONArray(data);



                        String meta = json.getString("meta");
                        JSONObject metaJson = new JSONObject(meta);
                        String pagination = metaJson.getString("pagination");
                        JSONObject paginationJson = new JSONObject(pagination);
                        // Refreshed from every page, so a changed page count on the server is used
                        // by the next check.
                        total_pages = paginationJson.getInt("total_pages");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Map map = new HashMap();
                            String id = jsonObject.getString("id");//会议id
                            String title = jsonObject.getString("title");//会议主题
                            String room_name = jsonObject.getString("room_name");//会议标识
                            String create_user_name = jsonObject.getString("create_user_name");//发起人
                            String create_time = jsonObject.getString("create_time");//发起日期
                            String users = jsonObject.getString("users");//参加人
                            map.put("id", id);
                            map.put("title", title);
                            map.put("room_name", room_name);
                            map.put("create_user_name", create_user_name);
                            map.put("create_time", create_time);
                            map.put("users", users);
                            list.add(map);
                        }

                        // Rows are appended to the list the adapter already holds, so a full
                        // notify redraws it without building a new adapter.
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    loading = false;
                    // Undoes the increment so the same page is requested again on the next bottom
                    // scroll.
                    page--;

                }
            }, false, true);
        }
    }
 
}
