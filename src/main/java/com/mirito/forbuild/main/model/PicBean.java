package com.mirito.forbuild.main.model;

/**
 * One cell of the file browser's picture grid: type 1 is a date header (text), 0 a picture (url).
 */
public class PicBean {

    public String text;
    public int type;

    public PicBean(String text, int type) {
        this.text = text;
        this.type = type;
    }
}
