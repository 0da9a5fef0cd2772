/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the UIKit string helper.
 */
package com.netease.nim.uikit.common.util.string;

import java.util.UUID;

public class StringUtil {

    private StringUtil() {
    }

    /**
     * A random UUID as 32 hex digits (no dashes).
     */
    public static String get32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
