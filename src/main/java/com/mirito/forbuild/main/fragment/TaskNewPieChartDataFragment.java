/*
 * Shows a paged list of tasks and loads more pages from the server as the user scrolls to the
 * bottom. onCreateView builds the views in initView, then getBundle parses the first page from the
 * "data" argument into list and installs the adapter. When the list can no longer scroll down, the
 * scroll listener calls setUpData, which posts a search request carrying the stored SendData
 * key/value pairs and appends the parsed tasks to the same list. page, total_pages and loading are
 * shared between the scroll listener and the network callbacks, and a row tap opens
 * TaskDetailsActivity for that task's id.
 */
package com.mirito.forbuild.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.TaskDetailsActivity;
import com.mirito.forbuild.main.adapter.TaskTypeInfoAdapter;
import com.mirito.forbuild.main.model.SendData;
import com.mirito.forbuild.main.model.TaskTypeInfo;
import com.mirito.forbuild.main.model.TaskTypeInfoUsers;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskNewPieChartDataFragment extends Fragment implements TaskTypeInfoAdapter.LayoutClick{

    /**
     * Root of the inflated layout; initView looks up every child view through it, so it must be
     * assigned first.
     */
    private View view;
    private SwipeMenuRecyclerView mRecyclerview;
    /**
     * Raw JSON of the first page from the arguments; the value "1" means there is nothing to
     * parse.
     */
    private String data;
    private TextView xiaoyuandian,text_title,back;
    private RelativeLayout show_layout;
    private String color,name;
    private TaskTypeInfoAdapter mAdapter;
    /**
     * page is the last page number requested and total_pages comes from the most recently parsed
     * pagination block; both stay 0 until the arguments are read.
     */
    private int page,total_pages;
    /**
     * True while a page request is outstanding, so only one request is in flight at a time.
     */
    private boolean loading;
    /**
     * Extra request parameters from the arguments, added to every page request.
     */
    private ArrayList<SendData> sendDatas;
    /**
     * The one list instance the adapter shows; the network callback appends to it and clickitem
     * indexes into it.
     */
    private List<TaskTypeInfo> list;
    /**
     * Set by the host; while it is null, taps on the back text do nothing.
     */
    private PieChartDataFragment.BackListener backListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.piechartdata_fragment, container, false);
        // initView has to run before getBundle, because getBundle uses list, mRecyclerview,
        // show_layout and xiaoyuandian.
        initView();
        getBundle();
        return view;
    }

    private void getBundle() {
        // The first page arrives in the arguments, so page starts at 1 and the first scroll
        // request asks for page 2.
        page = 1;
        loading = false;
        Bundle bundle = getArguments();
        Log.d("","" + bundle);
        if (bundle != null) {
            data = bundle.getString("data");
            Log.d("",""+data);
            sendDatas = (ArrayList<SendData>) bundle.getSerializable("send");
            if (data != null) {
                if(!data.equals("1")) {
                    try {
                        // Old rows are cleared, and an existing adapter is told, so it does not
                        // draw entries that are no longer in the list.
                        list.clear();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        // Expected shape is
                        // {"data":[...],"meta":{"pagination":{"total_pages":n}}}; each part is
                        // read as a string and parsed again.
                        JSONObject json = new JSONObject(data);
                        String data1 = json.getString("data");
                        String meta = json.getString("meta");
                        JSONArray array = new JSONArray(data1);
                        JSONObject meteJson = new JSONObject(meta);
                        String pagination = meteJson.getString("pagination");
                        JSONObject pageJson = new JSONObject(pagination);
                        total_pages = pageJson.getInt("total_pages");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json1 = array.getJSONObject(i);
                            String id = json1.getString("id");
                            String title = json1.getString("title");
                            String body = json1.getString("body");
                            String users = json1.getString("users");
                            String data_status = json1.getString("data_status");
                            String create_time = json1.getString("create_time");
                            String end_time = json1.getString("end_time");

                            final TaskTypeInfo taskTypeinfo = new TaskTypeInfo();
                            taskTypeinfo.setBody(body);
                            taskTypeinfo.setId(id);
                            taskTypeinfo.setTime(create_time);
                            taskTypeinfo.setTitle(title);
                            taskTypeinfo.setEnd_time(end_time);

                            // users is a nested JSON array; each entry becomes a TaskTypeInfoUsers
                            // with name, status and title.
                            JSONArray array1 = new JSONArray(users);
                            ArrayList<TaskTypeInfoUsers> lists1 = new ArrayList<>();
                            for (int j = 0; j < array1.length(); j++) {
                                TaskTypeInfoUsers usersss = new TaskTypeInfoUsers();
                                JSONObject json2 = array1.getJSONObject(j);
                                String user_name = json2.getString("user_name");
                                String status = json2.getString("status");
                                String user_title = json2.getString("user_title");
                                usersss.setStatus(status);
                                usersss.setUser_name(user_name);
                                usersss.setUser_title(user_title);
                                lists1.add(usersss);
                            }
                            taskTypeinfo.setUsers(lists1);
                            list.add(taskTypeinfo);
                        }
                        // Reached only if every field parsed; a JSONException skips the adapter,
                        // so no rows are shown.
                        setListAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The header row appears only when both color and name are given.
            if(bundle.containsKey("color") && bundle.containsKey("name")){
                color = bundle.getString("color");
                name = bundle.getString("name");
                show_layout.setVisibility(View.VISIBLE);
                // mutate() gives this view its own drawable state, so recolouring the dot does not
                // change other views that share the same background resource.
                GradientDrawable myGrad = (GradientDrawable)xiaoyuandian.getBackground().mutate();
                // color must be a form Color.parseColor accepts, such as "#FF8800"; other strings
                // make it throw IllegalArgumentException.
                myGrad.setColor(Color.parseColor(color));
                text_title.setText(name);
            }
        }
    }

    private void setListAdapter() {
        // The adapter wraps the same list object, so later appends show after notifyDataSetChanged
        // without a new adapter.
        mAdapter = new TaskTypeInfoAdapter(list,getActivity(),0);
        // Routes row taps back to clickitem on this fragment.
        mAdapter.setLayoutClick(this);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerview.setAdapter(mAdapter);
    }

    //fragment回调activity
    public void setBackListener(PieChartDataFragment.BackListener backListener) {
        // Only read when the back text is tapped, so the host may set it before or after the view
        // is created.
        this.backListener = backListener;
    }

    private void initView() {
        // Created here, before getBundle fills it.
        list = new ArrayList<>();
        mRecyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.result_recyclerview);
        mRecyclerview.addOnScrollListener(mOnScrollListener);
        xiaoyuandian = (TextView) view.findViewById(R.id.xiaoyuandian);
        text_title=(TextView) view.findViewById(R.id.text_title);
        back=(TextView)view.findViewById(R.id.back);
        show_layout=(RelativeLayout)view.findViewById(R.id.show_layout);
        // Hidden until getBundle finds both color and name in the arguments.
        show_layout.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(backListener != null){
                    backListener.back();
                }
            }
        });
    }

    /**
     * Assigned as a field initializer, so it already exists when initView registers it.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // onScrolled can fire many times while at the bottom. Repeated requests are stopped
            // by the loading flag and the page < total_pages check in setUpData.
            if (!recyclerView.canScrollVertically(1)) {// 手指不能向上滑动了
                // TODO 这里有个注意的地方，如果你刚进来时没有数据，但是设置了适配器，这个时候就会触发加载更多，需要开发者判断下是否有数据，如果有数据才去加载更多。
                if (total_pages != 1){//代表有数据才去加载更多
                    setUpData();
                }
            }
        }
    };

    private void setUpData() {
        // With total_pages 3 and page 1, scrolling loads page 2 and then page 3, and then stops.
        // page is raised before the request is sent and lowered again if it fails, so a failed
        // page is requested again on the next scroll.
        if (!loading && page < total_pages) {
            loading = true;
            page++;
            // The token is sent in the query string, while the paging and filter values go as POST
            // parameters.
            Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+ "/api/task/searchData2?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
            Log.d("", SharePrefManager.instance().getIp() + "/api/task/searchData2");
            // page has already been raised, so this is the number of the page being fetched.
            request.add("page", page);
            request.add("step", "3");
            // Each stored key/value pair is added as its own request parameter.
            if (sendDatas != null && sendDatas.size() > 0) {
                for (int i = 0; i < sendDatas.size(); i++) {
                    SendData sendData = sendDatas.get(i);
                    request.add(sendData.getKey(), sendData.getValue());
                }
            }
            request.add("type", "senior");
            Log.d("", "" + request);
            // The listener's callbacks update page, loading and list after the request ends.
            CallServer.getRequestInstance().add(getActivity(), 1, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    // Cleared before parsing, so a bad response does not block later scroll loads.
                    loading = false;
                    // Remembers where this page's rows begin, so a failed parse can remove only
                    // those rows.
                    int start = list.size();
                    String data = response.get();
                    Log.d("", data);

                    try {
                        JSONObject json = new JSONObject(data);
                        String data1 = json.getString("data");
                        String meta = json.getString("meta");
                        JSONArray array = new JSONArray(data1);
                        JSONObject meteJson = new JSONObject(meta);
                        String pagination = meteJson.getString("pagination");
                        JSONObject pageJson = new JSONObject(pagination);

                        // Refreshed from each response, so the server's current count decides
                        // whether another page is fetched.
                        total_pages = pageJson.getInt("total_pages");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json1 = array.getJSONObject(i);
                            String id = json1.getString("id");
                            String title = json1.getString("title");
                            String body = json1.getString("body");
                            String users = json1.getString("users");
                            String data_status = json1.getString("data_status");
                            String create_time = json1.getString("create_time");
                            String end_time = json1.getString("end_time");

                            final TaskTypeInfo taskTypeinfo = new TaskTypeInfo();
                            taskTypeinfo.setBody(body);
                            taskTypeinfo.setId(id);
                            taskTypeinfo.setTime(create_time);
                            taskTypeinfo.setTitle(title);
                            taskTypeinfo.setEnd_time(end_time);

                            JSONArray array1 = new JSONArray(users);
                            ArrayList<TaskTypeInfoUsers> lists1 = new ArrayList<>();
                            for (int j = 0; j < array1.length(); j++) {
                                TaskTypeInfoUsers usersss = new TaskTypeInfoUsers();
                                JSONObject json2 = array1.getJSONObject(j);
                                String user_name = json2.getString("user_name");
                                String status = json2.getString("status");
                                String user_title = json2.getString("user_title");
                                usersss.setStatus(status);
                                usersss.setUser_name(user_name);
                                usersss.setUser_title(user_title);
                                lists1.add(usersss);
                            }
                            taskTypeinfo.setUsers(lists1);
                            list.add(taskTypeinfo);
                        }
                        // The existing adapter is told to redraw, so the appended rows appear
                        // below the ones already shown.
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Rolls back a partial page: with start 10 and four tasks added before a
                        // bad entry, entries 10 to 13 are removed.
                        list.subList(start, list.size()).clear();
                        // The page number goes back down, so the next scroll requests the same
                        // page again.
                        page--;
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    loading = false;
                    // The same retry rule applies when the request itself fails.
                    page--;
                    Log.d("", "" + response.get());
                }
            }, true, false);
        }
    }

    @Override
    public void clickitem(View view, int position) {
        Intent intent = new Intent(getActivity(), TaskDetailsActivity.class);
        // position indexes list directly, so it matches the adapter only because both use the same
        // list instance.
        intent.putExtra("id", list.get(position).getId());
        intent.putExtra("show", "is_look");
        startActivity(intent);
    }
}
