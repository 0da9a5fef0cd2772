package com.mirito.forbuild.main.base.bean;

/**
 * EventBus event: a contact picked in a tree (id and name).
 */
public class DataBean {
    private final String id;
    private final String name;

    public DataBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
