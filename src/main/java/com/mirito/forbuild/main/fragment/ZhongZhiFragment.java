/*
 * Shows a server-paged list of tasks and lets the user end a task from it. setData loads page 1
 * into the shared list and builds a fresh adapter, and setUpData appends later pages when the list
 * is scrolled to its bottom. The loadGen counter makes replies from an older load drop out after a
 * reload. The "end" request parameter and the adapter mode both come from tag(text), so a text
 * containing "进行中" gives 0 and anything else gives 1. Only in mode 0 does the adapter get an
 * end-click, which opens a dialog, posts endTask and reloads on success.
 */
package com.mirito.forbuild.main.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.EditText;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.TaskDetailsActivity;
import com.mirito.forbuild.main.adapter.TaskTypeInfoAdapter;
import com.mirito.forbuild.main.model.TaskTypeInfo;
import com.mirito.forbuild.main.model.TaskTypeInfoUsers;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhongZhiFragment extends Fragment implements TaskTypeInfoAdapter.LayoutClick, TaskTypeInfoAdapter.EndClick {

    private View view;
    private SwipeMenuRecyclerView mRecyclerview;
    private List<TaskTypeInfo> list;
    /**
     * Number of the page most recently requested, starting at 1; setData resets it and setUpData
     * raises it before each append.
     */
    private int page;
    /**
     * Page count from the last reply's meta.pagination; it stays 0 until the first reply arrives.
     */
    private int total_pages;
    /**
     * Raised by each setData; every callback compares its captured copy and ignores its reply once
     * a newer load has started.
     */
    private int loadGen;
    private TaskTypeInfoAdapter mAdapter;
    private String text;
    private String data_status;
    private SwipeRefreshLayout swipe_layout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getBundle must run before setData because tag(text) chooses the request and adapter
        // mode, and initView must run before it because setData clears list.
        view = inflater.inflate(R.layout.type_info,container,false);
        getBundle();
        initView();
        setData();
        return view;
    }

    private void getBundle() {
        Bundle b = getArguments();
        if (b!= null){
            text = b.getString("text");
        }
    }

    private void initView() {
        mRecyclerview = view.findViewById(R.id.list_recyclerview);
        swipe_layout = view.findViewById(R.id.swipe_layout);
        swipe_layout.setOnRefreshListener(mOnRefreshListener);
        list = new ArrayList<>();
        mRecyclerview.addOnScrollListener(mOnScrollListener);
    }
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            setData();
            swipe_layout.setRefreshing(false);
        }
    };

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once the bottom is reached, and onScrolled can fire
            // many times there, so setUpData's page check is what limits requests.
            if ( !recyclerView.canScrollVertically(1) && total_pages != 1) {
                setUpData();
            }
        }
    };
    private void setData() {
        page = 1;
        // The load's generation is captured here; for example, two pulls to refresh give gen 1 and
        // 2, and a late gen-1 reply then sees loadGen 2 and is dropped.
        final int gen = ++loadGen;
        // Old rows are removed from view right away, before the new page arrives.
        list.clear();
        if (mAdapter!=null)
            mAdapter.notifyDataSetChanged();
        Request<String> mRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/task/endList?token="+ SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // The first page is requested without a "page" parameter; only setUpData sends one.
        mRequest.add("end",tag(text));
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                if (gen != loadGen) return;
                String result = response.get();
                Log.d("",result);
                try {
                    JSONObject object = new JSONObject(result);
                    // The reply must hold a "data" array and meta.pagination.total_pages, and each
                    // item needs id, title, body, users, create_time and end_time. A missing key
                    // throws, which skips setAdapter for this load.
                    String data = object.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    String meta = object.getString("meta");
                    String pagination = new JSONObject(meta).getString("pagination");
                    JSONObject mObject = new JSONObject(pagination);
                    total_pages = mObject.getInt("total_pages");
                    for (int i = 0;i<jsonArray.length();i++){
                        JSONObject o = jsonArray.getJSONObject(i);
                        String id = o.getString("id");
                        String title = o.getString("title");
                        String body = o.getString("body");
                        // "users" is read as a string and parsed as its own JSON array of
                        // user_name, status and user_title objects.
                        String users = o.getString("users");
                        String create_time = o.getString("create_time");
                        String end_time = o.getString("end_time");
                        TaskTypeInfo info = new TaskTypeInfo();
                        info.setBody(body);
                        info.setId(id);
                        info.setTime(create_time);
                        info.setTitle(title);
                        info.setEnd_time(end_time);
                        JSONArray user_array = new JSONArray(users);
                        ArrayList<TaskTypeInfoUsers> user_list = new ArrayList<>();
                        for (int u = 0;u<user_array.length();u++){
                            TaskTypeInfoUsers users1 = new TaskTypeInfoUsers();
                            JSONObject u_o = user_array.getJSONObject(u);
                            String user_name = u_o.getString("user_name");
                            String status = u_o.getString("status");
                            String user_title = u_o.getString("user_title");
                            users1.setStatus(status);
                            users1.setUser_name(user_name);
                            users1.setUser_title(user_title);
                            user_list.add(users1);
                        }
                        info.setUsers(user_list);
                        list.add(info);
                    }
                    // Each full load builds a new adapter over the refilled list rather than
                    // notifying the old one.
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
    private void setAdapter() {
        // Mode 0 gets adapter type 1 with the end-click listener; every other value gets type 2
        // with no end-click.
        if (tag(text) ==0) {
            mAdapter = new TaskTypeInfoAdapter(list,getActivity(),1);
            mAdapter.setEndClick(this);
        }else {
            mAdapter = new TaskTypeInfoAdapter(list,getActivity(),2);
        }
        mAdapter.setLayoutClick(this);
        // A new LinearLayoutManager is set on each full load together with the new adapter.
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerview.setAdapter(mAdapter);
    }
    private void setUpData() {
        // With no rows loaded, it only refreshes the view and sends no request.
        if (list!=null && list.size() == 0){
            list.clear();
            mAdapter.notifyDataSetChanged();
        }else {
            // Example: page 1 with total_pages 3 requests page 2, then page 3, then stops. While
            // total_pages is still 0, no request is sent.
            if (page < total_pages){
                page ++;
                // The generation is read, not raised, so a reload started later makes this
                // append's reply be ignored.
                final int gen = loadGen;
                Request<String> mRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/task/endList?token="+ SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
                mRequest.add("end",tag(text));
                mRequest.add("page",page);
                CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        if (gen != loadGen) return;
                        String result = response.get();
                        Log.d("",result);
                        try {
                            JSONObject object = new JSONObject(result);
                            String data = object.getString("data");
                            JSONArray jsonArray = new JSONArray(data);
                            String meta = object.getString("meta");
                            String pagination = new JSONObject(meta).getString("pagination");
                            JSONObject mObject = new JSONObject(pagination);
                            total_pages = mObject.getInt("total_pages");

                            for (int i = 0;i<jsonArray.length();i++){
                                JSONObject o = jsonArray.getJSONObject(i);
                                String id = o.getString("id");
                                String title = o.getString("title");
                                String body = o.getString("body");
                                String users = o.getString("users");
                                String create_time = o.getString("create_time");
                                String end_time = o.getString("end_time");
                                TaskTypeInfo info = new TaskTypeInfo();
                                info.setBody(body);
                                info.setId(id);
                                info.setTitle(title);
                                info.setTime(create_time);
                                info.setEnd_time(end_time);
                                JSONArray user_array = new JSONArray(users);
                                ArrayList<TaskTypeInfoUsers> user_list = new ArrayList<>();
                                for (int u = 0;u<user_array.length();u++){
                                    TaskTypeInfoUsers users1 = new TaskTypeInfoUsers();
                                    JSONObject u_o = user_array.getJSONObject(u);
                                    String user_name = u_o.getString("user_name");
                                    String status = u_o.getString("status");
                                    String user_title = u_o.getString("user_title");
                                    users1.setStatus(status);
                                    users1.setUser_name(user_name);
                                    users1.setUser_title(user_title);
                                    user_list.add(users1);
                                }
                                info.setUsers(user_list);
                                list.add(info);
                            }
                            // Rows are appended to the list the current adapter already shows, so
                            // a notify is enough here and the scroll position stays in place.
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        // The page number is rolled back so the next scroll retries the same page,
                        // but only if no reload has reset page in the meantime.
                        if (gen == loadGen) page--;
                    }
                },false,true);
            }

        }
    }
    /**
     * A null or non-matching text gives 1.
     */
    private int tag(String tag) {
        if (tag != null && tag.contains("进行中")){
            return 0;
        }
        else
            return 1;
    }


    /**
     * The position indexes the fragment's list, which is the same list the adapter was given.
     */
    @Override
    public void clickitem(View v, int position) {
        Intent intent = new Intent(getActivity(), TaskDetailsActivity.class);
        intent.putExtra("id",list.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void endclick(View v, final int pos) {
        ShowDialog(pos);
    }

    private void ShowDialog(final int pos) {
        // The typed text is sent as the endTask body and may be empty.
        View vi = LayoutInflater.from(getActivity()).inflate(R.layout.edit_dialog,null);
        final EditText editText = vi.findViewById(R.id.edit_text);
        editText.setHint("拒绝理由可为空");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(vi)
                .setTitle("请输入拒绝理由");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String s = editText.getText().toString();
                // pos is the row index captured when the dialog opened and is used to look up the
                // task id.
                ZhongZhi(s,pos);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void ZhongZhi(String s,int position) {
        // The id of the row at position is posted with the typed text, and the token goes in the
        // query string as in the list requests.
        Request<String> mRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/task/endTask?token="+ SharePrefManager.instance().getTOKEN(),RequestMethod.POST);
        mRequest.add("id",list.get(position).getId());
        mRequest.add("body",s);
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                try {
                    // "code" is read as a string and compared to "200", so a numeric 200 in the
                    // JSON also matches. A reply without the key throws and shows no toast.
                    String code = new JSONObject(result).getString("code");
                    if (code.equals("200")){
                        ToastUtil.toast(getActivity(),"提交成功");
                        // On success the whole list is reloaded from page 1, which also
                        // invalidates any pending page append.
                        setData();
                    }
                    else
                        ToastUtil.toast(getActivity(),"提交失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                ToastUtil.toast(getActivity(),"提交失败");
            }
        },false,true);
    }

}
