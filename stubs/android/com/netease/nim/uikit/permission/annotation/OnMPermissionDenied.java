/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): marks the method
 * MPermission calls when some of the asked permissions are denied; value() is the request code.
 */
package com.netease.nim.uikit.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionDenied {
    int value();
}
