/*
 * Shows a paged list of tasks described by a ModelData passed in the fragment arguments under
 * "data". Each page is fetched by POST from an address built from the stored server IP, the
 * model's URL and the stored token. onCreateView sets up the list view, then setData loads the
 * first page, rebuilds the shared task list and attaches a fresh TaskTypeInfoAdapter. When the
 * list can no longer scroll down, setUpData requests the next page and appends it, sharing page,
 * total_pages and loading as state. Tapping a row opens TaskDetailsActivity with that task's id.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.TaskDetailsActivity;
import com.mirito.forbuild.main.model.TaskTypeInfo;
import com.mirito.forbuild.main.model.TaskTypeInfoUsers;
import com.mirito.forbuild.main.model.fenxi.ModelData;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with its adapter through LayoutClick, so row taps come back to clickitem.
 */
public class TaskShowListFragment extends Fragment implements OnChartValueSelectedListener,TaskTypeInfoAdapter.LayoutClick {
    private View view;
    private TaskTypeInfoAdapter mAdapter;
    private SwipeMenuRecyclerView task_recyclerview;
    private ModelData modelData;
    /**
     * The one task list, handed to the adapter by reference; clickitem indexes into it, so a
     * tapped position maps to the same entry the adapter drew.
     */
    private List<TaskTypeInfo> list;
    /**
     * Page count from the last response's meta.pagination; it stays 0 until a first load parses,
     * which keeps setUpData from sending anything early.
     */
    private int total_pages;
    /**
     * Highest page asked for so far; the first load counts as page 1, and each further request
     * raises it before sending and lowers it again if that request fails.
     */
    private int page;
    /**
     * True while a next-page request is in flight, so the many scroll events fired at the bottom
     * send only one request at a time.
     */
    private boolean loading;
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once the last row is fully shown, that is, the user
            // has reached the bottom.
            if (!recyclerView.canScrollVertically(1)) {
                // A single page has nothing more to fetch; any other count, including 0 before a
                // load, goes to setUpData, whose own check stops it, e.g. page 0 and total_pages 0
                // give 0<0, false, no request.
                if (total_pages == 1) {
                    return;
                } else {
                    setUpData();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.task_show_list_fragment, container,false);
        // initView must run before getBundle: it creates list and finds the recycler view, and
        // setData's response handler uses both.
        initView();
        getBundle();
        return view;
    }

