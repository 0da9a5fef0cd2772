package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.TaskAdapter;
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

public class TaskActivity extends BaseActivity implements View.OnClickListener, SwipeItemClickListener{

    private ImageView imageback;

    private SwipeRefreshLayout swipeRefreshLayout;

    private Button jinri,weiwancheng,yiwancheng,fabu,new_add_bt;

    private String type_num = "1";

    private List<Map<String,Object>> list;

    private SwipeMenuRecyclerView mRecyclerView;
    private TaskAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity);
        initView();
        getData();
    }

    private void getData() {

        list.clear();
        Request<String> stringRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/task/indexTask?token="+SharePrefManager.instance().getTOKEN(),RequestMethod.POST);

        stringRequest.add("type","1");

        type_num = "1";

        CallServer.getRequestInstance().add(this, 0, stringRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                Log.d("",result);
                try {

                    JSONArray jsonArray = new JSONArray(result);

                    for (int i = 0;i<jsonArray.length();i++){

                        Map<String,Object> map = new HashMap<String, Object>();

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String task_id = jsonObject.getString("task_id");

                        String status = jsonObject.getString("status");

                        String start_time = jsonObject.getString("start_time");

                        String end_time = jsonObject.getString("end_time");

                        String create_time = jsonObject.getString("create_time");

                        map.put("title",jsonObject.getString("title"));

                        map.put("start_time",start_time);

                        map.put("status",status);
                        map.put("end_time",end_time);
                        map.put("create_time",create_time);

                        map.put("task_id",task_id);

                        list.add(map);
                    }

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

    private void setData(final String type) {

        Request<String> stringRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/task/indexTask?token="+SharePrefManager.instance().getTOKEN(),RequestMethod.POST);

        stringRequest.add("type",type);

        type_num = type;

        CallServer.getRequestInstance().add(this, 0, stringRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                if (!type.equals(type_num)){
                    return;
                }
                String result = response.get();
                Log.d("",result);
                try {

                    JSONArray jsonArray = new JSONArray(result);

                    list.clear();

                    for (int i = 0;i<jsonArray.length();i++){

                        Map<String,Object> map = new HashMap<String, Object>();

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String task_id = jsonObject.getString("task_id");

                        String status = jsonObject.getString("status");

                        String start_time = jsonObject.getString("start_time");

                        String end_time = jsonObject.getString("end_time");

                        String create_time = jsonObject.getString("create_time");

                        map.put("title",jsonObject.getString("title"));

                        map.put("start_time",start_time);

                        map.put("status",status);
                        map.put("end_time",end_time);
                        map.put("create_time",create_time);

                        map.put("task_id",task_id);

                        list.add(map);
                    }

                    // the first load may have failed, leaving no adapter yet
                    if (mAdapter == null){
                        setAdapter();
                    }else {
                        mAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);
    }

    private void setAdapter() {

        mAdapter = new TaskAdapter(list,this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(mLayoutManager);

        View view = LayoutInflater.from(this).inflate(R.layout.task_headview, mRecyclerView, false);
        jinri = (Button) view.findViewById(R.id.today_task);
        weiwancheng = (Button) view.findViewById(R.id.no_task);
        yiwancheng = (Button) view.findViewById(R.id.over_task);
        fabu = (Button) view.findViewById(R.id.fabu_task);
        new_add_bt = (Button) view.findViewById(R.id.new_add_bt);

        if (SharePrefManager.instance().getLevel().equals("1")){
            new_add_bt.setVisibility(View.GONE);
            fabu.setVisibility(View.GONE);
        }else {
            new_add_bt.setVisibility(View.VISIBLE);
            fabu.setVisibility(View.VISIBLE);
        }

        jinri.setOnClickListener(this);
        weiwancheng.setOnClickListener(this);
        yiwancheng.setOnClickListener(this);
        fabu.setOnClickListener(this);
        new_add_bt.setOnClickListener(this);

        mRecyclerView.addHeaderView(view);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initView() {

        imageback = (ImageView) findViewById(R.id.image_back);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.task_recyclerview);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);

        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        mRecyclerView.setSwipeItemClickListener(this);

        imageback.setOnClickListener(this);

        list = new ArrayList<>();

    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    setData(type_num);
                    if (list.size() > 0){
                        mAdapter.notifyDataSetChanged();
                    }
                    swipeRefreshLayout.setRefreshing(false);

                }
            };

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.fabu_task:
                setData("4");
                jinri.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                jinri.setBackground(getResources().getDrawable(R.drawable.work_background));
                weiwancheng.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                weiwancheng.setBackground(getResources().getDrawable(R.drawable.work_background));
                yiwancheng.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                yiwancheng.setBackground(getResources().getDrawable(R.drawable.work_background));
                fabu.setTextColor(getResources().getColor(R.color.white));
                fabu.setBackground(getResources().getDrawable(R.drawable.work_choose_background));
                break;

            case R.id.image_back:
                finish();
                break;

            case R.id.new_add_bt:

                Intent intent = new Intent(this,NewAddTaskActivity.class);
                startActivity(intent);

                break;
            case R.id.no_task:

                setData("3");
               jinri.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
               jinri.setBackground(getResources().getDrawable(R.drawable.work_background));
               weiwancheng.setTextColor(getResources().getColor(R.color.white));
               weiwancheng.setBackground(getResources().getDrawable(R.drawable.work_choose_background));
               yiwancheng.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
               yiwancheng.setBackground(getResources().getDrawable(R.drawable.work_background));
                fabu.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                fabu.setBackground(getResources().getDrawable(R.drawable.work_background));

                break;
            case R.id.over_task:

                setData("2");

                jinri.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                jinri.setBackground(getResources().getDrawable(R.drawable.work_background));
                weiwancheng.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                weiwancheng.setBackground(getResources().getDrawable(R.drawable.work_background));
                yiwancheng.setTextColor(getResources().getColor(R.color.white));
                yiwancheng.setBackground(getResources().getDrawable(R.drawable.work_choose_background));
                fabu.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                fabu.setBackground(getResources().getDrawable(R.drawable.work_background));

                break;
            case R.id.today_task:

                setData("1");

                jinri.setTextColor(getResources().getColor(R.color.white));
                jinri.setBackground(getResources().getDrawable(R.drawable.work_choose_background));
                weiwancheng.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                weiwancheng.setBackground(getResources().getDrawable(R.drawable.work_background));
                yiwancheng.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                yiwancheng.setBackground(getResources().getDrawable(R.drawable.work_background));
                fabu.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                fabu.setBackground(getResources().getDrawable(R.drawable.work_background));

                break;
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {

        Intent intent = new Intent(this,WebInfoActivity.class);
        intent.putExtra("id",String.valueOf(list.get(position).get("task_id")));
        intent.putExtra("text","任务");
        startActivity(intent);

    }
}
