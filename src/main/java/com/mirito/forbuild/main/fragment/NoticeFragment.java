/*
 * Loads the company notices once when the view is created and shows them through NoticeAdapter.
 * setData configures mRecyclerview and the adapter over list, then getData posts to the notice
 * index endpoint and, on success, replaces list's contents with one map per notice. A row click
 * updates that row in list and opens WebInfoActivity with the notice id.
 */
package com.mirito.forbuild.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.WebInfoActivity;
import com.mirito.forbuild.main.adapter.NoticeAdapter;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.OnItemClickListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the notices of the user's company; a row opens its page. Refresh and reaching the bottom
 * only give visual feedback.
 */
public class NoticeFragment extends Fragment {
    private View view;
    private SwipeMenuRecyclerView mRecyclerview;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private NoticeAdapter mAdapter;
    /**
     * One map per notice with String values under id, pic, name, title, time and num; the adapter
     * holds this same object, so changes show after a notify.
     */
    private List<Map<String,Object>> list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.notice_fragment,container,false);
        initView();
        // Must follow initView, because setData fills the list created there and configures
        // mRecyclerview.
        setData();
        return view;
    }

    private void setData(){
        mAdapter=new NoticeAdapter(list,getActivity());
        // The layout manager takes the application context, while the adapter and divider take the
        // activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerview.setLayoutManager(layoutManager);// 布局管理器。
        mRecyclerview.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能
        // Added once, since setData runs once per view; calling it again would stack dividers.
        mRecyclerview.addItemDecoration(new RecyclerViewDivider(
                getActivity(), LinearLayoutManager.HORIZONTAL, 1,ContextCompat.getColor(getActivity(),R.color.line_color)));
        mRecyclerview.addOnScrollListener(mOnScrollListener);
        mAdapter.setOnItemClickListener(onItemClickListener);
        mRecyclerview.setAdapter(mAdapter);
        // Runs after the adapter is installed so the reply's notifyDataSetChanged reaches it.
        getData();
    }

    /**
     * 领导公告: {code, data:[{id, title, create_user_name, create_user_avatar, create_time, num}]},
     * stored under the keys NoticeAdapter reads (pic, name, title, time, num) plus id.
     */
    private void getData(){
        // The token is sent as a query parameter; no form fields are added.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/notice/index?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    // getJSONArray throws if "data" is missing, which lands in the catch before
                    // list is cleared, so the old rows stay.
                    JSONArray data = new JSONObject(response.get()).getJSONArray("data");
                    // Cleared only after "data" parsed, so each success replaces rather than
                    // appends.
                    list.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject row = data.getJSONObject(i);
                        Map<String,Object> map=new HashMap<>();
                        map.put("id",row.getString("id"));
                        map.put("pic",row.getString("create_user_avatar"));
                        map.put("name",row.getString("create_user_name"));
                        map.put("title",row.getString("title"));
                        map.put("time",row.getString("create_time"));
                        // num is kept as the server's string; the click handler overwrites it with
                        // "1".
                        map.put("num",row.getString("num"));
                        list.add(map);
                    }
                    // One notify redraws all rows, since the list may have changed size.
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
    }
    private void setAdapter(){

    }
    private OnItemClickListener onItemClickListener=new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Opens the notice's page, which marks it read; the row's dot goes at once.
            if (position < 0) {
                return;
            }
            // Only the local map changes; nothing is posted to the server here.
            list.get(position).put("num","1");
            mAdapter.notifyItemChanged(position);
            Intent intent = new Intent(getActivity(), WebInfoActivity.class);
            intent.putExtra("id", String.valueOf(list.get(position).get("id")));
            intent.putExtra("text", "通知");
            startActivity(intent);
        }
    };

    private RecyclerView.OnScrollListener mOnScrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is also false when all rows fit on screen, so the toast can
            // show without scrolling and repeats on each callback at the bottom.
            if(!recyclerView.canScrollVertically(1)){
                Toast.makeText(getActivity(),"滑到最底部了，去加载更多吧！",Toast.LENGTH_SHORT).show();
            }
        }
    };

    //初始化层
    private void initView(){
        mRecyclerview=(SwipeMenuRecyclerView)view.findViewById(R.id.tongzhi_recyclerview);
        mSwipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        // Created here, before setData wraps it in the adapter.
        list=new ArrayList<>();
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener=new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };
}
