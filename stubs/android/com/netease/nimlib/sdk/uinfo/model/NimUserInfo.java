/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): a user's profile.
 */
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/**
 * A plain class built from four values here; in the NIM SDK, NimUserInfo is an interface.
 */
public class NimUserInfo implements UserInfoProvider.UserInfo {

    private final String account;
    private final String name;
    private final String avatar;
    private final String signature;

    public NimUserInfo(String account, String name, String avatar, String signature) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
        this.signature = signature;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public String getSignature() {
        return signature;
    }
}
