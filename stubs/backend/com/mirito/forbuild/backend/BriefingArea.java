// Stand-in for the app's backend server (not available): endpoints of one area of the app.
package com.mirito.forbuild.backend;

public final class BriefingArea {
    private BriefingArea() {
    }

    static void register(Backend b) {
        // Area: safety briefings (安全交底) and safety logs (安全日志).
    }
}
