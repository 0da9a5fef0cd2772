package com.mirito.forbuild.main.model;

/**
 * A tile of SafetyInfoActivity's grid: name, count text and icon.
 */
public class GridBean {
    private String name;
    private String num;
    private int imageRes;

    public GridBean(String name, String num, int imageRes) {
        this.name = name;
        this.num = num;
        this.imageRes = imageRes;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public int getImageRes() {
        return imageRes;
    }
}
