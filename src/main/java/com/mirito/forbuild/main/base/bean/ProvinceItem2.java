/*
 * Top-level group whose InfoItems become ChildItem2 leaves with no middle level. Title and tag
 * choose the row: parent_group_item when the title contains the fixed contacts string or the tag
 * equals 1, and parent_group_item2 otherwise. Only the title decides between the
 * new_right/new_down and the plain right/down arrows.
 */
package com.mirito.forbuild.main.base.bean;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.base.ViewHolder;
import com.mirito.forbuild.main.factory.ItemHelperFactory;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.item.TreeItemGroup;

import java.util.List;

/**
 * Top group with ChildItem2 leaves directly under it. ChildItem2's scan counts their checks
 * through this group's InfoItems.
 */
public class ProvinceItem2 extends TreeItemGroup<FirstItem> {

    @Override
    protected int initLayoutId() {
        // Reads data, so the FirstItem has to be in place first. For example, a tag of 2 with an
        // ordinary title gives parent_group_item2.
        if (data.getTitle().contains("常用联系人")) {
            return R.layout.parent_group_item;
        } else if (data.getTag()==1){
            return R.layout.parent_group_item;
        }
        return R.layout.parent_group_item2;
    }

    @Override
    protected List<TreeItem> initChildList(FirstItem data) {
        List<InfoItem> childItems = data.getInfoItems();
        return ItemHelperFactory.createTreeItemList(childItems, ChildItem2.class,this);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.parentGroupTV, data.getTitle());
        if (!isExpand()) {
            if (data.getTitle().contains("常用联系人")) {
                holder.setImageResource(R.id.jiantou, R.mipmap.new_right);
            } else {
                holder.setImageResource(R.id.jiantou, R.mipmap.right);
            }
        } else {
            if (data.getTitle().contains("常用联系人")) {
                holder.setImageResource(R.id.jiantou, R.mipmap.new_down);
            } else {
                holder.setImageResource(R.id.jiantou, R.mipmap.down);
            }
        }
    }
}
