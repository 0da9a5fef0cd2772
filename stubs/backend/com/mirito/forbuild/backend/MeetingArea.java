// Stand-in for the app's backend server (not available): endpoints of one area of the app.
package com.mirito.forbuild.backend;

public final class MeetingArea {
    private MeetingArea() {
    }

    static void register(Backend b) {
        // Area: meetings, video meetings and meeting files.
    }
}
