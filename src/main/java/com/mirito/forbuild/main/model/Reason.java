/*
 * Holds one text entry with its author: a title, the creating user's name and title, and a body,
 * all plain strings with getters and setters.
 */
package com.mirito.forbuild.main.model;

public class Reason {

    /**
     * title : 穿插、交叉作业未采取可靠的安全防
     * body : 驳回理由：XXXXXXXXXXX
     */

    private String title;
    /**
     * None of the fields is checked, and each stays null until its setter runs, so display code
     * must handle missing values.
     */
    private String create_user_name;
    private String create_user_title;
    private String body;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }

    public void setCreate_user_name(String create_user_name) {
        this.create_user_name = create_user_name;
    }

    public String getCreate_user_title() {
        return create_user_title;
    }

    public void setCreate_user_title(String create_user_title) {
        this.create_user_title = create_user_title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
