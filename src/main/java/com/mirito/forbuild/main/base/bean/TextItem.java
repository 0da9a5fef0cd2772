/*
 * A serializable data bean holding an int image value, a name and a list of InfoItem entries,
 * exposed only through plain getters and setters.
 */
package com.mirito.forbuild.main.base.bean;

import com.mirito.forbuild.main.base.BaseItemData;

import java.io.Serializable;
import java.util.List;

public class TextItem extends BaseItemData implements Serializable{
    private int left_image;
    private String name;
    /**
     * Stays null until setInfoItems is called, and the getter returns the stored list reference.
     */
    private List<InfoItem> infoItems;

    public List<InfoItem> getInfoItems() {
        return infoItems;
    }

    public void setInfoItems(List<InfoItem> infoItems) {
        this.infoItems = infoItems;
    }

    public int getLeft_image() {
        return left_image;
    }

    public void setLeft_image(int left_image) {
        this.left_image = left_image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
