package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.SafeRectificationAdapter;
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

public class TaskNotificationActivity extends BaseActivity{

    private ListView mListview;
    private ImageView imageback;
    private TextView toolbar_text;
    private SafeRectificationAdapter mAdapter;
    private List<Map<String,Object>> list;
    private String[] content = new String[]{"任务","通知"};
    private int[] images = new int[]{R.drawable.newtzhi,R.drawable.tongzhi};
    private ArrayList<Integer> nums;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_rectification_activity);
        initView();
    }

    private void initView(){
        imageback = (ImageView) findViewById(R.id.image_back);
        toolbar_text = (TextView) findViewById(R.id.toolbar_title);
        mListview = (ListView) findViewById(R.id.listview);
        toolbar_text.setText("任务通知");
        list = new ArrayList<>();
        nums = new ArrayList<>();
        Request<String> stringRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/user/showUnread?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        CallServer.getRequestInstance().add(this, 0, stringRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                try {
                    JSONArray array = new JSONArray(data);
                    for (int i =0;i<array.length();i++){
                        JSONObject object = array.getJSONObject(i);
                        object.getString("name");
                        object.getString("description");
                        int num = object.getInt("num");
                        nums.add(num);
                    }
                    setAdapter();
                    setItemClick();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setAdapter() {
        for (int i=0;i<content.length;i++){
            Map<String,Object> map = new HashMap<>();
            map.put("pic",images[i]);
            map.put("content",content[i]);
            map.put("num",nums.get(i));
            list.add(map);
        }
        mAdapter = new SafeRectificationAdapter(getApplicationContext(),list);
        mListview.setAdapter(mAdapter);
    }

    /**
     * 模块点击
     */
    private void setItemClick(){
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        Intent intent_zg = new Intent(TaskNotificationActivity.this,TaskActivity.class);
                        startActivity(intent_zg);
                        break;
                    case 1:
                        Intent intent_tz = new Intent(TaskNotificationActivity.this,NotificationActivity.class);
                        startActivity(intent_tz);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
