/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): private server
 * addresses. The project never supplies any (PrivatizationConfig returns null), so it holds nothing.
 */
package com.netease.nimlib.sdk;

public class ServerAddresses {
}
