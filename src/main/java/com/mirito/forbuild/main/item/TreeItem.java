package com.mirito.forbuild.main.item;

import com.mirito.forbuild.main.base.ViewHolder;

/**
 * One row of a TreeRecyclerAdapter, holding its data. The row's layout comes from initLayoutId,
 * which may read the data, so it is asked for only after setData.
 */
public abstract class TreeItem<D> {

    protected D data;
    private TreeItemGroup parentItem;
    private ItemManager itemManager;

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    /**
     * The group this row sits under, or null for a top-level row.
     */
    public TreeItemGroup getParentItem() {
        return parentItem;
    }

    public void setParentItem(TreeItemGroup parentItem) {
        this.parentItem = parentItem;
    }

    protected abstract int initLayoutId();

    /**
     * The layout id, which is also the row's view type.
     */
    public int getLayoutId() {
        return initLayoutId();
    }

    public abstract void onBindViewHolder(ViewHolder holder);

    /**
     * Columns taken in a GridLayoutManager; 0 means the whole row.
     */
    public int getSpanSize() {
        return 0;
    }

    /**
     * The manager of the adapter that shows this row (set when the row is bound).
     */
    public ItemManager getItemManager() {
        return itemManager;
    }

    public void setItemManager(ItemManager itemManager) {
        this.itemManager = itemManager;
    }
}
