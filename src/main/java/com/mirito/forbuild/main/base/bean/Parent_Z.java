/*
 * Second-level group under Parent for one TextItem, listing its InfoItems as ChildItem3 leaves
 * that toggle without posting events. The row shows the TextItem's name with a right arrow when
 * collapsed and a down arrow when expanded.
 */
package com.mirito.forbuild.main.base.bean;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.base.ViewHolder;
import com.mirito.forbuild.main.factory.ItemHelperFactory;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.item.TreeItemGroup;

import java.util.List;

public class Parent_Z extends TreeItemGroup<TextItem> {

    @Override
    protected int initLayoutId() {
        return R.layout.child_group_item;
    }

    @Override
    protected List<TreeItem> initChildList(TextItem data) {
        // Same child list as ParentItem; only the leaf type differs.
        List<InfoItem> childItems = data.getInfoItems();
        return ItemHelperFactory.createTreeItemList(childItems, ChildItem3.class, this);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.childGroupTV, data.getName());
        if (!isExpand()) {
            holder.setImageResource(R.id.jiantou, R.mipmap.right);
        } else {
            holder.setImageResource(R.id.jiantou, R.mipmap.down);
        }
    }

}
