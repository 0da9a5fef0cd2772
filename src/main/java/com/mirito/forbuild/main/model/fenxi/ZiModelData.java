package com.mirito.forbuild.main.model.fenxi;

import java.io.Serializable;

/**
 * One option of a filter row (ModelData): the title shown, the value sent, and for member rows the
 * key and url of the picker; show_text is the option's display text (task analysis periods).
 */
public class ZiModelData implements Serializable {
    private String title;
    private String value;
    private String show_text;
    private String url;
    private String key;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getShow_text() {
        return show_text;
    }

    public void setShow_text(String show_text) {
        this.show_text = show_text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
