/*
 * Shows a scrolling single-column list of notices grouped under header rows, built from a fixed
 * in-memory sample. onCreateView inflates the layout and calls initView, which refills mDataList
 * through getData before handing that same list to OtherAdapter, then wires the layout manager,
 * divider and two listeners. Pulling to refresh only hides the spinner again, and reaching the
 * bottom of the list shows a toast.
 */
package com.mirito.forbuild.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.OtherAdapter;
import com.mirito.forbuild.main.model.OtherBean;
import com.mirito.forbuild.main.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class OtherFragment extends Fragment {
    private View view;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OtherAdapter mAdapter;
    /**
     * Kept for the fragment's lifetime, so it outlives a recreated view; initView clears it before
     * refilling so entries are not duplicated.
     */
    private List<OtherBean> mDataList = new ArrayList<>();

    private SwipeMenuRecyclerView mRecyclerview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.other_fragment, container, false);
        initView();

        return view;
    }

    private void initView() {
        mDataList.clear();
        // Filled before the adapter is built, so the adapter starts with all 24 entries.
        getData();
        mRecyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.other_recyclerview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mAdapter = new OtherAdapter(getActivity(),mDataList);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerview.setLayoutManager(manager);
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.addOnScrollListener(mOnScrollListener);

        mRecyclerview.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 1
               ,ContextCompat.getColor(getActivity(), R.color.line_color)));

        mRecyclerview.setAdapter(mAdapter);

    }

    /**
     * Stops the refresh indicator right away; nothing is reloaded.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mSwipeRefreshLayout.setRefreshing(false);

        }
    };

    /**
     * Appends 4 groups, each one header built with type 1 followed by 5 notices built with type 0,
     * giving 4 × 6 = 24 entries in the order header, 5 notices, header, and so on.
     */
    private void getData() {
        for (int i = 0; i < 4; i++) {

            OtherBean bean = new OtherBean(1, "2017年5月4日");
            mDataList.add(bean);

            for (int j = 0; j < 5; j++) {
                OtherBean childBean = new OtherBean(0, "关于施工的通知");
                mDataList.add(childBean);
            }

        }

        Log.d("", "" + mDataList);
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) turns false once the last row is fully shown, so the toast
            // appears on scroll events that reach the bottom.
            if (!recyclerView.canScrollVertically(1)) {// 手指不能向上滑动了
                Toast.makeText(getActivity(), "滑到最底部了，去加载更多吧！", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
