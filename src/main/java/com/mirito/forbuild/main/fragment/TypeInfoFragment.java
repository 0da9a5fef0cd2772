/*
 * Shows a paged list of inspection records filtered by a status, a category and optional office
 * ids, fetched by POST from the statusAll4 endpoint and parsed into maps for TypeInfoAdapter.
 * Fragment arguments are read first into content, text and values, which every request reuses.
 * setData loads page 1 and rebuilds the adapter; setUpData appends the next page when the list is
 * scrolled to its end. page and total_pages are shared by both loaders and track how far paging
 * has gone. A pull-to-refresh or any resume after the first triggers a full reload.
 */
package com.mirito.forbuild.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.TypeInfoAdapter;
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

public class TypeInfoFragment extends Fragment {

    /**
     * Raw status label from the arguments; only used to derive content.
     */
    private String type;
    private View view;
    private SwipeMenuRecyclerView mRecyclerview;
    private List<Map<String, Object>> list;
    private TypeInfoAdapter mAdapter;
    /**
     * Counts onResume calls since the view was created, so the first resume can be skipped.
     */
    private int tag = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Number of the most recently requested page; reset to 1 by each full reload and raised by
     * setUpData.
     */
    private int page;
    /**
     * Status code "1", "2" or "3" sent as "status"; stays null for an unknown label, and then
     * neither loader sends anything.
     */
    private String content;
    /**
     * Page count from the last response's meta.pagination; stays 0 until a response arrives.
     */
    private int total_pages;
    /**
     * Category label from the arguments; it picks the "type" and "look_status" parameters.
     */
    private String text;
    /**
     * Office ids from the "wow" argument; an "all" in the first entry means no office filter.
     */
    private ArrayList<String> values;

