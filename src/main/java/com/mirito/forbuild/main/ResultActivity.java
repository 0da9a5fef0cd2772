/*
 * Displays search results handed over by the caller, with no network access. The "data" extra is a
 * JSON array that fills the right-hand result list, and the "send" extra lists the search
 * conditions, which fill the left-hand panel along with a final total row. Tapping a result opens
 * HomeActivity with that result's id and a detail title picked by the "type" extra. initView must
 * run before getBundle and setData, because setData adds to list and leftList, which only initView
 * creates.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.LeftTextAdapter;
import com.mirito.forbuild.main.adapter.ResultAdapter;
import com.mirito.forbuild.main.model.SendData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends BaseActivity implements SwipeItemClickListener {
    private TextView back;
    private SwipeMenuRecyclerView rightRecyclerView,leftRecyclerView;
    private ResultAdapter mAdapter;
    private List<Map<String, String>> list,leftList;
    /**
     * type selects the quality or safety detail title; data is a JSON array string, and the value
     * "1" means there are no results to parse.
     */
    private String type, data;
    private ArrayList<SendData> sendDatas;
    private LeftTextAdapter leftTextAdapter;
    /**
     * Size of the parsed data array, shown in the total row; it stays 0 when data is null, "1" or
     * not a JSON array.
     */
    private int length;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        initView();
        getBundle();
        setData();
    }

    private void setData(){
        // Null data and the value "1" both skip parsing, so the right list gets no adapter and the
        // total reads 0.
        if (data!=null&&!data.equals("1")){
        try {
            JSONArray jsonArray = new JSONArray(data);
            // length is set before the loop, so the total counts every array element even when a
            // later element lacks a key and the loop aborts.
            length=jsonArray.length();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jb = jsonArray.getJSONObject(i);
                String name = jb.getString("name");
                String id = jb.getString("id");
                String is_look = jb.getString("is_look");
                String colour = jb.getString("colour");
                String inspect_status = jb.getString("inspect_status");
                Map<String,String> map = new HashMap<>();
                map.put("colour",colour);
                map.put("title",name);
                map.put("id",id);
                map.put("is_look",is_look);
                // The server's name and inspect_status are stored under "title" and "text";
                // onItemClick reads "id" and "text" back from these maps.
                map.put("text",inspect_status);
                list.add(map);
            }
            // setAdapter runs only if every element parsed; any JSONException leaves the right
            // list without an adapter.
            setAdapter();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        }
        // The left panel is built only when at least one condition was sent, one top/bottom row
        // per SendData.
        if (sendDatas!=null&&sendDatas.size()>0){
            for (int i=0;i<sendDatas.size();i++){
                Map<String,String> map = new HashMap<>();
                map.put("top",sendDatas.get(i).getTop());
                map.put("bottom",sendDatas.get(i).getShowText());
                leftList.add(map);
            }
            // The total row has only a "top" key; e.g. two conditions and five results give three
            // left rows, the last reading "总计5条".
            Map<String,String> map = new HashMap<>();
            map.put("top","总计"+length+"条");
            leftList.add(map);
            setLeftAdapter();
        }
    }

    private void setLeftAdapter(){
        leftTextAdapter = new LeftTextAdapter(leftList,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        leftRecyclerView.setLayoutManager(layoutManager);
        leftRecyclerView.setAdapter(leftTextAdapter);
    }

    private void setAdapter() {
        mAdapter = new ResultAdapter(list, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rightRecyclerView.setLayoutManager(layoutManager);
        rightRecyclerView.setAdapter(mAdapter);
    }

    private void getBundle() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        data = intent.getStringExtra("data");
        sendDatas = (ArrayList<SendData>) intent.getSerializableExtra("send");
    }

    private void initView() {
        list = new ArrayList<>();
        leftList = new ArrayList<>();
        leftRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.condition_recycler_view);
        rightRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.result_recycler_view);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the right-hand result list is clickable; the left condition list has no click
        // listener.
        rightRecyclerView.setSwipeItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("id",list.get(position).get("id"));
        // Any type other than "质量" falls back to the safety detail title.
        if (type.equals("质量")){
            intent.putExtra("content","质量整改详情");
        }else {
            intent.putExtra("content","安全整改详情");
        }
        intent.putExtra("text",list.get(position).get("text"));
        // The result id, the detail title, the status text and look=false are the extras passed to
        // HomeActivity.
        intent.putExtra("look",false);
        startActivity(intent);
    }
}
