// Stand-in for the app's backend server (not available): endpoints of one area of the app.
package com.mirito.forbuild.backend;

public final class TaskArea {
    private TaskArea() {
    }

    static void register(Backend b) {
        // Area: tasks, members and drafts.
    }
}