    /**
     * Asks for the next page whenever the list cannot scroll further down. Before any response
     * total_pages is 0, so this passes, but setUpData stops because page 1 is not below 0.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            if (!recyclerView.canScrollVertically(1) && total_pages != 1) {
                setUpData();
            }
        }
    };
    /**
     * Reloads page 1. The request is asynchronous, so the list is emptied and the view refreshed
     * right away, and onSucceed fills it again later.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // 刷新数据
            setData(false, true);
            if (list != null && list.size() > 0)
                list.clear();
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();

            // Hides the spinner at once rather than when the response arrives.
            mSwipeRefreshLayout.setRefreshing(false);

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.type_info, container, false);
        // Resets the resume counter for each new view so onResume does not reload on top of the
        // load below.
        tag = 0;
        getBundle();
        initView();
        // Initial load; getBundle and initView must already have run, because this needs content,
        // text and the list.
        setData(false,true);
        return view;
    }


    private void initView() {
        mRecyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.list_recyclerview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        list = new ArrayList<>();
        page = 1;
    }

    /**
     * Sends the page 1 request; cache and showDialog are passed to CallServer. On success the list
     * is replaced and a new adapter is installed; on failure nothing changes.
     */
    private void setData(final boolean cache, final boolean showDialog) {
        page = 1;
        if (!TextUtils.isEmpty(content)) {
            Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()
                    + "/api/inspect/statusAll4?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
            // "安全" sends type 1, "质量" sends type 2, both with look_status 0; any other label sends
            // only look_status 1.
            if (text.equals("安全")) {
                request.add("type", "1");
                request.add("look_status", "0");
            } else if (text.equals("质量")) {
                request.add("type", "2");
                request.add("look_status", "0");
            } else {
                request.add("look_status", "1");
            }
            request.add("status", content);
            // Like setUpData, the full reload asks for the offices in values.
            if (values != null && values.size() > 0 && !values.get(0).contains("all")) {
                // Each office gets an indexed key, so ["12","15"] becomes office_id[0]=12 and
                // office_id[1]=15.
                for (int i = 0; i < values.size(); i++) {
                    request.add("office_id[" + i + "]", values.get(i));
                }
            } else
                request.add("office_id[]", "all");
            request.add("page", page);
            CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    // Clears the rows from any earlier load before the new page is parsed.
                    list.clear();
                    page = 1;
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                    String result = response.get();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String data = jsonObject.getString("data");
                        JSONArray array = new JSONArray(data);
                        String meta = jsonObject.getString("meta");
                        JSONObject jsonObject1 = new JSONObject(meta);
                        String pagination = jsonObject1.getString("pagination");
                        JSONObject jsonObject2 = new JSONObject(pagination);
                        // Updated before the rows are parsed, so paging limits follow the latest
                        // response.
                        total_pages = jsonObject2.getInt("total_pages");
                        // Any missing field throws JSONException, so the rows after that item are
                        // skipped and setAdapter is not reached.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String title = object.getString("title");
                            String inspect_id = object.getString("inspect_id");
                            String colour = object.getString("colour");
                            String is_look = object.getString("is_look");
                            String user = object.getString("user");
                            String create_user_name = object.getString("create_user_name");
                            String create_user_title = object.getString("create_user_title");

                            Map<String, Object> map = new HashMap<>();
                            map.put("title", title);
                            map.put("inspect_id", inspect_id);
                            map.put("colour", colour);
                            map.put("is_look", is_look);
                            map.put("user", user);
                            map.put("create_user_name", create_user_name);
                            map.put("create_user_title", create_user_title);
                            list.add(map);
                        }
                        // A new adapter is built for every full reload because the adapter also
                        // takes content and text.
                        setAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {

                }
            }, cache, showDialog);
        }
    }

    /**
     * Binds list to a fresh adapter and linear layout; setUpData later only notifies this adapter.
     */
    private void setAdapter() {
        mAdapter = new TypeInfoAdapter(list, getActivity(), content, text, SharePrefManager.instance);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        // Removing before adding keeps exactly one scroll listener across repeated reloads.
        mRecyclerview.removeOnScrollListener(mOnScrollListener);
        mRecyclerview.addOnScrollListener(mOnScrollListener);
        mRecyclerview.setAdapter(mAdapter);
    }


    /**
     * Fills type, content, text and values from the fragment arguments; with no arguments all stay
     * null and no data is loaded.
     */
    private void getBundle() {
        Bundle bundle = this.getArguments();//得到传入的参数
        if (bundle != null) {
            type = bundle.getString("status");
            // Two labels can share one code; "整改中" and "待审核" both send status 1.
            if (type.equals("整改中") || type.equals("待审核")) {
                content = "1";
            } else if (type.equals("未整改")) {
                content = "2";
            } else if (type.equals("已整改") || type.equals("已完成")) {
                content = "3";
            }
            text = bundle.getString("text");
            // values is only set when the key is present; otherwise both loaders send
            // office_id[]=all.
            if (bundle.containsKey("wow"))
                values = bundle.getStringArrayList("wow");
        }
    }

    /**
     * Appends page+1 to list while more pages remain, with the same filters as setData. page is
     * raised before sending, so a second bottom scroll before the reply asks for the page after
     * it.
     */
    private void setUpData() {
        if (!TextUtils.isEmpty(content) && page < total_pages) {
            page = page + 1;
            // Kept so the callbacks can tell whether page has moved since this request was sent.
            final int requestedPage = page;
            Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()
                    + "/api/inspect/statusAll4?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
            if (text.equals("安全")) {
                request.add("type", "1");
                request.add("look_status", "0");
            } else if (text.equals("质量")) {
                request.add("type", "2");
                request.add("look_status", "0");
            } else {
                request.add("look_status", "1");
            }
            if (content != null)
                request.add("status", content);
            if (values != null && values.size() > 0) {
                if (values.get(0).contains("all"))
                    request.add("office_id[]", "all");
                else {
                    for (int i = 0; i < values.size(); i++) {
                        request.add("office_id[" + i + "]", values.get(i));
                    }
                }
            } else
                request.add("office_id[]", "all");
            request.add("page", page);

            CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    String result = response.get();
                    // Marks where this page's rows begin in list, so they can be removed if
                    // parsing fails.
                    int start = list.size();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String data = jsonObject.getString("data");
                        JSONArray array = new JSONArray(data);
                        String meta = jsonObject.getString("meta");
                        JSONObject jsonObject1 = new JSONObject(meta);
                        String pagination = jsonObject1.getString("pagination");
                        JSONObject jsonObject2 = new JSONObject(pagination);
                        total_pages = jsonObject2.getInt("total_pages");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String title = object.getString("title");
                            String inspect_id = object.getString("inspect_id");
                            String colour = object.getString("colour");
                            String is_look = object.getString("is_look");
                            String user = object.getString("user");
                            String create_user_name = object.getString("create_user_name");
                            String create_user_title = object.getString("create_user_title");

                            Map<String, Object> map = new HashMap<>();
                            map.put("title", title);
                            map.put("inspect_id", inspect_id);
                            map.put("colour", colour);
                            map.put("is_look", is_look);
                            map.put("user", user);
                            map.put("create_user_name", create_user_name);
                            map.put("create_user_title", create_user_title);
                            list.add(map);
                        }
                        // Only notifies; the adapter from setAdapter already holds this same list.
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Drops the rows this page added before the error, so a retry does not
                        // repeat them.
                        list.subList(start, list.size()).clear();
                        // Steps page back so the same page is asked for again; skipped if a reload
                        // or later request has changed page since.
                        if (page == requestedPage)
                            page = requestedPage - 1;
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // On a network failure the page is also stepped back. For example, requesting
                    // page 3 fails and page returns to 2, so the next bottom scroll retries page
                    // 3.
                    if (page == requestedPage)
                        page = requestedPage - 1;
                }
            }, false, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreateView, which has already loaded the data; later resumes
        // reload quietly without the dialog.
        tag = tag + 1;

        if (tag > 1) {
            setData(false, false);
        }
    }
}
