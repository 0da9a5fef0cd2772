/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the answer of a room
 * creation. The project reads nothing from it.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatChannelInfo {
}
