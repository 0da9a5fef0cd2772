/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the cache of user
 * profiles kept on the IM server. There is no IM server, so no profile is known: lookups give null
 * and a remote lookup answers onFailed(404) on the main thread.
 */
package com.netease.nim.uikit.cache;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class NimUserInfoCache {

    private static final int CODE_NOT_FOUND = 404;

    private static NimUserInfoCache instance;

    private NimUserInfoCache() {
    }

    public static synchronized NimUserInfoCache getInstance() {
        if (instance == null) {
            instance = new NimUserInfoCache();
        }
        return instance;
    }

    public NimUserInfo getUserInfo(String account) {
        return null;
    }

    public void getUserInfoFromRemote(String account, final RequestCallback<NimUserInfo> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailed(CODE_NOT_FOUND);
                }
            }
        });
    }
}
