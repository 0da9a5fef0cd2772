/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the account and token
 * to sign in with.
 */
package com.netease.nimlib.sdk.auth;

public class LoginInfo {

    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    @Override
    public String toString() {
        return "LoginInfo{account=" + account + "}";
    }
}
