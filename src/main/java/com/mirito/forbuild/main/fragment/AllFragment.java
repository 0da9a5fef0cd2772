/*
 * Shows one period's approved plans as a paged list, and one plan's processes in a detail view
 * inside the same fragment. onCreateView reads the period index and tab title from the arguments,
 * binds the views and loads page 1. Each later page loads when the list is scrolled to its bottom,
 * and its rows are added to the same list the adapter holds. A row tap either starts another
 * screen or swaps list_layout for detail_layout, and the plan name row swaps them back. Both views
 * stay in the layout and only their visibility changes, so the list keeps its rows and scroll
 * position while a plan is shown.
 */
package com.mirito.forbuild.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.ContrastActivity;
import com.mirito.forbuild.main.JinDuWebViewActivity;
import com.mirito.forbuild.main.adapter.AnalysisPagerAdapter;
import com.mirito.forbuild.main.adapter.PlanListAdapter;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One period page of ProgressPlanActivity: the approved plans of that period ("id" "0".."4" =
 * 总/年/季/月/周), from /api/plan/indexPage, paged. Under "对比分析" a plan opens its comparison
 * (ContrastActivity); under "进度计划" it opens here with its processes in two tabs, 未完成 and 已完成
 * (PlanFragment), and its Gantt chart (横道图); the plan name row leads back to the list.
 */
public class AllFragment extends Fragment implements SwipeItemClickListener, View.OnClickListener {

    /**
     * The plan type code of each period tab, as the compile menu sends them (总102, 周101, 月103,
     * 年104). No plan is compiled by quarter, so the 季 tab asks for none and stays empty.
     */
    private static final String[] CODES = {"102", "104", "", "103", "101"};

