/*
 * Static helpers that return the device's Android release string and model name straight from
 * Build.
 */
package com.mirito.forbuild.main.util;

import android.os.Build;

public class AppUtils {

	/**
	 * 手机系统版本号
	 */
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 手机型号
	 */
	public static String getSystemModel() {
		return Build.MODEL;
	}
}
