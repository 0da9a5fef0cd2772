package com.mirito.forbuild.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of a ViewPager are the caller's fragments, in list order. The list is the caller's own
 * one: when the caller clears or refills it and calls notifyDataSetChanged (or sets a new adapter
 * over the same pager), a page whose fragment is no longer in the list is dropped and the page is
 * rebuilt from the list's fragment, which starts fresh (it does not take over the state of the
 * page it replaces).
 */
public class PagerFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private SparseArray<Fragment> lastShown = new SparseArray<>();

    public PagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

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
