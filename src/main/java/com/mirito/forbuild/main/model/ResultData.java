/*
 * Mutable holder for one tab: every field starts null and is filled through its setter, and each
 * getter hands back the stored reference itself, so edits to the returned sendDatas list change
 * this object.
 */
package com.mirito.forbuild.main.model;

import java.util.ArrayList;

/**
 * One tab of the task-handling screen (/api/task/naviData): its title, url, data_status and the
 * fields its list posts.
 */
public class ResultData {
    private String title;
    private String url;
    private String data_status;
    /**
     * Stays null until setSendDatas runs, so readers must check it before iterating.
     */
    private ArrayList<SendData> sendDatas;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData_status() {
        return data_status;
    }

    public void setData_status(String data_status) {
        this.data_status = data_status;
    }

    public ArrayList<SendData> getSendDatas() {
        return sendDatas;
    }

    public void setSendDatas(ArrayList<SendData> sendDatas) {
        this.sendDatas = sendDatas;
    }
}
