/*
 * Sets up the statistics screen for one type, safety or quality, taken from the intent's "type"
 * extra. onCreate reads the type, titles the toolbar with it, then setData builds two fragments,
 * simple first and senior second, each with its own arguments Bundle carrying that type, and hands
 * them with their tab titles to AnalysisPagerAdapter.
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
import com.mirito.forbuild.main.fragment.GaojiFragment;
import com.mirito.forbuild.main.fragment.JianYiFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Safety or quality statistics (extra "type": 安全 / 质量): a simple and a senior page in a ViewPager
 * that a TabLayout drives, each fragment given the type under "type".
 */
public class AnalysisActivity extends BaseActivity {

    private ImageView image_back;
    private TextView toolbar_title;
    private TabLayout mTablayout;
    private ViewPager mViewpager;
    private List<String> mTitlelist = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        greyStyle();
        type = getIntent().getStringExtra("type");
        // A missing extra falls back to 安全, so the title and both fragments always get a type.
        if (type == null) {
            type = "安全";
        }
        initView();
        setData();
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(type + "统计分析");
        mTablayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewpager = (ViewPager) findViewById(R.id.vp_view);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Appends to the lists rather than replacing them, so it runs once; mTitlelist and mFragments
     * must stay in step, index 0 simple and index 1 senior.
     */
    private void setData() {
        mTitlelist.add("简易统计");
        mTitlelist.add("高级统计");
        Bundle simple = new Bundle();
        simple.putString("type", type);
        JianYiFragment jianYiFragment = new JianYiFragment();
        jianYiFragment.setArguments(simple);
        mFragments.add(jianYiFragment);
        Bundle senior = new Bundle();
        senior.putString("type", type);
        GaojiFragment gaojiFragment = new GaojiFragment();
        gaojiFragment.setArguments(senior);
        mFragments.add(gaojiFragment);
        mViewpager.setAdapter(new AnalysisPagerAdapter(getSupportFragmentManager(), this, mFragments, mTitlelist));
        // Called after the adapter is set so the tabs are built from the pages already there.
        mTablayout.setupWithViewPager(mViewpager);
    }
}
