/*
 * Holds a record of four strings, demo_name, demo_id, demo_path and demo_money, and is
 * Serializable so it can be passed around as one value. Each field is public and also has a getter
 * and setter, so both forms of access reach the same value.
 */
package com.mirito.forbuild.main.model.fenxi;

import java.io.Serializable;

public class XiangMu implements Serializable {
    public String demo_name;
    public String demo_id;

    public String getDemo_name() {
        return demo_name;
    }

    public void setDemo_name(String demo_name) {
        this.demo_name = demo_name;
    }

    public String getDemo_id() {
        return demo_id;
    }

    public void setDemo_id(String demo_id) {
        this.demo_id = demo_id;
    }

    public String getDemo_path() {
        return demo_path;
    }

    public void setDemo_path(String demo_path) {
        this.demo_path = demo_path;
    }

    public String getDemo_money() {
        return demo_money;
    }

    public void setDemo_money(String demo_money) {
        this.demo_money = demo_money;
    }

    public String demo_path;

    public String demo_money;
}
