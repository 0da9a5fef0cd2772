/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the view a video stream
 * is drawn into. Placed in layouts; with no camera or stream it stays an empty frame.
 */
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AVChatVideoRender extends FrameLayout {

    public AVChatVideoRender(Context context) {
        this(context, null);
    }

    public AVChatVideoRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
