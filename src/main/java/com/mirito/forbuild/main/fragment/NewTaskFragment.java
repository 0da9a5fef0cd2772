/*
 * Shows a paged list of tasks fetched from the indexTask2 endpoint, with the filters from the
 * arguments posted as form fields. setData loads page 1 and installs a new adapter; scrolling to
 * the bottom calls setUpData, which appends the next page to the same list. requestGeneration is
 * shared by both: each setData raises it, and any reply tagged with an older value is dropped, so
 * a late reply from before a refresh cannot mix into the new list. page and total_pages track how
 * far loading has gone.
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

/**
 * 任务
 */
public class NewTaskFragment extends Fragment implements TaskTypeInfoAdapter.LayoutClick {

    private SwipeMenuRecyclerView mRecyclerview;
    private TaskTypeInfoAdapter mAdapter;
    private View view;
    /**
     * Read from the arguments; clickitem checks it for the pending-items label, so it must be
     * non-null when a row is clicked.
     */
    private String text;
    private List<TaskTypeInfo> list;
    /**
     * Key/value pairs from the arguments, each posted as a form field with every request.
     */
    private ArrayList<SendData> sendData;
    private String data_status;
    private SwipeRefreshLayout swipe_layout;
    /**
     * The last page requested, 1-based; setData resets it to 1 and setUpData advances it.
     */
    private int page;
    /**
     * Taken from meta.pagination.total_pages of the latest reply; it stays 0 until the first reply
     * arrives.
     */
    private int  total_pages;
    /**
     * Raised only by setData; callbacks compare their captured copy with it to tell whether a
     * refresh has happened since they were sent.
     */
    private int requestGeneration;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.type_info,container,false);
        // Arguments must be read before setData posts sendData, and initView must create list
        // before setData clears it.
        getBundle();
        initView();
        setData();

        return view;
    }

    private void setAdapter() {
        mAdapter=new TaskTypeInfoAdapter(list,getActivity(), 0);
        mAdapter.setLayoutClick(NewTaskFragment.this);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        mRecyclerview.setLayoutManager(layoutManager);
        // setAdapter runs after every successful setData, so the listener is removed first;
        // otherwise each refresh would add another copy and one bottom scroll would start several
        // page requests.
        mRecyclerview.removeOnScrollListener(mOnScrollListener);
        mRecyclerview.addOnScrollListener(mOnScrollListener);
        // A new adapter is set each time over the same list object, so setUpData's later appends
        // show through notifyDataSetChanged on this adapter.
        mRecyclerview.setAdapter(mAdapter);
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public NewTaskFragment(){

    }
    /**
     * @param data_status 状态要改成英文
     */
    public String commit_status(String data_status){
        // Checks run in this order and the first match wins; any label matching none of the three
        // yields "complete".
        if(data_status.contains("待处理信息")){
            return "toBeTreated";
        }
        if(data_status.contains("发起的任务")){
            return "sendOut";
        }
        if(data_status.contains("收到的任务")){
            return "receive";
        }
        return "complete";
    }

    private void getBundle(){
        Bundle bundle=getArguments();
        if(bundle!=null){
            text=bundle.getString("text");
            data_status=bundle.getString("data_status");
            sendData= (ArrayList<SendData>) bundle.getSerializable("send");
        }

    }
    private void setData(){
        // Emptied and reset before the request so a refresh starts from page 1; the notify shows
        // the empty list at once if an adapter already exists.
        list.clear();
        page=1;
        // The value captured here marks this request; a later setData raises requestGeneration and
        // makes this reply ignored.
        final int generation=++requestGeneration;
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }

        Request<String>stringRequest= NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/task/indexTask2?token="+SharePrefManager.instance().getTOKEN(),RequestMethod.POST);
        if(sendData!=null){
            if(sendData.size()>0){
                for(int i=0;i<sendData.size();i++){
                    stringRequest.add(sendData.get(i).getKey(),sendData.get(i).getValue());
                }
            }
        }
        // Added after the filters; at this point page is 1.
        stringRequest.add("page",page);
        CallServer.getRequestInstance().add(getActivity(), 0, stringRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // A reply from before a newer setData is dropped so it cannot add rows to the
                // reset list.
                if(generation!=requestGeneration){
                    return;
                }
                String json=response.get();
                Log.d("",json);
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    // "data" is read as a string and parsed again as an array; "meta" and then
                    // "pagination" are parsed the same way to reach total_pages.
                    String data_task=jsonObject.getString("data");
                    JSONArray data_array=new JSONArray(data_task);
                    String meta=jsonObject.getString("meta");
                    String pagi_nation_data=new JSONObject(meta).getString("pagination");
                    JSONObject jsonObject1=new JSONObject(pagi_nation_data);
                    total_pages=jsonObject1.getInt("total_pages");

                    for(int i=0;i<data_array.length();i++){
                        JSONObject object=data_array.getJSONObject(i);
                        String id =object.getString("id");
                        String title=object.getString("title");
                        String body=object.getString("body");
                        String users=object.getString("users");
                        String time=object.getString("create_time");
                        String end_time=object.getString("end_time");
                        String p_id=object.getString("p_id");
                        // This local shadows the page field: it is the task's own value, later
                        // sent to TaskDetailsActivity by clickitem, not the list page.
                        int page=object.getInt("page");
                        int remainder=object.getInt("remainder");
                        int is_son=object.getInt("is_son");
                        TaskTypeInfo info=new TaskTypeInfo();
                        info.setBody(body);
                        info.setId(id);
                        info.setTime(time);
                        info.setTitle(title);
                        info.setEnd_time(end_time);
                        info.setP_id(p_id);
                        info.setPage(page);
                        info.setRemainder(remainder);
                        info.setSon(is_son);
                        // Each task's users field is itself a JSON array of objects with
                        // user_name, status and user_title.
                        JSONArray array=new JSONArray(users);
                        ArrayList<TaskTypeInfoUsers>users_lists=new ArrayList<>();
                        for(int j=0;j<array.length();j++){
                            TaskTypeInfoUsers usr=new TaskTypeInfoUsers();
                            JSONObject object1=array.getJSONObject(j);
                            String user_name=object1.getString("user_name");
                            String status=object1.getString("status");
                            String user_title=object1.getString("user_title");
                            usr.setStatus(status);
                            usr.setUser_name(user_name);
                            usr.setUser_title(user_title);
                            users_lists.add(usr);
                        }
                        info.setUsers(users_lists);
                        list.add(info);
                    }
                    // Only a fully parsed reply installs the adapter; a JSONException skips this,
                    // leaving the rows added before it in list.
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

    //初始化层
    private void initView(){
        mRecyclerview=(SwipeMenuRecyclerView)view.findViewById(R.id.list_recyclerview);
        swipe_layout=(SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
        swipe_layout.setOnRefreshListener(mOnRefreshListener);
        list=new ArrayList<>();
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener=new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            setData();
            swipe_layout.setRefreshing(false);
        }
    };

    /**
     * Attached only inside setAdapter, so mAdapter is set whenever this runs.
     */
    private RecyclerView.OnScrollListener mOnScrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if(!recyclerView.canScrollVertically(1)){
                // total_pages is already set here, since the listener and total_pages both come
                // from a successful setData; with a single page nothing more is fetched.
                if(total_pages==1){
                }else{
                    setUpData();
                }
            }

        }
    };

    private void setUpData(){
        // An empty list fetches nothing and only redraws.
        if (list != null && list.size() == 0) {
            list.clear();
            mAdapter.notifyDataSetChanged();
        } else if (page < total_pages) {
            // Advanced before sending. Repeated bottom triggers ask for successive pages, and a
            // failed page is asked for again on the next trigger.
            page = page + 1;
            final int requested = page;
            // Takes the current generation without raising it, so a refresh started before the
            // reply makes this reply ignored.
            final int generation = requestGeneration;

            // Same endpoint and filters as setData; only the page number differs.
            Request<String> request= NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/task/indexTask2?token="+SharePrefManager.instance().getTOKEN(),RequestMethod.POST);
            if(sendData!=null){
                if(sendData.size()>0){
                    for(int i=0;i<sendData.size();i++){
                        request.add(sendData.get(i).getKey(),sendData.get(i).getValue());
                    }
                }
            }
            request.add("page",page);
            CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    if(generation!=requestGeneration){
                        return;
                    }
                    String json=response.get();
                    Log.d("",json);
                    try {
                        JSONObject jsonObject=new JSONObject(json);
                        String data_task=jsonObject.getString("data");
                        JSONArray data_array=new JSONArray(data_task);
                        String meta=jsonObject.getString("meta");

                        String pagi_nation_data=new JSONObject(meta).getString("pagination");
                        JSONObject jsonObject1=new JSONObject(pagi_nation_data);
                        // Updated from every page, so the limit checked in setUpData follows the
                        // latest count.
                        total_pages=jsonObject1.getInt("total_pages");

                        for(int i=0;i<data_array.length();i++){
                            JSONObject object=data_array.getJSONObject(i);
                            String id =object.getString("id");
                            String title=object.getString("title");
                            String body=object.getString("body");
                            String users=object.getString("users");
                            String time=object.getString("create_time");
                            String end_time=object.getString("end_time");
                            String p_id=object.getString("p_id");
                            int page=object.getInt("page");
                            int remainder=object.getInt("remainder");
                            int is_son=object.getInt("is_son");
                            TaskTypeInfo info=new TaskTypeInfo();
                            info.setBody(body);
                            info.setId(id);
                            info.setTime(time);
                            info.setTitle(title);
                            info.setEnd_time(end_time);
                            info.setP_id(p_id);
                            info.setPage(page);
                            info.setRemainder(remainder);
                            info.setSon(is_son);
                            JSONArray array=new JSONArray(users);
                            ArrayList<TaskTypeInfoUsers>users_lists=new ArrayList<>();
                            for(int j=0;j<array.length();j++){
                                TaskTypeInfoUsers usr=new TaskTypeInfoUsers();
                                JSONObject object1=array.getJSONObject(j);
                                String user_name=object1.getString("user_name");
                                String status=object1.getString("status");
                                String user_title=object1.getString("user_title");
                                usr.setStatus(status);
                                usr.setUser_name(user_name);
                                usr.setUser_title(user_title);
                                users_lists.add(usr);
                            }
                            info.setUsers(users_lists);
                            list.add(info);
                        }
                        // Rows are appended to list, so only a notify is needed; the adapter and
                        // scroll listener stay as they are.
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // Rolls back only if no refresh happened and no later page was asked for
                    // since. Example: page 2 fails while page is still 2, so page returns to 1; if
                    // page 3 had been requested meanwhile, page stays 3.
                    if(generation==requestGeneration && page==requested){
                        page=requested-1;
                    }
                }
            },false,true);

        }
    }

    //点击事件
    @Override
    public void clickitem(View view, int position) {
        Intent intent=new Intent(getActivity(), TaskDetailsActivity.class);
        // position indexes list directly, which matches the adapter because both hold the same
        // list object.
        intent.putExtra("id",list.get(position).getId());
        // Page and remainder are passed only for the pending-items view, picked by the label in
        // text.
        if(text.contains("待处理")){
            intent.putExtra("page",list.get(position).getPage());
            intent.putExtra("remainder",list.get(position).getRemainder());
        }
        startActivity(intent);
    }
}
