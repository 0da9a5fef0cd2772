/*
 * Top tree level: a group name, an int RightPic and the list of ChildEntity groups beneath it,
 * giving a parent, child and mini-item hierarchy.
 */
package com.mirito.forbuild.main.model;

import java.util.ArrayList;

/**
 *  父节点
 */
public class ParentEntity {
    private String GrounpName;
    private int RightPic;
    /**
     * childs stays null until setChilds is called, and getChilds returns the stored list, so
     * callers should check for null.
     */
    private ArrayList<ChildEntity> childs;

    public String getGrounpName() {
        return GrounpName;
    }
    public void setGrounpName(String grounpName) {
        GrounpName = grounpName;
    }
    public int getRightPic() {
        return RightPic;
    }
    public void setRightPic(int rightPic) {
        RightPic = rightPic;
    }
    public ArrayList<ChildEntity> getChilds() {
        return childs;
    }
    public void setChilds(ArrayList<ChildEntity> childs) {
        this.childs = childs;
    }

}
