/*
 * Second tree level: a named group holding a list of ChildMiniEntity items, and ParentEntity keeps
 * a list of these.
 */
package com.mirito.forbuild.main.model;

import java.util.ArrayList;

/**
 * 二级类
 */
public class ChildEntity {
    private String groupName;
    private ArrayList<ChildMiniEntity> childMiniEntities;

    /**
     * The childName accessors read and write the groupName field; no separate child name is
     * stored.
     */
    public String getChildName() {
        return groupName;
    }

    public void setChildName(String childName) {
        this.groupName = childName;
    }

    public ArrayList<ChildMiniEntity> getChildMiniEntities() {
        return childMiniEntities;
    }

    public void setChildMiniEntities(ArrayList<ChildMiniEntity> childMiniEntities) {
        this.childMiniEntities = childMiniEntities;
    }
}
