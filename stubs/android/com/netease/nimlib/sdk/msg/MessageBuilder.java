/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): builds messages.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {

    private MessageBuilder() {
    }

    /**
     * A tip (a one-line notice shown in the session) for sessionId; its text is set afterwards.
     */
    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return new IMMessage(sessionId, sessionType);
    }
}
