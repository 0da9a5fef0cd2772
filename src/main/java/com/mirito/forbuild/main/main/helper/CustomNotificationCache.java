/*
 * Keeps one process-wide list that custom notifications are appended to; the only shown access
 * adds to it.
 */
package com.mirito.forbuild.main.main.helper;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom notifications received while the app runs, newest last.
 */
public class CustomNotificationCache {

    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static final CustomNotificationCache instance = new CustomNotificationCache();

    private final List<CustomNotification> notifications = new ArrayList<>();

    public static CustomNotificationCache getInstance() {
        return instance;
    }

    /**
     * Synchronized on the instance because ArrayList is not thread-safe and notifications may be
     * added from different threads.
     */
    public synchronized void addCustomNotification(CustomNotification notification) {
        notifications.add(notification);
    }
}
