package com.mirito.forbuild.main.item;

import com.mirito.forbuild.main.adapter.TreeRecyclerAdapter;

/**
 * Lets a row reach the adapter that shows it.
 */
public class ItemManager {

    private final TreeRecyclerAdapter adapter;

    public ItemManager(TreeRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    public TreeRecyclerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Binds every shown row again.
     */
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }
}
