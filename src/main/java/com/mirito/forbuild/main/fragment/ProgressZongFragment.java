/*
 * Shows a paged list of progress entries from the feedbackIndex endpoint, narrowed to one plan
 * when the "title" argument contains "总", with pull-to-refresh and load-on-scroll. onCreateView
 * binds the views, reads the arguments, wires the buttons and calls setData, which resets paging,
 * loads page one and builds a fresh adapter. Reaching the bottom calls setUpData, which appends
 * the next page while page is below total_pages. lists, page, total_pages, loadingMore and
 * loadGeneration are shared by both loaders, and loadGeneration lets a refresh make older
 * load-more replies discard themselves. Row taps open the feedback info screen, feedback taps open
 * the feedback screen, and the two buttons switch a highlight, one also opening the plan URL in a
 * web view.
 */
package com.mirito.forbuild.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.JinDuWebViewActivity;
import com.mirito.forbuild.main.ProgressFeedBackActivity;
import com.mirito.forbuild.main.ProgressFeedbackInfoActivity;
import com.mirito.forbuild.main.adapter.ProgressAdapter;
import com.mirito.forbuild.main.adapter.TaskTypeInfoAdapter;
import com.mirito.forbuild.main.model.Gongxu;
import com.mirito.forbuild.main.model.RadioItem;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示总进度信息的Fragment
 */

