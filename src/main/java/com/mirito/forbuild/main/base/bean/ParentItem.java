/*
 * Second-level group for one TextItem. It lists the TextItem's InfoItems as ChildItem leaves under
 * a row that shows its name and an arrow pointing right when collapsed and down when expanded.
 */
package com.mirito.forbuild.main.base.bean;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.base.ViewHolder;
import com.mirito.forbuild.main.factory.ItemHelperFactory;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.item.TreeItemGroup;

import java.util.List;

public class ParentItem extends TreeItemGroup<TextItem> {

    @Override
    protected int initLayoutId() {
        return R.layout.child_group_item;
    }

    /**
     * Only the leaf type sets this apart from Parent_Z; ParentItem2 does the same with ChildItem2
     * leaves and its own layout.
     */
    @Override
    protected List<TreeItem> initChildList(TextItem data) {
        List<InfoItem> childItems = data.getInfoItems();
        return ItemHelperFactory.createTreeItemList(childItems, ChildItem.class, this);
    }


    /**
     * Delegates to the base class, so the expand rules stay unchanged.
     */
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
