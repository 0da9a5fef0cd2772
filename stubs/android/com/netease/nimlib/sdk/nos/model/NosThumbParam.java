/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): how a stored image is
 * cut down to a thumbnail.
 */
package com.netease.nimlib.sdk.nos.model;

public class NosThumbParam {

    public enum ThumbType {
        Crop
    }
}
