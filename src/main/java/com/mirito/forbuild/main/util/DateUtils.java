/*
 * Compares two dates given as yyyy-MM-dd text.
 */
package com.mirito.forbuild.main.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Returns 2 when the first date is later, 1 when the second is later and 0 when they are equal.
 * Text that cannot be parsed raises IllegalArgumentException. Parsing stops after the pattern, so
 * trailing text after the date is ignored.
 */
public class DateUtils {
    /**
     * 日期比较
     * @param str1
     * @param str2
     * @return
     */
    public static int isDateBigger(String str1, String str2) {
        //构造日期格式，“yyyy-MM-dd ”和“yyyyMMdd”可以互相替换
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Date dt1= null;
        Date dt2=null;
        try {
            dt1 = sdf.parse(str1);
            dt2 = sdf.parse(str2);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        if (dt1.getTime()>dt2.getTime()) {
            return 2;   //日期1大于日期2
        } else if (dt1.getTime()<dt2.getTime()) {
            return 1;   //日期2大于日期1
        } else {
            return 0;   // 日期2等于日期1
        }

    }
}
