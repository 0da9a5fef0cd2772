/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the UIKit entry. Holds
 * the application context, tells the signed-in account, hands out the user profile source and opens
 * a P2P chat screen.
 */
package com.netease.nim.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.session.P2PChatActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class NimUIKit {

    private static Context context;

    private static final UserInfoProvider userInfoProvider = new UserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String account) {
            return NimUserInfoCache.getInstance().getUserInfo(account);
        }
    };

    private NimUIKit() {
    }

    public static void init(Context context) {
        NimUIKit.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The account signed in through AuthService, or null.
     */
    public static String getAccount() {
        return NIMClient.getService(AuthService.class).getAccount();
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static void startP2PSession(Context context, String account) {
        Intent intent = new Intent(context, P2PChatActivity.class);
        intent.putExtra(P2PChatActivity.EXTRA_ACCOUNT, account);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
