package com.mirito.forbuild.main.model;

import java.io.Serializable;

/**
 * A predecessor of a process (紧前工序), or a process listed by name in a plan's detail: id, name
 * and its row position in tag.
 */
public class JinQian implements Serializable {

    private String id;
    private String name;
    private int tag;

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

    public void setTag(int tag) {
        this.tag = tag;
    }
}
