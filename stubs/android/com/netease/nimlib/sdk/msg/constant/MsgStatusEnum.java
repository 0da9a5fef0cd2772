/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the status of a message.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    success
}
