/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the UIKit time helper.
 */
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * "yyyy-MM-dd" of a date whose month counts from 0 (as DatePicker and Calendar give it).
     */
    public static String getFormatDatetime(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
