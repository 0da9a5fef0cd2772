/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): a chat message, as built
 * by MessageBuilder.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class IMMessage {

    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private String content;
    private CustomMessageConfig config;
    private MsgStatusEnum status;

    public IMMessage(String sessionId, SessionTypeEnum sessionType) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }
}
