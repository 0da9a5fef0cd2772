/*
 * Top-level group for a FirstItem whose TextItems become BumenItem children. Binding shows the
 * title and swaps the arrow between right and down with the expand state. It shows the add row
 * only while this group is expanded and its title equals the fixed contacts string.
 */
package com.mirito.forbuild.main.base.bean;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.base.ViewHolder;
import com.mirito.forbuild.main.factory.ItemHelperFactory;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.item.TreeItemGroup;

import java.util.List;

public class CompanyItem extends TreeItemGroup<FirstItem> {

    @Override
    protected int initLayoutId() {
        return R.layout.parent_group_item;
    }

    @Override
    protected List<TreeItem> initChildList(FirstItem data) {
        return ItemHelperFactory.createTreeItemList(data.getItems(), BumenItem.class, this);
    }


    @Override
    public boolean isCanExpand() {
        return super.isCanExpand();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.parentGroupTV, data.getTitle());
        // The title must match exactly here, whereas the Province groups test the same string with
        // contains; a title with extra text gets no add row.
        if (data.getTitle().equals("常用联系人") && isExpand()) {
            holder.setVisible(R.id.add_layout, true);
        } else {
            holder.setVisible(R.id.add_layout, false);
        }
        holder.setText(R.id.parentGroupTV, data.getTitle());
        if (!isExpand()) {
            holder.setImageResource(R.id.jiantou, R.mipmap.right);
        } else {
            holder.setImageResource(R.id.jiantou, R.mipmap.down);
        }
    }
}
