/*
 * Hosts two query pages, a simple query and an advanced query, in a ViewPager linked to a
 * TabLayout. onCreate runs initView, which finds the views and creates the title and fragment
 * lists, before setData. setData fills both lists in step, gives each fragment its tab title as
 * the "text" argument and attaches the adapter. Selecting a tab moves the pager to the same index.
 */
package com.mirito.forbuild.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.AnalysisPagerAdapter;
import com.mirito.forbuild.main.fragment.TaskGaoJiFragment;
import com.mirito.forbuild.main.fragment.TaskJianYiFragment;

import java.util.ArrayList;
import java.util.List;

public class QueryTaskActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private ImageView image_back;
    private TextView toolbar_title;
    private TabLayout mTablayout;
    private ViewPager mViewpager;
    private List<String> mTitlelist;
    private AnalysisPagerAdapter adapter;
    private List<Fragment> mFragments;
    private TaskJianYiFragment taskJianYiFragment;
    private TaskGaoJiFragment taskGaoJiFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the analysis layout, which provides the tab_layout and vp_view views found in
        // initView.
        setContentView(R.layout.activity_analysis);
        greyStyle();
        initView();
        setData();
    }

    private void setData() {
        // Both lists are cleared first so a second call does not duplicate pages; within the loop,
        // index i of mTitlelist and index i of mFragments describe the same page.
        mTitlelist.clear();
        mFragments.clear();
        mTitlelist.add("简易查询");
        mTitlelist.add("高级查询");
        for (int i=0;i<mTitlelist.size();i++) {
            mTablayout.addTab(mTablayout.newTab().setText(mTitlelist.get(i)));
            if (i==0) {
                taskJianYiFragment = new TaskJianYiFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text",mTitlelist.get(i));
                taskJianYiFragment.setArguments(bundle);
                mFragments.add(taskJianYiFragment);
            }else {
                taskGaoJiFragment = new TaskGaoJiFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text",mTitlelist.get(i));
                taskGaoJiFragment.setArguments(bundle);
                mFragments.add(taskGaoJiFragment);
            }
        }
        adapter = new AnalysisPagerAdapter(getSupportFragmentManager(),this,mFragments,mTitlelist);
        mViewpager.setAdapter(adapter);
        // setupWithViewPager ties the tabs to the adapter's pages, so swiping the pager also
        // changes the selected tab.
        mTablayout.setupWithViewPager(mViewpager);
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("查询任务");
        mTablayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewpager = (ViewPager) findViewById(R.id.vp_view);
        mTablayout.addOnTabSelectedListener(this);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitlelist = new ArrayList<>();
        mFragments = new ArrayList<>();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab index equals page index because the tabs and fragments were added in the same order.
        mViewpager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
