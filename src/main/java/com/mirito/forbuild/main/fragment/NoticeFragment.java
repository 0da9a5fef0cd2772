package com.mirito.forbuild.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.NoticeAdapter;
import com.mirito.forbuild.main.util.OnItemClickListener;
import com.mirito.forbuild.main.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows six fixed sample notices. Refresh and reaching the bottom only give visual feedback.
 */
public class NoticeFragment extends Fragment {
    private View view;
    private SwipeMenuRecyclerView mRecyclerview;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private NoticeAdapter mAdapter;
    private List<Map<String,Object>> list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.notice_fragment,container,false);
        initView();
        // Must follow initView, because setData appends to the list created there and configures
        // mRecyclerview.
        setData();
        return view;
    }

    private void setData(){
        // Adds six identical entries per call. Every value, including "number", is stored as a
        // String.
        for(int i=0;i<6;i++){
            Map<String,Object> map=new HashMap<>();
            map.put("title","枫林雅都工程一期项目");
            map.put("subtitle","最后一个通知");
            map.put("date","08:07");
            map.put("number","5");
            list.add(map);
        }
        mAdapter=new NoticeAdapter(list,getActivity());
        // The layout manager gets the application context. The divider colour below uses the
        // activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerview.setLayoutManager(layoutManager);// 布局管理器。
        mRecyclerview.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能
        // Each call adds another divider. setData runs once per created view, so each view gets
        // one.
        mRecyclerview.addItemDecoration(new RecyclerViewDivider(
                getActivity(), LinearLayoutManager.HORIZONTAL, 1,ContextCompat.getColor(getActivity(),R.color.line_color)));
        mRecyclerview.addOnScrollListener(mOnScrollListener);
        mAdapter.setOnItemClickListener(onItemClickListener);
        mRecyclerview.setAdapter(mAdapter);
    }
    private void setAdapter(){

    }
    private OnItemClickListener onItemClickListener=new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Shows the tapped position as text. getActivity() must be attached when this runs.
            Toast.makeText(getActivity().getApplicationContext(), ""+position, Toast.LENGTH_SHORT).show();
        }
    };

    private RecyclerView.OnScrollListener mOnScrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false at the bottom. onScrolled fires for every scroll
            // step, so the toast can repeat.
            if(!recyclerView.canScrollVertically(1)){
                Toast.makeText(getActivity(),"滑到最底部了，去加载更多吧！",Toast.LENGTH_SHORT).show();
            }
        }
    };

    //初始化层
    private void initView(){
        mRecyclerview=(SwipeMenuRecyclerView)view.findViewById(R.id.tongzhi_recyclerview);
        mSwipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        list=new ArrayList<>();
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener=new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Only stops the spinner. Nothing is reloaded.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };
}
