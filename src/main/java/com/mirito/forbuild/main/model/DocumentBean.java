package com.mirito.forbuild.main.model;

/**
 * One document row of the file browser: the day it belongs to (title_time, the group header),
 * its time, title, size and sender.
 */
public class DocumentBean {

    public String title_time;
    private String time;
    private String title;
    private String size;
    private String fromSb;

    public String getTitle_time() {
        return title_time;
    }

    public void setTitle_time(String title_time) {
        this.title_time = title_time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setFromSb(String fromSb) {
        this.fromSb = fromSb;
    }
}
