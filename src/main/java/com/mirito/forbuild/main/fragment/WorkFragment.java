/*
 * Shows a fixed list of six identical sample project rows in a swipe-menu RecyclerView with
 * dividers. initView creates the list and finds the views, then setData fills the list and
 * attaches the adapter, layout manager, scroll listener and divider. Pull-to-refresh only stops
 * the spinner; reaching the bottom or tapping a row only shows a toast.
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
import com.mirito.forbuild.main.adapter.WorkAdapter;
import com.mirito.forbuild.main.util.OnItemClickListener;
import com.mirito.forbuild.main.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作
 **/
public class WorkFragment extends Fragment {

    private View view;
    private SwipeMenuRecyclerView mRecyclerView;
    private List<Map<String, Object>> list;
    private WorkAdapter mAdapter;

    /**
     * No data is reloaded; the spinner is simply turned off so the gesture ends.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // 这里不是调用刷新数据的方法，而是直接停止了刷新改变。
            mSwipeRefreshLayout.setRefreshing(false);

        }
    };

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Fires on every scroll event while the list is at its end, so the toast can show
            // repeatedly.
            if (!recyclerView.canScrollVertically(1)) {
                Toast.makeText(getActivity(), "滑到最底部了，去加载更多吧！", Toast.LENGTH_SHORT).show();
            }
        }
    };
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Passed to WorkAdapter; it shows the tapped position as a toast.
     */
    private OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            Toast.makeText(getActivity(), "" + position, Toast.LENGTH_SHORT).show();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.work_fragment, container, false);
        initView();
        // Must follow initView, which creates the list and finds mRecyclerView used here.
        setData();
        return view;
    }

    /**
     * Adds six copies of one sample title and wires up the RecyclerView. It runs once from
     * onCreateView; calling it again would add six more rows and another listener and divider.
     */
    private void setData() {
        for (int i = 0; i < 6; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("title", "示例花园消防系统基建项目");
            list.add(map);
        }
        mAdapter = new WorkAdapter(list, mItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().
                getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mRecyclerView.
                addItemDecoration(new RecyclerViewDivider(getActivity(),
                        LinearLayoutManager.HORIZONTAL, 26, ContextCompat.getColor(getActivity(), R.color.line_color)));
    }

    private void initView() {
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.work_recyclerview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        // The list starts empty here and is filled only by setData.
        list = new ArrayList<>();
    }

}
