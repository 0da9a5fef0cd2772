/*
 * Shows a fixed local list in a swipe-menu RecyclerView, without any network call. onCreateView
 * inflates the layout, then initView fills mDataList once and wires the adapter, a divider and two
 * listeners. Pull-to-refresh only hides its spinner, and reaching the bottom only shows a toast.
 */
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
import com.mirito.forbuild.main.adapter.LinkAdapter;
import com.mirito.forbuild.main.model.LinkBean;
import com.mirito.forbuild.main.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class LinkFragment extends Fragment {

    private View view;
    private SwipeMenuRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinkAdapter mAdapter;
    /**
     * Created with the fragment instance, not with the view, so it outlives view re-creation;
     * initView relies on that to avoid filling it twice.
     */
    private List<LinkBean> mDataList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.link_fragment,container,false);
        initView();
        return view;
    }

    private void initView(){
        // Filled only when empty: returning from the back stack recreates the view but keeps this
        // list, so without the check the 24 rows would be appended again.
        if (mDataList.isEmpty()) getData();
        mRecyclerView=(SwipeMenuRecyclerView)view.findViewById(R.id.link_recyclerview);
        mSwipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mAdapter=new LinkAdapter(mDataList,getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(layoutManager);// 布局管理器。
        mRecyclerView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(
                getActivity(), LinearLayoutManager.HORIZONTAL, 1,ContextCompat.getColor(getActivity(),R.color.line_color)));

        mRecyclerView.setAdapter(mAdapter);
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener=new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // No reload happens; the spinner is hidden as soon as the refresh fires.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };

    private RecyclerView.OnScrollListener mOnScrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once the list cannot move further down, which
            // includes a list shorter than the screen; the toast then shows on each scroll
            // callback.
            if(!recyclerView.canScrollVertically(1)){
                Toast.makeText(getActivity(),"滑到最底部了，去加载更多吧！",Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void getData(){
        // Builds 4 groups, each one entry made with 1 followed by five made with 0, so 4 × 6 = 24
        // entries in that order.
        for (int j=0;j<4;j++){
            LinkBean dateBean=new LinkBean(1,"2017年5月4日");
            mDataList.add(dateBean);
            for(int i=0;i<5;i++){
                LinkBean linkBean=new LinkBean(0,"施工组织设计");
                mDataList.add(linkBean);
            }
        }
    }
}
