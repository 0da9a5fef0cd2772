/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): push options of a custom
 * notification. Kept as data only (there is no push service).
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomNotificationConfig implements Serializable {

    public boolean enablePush = true;

    public boolean enablePushNick = true;

    public boolean enableUnreadCount = true;
}
