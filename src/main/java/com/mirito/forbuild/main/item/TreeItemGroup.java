package com.mirito.forbuild.main.item;

import android.support.annotation.Nullable;

import java.util.List;

/**
 * A row with child rows, built from its data when the data is set. A tap on the row expands or
 * collapses it (TreeRecyclerAdapter).
 */
public abstract class TreeItemGroup<D> extends TreeItem<D> {

    private boolean expand;
    private List<TreeItem> child;

    @Override
    public void setData(D data) {
        super.setData(data);
        child = initChildList(data);
    }

    protected abstract List<TreeItem> initChildList(D data);

    @Nullable
    public List<TreeItem> getChild() {
        return child;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isCanExpand() {
        return true;
    }
}
