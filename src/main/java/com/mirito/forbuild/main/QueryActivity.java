/*
 * Shows a paged list of task search results passed in by another screen, and loads later pages
 * from the server as the user scrolls to the bottom. onCreate runs initView, which builds the
 * empty list and the RecyclerView, before getBundle, which reads the first page's JSON and the
 * search parameters from the Intent and hands them to setData. setData parses that JSON into
 * TaskTypeInfo rows and attaches an adapter over the shared list. The scroll listener then calls
 * setUpData, which reposts the same parameters with the next page number and appends the parsed
 * rows to that same list. Tapping a row opens TaskDetailsActivity with that row's id.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.TaskTypeInfoAdapter;
import com.mirito.forbuild.main.model.SendData;
import com.mirito.forbuild.main.model.TaskTypeInfo;
import com.mirito.forbuild.main.model.TaskTypeInfoUsers;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryActivity extends BaseActivity implements TaskTypeInfoAdapter.LayoutClick {

    private ImageView image_back;
    private TextView toolbar_title;
    private SwipeMenuRecyclerView task_recyclerview;
    /**
     * Raw JSON of the first result page, read from the Intent extra "data".
     */
    private String result;
    /**
     * Search key/value pairs from the Intent extra "senddata"; they are resent unchanged with
     * every later page request.
     */
    private ArrayList<SendData> sendDatas;
    private TaskTypeInfoAdapter mAdapter;
    /**
     * Rows shown by mAdapter: setData refills it, setUpData appends to it, and clickitem indexes
     * it by adapter position.
     */
    private List<TaskTypeInfo> list; //数据

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        greyStyle();
        // initView must run first, because setData clears and fills list and sets the adapter on
        // task_recyclerview, and initView creates both.
        initView();
        getBundle();
    }

    private void getBundle() {
        Intent intent = getIntent();
        result = intent.getStringExtra("data");
        // The cast assumes the sender put an ArrayList<SendData>; if the extra is absent this is
        // null and setData does nothing.
        sendDatas = (ArrayList<SendData>) intent.getSerializableExtra("senddata");
        setData(result,sendDatas);
    }

    /**
     * page is the last page number loaded, total_pages the count reported by the server, and
     * loading blocks a second request while one is in flight. All start at 0 or false, so with no
     * parsed result page < total_pages is 0 < 0 and scrolling never requests anything.
     */
    private int page;
    private int total_pages;
    private boolean loading;

    //获取数据
    private void setData(String result, ArrayList<SendData> sendDatas) {
        // Nothing is parsed unless both the result JSON and at least one search parameter are
        // present; otherwise the list stays empty and no adapter is attached.
        if (result!=null && sendDatas!=null && sendDatas.size()>0) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The passed-in JSON counts as page 1, so later requests start from page 2.
                page = 1;
                list.clear();
                // mAdapter is null on the first call, so the notify is skipped; the rows become
                // visible through setListAdapter below.
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                String data = jsonObject.getString("data");
                String meta = jsonObject.getString("meta");
                JSONArray jsonArray = new JSONArray(data);
                JSONObject Object1 = new JSONObject(meta);
                // total_pages sits at meta.pagination.total_pages; each level is read as a string
                // and parsed again as JSON.
                String pagination = Object1.getString("pagination");
                JSONObject object2 = new JSONObject(pagination);
                total_pages = object2.getInt("total_pages");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String id = jsonObject1.getString("id");
                    String title = jsonObject1.getString("title");
                    String body = jsonObject1.getString("body");
                    String users = jsonObject1.getString("users");
                    String data_status = jsonObject1.getString("data_status");
                    String create_time = jsonObject1.getString("create_time");
                    String end_time = jsonObject1.getString("end_time");
                    TaskTypeInfo info = new TaskTypeInfo();
                    info.setBody(body);
                    info.setId(id);
                    info.setTime(create_time);
                    info.setTitle(title);
                    info.setEnd_time(end_time);
                    // Each task's users field is itself a JSON array of people, each with a name,
                    // a status and a title.
                    JSONArray users_array = new JSONArray(users);
                    ArrayList<TaskTypeInfoUsers> infoUsers = new ArrayList<>();
                    for (int j=0;j<users_array.length();j++) {
                        TaskTypeInfoUsers users1 = new TaskTypeInfoUsers();
                        JSONObject object = users_array.getJSONObject(j);
                        String user_name = object.getString("user_name");
                        String status = object.getString("status");
                        String user_title = object.getString("user_title");
                        users1.setStatus(status);
                        users1.setUser_name(user_name);
                        users1.setUser_title(user_title);
                        infoUsers.add(users1);
                    }
                    info.setUsers(infoUsers);
                    list.add(info);
                }
                setListAdapter();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //加载设配器
    private void setListAdapter() {
        // The new adapter wraps the same list object, so the rows setUpData later adds with
        // list.addAll show up after mAdapter.notifyDataSetChanged.
        mAdapter = new TaskTypeInfoAdapter(list,this,0);
        // Registers this activity's clickitem as the row click callback.
        mAdapter.setLayoutClick(this);
        task_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        task_recyclerview.setAdapter(mAdapter);
    }

    private void initView() {
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        image_back = (ImageView) findViewById(R.id.image_back);
        task_recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.task_recyclerview);
        task_recyclerview.addOnScrollListener(mOnScrollListener);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        list = new ArrayList<>();
        toolbar_title.setText("查询结果");
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once the list cannot move further down, that is,
            // when the last row is reached. This fires on every scroll event at the bottom, so
            // setUpData relies on its loading flag to avoid duplicate requests.
            if (!recyclerView.canScrollVertically(1)) {
                // A single-page result needs no further loading.
                if (total_pages==1){

                }else {
                    setUpData(sendDatas);
                }
            }
        }
    };

    //上拉刷新的数据
    private void setUpData(ArrayList<SendData> sendDatas) {
        // Example: with total_pages 3 and page 1, the first bottom scroll sends page 2 and the
        // next sends page 3. After that page < total_pages fails and no more requests go out.
        if (!loading && page<total_pages) {
            loading = true;
            // page is advanced before the request so that the request carries the next number; the
            // failure paths below step it back.
            page++;
            // The token is appended to the URL as a query parameter, while the search fields go in
            // the POST body.
            Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/task/searchData?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
            if (sendDatas!=null && sendDatas.size()>0) {
                for (int i=0;i<sendDatas.size();i++) {
                    request.add(sendDatas.get(i).getKey(),sendDatas.get(i).getValue());
                }
            }
            // The page number is sent with the copied search fields, so the server returns that
            // page of the same search.
            request.add("page",page);
            request.add("type","senior");
            request.add("step","3");
            CallServer.getRequestInstance().add(this, 1, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    // loading is cleared before parsing, so a parse failure still lets the next
                    // bottom scroll retry.
                    loading = false;
                    String result = response.get();
                    Log.d("",result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        String meta = jsonObject.getString("meta");
                        JSONObject object = new JSONObject(meta);
                        String pagination = object.getString("pagination");
                        JSONObject object2 = new JSONObject(pagination);
                        // total_pages is refreshed from each response, so the stop condition
                        // follows the server's latest count.
                        total_pages = object2.getInt("total_pages");
                        List<TaskTypeInfo> pageList = new ArrayList<>();
                        for (int i=0;i<jsonArray.length();i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String id = jsonObject1.getString("id");
                            String title = jsonObject1.getString("title");
                            String body = jsonObject1.getString("body");
                            String users = jsonObject1.getString("users");
                            String create_time = jsonObject1.getString("create_time");
                            String end_time = jsonObject1.getString("end_time");
                            TaskTypeInfo info = new TaskTypeInfo();
                            info.setBody(body);
                            info.setId(id);
                            info.setTitle(title);
                            info.setTime(create_time);
                            info.setEnd_time(end_time);
                            JSONArray users_array = new JSONArray(users);
                            ArrayList<TaskTypeInfoUsers> infoUsers = new ArrayList<>();
                            for (int j=0;j<users_array.length();j++) {
                                TaskTypeInfoUsers users1 = new TaskTypeInfoUsers();
                                JSONObject object1 = users_array.getJSONObject(j);
                                String user_name = object1.getString("user_name");
                                String status = object1.getString("status");
                                String user_title = object1.getString("user_title");
                                users1.setStatus(status);
                                users1.setUser_name(user_name);
                                users1.setUser_title(user_title);
                                infoUsers.add(users1);
                            }
                            info.setUsers(infoUsers);
                            // New rows are collected and then appended, so results accumulate across pages.
                            pageList.add(info);
                        }
                        list.addAll(pageList);
                        // Notifies the adapter once, after all rows of the page are appended,
                        // which redraws the whole list.
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed page is handled like a failed request. Rows parsed before
                        // the error were only in pageList, so nothing partial is appended.
                        page--;
                    }
                }

                // page is stepped back after a failure, so that page is requested again.
                @Override
                public void onFailed(int what, Response<String> response) {
                    loading = false;
                    page--;
                }
            }, false, true);
        }
    }

    @Override
    public void clickitem(View view, int position) {
        // position comes from the adapter and indexes list, which holds the rows in the order they
        // were loaded.
        Intent intent = new Intent(QueryActivity.this,TaskDetailsActivity.class);
        intent.putExtra("id",list.get(position).getId());
        startActivity(intent);
    }
}
