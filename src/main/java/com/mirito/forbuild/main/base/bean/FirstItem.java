package com.mirito.forbuild.main.base.bean;

import com.mirito.forbuild.main.base.BaseItemData;

import java.io.Serializable;
import java.util.List;

/**
 * A top-level group of a contacts tree (常用联系人, a company, an office): its title, the contacts
 * directly under it and its sub-groups. Cached through Gson (DataManager) and passed in Bundles.
 */
public class FirstItem extends BaseItemData implements Serializable {
    private String title;
    private int left_jt;
    private int tubiao;
    private int tag;
    private List<InfoItem> infoItems;
    private List<TextItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLeft_jt(int left_jt) {
        this.left_jt = left_jt;
    }

    public void setTubiao(int tubiao) {
        this.tubiao = tubiao;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public List<InfoItem> getInfoItems() {
        return infoItems;
    }

    public void setInfoItems(List<InfoItem> infoItems) {
        this.infoItems = infoItems;
    }

    public List<TextItem> getItems() {
        return items;
    }

    public void setItems(List<TextItem> items) {
        this.items = items;
    }
}
