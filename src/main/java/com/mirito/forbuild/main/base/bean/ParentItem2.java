/*
 * Second-level group that ProvinceItem creates for each of its TextItems, listing that TextItem's
 * InfoItems as ChildItem2 leaves, whose clicks recount checked contacts across the list. Binding
 * shows the TextItem's name and a right or down arrow for the collapsed or expanded state.
 */
package com.mirito.forbuild.main.base.bean;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.base.ViewHolder;
import com.mirito.forbuild.main.factory.ItemHelperFactory;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.item.TreeItemGroup;

import java.util.List;

public class ParentItem2 extends TreeItemGroup<TextItem> {


    @Override
    protected int initLayoutId() {
        return R.layout.child_group_item2;
    }

    @Override
    protected List<TreeItem> initChildList(TextItem data) {
        // ChildItem2's scan reads these same InfoItems back through the ProvinceItem's TextItems,
        // so a different list source here would have to match that scan.
        List<InfoItem> childItems = data.getInfoItems();
        return ItemHelperFactory.createTreeItemList(childItems, ChildItem2.class, this);

    }


    @Override
    public boolean isCanExpand() {
        return super.isCanExpand();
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

    public interface onSetDataListener {
        public void setPos();
    }

    private onSetDataListener ondatalistener;

    public void setOnSetDataListener(onSetDataListener datalistener) {
        this.ondatalistener = datalistener;
    }
}
