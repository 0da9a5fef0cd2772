/*
 * Top-level group that picks its children from the FirstItem: Parent_Z subgroups when it has
 * TextItems, otherwise ChildItem3 leaves built straight from its InfoItems.
 */
package com.mirito.forbuild.main.base.bean;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.base.ViewHolder;
import com.mirito.forbuild.main.factory.ItemHelperFactory;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.item.TreeItemGroup;

import java.util.List;

public class Parent extends TreeItemGroup<FirstItem> {

    @Override
    protected int initLayoutId() {
        return R.layout.parent_group_item;
    }

    @Override
    protected List<TreeItem> initChildList(FirstItem data) {
        List<InfoItem> items = data.getInfoItems();
        List<TextItem> items1 = data.getItems();
        // TextItems win whenever present. With 2 TextItems and 5 InfoItems the group gets 2
        // Parent_Z children, and the InfoItems are not listed at this level.
        if (items1 != null && items1.size() > 0) {
            return ItemHelperFactory.createTreeItemList(data.getItems(), Parent_Z.class, this);
        } else {
            if (items != null && items.size() > 0) {
                List<InfoItem> childItems = data.getInfoItems();
                return ItemHelperFactory.createTreeItemList(childItems, ChildItem3.class, this);
            }
        }
        // Reached when both lists are null or empty; the InfoItem list is handed on as it is.
        List<InfoItem> childItems = data.getInfoItems();
        return ItemHelperFactory.createTreeItemList(childItems, ChildItem3.class, this);
    }




    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.parentGroupTV, data.getTitle());
        if (!isExpand()) {
            holder.setImageResource(R.id.jiantou, R.mipmap.right);
        } else {
            holder.setImageResource(R.id.jiantou, R.mipmap.down);
        }
    }
}
