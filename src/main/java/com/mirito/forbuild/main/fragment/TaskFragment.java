/*
 * Shows one category of the user's tasks in a pull-to-refresh list and opens a task's detail page
 * on tap. The label in the fragment arguments picks a numeric type code, and setData posts it to
 * the task index endpoint. The response rows go into list, one shared list of string maps that
 * each adapter built by setAdapter wraps. onCreateView runs getBundle, initView and setData in
 * that order, because setData needs commit, the list and the recycler view.
 */
package com.mirito.forbuild.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.WebInfoActivity;
import com.mirito.forbuild.main.adapter.NewTaskAdapter;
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

public class TaskFragment extends Fragment implements SwipeItemClickListener {

    private android.view.View view;
    /**
     * Label from the "text" argument; it is used only to choose commit.
     */
    private String type;
    /**
     * Type code sent as the "type" parameter; it stays "1" when the label matches none of the four
     * known ones.
     */
    private String commit="1";
    /**
     * Rows shown by the adapter, one map per task holding string values under the JSON field
     * names; created in initView, not here.
     */
    private List<Map<String,Object>> list;

    private SwipeMenuRecyclerView mRecyclerview;
    private NewTaskAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.task_fragment,container,false);
        getBundle();
        initView();
        setData();
        return view;
    }

    //下拉刷新
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        /**
         * 下拉时触发
         */
        @Override
        public void onRefresh() {

            // setData empties list at once and refills it only when the response arrives, where
            // setAdapter rebuilds the adapter. The current adapter is told about the clearing here.
            setData();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

            // The spinner stops at once rather than when the reload finishes, since setData
            // returns before the response arrives.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };

    //数据
    private void setData() {
        // Clearing first makes a refresh replace rows instead of appending to them; if the request
        // fails, onFailed does nothing and the list stays empty.
        list.clear();
        String url_m = SharePrefManager.instance().getIp()+"/api/task/indexTask?token="+ SharePrefManager.instance().getTOKEN();
        Request<String> request_list = NoHttp.createStringRequest(url_m, RequestMethod.POST);
        // commit, set by getBundle, selects which category of tasks the server returns.
        request_list.add("type", commit);
        CallServer.getRequestInstance().add(getActivity(), 0, request_list, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {//返回成功
                String result = response.get();
                try {
                    // The body is a bare JSON array of task objects. Every field is read with
                    // getString, so an element missing any field throws and ends the loop. Rows
                    // added before it stay in list and are shown by the adapter built in the catch.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String task_id = jsonObject.getString("task_id");
                        String status = jsonObject.getString("status");
                        String start_time = jsonObject.getString("start_time");
                        String end_time = jsonObject.getString("end_time");
                        String create_time = jsonObject.getString("create_time");
                        String title = jsonObject.getString("title");
                        String num = jsonObject.getString("num");
                        map.put("body", jsonObject.getString("body"));
                        map.put("title", title);
                        map.put("start_time", start_time);
                        map.put("status", status);
                        map.put("end_time", end_time);
                        map.put("create_time", create_time);
                        map.put("task_id", task_id);
                        map.put("num", num);
                        list.add(map);
                    }
                    // Called after the whole array is read, so the adapter is rebuilt once per
                    // successful response.
                    setAdapter();


                } catch (JSONException e) {
                    e.printStackTrace();
                    setAdapter();
                }


            }

            @Override
            public void onFailed(int what, Response<String> response) {//返回失败

            }
        }, false, false);
    }

    //设置adapter
    private void setAdapter() {
        // A new adapter and layout manager are made on each call, both over the same list object,
        // so later edits to list appear after a notify on mAdapter.
        mAdapter = new NewTaskAdapter(list,getActivity());
        LinearLayoutManager managers = new LinearLayoutManager(getActivity());
        mRecyclerview.setLayoutManager(managers);
        mRecyclerview.setAdapter(mAdapter);
    }


    private void getBundle() {
        Bundle bundle = this.getArguments();
        type = bundle.getString("text");
        // Label to code: for example 未完成任务 gives "3" and 已完成任务 gives "2"; an unmatched label keeps
        // the default "1".
        if (type.equals("今日任务")){
            commit="1";
        }else if (type.equals("未完成任务")){
            commit="3";
        }else if (type.equals("已完成任务")){
            commit="2";
        }else if (type.equals("我发布的任务")) {
            commit="4";
        }
    }

    private void initView() {
        mRecyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.list_recyclerview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);

        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        // Taps reach onItemClick below, whose position indexes list.
        mRecyclerview.setSwipeItemClickListener(this);

        list = new ArrayList<>();
        list.clear();

    }

    @Override
    public void onItemClick(View itemView, int position) {
        Intent intent = new Intent(getActivity(), WebInfoActivity.class);
        // The detail page gets the task id and the fixed label 任务.
        intent.putExtra("id", String.valueOf(list.get(position).get("task_id")));
        intent.putExtra("text", "任务");
        Map<String, Object> map = new HashMap<>();
        map.put("num", String.valueOf(list.get(position).get("num")));
        map.put("body", String.valueOf(list.get(position).get("body")));
        map.put("title", String.valueOf(list.get(position).get("title")));
        map.put("start_time", String.valueOf(list.get(position).get("start_time")));
        // The row is replaced by a copy with every value turned into a string and status set to
        // "0", and the adapter is notified before the detail page opens, so the tapped row is
        // redrawn with that status.
        map.put("status", "0");
        map.put("end_time", String.valueOf(list.get(position).get("end_time")));
        map.put("create_time", String.valueOf(list.get(position).get("create_time")));
        map.put("task_id", String.valueOf(list.get(position).get("task_id")));
        list.set(position, map);
        mAdapter.notifyDataSetChanged();
        startActivity(intent);
    }



}
