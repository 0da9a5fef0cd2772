/*
 * A department group row: expanding it shows one UserItem cell per InfoItem of its TextItem, and
 * its arrow points right while collapsed and down while expanded.
 */
package com.mirito.forbuild.main.base.bean;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.base.ViewHolder;
import com.mirito.forbuild.main.factory.ItemHelperFactory;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.item.TreeItemGroup;

import java.util.List;

/**
 * A department group under CompanyItem, with one UserItem cell per InfoItem.
 */
public class BumenItem extends TreeItemGroup<TextItem> {

    @Override
    protected int initLayoutId() {
        return R.layout.child_group_item;
    }

    @Override
    protected List<TreeItem> initChildList(TextItem data) {
        // ItemHelperFactory returns an empty list for null InfoItems, so a department without
        // contacts expands to nothing.
        return ItemHelperFactory.createTreeItemList(data.getInfoItems(), UserItem.class, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        // The adapter rebinds this row with notifyItemChanged after each toggle, so the arrow
        // always follows isExpand.
        holder.setText(R.id.childGroupTV, data.getName());
        if (!isExpand()) {
            holder.setImageResource(R.id.jiantou, R.mipmap.right);
        } else {
            holder.setImageResource(R.id.jiantou, R.mipmap.down);
        }
    }
}
