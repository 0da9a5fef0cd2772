/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the answer of a room
 * join, carrying the id of the room's call.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatData {

    private final long chatId;

    public AVChatData(long chatId) {
        this.chatId = chatId;
    }

    public long getChatId() {
        return chatId;
    }
}
