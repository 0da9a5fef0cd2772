/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): thumbnail URLs of images
 * in the SDK's file store. There is no such store, so the URL comes back unchanged.
 */
package com.netease.nimlib.sdk.nos.util;

import com.netease.nimlib.sdk.nos.model.NosThumbParam;

public class NosThumbImageUtil {

    private NosThumbImageUtil() {
    }

    public static String makeImageThumbUrl(String url, NosThumbParam.ThumbType thumbType, int width, int height) {
        return url;
    }
}
