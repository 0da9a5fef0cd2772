// Stand-in for the app's backend server (not available): endpoints of one area of the app.
package com.mirito.forbuild.backend;

public final class ProgressArea {
    private ProgressArea() {
    }

    static void register(Backend b) {
        // Area: progress plans, requests and feedback.
    }
}
