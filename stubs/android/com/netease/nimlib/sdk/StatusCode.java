/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the online status
 * reported to AuthServiceObserver.observeOnlineStatus observers.
 */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED,
    /** signed out by the server (e.g. the account signed in elsewhere) */
    KICKOUT;

    /**
     * True for a status the client does not sign in again from by itself.
     */
    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }
}
