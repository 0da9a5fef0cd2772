/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the options passed to
 * NIMClient.init. Kept only as data.
 */
package com.netease.nimlib.sdk;

public class SDKOptions {

    public String appKey;

    public ServerAddresses serverConfig;
}
