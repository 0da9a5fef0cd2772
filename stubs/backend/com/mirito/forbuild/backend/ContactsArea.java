// Stand-in for the app's backend server (not available): endpoints of one area of the app.
package com.mirito.forbuild.backend;

public final class ContactsArea {
    private ContactsArea() {
    }

    static void register(Backend b) {
        // Area: contacts (company / office / user tree, IM).
    }
}
