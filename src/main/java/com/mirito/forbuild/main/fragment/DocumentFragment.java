/*
 * Shows a swipe-enabled list of document entries inside a pull-to-refresh container. onCreateView
 * inflates the layout and hands off to initView. initView fills the shared mDataList once from
 * getData, binds it to a DocumentAdapter and wires up the refresh, scroll and click listeners. The
 * list lives in a field, so it outlasts the view and is reused whenever onCreateView runs again
 * for the same instance.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.DocumentAdapter;
import com.mirito.forbuild.main.model.DocumentBean;
import com.mirito.forbuild.main.util.CustomClickListener;
import com.mirito.forbuild.main.util.CustomItemLongClickListener;
import com.mirito.forbuild.main.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class DocumentFragment extends Fragment{

    private View view;
    private DocumentAdapter mAdapter;
    /**
     * Created with the fragment instance, not with its view, so it keeps its entries when the view
     * is recreated; initView relies on this to fill it only once.
     */
    private List<DocumentBean> mDataList = new ArrayList<>();
    private SwipeMenuRecyclerView mRecyclerview;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.document_fragment,container,false);

        initView();

        return view;
    }

    private void initView() {
        // getData appends to mDataList, so without this check every new view would stack another
        // 12 entries (3 + 4 + 5) on top of the earlier ones.
        if (mDataList.isEmpty()) {
            // getData returns the same list object it filled, so this assignment leaves the field
            // pointing at that list.
            mDataList = getData();
        }
        mAdapter = new DocumentAdapter(getActivity(),mDataList);
        mRecyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.document_recyclerview);
        mSwipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);

        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerview.setLayoutManager(layoutManager);
        // Declares that adapter changes do not alter the RecyclerView's own size, which lets it
        // skip re-measuring itself when items change.
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.addOnScrollListener(mOnScrollListener);

        mRecyclerview.setAdapter(mAdapter);
        mRecyclerview.addItemDecoration(new RecyclerViewDivider(getActivity(),LinearLayout.HORIZONTAL,1,ContextCompat.getColor(getActivity(),R.color.line_color)));

        // Both the click and the long-click handler only echo the position they receive as a
        // toast, for example "2" for the third row.
        mAdapter.setClickListener(new CustomClickListener() {
            @Override
            public void setClickListtener(View view, int pos) {
                Toast.makeText(getActivity(),pos+"",Toast.LENGTH_SHORT).show();
            }
        });
        mAdapter.setLongClickListener(new CustomItemLongClickListener() {
            @Override
            public void setItemLongClick(View view, int pos) {
                Toast.makeText(getActivity(),pos+"",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns the spinner off as soon as a pull is detected; no data is reloaded, so the list stays
     * as it was.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            mSwipeRefreshLayout.setRefreshing(false);

        }
    };



    /**
     * Builds placeholder entries in three groups by title_time: 3, then 4, then 5 items, 12 in
     * all, each with the same time, title and size. They are appended straight to mDataList in
     * that order.
     */
    private List<DocumentBean> getData() {

        for (int i = 0; i < 3; i++) {
            DocumentBean bean = new DocumentBean() ;
            bean.setTitle_time("2017年6月6日");
            bean.setTime("09:40");
            bean.setTitle("关于施工很烦的通知.docx");
            bean.setSize("18.66KB");
            bean.setFromSb("来自张三");

            mDataList.add(bean);

        }

        for (int i = 0; i < 4; i++) {
            DocumentBean bean = new DocumentBean() ;
            bean.setTitle_time("2017年6月7日");
            bean.setTime("09:40");
            bean.setTitle("关于施工很烦的通知.docx");
            bean.setSize("18.66KB");
            bean.setFromSb("来自张A");

            mDataList.add(bean);

        }

        for (int i = 0; i < 5; i++) {
            DocumentBean bean = new DocumentBean() ;

            bean.setTitle_time("2017年6月8日");
            bean.setTime("09:40");
            bean.setTitle("关于施工很烦的通知.docx");
            bean.setSize("18.66KB");
            bean.setFromSb("来自张B");

            mDataList.add(bean);

        }
        return  mDataList;
    }

    /**
     * canScrollVertically(1) is false once the last row is fully shown, so the load-more toast
     * appears on every scroll callback while the list sits at its bottom; nothing is loaded.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!recyclerView.canScrollVertically(1)){
                Toast.makeText(getActivity(), "滑到最底部了，去加载更多吧！", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
