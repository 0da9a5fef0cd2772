package com.mirito.forbuild.main.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirito.forbuild.main.base.ViewHolder;
import com.mirito.forbuild.main.item.ItemManager;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.item.TreeItemGroup;
import com.mirito.forbuild.main.wrapper.TreeRecyclerType;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree of TreeItems as a flat list: the top-level rows, each expanded group followed by
 * its shown rows. Each row's layout id is its view type. A tap on a group row expands or collapses
 * it.
 */
public class TreeRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final TreeRecyclerType type;
    private final List<TreeItem> datas = new ArrayList<>();
    private final ItemManager itemManager = new ItemManager(this);

    public TreeRecyclerAdapter(TreeRecyclerType type) {
        this.type = type;
    }

    /**
     * Shows these top-level rows (and the rows of those already expanded).
     */
    public void setDatas(List<TreeItem> items) {
        datas.clear();
        if (items != null) {
            for (TreeItem item : items) {
                datas.add(item);
                datas.addAll(shownChildren(item));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The rows shown, in order; the live list.
     */
    public List<TreeItem> getDatas() {
        return datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position).getLayoutId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < datas.size() && datas.get(position) instanceof TreeItemGroup) {
                    toggle((TreeItemGroup) datas.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TreeItem item = datas.get(position);
        item.setItemManager(itemManager);
        item.onBindViewHolder(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int span = datas.get(position).getSpanSize();
                    return span <= 0 || span > grid.getSpanCount() ? grid.getSpanCount() : span;
                }
            });
        }
    }

    /**
     * Expands a collapsed group (its shown rows follow it) or collapses an expanded one.
     */
    private void toggle(TreeItemGroup group) {
        if (!group.isCanExpand()) {
            return;
        }
        int position = datas.indexOf(group);
        if (group.isExpand()) {
            List<TreeItem> shown = shownChildren(group);
            group.setExpand(false);
            datas.subList(position + 1, position + 1 + shown.size()).clear();
            notifyItemRangeRemoved(position + 1, shown.size());
        } else {
            group.setExpand(true);
            List<TreeItem> shown = shownChildren(group);
            datas.addAll(position + 1, shown);
            notifyItemRangeInserted(position + 1, shown.size());
        }
        notifyItemChanged(position);
    }

    /**
     * The rows under an expanded group, each child followed by its own shown rows; none for a
     * collapsed group or a leaf.
     */
    private static List<TreeItem> shownChildren(TreeItem item) {
        List<TreeItem> shown = new ArrayList<>();
        if (item instanceof TreeItemGroup && ((TreeItemGroup) item).isExpand()) {
            List<TreeItem> children = ((TreeItemGroup) item).getChild();
            if (children != null) {
                for (TreeItem child : children) {
                    shown.add(child);
                    shown.addAll(shownChildren(child));
                }
            }
        }
        return shown;
    }
}