    private View view;
    /**
     * The period index as a string ("0".."4"); code() uses it to pick the CODES entry sent as
     * "status".
     */
    private String id;
    /**
     * The page's tab title; onItemClick checks it for "对比分析" to decide what a row tap opens.
     */
    private String title;
    /**
     * The one list the adapter is built on: a page-1 load empties it and later pages append to it,
     * so the adapter always sees the same instance.
     */
    private List<Map<String, String>> list;
    private PlanListAdapter mAdapter;
    private SwipeMenuRecyclerView mRecyclerView;
    private TextView empty_text;
    private LinearLayout list_layout;
    private LinearLayout detail_layout;
    private TextView plan_title;
    private TextView plan_chart;
    private TabLayout plan_tab;
    private ViewPager plan_pager;
    /**
     * The last page asked for; the scroll listener raises it and onFailed can lower it again.
     */
    private int page;
    /**
     * Taken from each response's meta.pagination. It stays 0 until the first page arrives, so the
     * scroll listener cannot page before then.
     */
    private int total_pages;
    /**
     * The Gantt chart URL of the plan last opened by showPlan, read when plan_chart is tapped.
     */
    private String chart_url;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.all_fragment, container, false);
        // Runs before setData because code() reads id, and initView runs before the load because
        // its callback writes to the bound views.
        getBundle();
        initView();
        setData();
        return view;
    }

    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
            title = bundle.getString("title");
        }
    }

    private void initView() {
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.plan_recyclerview);
        empty_text = (TextView) view.findViewById(R.id.empty_text);
        list_layout = (LinearLayout) view.findViewById(R.id.list_layout);
        detail_layout = (LinearLayout) view.findViewById(R.id.detail_layout);
        plan_title = (TextView) view.findViewById(R.id.plan_title);
        plan_chart = (TextView) view.findViewById(R.id.plan_chart);
        plan_tab = (TabLayout) view.findViewById(R.id.plan_tab);
        plan_pager = (ViewPager) view.findViewById(R.id.plan_pager);
        list = new ArrayList<>();
        // Each onCreateView inflates a new recycler, so the adapter is cleared and the first
        // response builds one for this view.
        mAdapter = null;
        plan_title.setOnClickListener(this);
        plan_chart.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Set before any adapter: the swipe list takes its click listener only then.
        mRecyclerView.setSwipeItemClickListener(this);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    private String code() {
        // A null id falls back to index 0. For example, id "3" gives CODES[3] = "103", and no id
        // gives "102".
        int index = id == null ? 0 : Integer.parseInt(id);
        return CODES[index];
    }

    /**
     * Page 1 of the period's plans.
     */
    private void setData() {
        // Starts over at page 1, which also makes the callback clear the list before adding rows.
        page = 1;
        load(1);
    }

    /**
     * POSTs status (the period code) and page, and expects {data:[{id,name,Gent_url}],
     * meta:{pagination:{total_pages}}}. Any missing key ends in the JSONException catch, which
     * leaves the list as it was.
     */
    private void load(final int pageToLoad) {
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()
                + "/api/plan/indexPage?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("status", code());
        request.add("page", pageToLoad);
        CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json = response.get();
                Log.d("", json);
                try {
                    JSONObject object = new JSONObject(json);
                    JSONArray data = object.getJSONArray("data");
                    // Refreshed on every page, so a change in the server's page count takes effect
                    // on the next scroll.
                    total_pages = object.getJSONObject("meta").getJSONObject("pagination").getInt("total_pages");
                    // Page 1 replaces the rows and any later page appends to them.
                    if (pageToLoad == 1) {
                        list.clear();
                    }
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject plan = data.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("id", plan.getString("id"));
                        map.put("name", plan.getString("name"));
                        // The server field Gent_url is stored under "url" and later used as the
                        // chart link.
                        map.put("url", plan.getString("Gent_url"));
                        list.add(map);
                    }
                    // The adapter is created on the first response; after that it is only
                    // notified, because it already holds this same list.
                    if (mAdapter == null) {
                        mAdapter = new PlanListAdapter(list, getActivity());
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    // The empty text is shown only when no plan came back at all, counting every
                    // page loaded so far.
                    empty_text.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Rolls the counter back so the next scroll to the bottom asks for the same page
                // again. For example, if page 3 fails, page returns to 2 and the next bottom
                // scroll requests 3. The page == pageToLoad check keeps it from undoing a later
                // increment.
                if (pageToLoad > 1 && page == pageToLoad) {
                    page--;
                }
            }
        }, false, true);
    }

    /**
     * Next page once the list is at its bottom, while there is one.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Fires when the list cannot scroll further down, the first page has arrived, and
            // pages remain. For example, with total_pages 3 it loads pages 2 and 3, then stops.
            if (!recyclerView.canScrollVertically(1) && mAdapter != null && page < total_pages) {
                page++;
                load(page);
            }
        }
    };

    @Override
    public void onItemClick(View itemView, int position) {
        // The position indexes list directly, because the adapter shows list in the same order.
        Map<String, String> plan = list.get(position);
        if (title != null && title.contains("对比分析")) {
            Intent intent = new Intent(getActivity(), ContrastActivity.class);
            intent.putExtra("id", plan.get("id"));
            startActivity(intent);
        } else {
            showPlan(plan);
        }
    }

    /**
     * The plan's processes in two tabs, each a PlanFragment for the plan id.
     */
    private void showPlan(Map<String, String> plan) {
        // Kept in a field because the chart row is tapped later, after this map is gone.
        chart_url = plan.get("url");
        plan_title.setText("‹ " + plan.get("name"));
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        titles.add("未完成");
        titles.add("已完成");
        // Each tab title is also passed as that tab's "status", so the two PlanFragments differ
        // only in status and share the plan id.
        for (String status : titles) {
            PlanFragment fragment = new PlanFragment();
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            bundle.putString("id", plan.get("id"));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // Uses the child fragment manager because the pages are nested inside this fragment. A new
        // pager adapter replaces the old one each time a plan is opened.
        plan_pager.setAdapter(new AnalysisPagerAdapter(getChildFragmentManager(), getActivity(), fragments, titles));
        plan_tab.setupWithViewPager(plan_pager);
        list_layout.setVisibility(View.GONE);
        detail_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Goes back to the list without reloading it; the rows were only hidden.
            case R.id.plan_title:
                detail_layout.setVisibility(View.GONE);
                list_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.plan_chart:
                // Opens the chart of the plan shown last; chart_url is null if no plan has been
                // opened yet.
                Intent intent = new Intent(getActivity(), JinDuWebViewActivity.class);
                intent.putExtra("url", chart_url);
                startActivity(intent);
                break;
        }
    }
}
