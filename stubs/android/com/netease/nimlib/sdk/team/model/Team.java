/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): an IM team. The stand-in
 * keeps no teams, so none is ever handed out.
 */
package com.netease.nimlib.sdk.team.model;

public interface Team {
}
