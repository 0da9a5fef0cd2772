/*
 * Holds one button's settings as plain mutable state: a title, an optional url and look_data
 * string, and three int flags, with a getter and setter for each field. It implements Serializable
 * so it can be carried inside serialized objects such as TaskModel's button lists.
 */
package com.mirito.forbuild.main.model;

import java.io.Serializable;

public class ButtonShow implements Serializable{

    /**
     * title : 提交
     * is_jump : 1
     * is_look : 1
     * is_click : 0
     */

    private String look_data;
    /**
     * The is_ flags are ints, not booleans, and the setters store any integer unchanged, so the
     * code reading them decides which values count as set.
     */
    private int is_jump;
    private int is_look;
    private String title;
    private int is_click;
    private String url;

    public String getLook_data() {
        return look_data;
    }

    public void setLook_data(String look_data) {
        this.look_data = look_data;
    }

    public int getIs_jump() {
        return is_jump;
    }

    public void setIs_jump(int is_jump) {
        this.is_jump = is_jump;
    }

    public int getIs_look() {
        return is_look;
    }

    public void setIs_look(int is_look) {
        this.is_look = is_look;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIs_click() {
        return is_click;
    }

    public void setIs_click(int is_click) {
        this.is_click = is_click;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
