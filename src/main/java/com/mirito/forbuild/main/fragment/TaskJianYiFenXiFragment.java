/*
 * Shows a two-tab pager of simple task lists, "我的任务" and "团队成员的任务". onCreateView reads arguments
 * and creates the lists, binds the views, adds both titles and then posts status "simple" to
 * indexSearch2. When the answer arrives, setAdapter builds one child fragment per title. Each
 * child gets its title and the same raw response, and the fragments and titles go into an
 * AnalysisPagerAdapter linked to the TabLayout. Until the request succeeds the pager has no pages,
 * and a failed request leaves it empty.
 */
package com.mirito.forbuild.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.AnalysisPagerAdapter;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

public class TaskJianYiFenXiFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    private String text;
    private View view;
    private TabLayout mTablayout;
    private ViewPager mViewpager;

    /**
     * Child pages and their titles, kept in the same order; created in getBundle and filled by
     * setTitle and setAdapter.
     */
    private List<Fragment> mFragments;
    private List<String> mTitlelist;
    private TaskJianYiMyFragment taskJianYiMyFragment;
    private TaskJianYiTeamFragment taskJianYiTeamFragment;
    private AnalysisPagerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.task_jianyifenxi_fragment, container, false);
        // getBundle must run first, as it creates the lists that setTitle fills.
        getBundle();
        initView();
        setTitle();
        return view;
    }

    private void setTitle() {
        mTitlelist.add("我的任务");
        mTitlelist.add("团队成员的任务");
        // The request starts after the titles exist, because its callback loops over them.
        setData();
    }


    /**
     * Runs once the response arrives. Index 0 gets the personal list fragment and every other
     * index the team one. Both receive the same raw response under "result" and parse it
     * themselves.
     */
    private void setAdapter(String result) {
        for (int i = 0; i < mTitlelist.size(); i++) {
            mTablayout.addTab(mTablayout.newTab().setText(mTitlelist.get(i)));
            if (i == 0) {
                taskJianYiMyFragment = new TaskJianYiMyFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text", mTitlelist.get(i));
                bundle.putString("result", result);
                taskJianYiMyFragment.setArguments(bundle);
                mFragments.add(taskJianYiMyFragment);
            } else {
                taskJianYiTeamFragment = new TaskJianYiTeamFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text", mTitlelist.get(i));
                bundle.putString("result", result);
                taskJianYiTeamFragment.setArguments(bundle);
                mFragments.add(taskJianYiTeamFragment);
            }
        }
        adapter = new AnalysisPagerAdapter(getChildFragmentManager(), getActivity(), mFragments, mTitlelist);

        mViewpager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tab strip from the adapter, replacing the tabs added in
        // the loop.
        mTablayout.setupWithViewPager(mViewpager);

    }

    /**
     * 默认的我的任务传参
     */
    private void setData() {
        Request<String> request = NoHttp
                .createStringRequest(SharePrefManager.instance().getIp() +
                        "/api/task/indexSearch2?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("status", "simple");
        CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                Log.d("", result);
                setAdapter(result);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }


    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            text = bundle.getString("text");
        }
        mTitlelist = new ArrayList<>();
        mFragments = new ArrayList<>();
    }


    private void initView() {
        mTablayout = (TabLayout) view.findViewById(R.id.tab_layout);
        mViewpager = (ViewPager) view.findViewById(R.id.vp_view);
        // The listener methods below are empty; switching pages comes from the ViewPager link set
        // up in setAdapter.
        mTablayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
