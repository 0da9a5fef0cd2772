package com.mirito.forbuild.main.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mirito.forbuild.main.manager.AudioRecordButton;

/**
 * The hold-to-talk button of the task and file forms: AudioRecordButton with the look its layout
 * gives it.
 */
public class AudioRecordStyleButton extends AudioRecordButton {

    public AudioRecordStyleButton(Context context) {
        super(context);
    }

    public AudioRecordStyleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
