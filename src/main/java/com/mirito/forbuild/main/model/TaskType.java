package com.mirito.forbuild.main.model;

import java.io.Serializable;

/**
 * A task category (/api/task/status): id and name. Passed back by ChooseTypeActivity as an extra.
 */
public class TaskType implements Serializable {
    private String id;
    private String name;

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
}
