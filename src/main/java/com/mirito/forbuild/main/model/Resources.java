package com.mirito.forbuild.main.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An inspection being composed, and a stored draft of one (SendDataManager keeps a list of them
 * as gson text): id, the text (explain), picture paths, voice clips, the problem type id, the
 * chosen recipients' user ids (notice_list), the reply deadline (over_time) and the time it was
 * saved.
 */
public class Resources implements Serializable {
    private String id;
    private String explain;
    private String save_time;
    private String type;
    private String over_time;
    private ArrayList<String> piclist;
    private ArrayList<Record> mRecords;
    private ArrayList<String> notice_list;
    private ArrayList<String> selImageList;
    private ArrayList<String> user_pic_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOver_time() {
        return over_time;
    }

    public void setOver_time(String over_time) {
        this.over_time = over_time;
    }

    public ArrayList<String> getPiclist() {
        return piclist;
    }

    public void setPiclist(ArrayList<String> piclist) {
        this.piclist = piclist;
    }

    public ArrayList<Record> getmRecords() {
        return mRecords;
    }

    public void setmRecords(ArrayList<Record> mRecords) {
        this.mRecords = mRecords;
    }

    public ArrayList<String> getNotice_list() {
        return notice_list;
    }

    public void setNotice_list(ArrayList<String> notice_list) {
        this.notice_list = notice_list;
    }

    public ArrayList<String> getSelImageList() {
        return selImageList;
    }

    public ArrayList<String> getUser_pic_list() {
        return user_pic_list;
    }
}
