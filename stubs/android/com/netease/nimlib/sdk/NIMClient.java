/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the client entry.
 * init keeps the application context and, given saved login data, signs that account in again;
 * getService hands out one instance per service class for the whole process. init runs once per
 * process (from the Application), so it starts the services afresh: no signed-in account, observers,
 * waiting notifications or rooms are left from before it (under Robolectric, from an earlier test).
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static Context context;

    private static final Map<Class<?>, Object> services = new HashMap<>();

    private NIMClient() {
    }

    /**
     * loginInfo may be null (nobody signed in yet). options are kept by nothing: there is no server
     * to configure.
     */
    public static synchronized void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        services.clear();
        NIMClient.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (loginInfo != null) {
            getService(AuthService.class).login(loginInfo);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                service = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no such service: " + clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }

    /**
     * Stand-in: the context given to init, used by the services (broadcasts).
     */
    public static Context getContext() {
        return context;
    }
}
