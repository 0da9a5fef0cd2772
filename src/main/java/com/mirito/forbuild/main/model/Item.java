/*
 * Every value is fixed in the constructor and only read back, as there are no setters, so a
 * changed row needs a new Item.
 */
package com.mirito.forbuild.main.model;

/**
 * A row of a menu list: title, description, icon and background drawables.
 */
public class Item {
    private String title;
    private String content;
    private int pic;
    private int background;

    /**
     * Arguments are stored as given, with no null or range checks.
     */
    public Item(String title, String content, int pic, int background) {
        this.title = title;
        this.content = content;
        this.pic = pic;
        this.background = background;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getPic() {
        return pic;
    }

    public int getBackground() {
        return background;
    }
}
