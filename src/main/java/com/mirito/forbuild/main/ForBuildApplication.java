/*
 * Runs once per process ahead of any screen and wires the shared services in a fixed order: the
 * cache gets the context first, then the HTTP library, then NIM with the login rebuilt from
 * Preferences and the options from PrivatizationConfig, then its UI kit, and last the team call
 * observer.
 */
package com.mirito.forbuild.main;

import android.app.Application;
import android.text.TextUtils;

import com.mirito.forbuild.main.config.preference.Preferences;
import com.mirito.forbuild.main.team.TeamAVChatHelper;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.yanzhenjie.nohttp.NoHttp;

/**
 * Sets up what the screens share before any of them starts: the context behind SharePrefManager,
 * NoHttp, and NIM with the saved IM login.
 */
public class ForBuildApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DemoCache.setContext(this);
        NoHttp.initialize(this);
        NIMClient.init(this, getLoginInfo(), getOptions());
        NimUIKit.init(this);
        TeamAVChatHelper.sharedInstance().registerObserver(true);
    }

    private LoginInfo getLoginInfo() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();
        // Both account and token must be non-empty; with either one missing NIM starts with a null
        // login and the cache gets no account.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            DemoCache.setAccount(account);
            return new LoginInfo(account, token);
        }
        return null;
    }

    private SDKOptions getOptions() {
        SDKOptions options = new SDKOptions();
        options.appKey = PrivatizationConfig.getAppKey();
        options.serverConfig = PrivatizationConfig.getServerAddresses();
        return options;
    }
}
