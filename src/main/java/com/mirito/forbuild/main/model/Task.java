package com.mirito.forbuild.main.model;

/**
 * A task draft row (AddTaskActivity): id, title holds the recipients' names, time holds the draft's title.
 */
public class Task {
    private String id;
    private String title;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
