/*
 * Shows sample images in a three-column grid, split into groups whose header spans a full row.
 * onCreateView calls initView, which refills mDataList with getData, creates PicAdapter over that
 * list and attaches a GridLayoutManager whose span lookup asks the adapter for each position's
 * view type. Pull-to-refresh only hides the spinner, and reaching the bottom shows a toast.
 */
package com.mirito.forbuild.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.PicAdapter;
import com.mirito.forbuild.main.model.PicBean;

import java.util.ArrayList;
import java.util.List;

public class PicFragment extends Fragment {
    private View view;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PicAdapter mAdapter;

    private List<PicBean> mDataList = new ArrayList<>();

    private SwipeMenuRecyclerView mRecyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pic_fragment, container, false);
        initView();

        return view;
    }

    private void initView() {
        // Clears first because the list field survives when the fragment's view is recreated,
        // which would otherwise duplicate entries.
        mDataList.clear();
        getData();
        // mAdapter must be set before the layout manager is attached, since the span lookup below
        // reads it during layout.
        mAdapter = new PicAdapter(getActivity(), mDataList);
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.recyclerView);

        Log.d("", "" + mDataList);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        //设置每项占的列数
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 4 groups of 1 header and 5 images, position 0 fills row one, positions 1 to
                // 3 fill row two, 4 and 5 share row three with one empty cell, and position 6
                // starts the next header row.
                int type = mAdapter.getItemViewType(position);
                if (type == 1) {//日期：如果RecyclerView中的item是日期，那么就占用GridLayoutManager中的三个位置，也就是整行
                    return 3;
                } else {
                    return 1;//其他图片则占用一个位置
                }
            }
        });

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Builds 24 entries: 4 headers created with type 1, each followed by 5 image entries created
     * with type 0 that all use the same image address.
     */
    private void getData() {
        for (int i = 0; i < 4; i++) {
            PicBean bean = new PicBean("2017年5月4日", 1);
            mDataList.add(bean);

            for (int j = 0; j < 5; j++) {
                PicBean childBean = new PicBean("https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png", 0);
                mDataList.add(childBean);
            }

        }

        Log.d("", "" + mDataList);
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mSwipeRefreshLayout.setRefreshing(false);

        }
    };


    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) turns false once the grid is scrolled to its end.
            if (!recyclerView.canScrollVertically(1)) {// 手指不能向上滑动了
                Toast.makeText(getActivity(), "滑到最底部了，去加载更多吧！", Toast.LENGTH_SHORT).show();
            }
        }
    };


}
