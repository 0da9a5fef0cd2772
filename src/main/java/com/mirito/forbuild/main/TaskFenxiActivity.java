/*
 * Builds a two-tab analysis screen whose pages are two fragments shown in a ViewPager. onCreate
 * sets the layout, then initView binds the toolbar, tabs and pager and creates the empty title and
 * fragment lists, and only after that can setData fill those lists, because it reads both the
 * lists and the bound views. Each fragment receives its tab title in its arguments under "text",
 * and the adapter gets the same fragment and title lists, so index i of both describes page i.
 * Selecting a tab moves the pager to that tab's position.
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
import com.mirito.forbuild.main.fragment.TaskGaoJiFenXiFragment;
import com.mirito.forbuild.main.fragment.TaskJianYiFenXiFragment;

import java.util.ArrayList;
import java.util.List;

public class TaskFenxiActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private ImageView image_back;
    private TextView toolbar_title;
    private TabLayout mTablayout;
    private ViewPager mViewpager;
    private AnalysisPagerAdapter adapter;
    private List<String> mTitlelist;
    private List<Fragment> mFragments;
    private TaskJianYiFenXiFragment jianYiFenXiFragment;
    private TaskGaoJiFenXiFragment gaoJiFenXiFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        greyStyle();
        initView();
        setData();
    }

    private void setData() {
        // Clearing first keeps titles and fragments at exactly two entries if this runs again, so
        // positions in the two lists stay paired.
        mTitlelist.clear();
        mFragments.clear();
        mTitlelist.add("简易分析");
        mTitlelist.add("高级分析");
        // The loop bound matches the two titles added above: index 0 builds a
        // TaskJianYiFenXiFragment and index 1 a TaskGaoJiFenXiFragment, each with its own argument
        // Bundle.
        for (int i = 0; i < 2; i++) {
            mTablayout.addTab(mTablayout.newTab().setText(mTitlelist.get(i)));
            if (i == 0){
                jianYiFenXiFragment = new TaskJianYiFenXiFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text", mTitlelist.get(i));
                jianYiFenXiFragment.setArguments(bundle);
                mFragments.add(jianYiFenXiFragment);
            }else{
                gaoJiFenXiFragment = new TaskGaoJiFenXiFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text", mTitlelist.get(i));
                gaoJiFenXiFragment.setArguments(bundle);
                mFragments.add(gaoJiFenXiFragment);
            }
        }
        adapter = new AnalysisPagerAdapter(getSupportFragmentManager(),this,mFragments,mTitlelist);
        mViewpager.setAdapter(adapter);
        // Linking the tabs to the pager after setAdapter lets the shown page and the selected tab
        // follow each other.
        mTablayout.setupWithViewPager(mViewpager);

        setListener();
    }

    private void setListener() {
        mTablayout.addOnTabSelectedListener(this);
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("任务统计分析");
        // The title text is set but the view is hidden, so the toolbar shows no title.
        toolbar_title.setVisibility(View.GONE);
        mTablayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewpager = (ViewPager) findViewById(R.id.vp_view);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitlelist = new ArrayList<>();
        mFragments = new ArrayList<>();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mViewpager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
