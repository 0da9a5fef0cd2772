// Stand-in for the app's backend server (not available): endpoints of one area of the app.
package com.mirito.forbuild.backend;

public final class InspectArea {
    private InspectArea() {
    }

    static void register(Backend b) {
        // Area: inspection and rectification (safety/quality checks, replies, approvals).
    }
}
