/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the kind of call.
 */
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    VIDEO
}
