package com.mirito.forbuild.main.model;

/**
 * A task draft row (AddTaskActivity): id, the recipients' names and the draft's title.
 */
public class Task {
    private String id;
    private String recipients;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecipients() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
