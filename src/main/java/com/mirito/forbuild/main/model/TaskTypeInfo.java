/*
 * Mutable holder for one task row: the string fields keep the server's text as given, and the int
 * fields are 0 until set. Every field except p_id can be read back; p_id has only a setter.
 * getUsers returns the stored list itself, not a copy.
 */
package com.mirito.forbuild.main.model;

import java.util.ArrayList;

/**
 * A task row of the handle, terminate and search lists. page and remainder locate the task in its
 * detail pages; son is 1 for a sub-task.
 */
public class TaskTypeInfo {
    private String id;
    private String title;
    private String body;
    /**
     * time and end_time are kept as plain strings; nothing here parses or compares them.
     */
    private String time;
    private String end_time;
    private String p_id;
    /**
     * page and remainder stay 0 unless set, and a reader cannot tell that default apart from a
     * real 0.
     */
    private int page;
    private int remainder;
    /**
     * Defaults to 0, so a row whose son was never set reads as not a sub-task.
     */
    private int son;
    private ArrayList<TaskTypeInfoUsers> users;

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

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getRemainder() {
        return remainder;
    }

    public void setRemainder(int remainder) {
        this.remainder = remainder;
    }

    public int getSon() {
        return son;
    }

    public void setSon(int son) {
        this.son = son;
    }

    public ArrayList<TaskTypeInfoUsers> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<TaskTypeInfoUsers> users) {
        this.users = users;
    }
}
