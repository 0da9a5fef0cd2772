package com.mirito.forbuild.main.model;

/**
 * One file of a meeting room or picked on the device: name, size in bytes, date ("yyyy-MM-dd"),
 * whether it is ticked, and its local path.
 */
public class AddFileInfo {

    private String name;
    private long size;
    private String time;
    private boolean checked;
    private String path;

    public AddFileInfo(String name, long size, String time, boolean checked, String path) {
        this.name = name;
        this.size = size;
        this.time = time;
        this.checked = checked;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getTime() {
        return time;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getPath() {
        return path;
    }
}
