package com.mirito.forbuild.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.AnalysisPagerAdapter;
import com.mirito.forbuild.main.fragment.ZhongZhiFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 终止任务: the host of ZhongZhiFragment, built like ChuliTaskActivity. Tab "进行中的任务" lists the user's tasks
 * under way with their 终止任务 bar; tab "已终止的任务" lists the terminated ones.
 */
public class TaskEndActivity extends BaseActivity {

    private static final String[] TABS = {"进行中的任务", "已终止的任务"};

    private TabLayout mTablayout;
    private ViewPager mViewpager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuli_task);
        greyStyle();
        ((TextView) findViewById(R.id.toolbar_title)).setText("终止任务");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTablayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewpager = (ViewPager) findViewById(R.id.vp_view);
    }

    /**
     * New pages on every return, so a task terminated or finished elsewhere shows in its tab.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (String tab : TABS) {
            ZhongZhiFragment fragment = new ZhongZhiFragment();
            Bundle bundle = new Bundle();
            bundle.putString("text", tab);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            titles.add(tab);
        }
        mViewpager.setAdapter(new AnalysisPagerAdapter(getSupportFragmentManager(), this, fragments, titles));
        mTablayout.setupWithViewPager(mViewpager);
    }
}
