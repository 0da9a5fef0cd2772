package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

/**
 * Tab pages for a TabLayout tied to a ViewPager: page i is fragments[i] and its tab reads
 * titles[i]. Callers rebuild their pages by setting a new adapter with new fragments on the same
 * pager (ProgressApprovalActivity does it on every onResume), or by refilling the list and calling
 * notifyDataSetChanged. A state adapter removes the old fragments when they are destroyed and never
 * finds them again by tag, so the new ones show.
 */
public class AnalysisPagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private List<Fragment> fragments;
    private List<String> titles;
    private SparseArray<Fragment> lastShown = new SparseArray<>();

    public AnalysisPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.mContext = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * A page whose fragment has left the list is dropped on notifyDataSetChanged and rebuilt from
     * the list.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    /**
     * A fragment new to its page starts fresh instead of taking over the saved state of the page
     * it replaces.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (lastShown.get(position) != fragment && !fragment.isAdded()) {
            fragment.setInitialSavedState(null);
        }
        lastShown.put(position, fragment);
        return fragment;
    }
}
