/*
 * Shows the task categories sent by the server as tabs, with one NewTaskFragment page per
 * category. onResume calls getData each time the screen comes to the front. A successful response
 * refills lists with ResultData entries, each holding its key/value SendData list, and setAdapter
 * then rebuilds titles, fragments and the pager adapter from them. initView must run before
 * onResume because it creates the lists and looks up the tab and pager views.
 */
package com.mirito.forbuild.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.AnalysisPagerAdapter;
import com.mirito.forbuild.main.fragment.NewTaskFragment;
import com.mirito.forbuild.main.model.ResultData;
import com.mirito.forbuild.main.model.SendData;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChuliTaskActivity extends BaseActivity implements TabLayout.OnTabSelectedListener{
    private TextView toolbar_title;
    private ImageView image_back;
    private TabLayout mTablayout;
    private ViewPager mViewpager;
    /**
     * mTitlelist and mFragments run in parallel with lists: index i in each belongs to the same
     * category.
     */
    private List<String> mTitlelist;
    private List<Fragment> mFragments;
    private AnalysisPagerAdapter adapter;
    private NewTaskFragment newTaskFragment;
    private List<ResultData> lists;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuli_task);
        greyStyle();
        getBundle();
        initView();
    }

    private void getData(){
        // Clears the list before sending, so it is empty until the reply arrives; the success
        // handler clears it again before refilling, so one result never mixes with another.
        lists.clear();
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/task/naviData?token="+ SharePrefManager.instance().getTOKEN());
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                try {
                    // Expects an object with code and a data array. code is read only to require
                    // its presence, since getString throws when it is missing.
                    JSONObject jsonObject = new JSONObject(data);
                    jsonObject.getString("code");
                    String data1 = jsonObject.getString("data");
                    JSONArray jsonArray = new JSONArray(data1);
                    lists.clear();
                    // Each entry becomes one ResultData and so one tab; its own data field is
                    // parsed again as an array of key/value pairs.
                    for(int i = 0;i<jsonArray.length();i++){
                        ResultData resultData = new ResultData();
                        JSONObject object = jsonArray.getJSONObject(i);
                        String title = object.getString("title");
                        String url = object.getString("url");
                        String data2 = object.getString("data");
                        String data_status = object.getString("data_status");
                        resultData.setTitle(title);
                        resultData.setUrl(url);
                        resultData.setData_status(data_status);
                        ArrayList<SendData> sendDatas = new ArrayList<>();
                        JSONArray jsonArray1 = new JSONArray(data2);
                        for(int j = 0;j<jsonArray1.length();j++){
                            SendData sendData = new SendData();
                            JSONObject object1 = jsonArray1.getJSONObject(j);
                            String key = object1.getString("key");
                            String value = object1.getString("value");
                            // pos is the pair's index within its category; the third pair gets 2.
                            sendData.setPos(j);
                            sendData.setKey(key);
                            sendData.setValue(value);
                            sendDatas.add(sendData);
                        }
                        resultData.setSendDatas(sendDatas);
                        lists.add(resultData);
                    }
                    // A JSONException skips this call, so the pages built on the previous load
                    // stay in place.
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

    /**
     * Rebuilds everything from lists on each call; clearing the two lists first stops reloads from
     * onResume duplicating titles or fragments.
     */
    private void setAdapter() {
        mTitlelist.clear();
        mFragments.clear();
        for(int i = 0;i<lists.size();i++){
            mTitlelist.add(lists.get(i).getTitle());
        }
        for (int i = 0; i < lists.size(); i++) {
            // A fresh fragment per category, given its title, data_status and SendData list as
            // arguments; the newTaskFragment field keeps only the last one made.
            newTaskFragment = new NewTaskFragment();
            mTablayout.addTab(mTablayout.newTab().setText(mTitlelist.get(i)));
            Bundle bundle = new Bundle();
            bundle.putString("text",lists.get(i).getTitle());
            bundle.putString("data_status",lists.get(i).getData_status());
            // The list is stored as a Serializable, so SendData must be Serializable for the
            // arguments to survive saved state.
            bundle.putSerializable("send",lists.get(i).getSendDatas());
            newTaskFragment.setArguments(bundle);
            mFragments.add(newTaskFragment);
        }
        // A new adapter replaces the pager's previous one on every reload.
        adapter = new AnalysisPagerAdapter(getSupportFragmentManager(), this, mFragments,mTitlelist);
        mViewpager.setAdapter(adapter);
        // setupWithViewPager clears the tab strip and fills it again from the pager adapter.
        mTablayout.setupWithViewPager(mViewpager);
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on swipe.
        mViewpager.setOffscreenPageLimit(3);
    }

    private void initView() {

        toolbar_title = findViewById(R.id.toolbar_title);
        image_back = findViewById(R.id.image_back);
        mTablayout = findViewById(R.id.tab_layout);
        mViewpager = findViewById(R.id.vp_view);
        toolbar_title.setText("处理任务");
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lists = new ArrayList<>();
        mTitlelist = new ArrayList<>();
        mFragments = new ArrayList<>();
        mTablayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab and page indexes match because both are built from lists in the same order.
        mViewpager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back to this screen refreshes the categories.
        getData();
    }

    private void getBundle(){

    }
}
