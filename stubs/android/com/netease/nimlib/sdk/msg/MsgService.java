/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): messages and custom
 * notifications. There is no IM server and every user of a test runs in this one process, so
 * "reaching another user" means delivering here: a P2P notification reaches the observers registered
 * with MsgServiceObserve.observeCustomNotification, and the app's broadcast
 * (<package>.ACTION.RECEIVE_CUSTOM_NOTIFICATION with the notification under
 * "com.netease.nim.EXTRA.BROADCAST_MSG"), on the main thread, when its addressee is the signed-in
 * account. Addressed to another account, it waits (unless sent to online users only) until that
 * account signs in, as an offline notification would.
 */
package com.netease.nimlib.sdk.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MsgService {

    private static final String ACTION_RECEIVE_CUSTOM_NOTIFICATION = ".ACTION.RECEIVE_CUSTOM_NOTIFICATION";
    private static final String EXTRA_BROADCAST_MSG = "com.netease.nim.EXTRA.BROADCAST_MSG";

    /** messages saved on this device only */
    private final List<IMMessage> localMessages = new ArrayList<>();
    /** notifications waiting for their addressee to sign in */
    private final List<CustomNotification> offlineNotifications = new ArrayList<>();

    MsgService() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode code) {
                if (code == StatusCode.LOGINED) {
                    deliverOffline();
                }
            }
        }, true);
    }

    public void sendCustomNotification(final CustomNotification notification) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isForSignedInAccount(notification)) {
                    deliver(notification);
                } else if (!notification.isSendToOnlineUserOnly()) {
                    offlineNotifications.add(notification);
                }
            }
        });
    }

    public void saveMessageToLocal(IMMessage message, boolean notify) {
        localMessages.add(message);
    }

    private void deliverOffline() {
        Iterator<CustomNotification> it = offlineNotifications.iterator();
        List<CustomNotification> due = new ArrayList<>();
        while (it.hasNext()) {
            CustomNotification notification = it.next();
            if (isForSignedInAccount(notification)) {
                due.add(notification);
                it.remove();
            }
        }
        for (CustomNotification notification : due) {
            deliver(notification);
        }
    }

    private static boolean isForSignedInAccount(CustomNotification notification) {
        String account = NIMClient.getService(AuthService.class).getAccount();
        if (account == null) {
            return false;
        }
        return notification.getSessionType() != SessionTypeEnum.P2P || account.equals(notification.getSessionId());
    }

    private static void deliver(CustomNotification notification) {
        NIMClient.getService(MsgServiceObserve.class).notifyCustomNotification(notification);
        Context context = NIMClient.getContext();
        if (context != null) {
            Intent intent = new Intent(context.getPackageName() + ACTION_RECEIVE_CUSTOM_NOTIFICATION);
            intent.putExtra(EXTRA_BROADCAST_MSG, notification);
            context.sendBroadcast(intent);
        }
    }
}
