/*
 * Lists safety inspection records from the inspect/index endpoint and opens the rectification
 * content screen for a tapped row. onCreateView binds the views and calls setData, which clears
 * the rows, picks the "status" parameter from the user's level, parses the reply into one map per
 * record and builds a new adapter. Pull-to-refresh repeats setData. There is no paging, so every
 * record must arrive in a single reply.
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
import android.widget.Toast;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.RectificationContentActivity;
import com.mirito.forbuild.main.adapter.SafeCheckAdapter;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.OnItemClickListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafetyCheckFragment extends Fragment {

    private SafeCheckAdapter mAdapter;
    /**
     * Each map holds "time", "inspect_id" and "type" (from status_name), plus "num" and
     * "reply_status" only when the record carried reply_quantity or reply_status.
     */
    private List<Map<String,Object>> list ;
    private String type ;
    private SwipeMenuRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout ;
    private View view ;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.safety_check_fragment,container,false);
        initView() ;
        setData() ;
        return view ;
    }

    private void setData() {
        list.clear();
        // Level "2" sends status "1"; any other level sends "2".
        if (SharePrefManager.instance().getLevel().equals("2")){
            type = "1";
        }else {
            type = "2";
        }
        Request<String> request =  NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/inspect/index"
                + "?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("status",type);
        CallServer.getRequestInstance().add(getActivity(), 0,request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String getResult = response.get() ;
                try {
                    // The reply's top level must be a JSON array; a JSONException is only printed,
                    // and the adapter is then not rebuilt.
                    JSONArray jsonArray = new JSONArray(getResult) ;
                    for (int i = 0 ; i < jsonArray.length() ; i++){
                        Map<String,Object> map = new HashMap<String, Object>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i) ;
                        String time = jsonObject.getString("time") ;
                        String statusName = jsonObject.getString("status_name") ;
                        // These two fields are optional, so the adapter must cope with maps that
                        // lack "num" or "reply_status".
                        if (jsonObject.has("reply_quantity")){
                            String num = jsonObject.getString("reply_quantity") ;
                            map.put("num",num);
                        }
                        if (jsonObject.has("reply_status")){
                            String replyStatus = jsonObject.getString("reply_status") ;
                            map.put("reply_status",replyStatus);
                        }
                        String inspect_id = jsonObject.getString("inspect_id") ;
                        map.put("time",time);
                        map.put("inspect_id",inspect_id) ;
                        map.put("type",statusName) ;
                        list.add(map) ;
                    }
                    setAdapter() ;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false, true);
    }

    private void setAdapter() {
        // A new adapter is built on every successful load and the whole list is logged.
        mAdapter =  new SafeCheckAdapter(list,getActivity());
        Log.d("",""+list);
        // The layout manager is built from the application context, with a vertical, non-reversed
        // layout.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter.setOnItemClickListener(onItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initView() {
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.safe_recyclerview) ;
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        list = new ArrayList<>() ;
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(getActivity(), RectificationContentActivity.class) ;
            // The map stores Object values, so String.valueOf turns the inspect_id stored by
            // setData back into a String for the extra.
            intent.putExtra("id",String.valueOf(list.get(position).get("inspect_id")));
            startActivity(intent);
        }
    };


    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // setData clears the list at once, so this notify shows an empty list until the reply
            // builds a new adapter; the spinner is also hidden before that reply arrives.
            setData();
            if (list!=null && mAdapter!=null){
                mAdapter.notifyDataSetChanged();
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!recyclerView.canScrollVertically(1)) {// 手指不能向上滑动了
                Toast.makeText(getActivity().getApplicationContext(), "滑到最底部了，去加载更多吧！", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