public class ProgressZongFragment extends Fragment implements View.OnClickListener,
        TaskTypeInfoAdapter.LayoutClick, ProgressAdapter.FeedBack {

    private View view;
    private SwipeMenuRecyclerView mRecyclerview;
    /**
     * Rows handed to the adapter; setData clears it and each load-more success appends one page of
     * rows to it.
     */
    private List<Gongxu> lists;
    /**
     * Highest page appended so far, counted from 1; setData resets it to 1 and a load-more success
     * sets it to the page that request asked for.
     */
    private int page ;
    /**
     * Page count from the server's "last_page"; it stays 0 until the first response arrives, and
     * both the scroll listener and setUpData read it.
     */
    private int total_pages;
    /**
     * True while a load-more request is outstanding, so repeated scroll events at the bottom do
     * not send the same page twice.
     */
    private boolean loadingMore;
    /**
     * Raised by every setData; each load-more callback compares its captured copy with it and
     * ignores a reply that belongs to a list a refresh has since cleared.
     */
    private int loadGeneration;
    private ProgressAdapter mAdapter;
    /**
     * Filled from the arguments: radioItem ("data") gives the plan id, name and URL, text
     * ("title") turns on the plan filter when it contains "总", and status turns on feedback mode
     * in the adapter when it contains "反馈".
     */
    private RadioItem radioItem;
    private String text, status;
    private SwipeRefreshLayout swipe_layout;
    private Button bt_list, bt_hengdao;
    private TextView title;
    private LinearLayout show_layout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must come first because getBundle writes to the title view, and getBundle must
        // come before setData because the request reads radioItem and text.
        view = inflater.inflate(R.layout.progress_fragment,container,false);
        initView();
        getBundle();
        setClickListener();
        setData();
        return view;
    }

    private void setClickListener() {
        bt_hengdao.setOnClickListener(this);
        bt_list.setOnClickListener(this);
    }

    private void setData() {
        page = 1;
        lists.clear();
        // The generation is raised before the new request goes out, so a load-more reply still in
        // flight drops itself when it returns.
        loadGeneration++;
        loadingMore = false;
        // mAdapter is null until a first response has built one; notifying after the clear empties
        // the visible rows at once.
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
        // The first-page request adds no "page" parameter, unlike the request built in setUpData.
        Request<String> request =  NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/speed/feedbackIndex"
                + "?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // The plan filter uses the same condition under which getBundle shows the plan name.
        if (radioItem!=null&&text!=null&&text.contains("总")){
            request.add("plan_id",radioItem.getId());
        }
        CallServer.getRequestInstance().add(getActivity(),0,request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String res = response.get();
                Log.d("",res) ;
                try {
                    // The reply must be an object with a "data" array, read as a string and parsed
                    // again, plus "last_page"; a missing key throws JSONException, which is only
                    // printed, and setAdapter is then skipped.
                    JSONObject jsonObject = new JSONObject(res);
                    String data = jsonObject.getString("data");
                    total_pages = jsonObject.getInt("last_page");
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0 ;i < jsonArray.length() ; i++){
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String id = jsonObject1.getString("id");
                        String plan_id = jsonObject1.getString("plan_id");
                        String title = jsonObject1.getString("title");
                        String time_diff = jsonObject1.getString("time_diff");
                        String start_time = jsonObject1.getString("start_time") ;
                        String speed_id = jsonObject1.getString("speed_id");
                        // title becomes the name, time_diff the continua_time and start_time the
                        // begin_time; speed_id is later passed to both detail screens.
                        Gongxu gongxu = new Gongxu();
                        gongxu.setSpeed_id(speed_id);
                        gongxu.setPlan_id(plan_id);
                        gongxu.setId(id);
                        gongxu.setBegin_time(start_time);
                        gongxu.setName(title);
                        gongxu.setContinua_time(time_diff);
                        lists.add(gongxu) ;
                    }
                    // Every first-page load builds a new adapter instead of reusing the old one.
                    setAdapter() ;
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
     * A status containing "反馈" builds the adapter with 1 and registers this fragment for feedback
     * taps; otherwise it is built with 0 and no feedback callback is set. Row taps are wired in
     * both cases.
     */
    private void setAdapter() {
        if (status!=null && status.contains("反馈")) {
            mAdapter = new ProgressAdapter(lists, getActivity(),1);
            mAdapter.setFeedBack(this);
        }else {
            mAdapter = new ProgressAdapter(lists, getActivity(),0);
        }
        mAdapter.setLayoutClick(this);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerview.setAdapter(mAdapter);
    }

    /**
     * With no arguments at all, the title view keeps its inflated state; with arguments, it shows
     * the plan name only when the plan filter applies, else it is hidden.
     */
    private void getBundle() {
        Bundle bundle = getArguments() ;
        if (bundle!=null){
            radioItem = (RadioItem) bundle.getSerializable("data");
            text = bundle.getString("title");
            status = bundle.getString("status");
            if (radioItem!=null&&text!=null&&text.contains("总")){
                title.setText(radioItem.getName());
            }else {
                title.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        mRecyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.list_recyclerview) ;
        swipe_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout) ;
        bt_list = (Button) view.findViewById(R.id.bt_list) ;
        bt_hengdao = (Button) view.findViewById(R.id.bt_hengdao) ;
        title = (TextView) view.findViewById(R.id.title) ;
        show_layout = (LinearLayout) view.findViewById(R.id.show_layout) ;
        lists = new ArrayList<>() ;
        swipe_layout.setOnRefreshListener(mOnRefreshListener);
        mRecyclerview.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Called from the scroll listener at the bottom. An empty list, as before the first page
     * arrives, only triggers a notify and sends no request.
     */
    private void setUpData() {
        if (lists!=null&&lists.size() == 0){
            lists.clear();
            mAdapter.notifyDataSetChanged();
        }else {
            // Example: page 1 with total_pages 3 requests page 2, and success sets page to 2; the
            // next bottom scroll requests 3, after which page equals total_pages and nothing more
            // is sent.
            if (page < total_pages && !loadingMore){
                // page is advanced once the requested page has loaded.
                loadingMore = true;
                // nextPage and generation are copied into finals for the callback; page itself
                // changes only on success, so a failed request needs no rollback.
                final int nextPage = page + 1;
                final int generation = loadGeneration;
                Request<String> request =  NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/speed/feedbackIndex"
                        + "?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
                if (radioItem!=null&&text!=null&&text.contains("总")){
                    request.add("plan_id",radioItem.getId());
                }
                request.add("page",nextPage);
                CallServer.getRequestInstance().add(getActivity(),0,request, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        // A reply from before a refresh is dropped without touching loadingMore,
                        // which setData has already reset for the new list.
                        if (generation != loadGeneration) {
                            return;
                        }
                        loadingMore = false;
                        String res = response.get();
                        Log.d("",res) ;
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            String data = jsonObject.getString("data");
                            // Every page overwrites total_pages with its own "last_page", so the
                            // stop condition follows the newest reply.
                            total_pages = jsonObject.getInt("last_page");
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0 ;i < jsonArray.length() ; i++){
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String id = jsonObject1.getString("id");
                                String plan_id = jsonObject1.getString("plan_id");
                                String title = jsonObject1.getString("title");
                                String time_diff = jsonObject1.getString("time_diff");
                                String start_time = jsonObject1.getString("start_time") ;
                                String speed_id = jsonObject1.getString("speed_id");
                                Gongxu gongxu = new Gongxu();
                                gongxu.setSpeed_id(speed_id);
                                gongxu.setPlan_id(plan_id);
                                gongxu.setId(id);
                                gongxu.setBegin_time(start_time);
                                gongxu.setName(title);
                                gongxu.setContinua_time(time_diff);
                                lists.add(gongxu) ;
                            }
                            // On a JSONException this line is not reached, so page stays put and
                            // the next bottom scroll asks for the same page again.
                            page = nextPage;
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        // A failure from an older generation is ignored, because the current list
                        // may already have its own request outstanding.
                        if (generation == loadGeneration) {
                            loadingMore = false;
                        }
                    }
                },false,true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // bt_hengdao highlights itself and opens JinDuWebViewActivity with the plan URL only when
        // radioItem is set; bt_list just moves the highlight back and reloads nothing.
        switch (v.getId()){
            case R.id.bt_hengdao:
                setHengDaoStyle();
                Intent intent = new Intent(getActivity(), JinDuWebViewActivity.class) ;
                if (radioItem!=null){
                    intent.putExtra("url",radioItem.getUrl());
                    startActivity(intent);
                }
                break;
            case R.id.bt_list:
                setListStyle();
                break;
        }
    }


    /**
     * The two style methods mirror each other: the chosen button gets the color_e5eeff background
     * with other_blue_color text, the other gets color_f6f6f6 with choose_yuan_moren_color.
     */
    private void setHengDaoStyle() {
        bt_list.setBackgroundColor(this.getResources().getColor(R.color.color_f6f6f6));
        bt_list.setTextColor(this.getResources().getColor(R.color.choose_yuan_moren_color));
        bt_hengdao.setBackgroundColor(this.getResources().getColor(R.color.color_e5eeff));
        bt_hengdao.setTextColor(this.getResources().getColor(R.color.other_blue_color));
    }

    private void setListStyle() {
        bt_list.setBackgroundColor(this.getResources().getColor(R.color.color_e5eeff));
        bt_list.setTextColor(this.getResources().getColor(R.color.other_blue_color));
        bt_hengdao.setBackgroundColor(this.getResources().getColor(R.color.color_f6f6f6));
        bt_hengdao.setTextColor(this.getResources().getColor(R.color.choose_yuan_moren_color));
    }

    /**
     * 总进度的进度信息调取进度反馈信息记录
     */

    @Override
    public void clickitem(View view, int position) {
        // position indexes lists directly, and the row's speed_id is sent under the "id" key.
        Intent intent = new Intent(getActivity(), ProgressFeedbackInfoActivity.class) ;
        intent.putExtra("name",lists.get(position).getName());
        intent.putExtra("id",lists.get(position).getSpeed_id());
        startActivity(intent);
    }

    /**
     * 反馈点击事件
     */
    @Override
    public void feedBackClick(View view, int position) {
        // The feedback screen gets the row id and its speed_id as separate extras.
        Intent intent = new Intent(getActivity(), ProgressFeedBackActivity.class) ;
        intent.putExtra("id",lists.get(position).getId());
        intent.putExtra("name",lists.get(position).getName());
        intent.putExtra("speed_id",lists.get(position).getSpeed_id());
        startActivity(intent);
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {


        @Override
        public void onRefresh() {
            // setData only starts the request, so the spinner is hidden at once, before the new
            // rows arrive.
            setData();
            swipe_layout.setRefreshing(false);
        }
    };

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Runs on every scroll event at the bottom; total_pages of 1 skips paging, while the
            // initial 0 passes and setUpData then sees the empty list.
            if (!recyclerView.canScrollVertically(1)) {// 手指不能向上滑动了
                if (total_pages!=1) {
                    setUpData();
                }
            }
        }
    };
}
