package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Tab pages for a TabLayout tied to a ViewPager: page i is fragments[i] (as PagerFragmentAdapter
 * keeps them) and its tab reads titles[i]. Callers rebuild their pages by setting a new adapter with
 * new fragments on the same pager (ProgressApprovalActivity does it on every onResume), or by
 * refilling the list and calling notifyDataSetChanged.
 */
public class AnalysisPagerAdapter extends PagerFragmentAdapter {

    private Context mContext;
    private List<String> titles;

    public AnalysisPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments);
        this.mContext = context;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
