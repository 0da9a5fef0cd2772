/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): names of the session
 * parameters given to AVChatManager.setParameter.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatParameters {

    /** int: the user's role in a multi-user room (0 = normal) */
    public static final String KEY_SESSION_MULTI_MODE_USER_ROLE = "session_multi_mode_user_role";

    /** boolean: report speaking volumes */
    public static final String KEY_AUDIO_REPORT_SPEAKER = "audio_report_speaker";

    /** int: fixed crop ratio of the video */
    public static final String KEY_VIDEO_FIXED_CROP_RATIO = "video_fixed_crop_ratio";

    private AVChatParameters() {
    }
}