    /**
     * With no arguments or no model under "data", nothing is requested and the list stays empty.
     */
    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle!=null){
            modelData = (ModelData) bundle.getSerializable("data");
            if (modelData!=null){
                setData();
            }
        }
    }

    /**
     * Loads the first page, sent without a page field; its reply replaces the whole list instead
     * of appending to it.
     */
    private void setData() {
        // The address joins the stored IP, a slash, the model's URL and the stored token with no
        // other separator; the model supplies one form field as key and value.
        Request request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/"+modelData.getUrl()+SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add(modelData.getKey(),modelData.getValue());
        request.add("type","simple");
        CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String s = response.get();
                Log.d("",s);
                try {
                    JSONObject object = new JSONObject(s);
                    // Resetting page before parsing lets a later bottom scroll start again from
                    // page 2.
                    page =1;
                    list.clear();
                    // mAdapter is null until a first load has finished, so only a reload has an
                    // adapter to notify about the cleared list.
                    if (mAdapter!=null){
                        mAdapter.notifyDataSetChanged();
                    }
                    // "data" and "meta" are read as strings and parsed again; any missing key or
                    // non-JSON value throws JSONException and jumps to the catch, leaving the list
                    // empty after the clear above.
                    String data = object.getString("data");
                    String meta = object.getString("meta");
                    JSONArray jsonArray = new JSONArray(data);
                    JSONObject object1 = new JSONObject(meta);
                    String pagination = object1.getString("pagination");
                    JSONObject object2 = new JSONObject(pagination);
                    total_pages = object2.getInt("total_pages");
                    // Each task becomes a TaskTypeInfo, and its "users" array becomes a list of
                    // TaskTypeInfoUsers; an empty array gives an empty list, which the adapter
                    // draws with its plain row layout.
                    for (int i = 0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String title = jsonObject.getString("title");
                        String body = jsonObject.getString("body");
                        String users = jsonObject.getString("users");
                        // The value is not kept, but a task without "data_status" still throws and
                        // aborts the parse.
                        jsonObject.getString("data_status");
                        String create_time = jsonObject.getString("create_time");
                        String end_time = jsonObject.getString("end_time");
                        TaskTypeInfo info = new TaskTypeInfo();
                        info.setBody(body);
                        info.setId(id);
                        info.setTime(create_time);
                        info.setTitle(title);
                        info.setEnd_time(end_time);
                        JSONArray array = new JSONArray(users);
                        ArrayList<TaskTypeInfoUsers> mList = new ArrayList<>();
                        for (int j = 0;j<array.length();j++){
                            TaskTypeInfoUsers users1 = new TaskTypeInfoUsers();
                            JSONObject object3 = array.getJSONObject(j);
                            String user_name = object3.getString("user_name");
                            String status = object3.getString("status");
                            String user_title = object3.getString("user_title");
                            users1.setStatus(status);
                            users1.setUser_name(user_name);
                            users1.setUser_title(user_title);
                            mList.add(users1);
                        }
                        info.setUsers(mList);
                        list.add(info);
                    }
                    // A new adapter is built on every first-page load.
                    setListAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false,false);
    }
    /**
     * Passes tag 2, which makes rows with users show their end time; the layout manager and
     * adapter are both replaced on the recycler view.
     */
    private void setListAdapter(){
        mAdapter = new TaskTypeInfoAdapter( list, getActivity(),2);
        mAdapter.setLayoutClick(this);
        task_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        task_recyclerview.setAdapter(mAdapter);
    }
    private void initView(){
        task_recyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.task_recyclerview);
        task_recyclerview.addOnScrollListener(mOnScrollListener);
        list = new ArrayList<>();
    }
    /**
     * Requests the next page only when none is pending and page is below total_pages. Example:
     * after a first load with total_pages 3, page is 1, so this sends page 2, and a second call
     * while it runs is ignored.
     */
    private void setUpData(){
        if (!loading && page<total_pages){
            loading = true;
            page ++;
            Request request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/"+modelData.getUrl()+SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
            request.add(modelData.getKey(),modelData.getValue());
            request.add("type","simple");
            // Unlike the first load, this request names the page it wants.
            request.add("page",page);
            CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    // Cleared before parsing, so a parse failure below still allows another
                    // attempt.
                    loading = false;
                    String s = response.get();
                    Log.d("", s);
                    try {
                        JSONObject object = new JSONObject(s);
                        String data = object.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        String meta = object.getString("meta");
                        JSONObject object1 = new JSONObject(meta);
                        String pagination = object1.getString("pagination");
                        JSONObject object2 = new JSONObject(pagination);
                        // total_pages is refreshed from every page, so a changed count from the
                        // server moves where paging stops.
                        total_pages = object2.getInt("total_pages");
                        ArrayList<TaskTypeInfo> pageList = new ArrayList<>();
                        for (int i = 0;i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.getString("id");
                            String title = jsonObject.getString("title");
                            String body = jsonObject.getString("body");
                            String users = jsonObject.getString("users");
                            String create_time = jsonObject.getString("create_time");
                            String end_time = jsonObject.getString("end_time");
                            TaskTypeInfo info = new TaskTypeInfo();
                            info.setBody(body);
                            info.setId(id);
                            info.setTitle(title);
                            info.setTime(create_time);
                            info.setEnd_time(end_time);
                            JSONArray array = new JSONArray(users);
                            ArrayList<TaskTypeInfoUsers> mList = new ArrayList<>();
                            for (int j = 0;j<array.length();j++){
                                TaskTypeInfoUsers users1 = new TaskTypeInfoUsers();
                                JSONObject object3 = array.getJSONObject(j);
                                String user_name = object3.getString("user_name");
                                String status = object3.getString("status");
                                String user_title = object3.getString("user_title");
                                users1.setStatus(status);
                                users1.setUser_name(user_name);
                                users1.setUser_title(user_title);
                                mList.add(users1);
                            }
                            info.setUsers(mList);
                            pageList.add(info);
                        }
                        // Rows are gathered in pageList first, so an error in any row drops the
                        // whole page and leaves list as it was.
                        list.addAll(pageList);
                        mAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Rolling page back makes the next bottom scroll ask for the same page
                        // again.
                        page--;
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    loading = false;
                    // A network failure rolls page back too, e.g. 2 returns to 1 and the next
                    // bottom scroll asks for page 2 again.
                    page--;
                }
            }, false, true);
        }
    }

    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Opens the details screen with the id of the task at the tapped position in list.
     */
    @Override
    public void clickitem(View view, int poition) {
        Intent intent = new Intent(getActivity(),TaskDetailsActivity.class);
        intent.putExtra("id",list.get(poition).getId());
        startActivity(intent);
    }
}
