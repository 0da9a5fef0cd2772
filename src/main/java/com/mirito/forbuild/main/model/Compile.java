/*
 * A plain bean with one getter and one setter per field and no checks: num is 0 and each string is
 * null until it is set.
 */
package com.mirito.forbuild.main.model;

/**
 * A tile of the plan-compile menu: its colour ("#rrggbb"), name, bottom label and badge count.
 */
public class Compile {

    private String backgroundcolor;
    private String name;
    private String bottom_text;
    private int num;

    public String getBackgroundcolor() {
        return backgroundcolor;
    }

    public void setBackgroundcolor(String backgroundcolor) {
        this.backgroundcolor = backgroundcolor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBottom_text() {
        return bottom_text;
    }

    public void setBottom_text(String bottom_text) {
        this.bottom_text = bottom_text;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
