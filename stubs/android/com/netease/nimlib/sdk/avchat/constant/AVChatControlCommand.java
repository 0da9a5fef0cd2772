/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): control commands a
 * participant sends to the others of its room.
 */
package com.netease.nimlib.sdk.avchat.constant;

public class AVChatControlCommand {

    public static final byte NOTIFY_VIDEO_ON = 1;

    public static final byte NOTIFY_VIDEO_OFF = 2;

    private AVChatControlCommand() {
    }
}
