/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): delivery options of a
 * message. Kept as data only.
 */
package com.netease.nimlib.sdk.msg.model;

public class CustomMessageConfig {

    public boolean enableHistory = true;

    public boolean enableRoaming = true;

    public boolean enablePush = true;
}
