/*
 * Drives a two-level ExpandableListView over ParentEntity groups, where each child cell is itself
 * a nested ExpandableListView. getGroupView shows the group name and an arrow that follows the
 * expansion state. getChildView wraps a ChildAdapter holding just that one ChildEntity and resizes
 * the nested list when its own group expands or collapses. Data events raised by each ChildAdapter
 * come back through onDataPos and onDataNoPos and go on to the listeners registered with the two
 * setters. Taps on nested children go to the OnChildTreeViewClickListener. The SharePrefManager
 * built in the constructor is handed to every ChildAdapter.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.ChildEntity;
import com.mirito.forbuild.main.model.ChildMiniEntity;
import com.mirito.forbuild.main.model.ParentEntity;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;

public class ParentAdapter extends BaseExpandableListAdapter implements
        ChildAdapter.OnDataListener, ChildAdapter.onDataNoListener {
    private Context mContext;
    private ArrayList<ParentEntity> mParents;
    /**
     * Optional receivers for the relayed ChildAdapter events; either may stay null, and the
     * matching event is then dropped.
     */
    private onSetDataListener onSetDataListener;
    private onSetNoDataListener onSetNoDataListener;

    /**
     * 子ListView的点击
     */
    private OnChildTreeViewClickListener mTreeViewClickListener;

    private SharePrefManager sp;

    /**
     * parents may be null, and getGroupCount then reports no groups.
     */
    public ParentAdapter(Context context, ArrayList<ParentEntity> parents) {
        mContext = context;
        mParents = parents;
        sp = new SharePrefManager(context);
    }

    @Override
    public int getGroupCount() {
        return mParents != null ? mParents.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null counts as having zero children.
        return mParents.get(groupPosition).getChilds() != null ? mParents.get(groupPosition).getChilds().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mParents.get(groupPosition);
    }

    @Override
    public ChildEntity getChild(int groupPosition, int childPosition) {
        return mParents.get(groupPosition).getChilds().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions inside their group only, and hasStableIds reports false, so
        // these ids are not kept across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.parent_group_item, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Sets the arrow on every bind, since a recycled view may still show the other state.
        if (isExpanded) {
            holder.jiantou.setImageResource(R.mipmap.down);
        } else {
            holder.jiantou.setImageResource(R.mipmap.right);
        }

        holder.update(mParents.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        Log.d("", groupPosition + "");
        final ExpandableListView eListView = getExpandableListView();
        ArrayList<ChildEntity> list = new ArrayList<>();
        final ChildEntity child = getChild(groupPosition, childPosition);
        list.add(child);
        ChildAdapter childAdapter = new ChildAdapter(mContext, list, sp, mParents);
        // Registers this adapter for both ChildAdapter callbacks so they can be relayed outward.
        childAdapter.setOndatalistener(this);
        childAdapter.setOndatanolistener(this);
        eListView.setAdapter(childAdapter);
        eListView.setVerticalScrollBarEnabled(false);
        eListView.setGroupIndicator(null);
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition1, int childPosition1, long id) {
                if (mTreeViewClickListener != null) {
                    mTreeViewClickListener.onClickPosition(groupPosition, childPosition, childPosition1);
                }
                return true;
            }
        });

        eListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // The new height is entries times exlistview_height plus a header allowance. With
                // more than 7 entries the allowance is exlistview_height, with 1 to 7 it is
                // group_height, and with none it is nothing, which works out to 0. For example, 3
                // entries give 3 × exlistview_height + group_height.
                if (child.getChildMiniEntities().size() > 7) {
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, child.getChildMiniEntities().size() * (int) mContext.getResources()
                            .getDimension(R.dimen.exlistview_height) + (int) mContext.getResources().getDimension(R.dimen.exlistview_height));
                    eListView.setLayoutParams(params);
                } else if (child.getChildMiniEntities().size() > 0 && child.getChildMiniEntities().size() <= 7) {
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, child.getChildMiniEntities().size() * (int) mContext.getResources()
                            .getDimension(R.dimen.exlistview_height) + (int) mContext.getResources().getDimension(R.dimen.group_height));
                    eListView.setLayoutParams(params);
                } else {
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, child.getChildMiniEntities().size() * (int) mContext.getResources()
                            .getDimension(R.dimen.exlistview_height));
                    eListView.setLayoutParams(params);
                }
            }
        });

        eListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

                // On collapse the nested list shrinks back to group_height, the same height
                // getExpandableListView starts it with.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, (int) mContext.getResources()
                        .getDimension(R.dimen.group_height));
                eListView.setLayoutParams(params);
            }
        });


        return eListView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Outer children are not selectable; taps inside them are handled by the nested list's own
        // listener.
        return false;
    }

    @Override
    public void onDataPos(ChildMiniEntity minientiy) {
        // Passes the ChildAdapter event on unchanged, but only when a listener has been set.
        if (onSetDataListener != null) {
            onSetDataListener.setOkPos(minientiy);
        }
    }

    @Override
    public void onDataNoPos(ChildMiniEntity minientiy) {
        if (onSetNoDataListener != null) {
            onSetNoDataListener.setNoPos(minientiy);
        }
    }

    /**
     * 创建二级ExpandableListView
     */
    public ExpandableListView getExpandableListView() {
        // Each nested list starts at group_height, the same height used for a collapsed nested
        // list.
        ExpandableListView elistView = new ExpandableListView(mContext);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, (int) mContext.getResources()
                .getDimension(R.dimen.group_height));
        elistView.setLayoutParams(params);
        return elistView;
    }

    /**
     * 二级ExpandListView的点击监听
     */
    public void setOnChildTreeViewClickListener(OnChildTreeViewClickListener mListener) {
        this.mTreeViewClickListener = mListener;
    }

    /**
     * 二级ListView的点击接口
     */
    public interface OnChildTreeViewClickListener{
        /**
         * group and pos are the outer group and child positions; child is the position inside the
         * nested group.
         */
        void onClickPosition(int group, int pos, int child);
    }

    public void setOnSetDataListener(onSetDataListener onSetDataListener) {
        this.onSetDataListener = onSetDataListener;
    }

    public void setOnSetNoDataListener(onSetNoDataListener onSetNoDataListener) {
        this.onSetNoDataListener = onSetNoDataListener;
    }

    public interface onSetDataListener {
        void setOkPos(ChildMiniEntity miniEntity);
    }

    public interface onSetNoDataListener {
        void setNoPos(ChildMiniEntity miniEntity);
    }

    class GroupHolder {
        private TextView parentGroupTV;
        private ImageView jiantou;

        public GroupHolder(View convertView) {
            parentGroupTV = (TextView) convertView.findViewById(R.id.parentGroupTV);
            jiantou = (ImageView) convertView.findViewById(R.id.jiantou);
        }

        public void update(ParentEntity entity) {
            // Only the name is set here; the arrow image is chosen in getGroupView.
            parentGroupTV.setText(entity.getGrounpName());
        }
    }
}
