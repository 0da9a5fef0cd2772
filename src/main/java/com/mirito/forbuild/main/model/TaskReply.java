package com.mirito.forbuild.main.model;

import java.io.Serializable;

/**
 * A person related to a task in its detail (show2 "user"): avatar, title, name, id and status.
 * Serializable because it sits inside TaskModel.
 */
public class TaskReply implements Serializable {
    private String pic_url;
    private String status;
    private String title;
    private String user_id;
    private String user_name;

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
