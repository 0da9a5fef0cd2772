package com.mirito.forbuild.main.model;

/**
 * One row of the file browser's list: type 1 is a date header, 0 an entry; text is what it shows.
 */
public class OtherBean {

    public int type;
    public String text;

    public OtherBean(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
