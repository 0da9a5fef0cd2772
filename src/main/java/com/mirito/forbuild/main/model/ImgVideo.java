package com.mirito.forbuild.main.model;

import java.io.Serializable;

/**
 * One entry of a picture strip: picurl is the picture to show (for a video, its still picture
 * "img_path"), path the video's URL, "" for a plain picture.
 */
public class ImgVideo implements Serializable {
    private String picurl;
    private String path = "";

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
