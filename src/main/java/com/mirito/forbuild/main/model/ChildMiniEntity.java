package com.mirito.forbuild.main.model;

/**
 * 三级类: one contact of the old contacts book (ChildAdapter rows). id = user_id (the IM account),
 * title = name, content = job title, color = "#rrggbb" or null, imageResource = avatar URL.
 */
public class ChildMiniEntity {
    private String id;
    private String title;
    private String content;
    private String phone;
    private String color;
    private String imageResource;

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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getImageResource() {
        return imageResource;
    }

    public void setImageResource(String imageResource) {
        this.imageResource = imageResource;
    }
}
