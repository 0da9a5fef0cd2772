/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the events of a
 * multi-user video room, reported by AVChatManager on the main thread.
 */
package com.netease.nimlib.sdk.avchat;

import java.util.Map;

public interface AVChatStateObserver {

    /**
     * The local user's join result; code 200 means joined.
     */
    void onJoinedChannel(int code, String audioFile, String videoFile);

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    /**
     * Speaking volume per account. The stand-in carries no audio and never reports it.
     */
    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);
}
