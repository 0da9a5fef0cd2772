/*
 * Top-level group for a FirstItem whose title and tag pick both the row layout and the arrow
 * icons. The layout is parent_group_item when the title contains the fixed contacts string or the
 * tag is 1, and parent_group_item2 otherwise. The arrows use the new_ variants for that title
 * alone, whatever the tag.
 */
package com.mirito.forbuild.main.base.bean;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.base.ViewHolder;
import com.mirito.forbuild.main.factory.ItemHelperFactory;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.item.TreeItemGroup;

import java.util.List;

/**
 * Top group whose TextItems become ParentItem2 groups. ChildItem2's scan counts the checked
 * contacts under it through those TextItems.
 */
public class ProvinceItem extends TreeItemGroup<FirstItem> {

    @Override
    protected int initLayoutId() {
        // Reads data, so the FirstItem must be set before the layout is requested. For example, a
        // tag of 1 with any title gives parent_group_item.
        if (data.getTitle().contains("常用联系人")) {
            return R.layout.parent_group_item;
        } else if (data.getTag()==1){
            return R.layout.parent_group_item;
        }
        return R.layout.parent_group_item2;
    }

    @Override
    protected List<TreeItem> initChildList(FirstItem data) {
        List<TextItem> items = data.getItems();
        return ItemHelperFactory.createTreeItemList(items, ParentItem2.class, this);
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
