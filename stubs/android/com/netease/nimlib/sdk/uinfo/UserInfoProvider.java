/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the source of user
 * profiles (avatar) shown beside accounts.
 */
package com.netease.nimlib.sdk.uinfo;

public interface UserInfoProvider {

    interface UserInfo {

        String getAvatar();
    }

    /**
     * The profile of account, or null when none is known.
     */
    UserInfo getUserInfo(String account);
}
