package com.mirito.forbuild.main.factory;

import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps data in tree rows.
 */
public class ItemHelperFactory {

    /**
     * One row of class cls per element of list, under parent (null for top-level rows). A null list
     * gives an empty list; the result can be added to.
     */
    @SuppressWarnings("unchecked")
    public static List<TreeItem> createTreeItemList(List<?> list, Class<? extends TreeItem> cls, TreeItemGroup parent) {
        List<TreeItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (Object data : list) {
            try {
                TreeItem item = cls.newInstance();
                item.setParentItem(parent);
                item.setData(data);
                items.add(item);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException(cls + " needs a public no-argument constructor", e);
            }
        }
        return items;
    }
}
