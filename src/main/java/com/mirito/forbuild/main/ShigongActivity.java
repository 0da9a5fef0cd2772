package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.mirito.forbuild.main.adapter.UseModelAdapter;
import com.mirito.forbuild.main.model.ProductListBean;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShigongActivity extends BaseActivity implements SwipeItemClickListener{

    private ImageView imageback;
    private TextView toolbar_text;

    private List<ProductListBean> listDatas;

    private UseModelAdapter useModelAdapter;

    private SwipeMenuRecyclerView mRecyclerview;

    private String[] colors = {"#1978ec","#0a58c1","#00a400"};

    private String[] text = {"安全管理","质量管理","整改回复"};

    private int[] images = {R.drawable.new_aqgl,R.drawable.nzlgl,R.drawable.new_aqjd};

    private ArrayList<Integer> numlist = new ArrayList<>();

    private String view_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anquanguanli_activity);
        getBundle();
        initView();
        setData();
        GetNum();
    }

    private void getBundle() {
        view_name = getIntent().getStringExtra("view_name");
    }

    private void setData() {

        listDatas = new ArrayList<>();
        listDatas.clear();

        if (numlist.isEmpty()){
            for (int i = 0;i<text.length;i++){
                numlist.add(0);
            }
        }

        for (int i = 0;i<images.length;i++){
            if (numlist.get(i) > 0){
                listDatas.add(new ProductListBean(text[i], numlist.get(i), images[i], 1,colors[i]));
            }else {
                listDatas.add(new ProductListBean(text[i], numlist.get(i), images[i], 0, colors[i]));
            }
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(),2);
        mRecyclerview.setLayoutManager(gridLayoutManager);
        useModelAdapter = new UseModelAdapter(listDatas,this);
        mRecyclerview.setAdapter(useModelAdapter);

    }

    private void GetNum() {

        Request<String> stringRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/user/getViewShowUnread?token="+SharePrefManager.instance().getTOKEN(), RequestMethod.POST);

        stringRequest.add("view_name",view_name);

        CallServer.getRequestInstance().add(this, 0, stringRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    numlist.clear();
                    for (int i = 0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int num = jsonObject.getInt("num");
                        numlist.add(num);
                    }
                    setData();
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
        imageback = (ImageView) findViewById(R.id.image_back);
        toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        mRecyclerview = (SwipeMenuRecyclerView) findViewById(R.id.app_recyclerview);
        mRecyclerview.setSwipeItemClickListener(this);
        toolbar_text.setText("现场检查");
        listDatas = new ArrayList<>();
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(View itemView, int position) {
        switch (position){
            case 0:
                Intent intent= new Intent(ShigongActivity.this, GuanLiActivity.class);
                intent.putExtra("text","安全");
                startActivity(intent);
                break;
            case 1:
                Intent intent1= new Intent(this, GuanLiActivity.class);
                intent1.putExtra("text","质量");
                startActivity(intent1);
                break;
            case 2:
                Intent intent2= new Intent(this, AllTypeActivity.class);
                intent2.putExtra("text","全部");
                startActivity(intent2);
                break;
        }
    }
}
