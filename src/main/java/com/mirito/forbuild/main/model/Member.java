package com.mirito.forbuild.main.model;

/**
 * A person in a member list: name, job title, avatar URL, colour ("#rrggbb", may be null) and
 * user id.
 */
public class Member {
    private String name;
    private String title;
    private String url;
    private String color;
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
