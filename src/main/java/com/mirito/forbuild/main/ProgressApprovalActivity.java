/*
 * Three tabs over plans in the approval flow: "被驳回" and "待审批" are ShenPiFragment pages, and "待处理"
 * is an ApprovalFragment page. Each fragment receives its tab title as the "text" argument.
 * setData runs from onResume rather than onCreate, so the tabs and fragments are rebuilt each time
 * the screen returns to the foreground. initView must therefore create the lists first.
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
import com.mirito.forbuild.main.fragment.ApprovalFragment;
import com.mirito.forbuild.main.fragment.ShenPiFragment;

import java.util.ArrayList;
import java.util.List;

public class ProgressApprovalActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {


    private TabLayout mTablayout;
    private ViewPager mViewpager;
    private List<String> mTitlelist;
    private List<Fragment> mFragments;
    private AnalysisPagerAdapter adapter;
    /**
     * Holds only the last ShenPiFragment created in the loop. The adapter uses mFragments, not
     * this field.
     */
    private ShenPiFragment shenPiFragment;
    private ImageView image_back;
    private TextView toolbar_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_approval2);
        greyStyle();
        initView();
    }


    private void setData() {
        // Clearing first stops the titles and fragments from piling up, since setData runs on
        // every resume.
        mTitlelist.clear();
        mFragments.clear();
        mTitlelist.add("被驳回");
        mTitlelist.add("待审批");
        // Tab and fragment order must match the title order: position 0 is "被驳回" and position 1 is
        // "待审批".
        for (int i = 0; i < 2; i++) {
            mTablayout.addTab(mTablayout.newTab().setText(mTitlelist.get(i)));
            shenPiFragment = new ShenPiFragment();
            Bundle bundle = new Bundle();
            bundle.putString("text", mTitlelist.get(i));
            shenPiFragment.setArguments(bundle);
            mFragments.add(shenPiFragment);
        }
        // The plans waiting for this user's own approval: ApprovalFragment loads when its text
        // contains "待处理" and opens the detail as "审批者", with the approve/reject bar.
        mTitlelist.add("待处理");
        ApprovalFragment approvalFragment = new ApprovalFragment();
        Bundle approvalBundle = new Bundle();
        approvalBundle.putString("text", "待处理");
        approvalFragment.setArguments(approvalBundle);
        mFragments.add(approvalFragment);
        adapter = new AnalysisPagerAdapter(getSupportFragmentManager(), this, mFragments, mTitlelist);
        mViewpager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter's titles, replacing the tabs added
        // by hand in the loop.
        mTablayout.setupWithViewPager(mViewpager);
        setListener();
    }


    private void setListener() {
        mTablayout.addOnTabSelectedListener(this);
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("待审批计划");
        mTablayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewpager = (ViewPager) findViewById(R.id.vp_view);
        mTitlelist = new ArrayList<>();
        mFragments = new ArrayList<>();
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab selection drives the pager, so tapping tab 2 shows the "待处理" page.
        mViewpager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        setData();
    }
}
