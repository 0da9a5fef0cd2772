/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): keeps the observers of
 * incoming custom notifications; MsgService delivers to them on the main thread.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.List;

public class MsgServiceObserve {

    private final List<Observer<CustomNotification>> customNotificationObservers = new ArrayList<>();

    MsgServiceObserve() {
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        if (register) {
            if (!customNotificationObservers.contains(observer)) {
                customNotificationObservers.add(observer);
            }
        } else {
            customNotificationObservers.remove(observer);
        }
    }

    void notifyCustomNotification(CustomNotification notification) {
        for (Observer<CustomNotification> observer : new ArrayList<>(customNotificationObservers)) {
            observer.onEvent(notification);
        }
    }
}
