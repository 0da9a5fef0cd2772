package com.mirito.forbuild.main.session;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;

/**
 * Opens IM sessions (the Netease UIKit chat screens).
 */
public class SessionHelper {

    /**
     * The one-to-one chat with account (a NIM account, the contacts' user_id).
     */
    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }
}
