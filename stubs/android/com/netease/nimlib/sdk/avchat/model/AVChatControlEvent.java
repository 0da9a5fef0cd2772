/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): a control command
 * received from another participant.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatControlEvent {

    private final String account;
    private final byte controlCommand;

    public AVChatControlEvent(String account, byte controlCommand) {
        this.account = account;
        this.controlCommand = controlCommand;
    }

    public String getAccount() {
        return account;
    }

    public byte getControlCommand() {
        return controlCommand;
    }
}
