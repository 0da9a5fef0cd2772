/*
 * Shows a paged list of plan entries from the indexAudit2 endpoint, where the "text" argument
 * picks which status the server is asked for, with pull-to-refresh and load-on-scroll.
 * onCreateView reads the argument, binds the views and calls setData, which resets paging, raises
 * loadGen and loads page one into a new adapter. Reaching the bottom calls setUpData, which moves
 * page forward before sending and moves it back if that page fails. list, page, total_pages,
 * loading and loadGen are shared by both loaders, and tapping a row opens ProgressInfoActivity for
 * it.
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

/**
 * 进度审批的list Fragment
 */

public class ShenPiFragment extends Fragment implements SwipeItemClickListener{

    private View view;
    private List<Gongxu> list;                      //数据源
    private SwipeMenuRecyclerView mRecyclerview;     //控件
    private SwipeRefreshLayout swipe_layout ;
    /**
     * total_pages comes from meta.pagination.total_pages and stays 0 until the first reply; page
     * is the page last requested, raised before a load-more request and lowered again if that
     * request fails.
     */
    private int total_pages, page ;                      //页码
    /**
     * Raised by every setData; load-more callbacks carrying an older value ignore their reply.
     */
    private int loadGen;
    /**
     * True while a load-more request is outstanding, which blocks further requests from repeated
     * bottom scrolls.
     */
    private boolean loading;
    /**
     * Read by every request through text_status, so it must be set before setData runs.
     */
    private String text   ;
    private ProgressListItemAdapter mAdapter ;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.type_info,container,false);
        // getBundle runs before setData so that text is known when the first request is built.
        getBundle();
        initView();
        setData();
        return view ;
    }

    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle !=null){
            text = bundle.getString("text");
        }
    }

    private void initView() {
        mRecyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.list_recyclerview) ;
        swipe_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout) ;
        swipe_layout.setOnRefreshListener(mOnRefreshListener);
        list = new ArrayList<Gongxu>() ;
        mRecyclerview.addOnScrollListener(mOnScrollListener);
        // The fragment itself receives row taps through onItemClick.
        mRecyclerview.setSwipeItemClickListener(this) ;
    }

    private void setData() {
        page = 1;
        // Raising the generation here makes load-more replies sent before this refresh discard
        // themselves.
        loadGen++;
        loading = false;
        list.clear();
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
        Request<String> request =  NoHttp.createStringRequest(SharePrefManager.instance().getIp()
                + "/api/plan/indexAudit2" + "?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("status",text_status(text));
        CallServer.getRequestInstance().add(getActivity(),0,request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String res = response.get();
                Log.d("",res);
                try {
                    // The reply must hold a "data" array and meta.pagination.total_pages; each
                    // nested part is read as a string and parsed again.
                    JSONObject jsonObject = new JSONObject(res);
                    String data = jsonObject.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    String meta = jsonObject.getString("meta");
                    JSONObject jsonObject3 = new JSONObject(meta);
                    String pagination = jsonObject3.getString("pagination");
                    JSONObject jsonObject2 = new JSONObject(pagination);
                    total_pages = jsonObject2.getInt("total_pages");
                    for (int i =0 ; i < jsonArray.length() ; i++){
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String name = jsonObject1.getString("name");
                        String id = jsonObject1.getString("id");
                        String plan_id = jsonObject1.getString("plan_id");
                        String start_time = jsonObject1.getString("start_time");
                        String time = jsonObject1.getString("time");
                        // time becomes the continua_time and start_time the begin_time; id and
                        // plan_id are later passed to ProgressInfoActivity.
                        Gongxu gongxu = new Gongxu();
                        gongxu.setName(name);
                        gongxu.setContinua_time(time);
                        gongxu.setBegin_time(start_time);
                        gongxu.setId(id);
                        gongxu.setPlan_id(plan_id);
                        list.add(gongxu);
                    }
                    // Every first-page load builds a new adapter instead of reusing the old one.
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

        mAdapter = new ProgressListItemAdapter(list,getActivity());
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerview.setAdapter(mAdapter);
    }

    private void setUpData() {
        // An empty list, as before the first page arrives, only triggers a notify and sends no
        // request.
        if (list!=null&&list.size() == 0){
            list.clear();
            mAdapter.notifyDataSetChanged();
        }else {
            // Example: page 1 with total_pages 4 sets page to 2 before sending; if that request
            // fails, page returns to 1 and the next bottom scroll asks for page 2 again.
            if (page < total_pages && !loading){
                page++;
                loading = true;
                final int gen = loadGen;
                Request<String> request =  NoHttp.createStringRequest(SharePrefManager.instance().getIp()
                        + "/api/plan/indexAudit2" + "?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
                request.add("status",text_status(text));
                request.add("page",page);
                CallServer.getRequestInstance().add(getActivity(),0,request, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        // A stale reply is dropped without touching loading or page, since setData
                        // already reset both.
                        if (gen != loadGen) return;
                        loading = false;
                        String res = response.get();
                        Log.d("",res);
                        // start marks where this page's rows begin, so a parse error can remove
                        // exactly the rows it added.
                        int start = list.size();
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            String data = jsonObject.getString("data");
                            JSONArray jsonArray = new JSONArray(data);
                            String meta = jsonObject.getString("meta");
                            JSONObject jsonObject3 = new JSONObject(meta);
                            String pagination = jsonObject3.getString("pagination");
                            JSONObject jsonObject2 = new JSONObject(pagination);
                            total_pages = jsonObject2.getInt("total_pages");
                            for (int i =0 ; i < jsonArray.length() ; i++){
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String name = jsonObject1.getString("name");
                                String id = jsonObject1.getString("id");
                                String plan_id = jsonObject1.getString("plan_id");
                                String start_time = jsonObject1.getString("start_time");
                                String time = jsonObject1.getString("time");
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
                            // Lowering page lets the next bottom scroll request the same page
                            // again.
                            page--;
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        // Only the current generation rolls back, because setData has already set
                        // page to 1 for any older one.
                        if (gen == loadGen) {
                            loading = false;
                            page--;
                        }
                    }
                },false,true);
            }

        }
    }

    /**
     * Any text containing "审批" gives status 2; every other text gives 1.
     */
    private int text_status(String text) {
        if (text.contains("审批")){
            return 2 ;
        }
        return 1 ;
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // setData only starts the request, so the spinner is hidden before the new rows
            // arrive.
            setData();
            swipe_layout.setRefreshing(false);
        }
    };

    @Override
    public void onItemClick(View itemView, int position) {
        // Besides the row's plan_id and id, the screen gets the fixed text "提交者".
        Intent intent = new Intent(getActivity(),ProgressInfoActivity.class) ;
        intent.putExtra("plan_id",list.get(position).getPlan_id()) ;
        intent.putExtra("id",list.get(position).getId()) ;
        intent.putExtra("text","提交者");
        startActivity(intent);
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // A total_pages of 1 skips paging; the initial 0 passes, and setUpData then sees the
            // empty list and sends nothing.
            if (!recyclerView.canScrollVertically(1)) {// 手指不能向上滑动了
                if (total_pages!=1) {
                    setUpData();
                }
            }
        }
    };
}
