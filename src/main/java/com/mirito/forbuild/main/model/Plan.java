package com.mirito.forbuild.main.model;

import java.io.Serializable;

/**
 * A plan picked in the progress query: id, name and its Gantt page url.
 */
public class Plan implements Serializable {

    private String id;
    private String name;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
