package com.mirito.forbuild.main.model;

import java.io.Serializable;

/**
 * One posted search field: key and value, its position, and the texts a result screen shows for
 * it (top, showText). Serializable because lists of it travel as extras and fragment arguments.
 */
public class SendData implements Serializable {
    private int pos;
    private String key;
    private String value;
    private String top;
    private String showText;

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }
}
