/*
 * Shows a paged list of progress feedback records fetched from /api/speed/feedbackIndex, with the
 * stored token in the query and the plan id from the arguments when one is given. setData loads
 * page 1 into a fresh list and builds the adapter; scrolling to the bottom calls setUpData, which
 * appends the next page until last_page is reached, and pull-to-refresh starts over through
 * setData. A generation counter shared by both paths makes responses from an earlier load be
 * ignored once a reload has begun, and a loading flag stops scroll events from starting a second
 * next-page request while one is pending. Row callbacks from ProgressAdapter open detail or
 * feedback screens.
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
import com.mirito.forbuild.main.model.Plan;
import com.mirito.forbuild.main.model.RadioItem;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressFragment extends Fragment implements View.OnClickListener, TaskTypeInfoAdapter.LayoutClick, ProgressAdapter.FeedBack {
    private View view;
    private Button bt_list, bt_hengdao;
    private TextView title;
    private String text, status;
    private SwipeRefreshLayout swipe_layout;
    private LinearLayout show_layout;
    private RadioItem radioItem;
    private Plan plan;
    private SwipeMenuRecyclerView mRecyclerview;
    private List<Gongxu> lists;
    private ProgressAdapter mAdapter;
    /**
     * Number of the last page requested; setData resets it to 1 and setUpData raises it before
     * each next-page request.
     */
    private int page;
    /**
     * last_page from the latest response; it stays 0 until the first page arrives, so page <
     * total_pages blocks next-page loads until then.
     */
    private int total_pages;
    /**
     * Raised by each setData call; every listener captures the value at send time and drops its
     * response if a newer load has started, e.g. a page-2 response tagged 1 arriving after a
     * refresh raised this to 2 is ignored.
     */
    private int requestGeneration;
    /**
     * True while a next-page request is pending, so repeated onScrolled calls at the bottom do not
     * ask for the same page twice.
     */
    private boolean loadingMore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.progress_fragment, container, false);
        // initView must run before getBundle, which writes the plan name into title, and getBundle
        // before setData, which sends the plan id.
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
        requestGeneration++;
        loadingMore = false;
        final int generation = requestGeneration;
        // Clearing the shared list and notifying the existing adapter removes old rows at once,
        // before the new response arrives.
        lists.clear();
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/speed/feedbackIndex?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // Without a plan the request carries no plan_id.
        if (plan != null) {
            request.add("plan_id",plan.getId());
        }
        CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Response from a load superseded by a later setData; appending it would mix old
                // rows into the new list.
                if (generation != requestGeneration) {
                    return;
                }
                String json = response.get();
                Log.d("", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String data = jsonObject.getString("data");
                    // Read before the rows, so the page count is updated even if a later row fails
                    // to parse.
                    total_pages = jsonObject.getInt("last_page");
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject dataobject = jsonArray.getJSONObject(i);
                        String id = dataobject.getString("id");
                        String plan_id = dataobject.getString("plan_id");
                        // Two local names do not match the JSON keys. "time_diff" becomes
                        // continua_time, and "start_time" becomes begin_time.
                        String name = dataobject.getString("title");
                        String continua_time = dataobject.getString("time_diff");
                        String begin_time = dataobject.getString("start_time");
                        String speed_id = dataobject.getString("speed_id");

                        Gongxu gongxu = new Gongxu();
                        gongxu.setSpeed_id(speed_id);
                        gongxu.setPlan_id(plan_id);
                        gongxu.setId(id);
                        gongxu.setBegin_time(begin_time);
                        gongxu.setName(name);
                        gongxu.setContinua_time(continua_time);

                        lists.add(gongxu);


                    }

                    // A new adapter is built over lists after each first-page load; later pages
                    // only notify it.
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    private void setAdapter() {
        // A status containing "反馈" selects adapter mode 1 with this fragment as the FeedBack
        // callback; any other or null status gives mode 0 without it.
        if (status != null && status.contains("反馈")) {
            mAdapter = new ProgressAdapter(lists, getActivity(), 1);
            mAdapter.setFeedBack(this);
        } else {
            mAdapter = new ProgressAdapter(lists, getActivity(), 0);
        }
        // Both modes report row taps to clickitem.
        mAdapter.setLayoutClick(this);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerview.setAdapter(mAdapter);
    }


    private void getBundle() {
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys leave these fields null; title text is set only when a plan is present.
            radioItem = (RadioItem) args.getSerializable("data");
            text = args.getString("title");
            status = args.getString("status");
            plan = (Plan) args.getSerializable("plans");
            if (plan != null) {
                title.setText(plan.getName());
            }
        }

    }

    private void initView() {
        mRecyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.list_recyclerview);
        swipe_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        bt_list = (Button) view.findViewById(R.id.bt_list);
        bt_hengdao = (Button) view.findViewById(R.id.bt_hengdao);
        title = (TextView) view.findViewById(R.id.title);
        show_layout = (LinearLayout) view.findViewById(R.id.show_layout);
        lists = new ArrayList<>();
        swipe_layout.setOnRefreshListener(mOnRefreshListener);
        mRecyclerview.addOnScrollListener(mOnScrollListener);
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            setData();
            // The spinner is hidden right after the request is sent, not when its response
            // arrives.
            swipe_layout.setRefreshing(false);
        }
    };

    /**
     * 上拉加载。
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        // canScrollVertically(1) is false once the list cannot move further down; a total_pages of
        // 1 means there is only one page, so nothing more is asked for.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // 是否滑动到底部了。
            if (!recyclerView.canScrollVertically(1) && total_pages != 1) {
                setUpData();
            }
        }
    };

    private void setUpData() {

        // While lists is empty no request is sent; the adapter is only notified.
        if (lists != null && lists.size() == 0) {
            lists.clear();
            mAdapter.notifyDataSetChanged();
        } else if (!loadingMore && page < total_pages) {
            page++;
            loadingMore = true;
            final int generation = requestGeneration;
            Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/speed/feedbackIndex?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
            if (plan != null) {
                request.add("plan_id",plan.getId());
            }
            // Only next-page requests carry a page number; setData sends none.
            request.add("page",page);
            CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    if (generation != requestGeneration) {
                        return;
                    }
                    // Cleared before parsing, so a malformed page does not block later loads.
                    loadingMore = false;
                    String json = response.get();
                    Log.d("", json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String data = jsonObject.getString("data");
                        total_pages = jsonObject.getInt("last_page");
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataobject = jsonArray.getJSONObject(i);
                            String id = dataobject.getString("id");
                            String plan_id = dataobject.getString("plan_id");
                            String name = dataobject.getString("title");
                            String continua_time = dataobject.getString("time_diff");
                            String begin_time = dataobject.getString("start_time");
                            String speed_id = dataobject.getString("speed_id");

                            Gongxu gongxu = new Gongxu();
                            gongxu.setSpeed_id(speed_id);
                            gongxu.setPlan_id(plan_id);
                            gongxu.setId(id);
                            gongxu.setBegin_time(begin_time);
                            gongxu.setName(name);
                            gongxu.setContinua_time(continua_time);

                            lists.add(gongxu);


                        }

                        // lists is the object the adapter already holds, so notifying shows the
                        // appended rows without building a new adapter.
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // A failure of a superseded request leaves the flag alone, since setData has
                    // already reset it for the current load.
                    if (generation == requestGeneration) {
                        loadingMore = false;
                    }
                }
            }, false, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_list:
                setListStyle();
                break;
            case R.id.bt_hengdao:
                setHengDaoStyle();
                // The style change happens on every tap, but the web view opens only when a plan
                // exists.
                Intent intent = new Intent(getActivity(), JinDuWebViewActivity.class);
                if (plan != null) {
                    intent.putExtra("url",plan.getUrl());
                    startActivity(intent);
                }
                break;

        }
    }

    /**
     * The two style methods mirror each other: the chosen button gets color_e5eeff background with
     * other_blue_color text, the other color_f6f6f6 with choose_yuan_moren_color.
     */
    private void setHengDaoStyle() {
        bt_list.setBackgroundColor(getResources().getColor(R.color.color_f6f6f6));
        bt_list.setTextColor(getResources().getColor(R.color.choose_yuan_moren_color));
        bt_hengdao.setBackgroundColor(getResources().getColor(R.color.color_e5eeff));
        bt_hengdao.setTextColor(getResources().getColor(R.color.other_blue_color));
    }

    private void setListStyle() {
        bt_list.setBackgroundColor(getResources().getColor(R.color.color_e5eeff));
        bt_list.setTextColor(getResources().getColor(R.color.other_blue_color));
        bt_hengdao.setBackgroundColor(getResources().getColor(R.color.color_f6f6f6));
        bt_hengdao.setTextColor(getResources().getColor(R.color.choose_yuan_moren_color));
    }

    @Override
    public void clickitem(View view, int position) {
        Intent intent = new Intent(getActivity(), ProgressFeedbackInfoActivity.class);
        intent.putExtra("name", lists.get(position).getName());
        // The record's speed_id goes out under "id", unlike feedBackClick, which sends the record
        // id as "id" and speed_id under its own key.
        intent.putExtra("id", lists.get(position).getSpeed_id());
        startActivity(intent);
    }

    @Override
    public void feedBackClick(View view, int position) {
        Intent intent = new Intent(getActivity(), ProgressFeedBackActivity.class);
        intent.putExtra("id",lists.get(position).getId());
        intent.putExtra("name",lists.get(position).getName());
        intent.putExtra("speed_id",lists.get(position).getSpeed_id());
        startActivity(intent);
    }
}
