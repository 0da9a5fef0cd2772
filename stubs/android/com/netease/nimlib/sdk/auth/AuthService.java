/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): sign-in. There is no IM
 * server, so a login is accepted as given: the account becomes the signed-in one at once, the online
 * status observers hear LOGINED, and the callback answers onSuccess on the main thread.
 */
package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {

    private String account;

    AuthService() {
    }

    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        account = info.getAccount();
        post(new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(AuthServiceObserver.class).notifyOnlineStatus(StatusCode.LOGINED);
            }
        });
        return new AbortableFuture<LoginInfo>() {
            @Override
            public void setCallback(final RequestCallback<LoginInfo> callback) {
                if (callback == null) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(info);
                    }
                });
            }
        };
    }

    public void logout() {
        account = null;
        post(new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(AuthServiceObserver.class).notifyOnlineStatus(StatusCode.UNLOGIN);
            }
        });
    }

    /**
     * Stand-in: the signed-in account, or null. NimUIKit.getAccount() and the other services read it.
     */
    public String getAccount() {
        return account;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
