package com.mirito.forbuild.main.model;

/**
 * One recipient of a task row: name, title and reply status as the server words it.
 */
public class TaskTypeInfoUsers {
    private String user_name;
    private String status;
    private String user_title;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser_title() {
        return user_title;
    }

    public void setUser_title(String user_title) {
        this.user_title = user_title;
    }
}
