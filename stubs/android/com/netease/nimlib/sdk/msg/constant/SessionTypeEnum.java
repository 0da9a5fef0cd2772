/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the kind of session a
 * message or notification belongs to.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P,
    Team
}
