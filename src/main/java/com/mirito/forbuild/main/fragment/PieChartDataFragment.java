/*
 * Lists entries passed in as JSON through the fragment arguments, with an optional colored dot and
 * caption above them. onCreateView runs initView first to find the views and create the list, then
 * getBundle parses the arguments into one string map per entry and attaches ResultAdapter. Tapping
 * an entry opens HomeActivity with that entry's values, and the back view forwards to a
 * BackListener set by the host.
 */
package com.mirito.forbuild.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.HomeActivity;
import com.mirito.forbuild.main.adapter.ResultAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示参数中传入的饼图数据列表
 */
public class PieChartDataFragment extends Fragment implements SwipeItemClickListener{
    private View view;
    private SwipeMenuRecyclerView mRecyclerview;
    private ResultAdapter mAdapter;
    /**
     * Created in initView; holds one map per JSON entry in array order, with the keys colour,
     * title, id, is_look and text.
     */
    private List<Map<String,String>> list;
    private String data;//参数中传入的JSON数据
    private TextView back;
    private RelativeLayout show_layout;//显示小圆点和文字的布局
    private String color;//小圆点的颜色
    private String name;//文字
    private TextView xiaoyuandian;
    private TextView text_title;

    private BackListener backListener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.piechartdata_fragment,container,false);
        initView();
        // Must follow initView, because getBundle adds to list and touches show_layout,
        // xiaoyuandian and text_title.
        getBundle();
        return view;
    }

    private void getBundle(){
        Bundle bundle = getArguments();
        Log.d("", ""+bundle);
        if (bundle != null) {
            data = bundle.getString("data");
            Log.d("", ""+data);
            // A missing value or the string "1" skips parsing, leaving the list empty and no
            // adapter attached.
            if(data != null&&!data.equals("1")) {
                try {
                    // Every entry must have name, id, is_look, colour and inspect_status; a
                    // missing key throws JSONException, which stops the loop before setAdapter, so
                    // entries parsed so far are not shown.
                    JSONArray jsonArray = new JSONArray(data);
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String title = jsonObject.getString("name");
                        String id = jsonObject.getString("id");
                        String is_look = jsonObject.getString("is_look");
                        String colour = jsonObject.getString("colour");
                        String text = jsonObject.getString("inspect_status");
                        // The JSON name is stored under title and inspect_status under text.
                        Map<String,String> map = new HashMap<>();
                        map.put("colour", colour);
                        map.put("title",title);
                        map.put("id",id);
                        map.put("is_look",is_look);
                        map.put("text",text);
                        list.add(map);
                    }
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The dot and caption appear only when both color and name are given; otherwise
            // show_layout stays hidden as set in initView.
            if(bundle.containsKey("color")&&bundle.containsKey("name")){
                color = bundle.getString("color");
                name = bundle.getString("name");
                show_layout.setVisibility(View.VISIBLE);
                GradientDrawable myGrad =
                        (GradientDrawable) xiaoyuandian.getBackground().mutate();
                // parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException on
                // any other text.
                myGrad.setColor(Color.parseColor(color));
                text_title.setText(name);
            }
        }
    }

    private void setAdapter(){
        mAdapter = new ResultAdapter(list,getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mRecyclerview.setAdapter(mAdapter);
    }

    private void initView(){
        list = new ArrayList<>();
        mRecyclerview = (SwipeMenuRecyclerView)view.findViewById(R.id.result_recyclerview);
        mRecyclerview.setSwipeItemClickListener(this);
        xiaoyuandian = (TextView) view.findViewById(R.id.xiaoyuandian);
        text_title = (TextView) view.findViewById(R.id.text_title);
        back = (TextView) view.findViewById(R.id.back);
        show_layout = (RelativeLayout) view.findViewById(R.id.show_layout);
        show_layout.setVisibility(View.GONE);
        // Does nothing until setBackListener has been called.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(backListener!=null){
                    backListener.back();
                }
            }
        });
    }

    public void setBackListener(BackListener backListener){
        this.backListener = backListener;
    }

    public interface BackListener {
        public void back();
    }

    @Override
    public void onItemClick(View view, int position) {
        // position is used directly as an index into list; the is_look value travels under the
        // extra key content, and inspect_status under text.
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.putExtra("id",list.get(position).get("id"));
        intent.putExtra("content",list.get(position).get("is_look"));
        intent.putExtra("text",list.get(position).get("text"));
        startActivity(intent);
    }
}
