/*
 * Shows a paged list of rows from the plan audit endpoint in a swipe-menu RecyclerView, with
 * pull-to-refresh and load-more on scroll. setData fetches the first page, rebuilds the list and
 * attaches a new adapter. setUpData appends later pages when the list reaches its bottom. Both
 * share list, page and total_pages, and loadGeneration lets a refresh discard load-more responses
 * still in flight. Tapping a row opens ProgressInfoActivity with that row's ids.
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

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.ProgressInfoActivity;
import com.mirito.forbuild.main.adapter.ProgressListItemAdapter;
import com.mirito.forbuild.main.model.Gongxu;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalFragment extends Fragment implements SwipeItemClickListener {
    private SwipeMenuRecyclerView mRecyclerview;
    /**
     * Rows backing the adapter. The list is created once in initView and changed in place, so the
     * adapter built in setAdapter sees later appends and clears without being rebuilt.
     */
    private List<Gongxu> list;
    private ProgressListItemAdapter mAdapter;
    private String text;
    /**
     * Page count read from meta.pagination of the most recent response, whether it was the first
     * page or a later one.
     */
    private int total_pages;
    /**
     * Last page requested. It is raised before a load-more request and lowered again if that
     * request fails, so the next bottom scroll asks for the same page.
     */
    private int page;//当前页码
    /**
     * Raised by each setData. A load-more callback that captured an older value ignores its
     * response, so rows from a page fetched before a refresh never land in the freshly cleared
     * list.
     */
    private int loadGeneration;
    private SwipeRefreshLayout swipe_layout;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.type_info, container, false);
        getBundle();
        initView();
        // Data loads here only when the "text" argument contains the marker checked below.
        // Otherwise the list stays empty until a pull to refresh.
        if (text != null) {
            if (text.contains("待处理")) {//默认
                setData();
            }
        }
        return view;
    }

    private void getBundle() {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            text = arguments.getString("text");
        }
    }

    /**
     * Creates the list and attaches the refresh, scroll and item-click listeners. It must run
     * before setData, which clears this list.
     */
    private void initView() {
        mRecyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.list_recyclerview);
        swipe_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipe_layout.setOnRefreshListener(mOnRefreshListener);
        list = new ArrayList<Gongxu>();
        mRecyclerview.addOnScrollListener(mOnScrollListener);
        mRecyclerview.setSwipeItemClickListener(this);
    }

    private void setData() {
        page = 1;
        // Invalidates any load-more still pending; see the generation check in setUpData.
        loadGeneration++;
        // Clearing and notifying the current adapter empties the screen while the request is out.
        // setAdapter later replaces that adapter.
        list.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // No page parameter is sent, so this request gets the server's first page.
        Request<String> mRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/plan/indexAudit?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                final String ret = response.get();
                Log.d("", ret);
                try {
                    JSONObject object = new JSONObject(ret);
                    // getString on a nested array or object returns its JSON text, which is parsed
                    // again here. The same happens for meta and pagination below.
                    String s = object.getString("data");
                    final JSONArray arr = new JSONArray(s);
                    String s1 = object.getString("meta");
                    JSONObject jsonObject = new JSONObject(s1);
                    String p = jsonObject.getString("pagination");
                    JSONObject jsonObject1 = new JSONObject(p);
                    total_pages = jsonObject1.getInt("total_pages");
                    // A missing key in any row ends parsing with JSONException. Rows added so far
                    // stay in the list, and setAdapter is skipped.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject j = arr.getJSONObject(i);
                        String name = j.getString("name");//名称
                        String id = j.getString("id");
                        String plan_id = j.getString("plan_id");
                        String start_time = j.getString("start_time");
                        String time = j.getString("time");
                        Gongxu gongxu = new Gongxu();
                        gongxu.setName(name);
                        gongxu.setContinua_time(time);
                        gongxu.setBegin_time(start_time);
                        gongxu.setId(id);
                        gongxu.setPlan_id(plan_id);
                        list.add(gongxu);
                    }
                    // Each first-page load builds a new adapter and layout manager over the same
                    // list.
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

    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // setRefreshing(false) follows at once, so the spinner hides as soon as the request is
            // queued, not when it completes.
            setData();
            swipe_layout.setRefreshing(false);
        }
    };

    private void setAdapter() {
        mAdapter = new ProgressListItemAdapter(list, getActivity());
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerview.setAdapter(mAdapter);
    }

    /**
     * 滑动监听
     **/
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once the list cannot move further down. This also
            // holds when the rows do not fill the screen.
            if (!recyclerView.canScrollVertically(1)) {
                // 滑动到底部时要做的事情
                if (total_pages != 1) {
                    // Only a page count other than 1 reaches here. setUpData's page < total_pages
                    // check decides whether a request goes out.
                    setUpData();
                }
            }
        }
    };

    /**
     * 上拉加载
     */
    private void setUpData() {
        if (list != null && list.size() == 0) {
            list.clear();
            mAdapter.notifyDataSetChanged();
        } else if (page < total_pages) {
            // Example: with total_pages 3 and page 1, page 2 is requested. Once page is 3 the
            // condition fails and nothing is sent.
            page++;
            // Captured so both callbacks can tell whether setData ran while this request was
            // pending.
            final int generation = loadGeneration;
            Request<String> mRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/plan/indexAudit?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
            mRequest.add("page", page);
            CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    final String ret = response.get();
                    Log.d("", ret);
                    // Rows from index start onward belong to this page, and the catch block relies
                    // on that.
                    int start = list.size();
                    try {
                        JSONObject object = new JSONObject(ret);
                        String s = object.getString("data");
                        final JSONArray arr = new JSONArray(s);
                        String s1 = object.getString("meta");
                        JSONObject jsonObject = new JSONObject(s1);
                        String p = jsonObject.getString("pagination");
                        JSONObject jsonObject1 = new JSONObject(p);
                        // The count is refreshed from every page, so a changed total applies from
                        // the next scroll.
                        total_pages = jsonObject1.getInt("total_pages");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject j = arr.getJSONObject(i);
                            String name = j.getString("name");//名称
                            String id = j.getString("id");
                            String plan_id = j.getString("plan_id");
                            String start_time = j.getString("start_time");
                            String time = j.getString("time");
                            Gongxu gongxu = new Gongxu();
                            gongxu.setName(name);
                            gongxu.setContinua_time(time);
                            gongxu.setBegin_time(start_time);
                            gongxu.setId(id);
                            gongxu.setPlan_id(plan_id);
                            list.add(gongxu);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // Drops the rows this page added before the error, so a retry does not
                        // repeat them.
                        list.subList(start, list.size()).clear();
                        e.printStackTrace();
                        // Returning page to its previous value lets the next bottom scroll retry
                        // the same page.
                        page--;
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // After a refresh, setData has already reset page to 1, so a stale failure
                    // must not lower it.
                    if (generation == loadGeneration) {
                        page--;
                    }
                }
            }, false, true);
        }
    }

    private int text_status(String text) {
        if (text.contains("审批")) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onItemClick(View view, int adapterPosition) {
        Intent intent = new Intent(getActivity(), ProgressInfoActivity.class);
        // adapterPosition indexes list directly, because the adapter shows that same list.
        intent.putExtra("plan_id", list.get(adapterPosition).getPlan_id());
        intent.putExtra("id", list.get(adapterPosition).getId());
        // A fixed value is passed as the "text" extra here, not the fragment's own argument.
        intent.putExtra("text", "审批者");
        startActivity(intent);
    }
}
