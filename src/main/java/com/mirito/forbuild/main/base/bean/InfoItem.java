package com.mirito.forbuild.main.base.bean;

import java.io.Serializable;

/**
 * One contact of a tree: title = name, content = job title, id = user_id (the IM account), u_id =
 * the user's number, color = "#rrggbb", imageResource = avatar URL; ifa = checked (a key of the
 * contact tree cached as JSON).
 */
public class InfoItem implements Serializable {
    private String title;
    private String content;
    private String phone;
    private String id;
    private String imageResource;
    private String color;
    private String u_id;
    private boolean ifa;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageResource() {
        return imageResource;
    }

    public void setImageResource(String imageResource) {
        this.imageResource = imageResource;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public boolean isChecked() {
        return ifa;
    }

    public void setChecked(boolean checked) {
        this.ifa = checked;
    }
}
