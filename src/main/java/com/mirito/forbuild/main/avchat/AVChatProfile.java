package com.mirito.forbuild.main.avchat;

/**
 * Whether a one-to-one (P2P) call is running. The app holds no P2P call of its own, so this stays
 * false; the team meeting screens ask it before starting a meeting.
 */
public class AVChatProfile {

    private static final AVChatProfile instance = new AVChatProfile();

    private boolean isAVChatting = false;

    public static AVChatProfile getInstance() {
        return instance;
    }

    public boolean isAVChatting() {
        return isAVChatting;
    }
}
