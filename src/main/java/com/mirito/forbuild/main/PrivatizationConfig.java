/*
 * Returns no app key and no server addresses: both accessors return null.
 */
package com.mirito.forbuild.main;

import com.netease.nimlib.sdk.ServerAddresses;

/**
 * 私有化配置
 */
class PrivatizationConfig {

    static String getAppKey() {
        return null;
    }

    static ServerAddresses getServerAddresses() {
        return null;
    }
}
