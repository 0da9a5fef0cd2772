/*
 * Keeps one time string under the key "Time" in its own preferences file, "epm_time", separate
 * from DataManager's "time".
 */
package com.mirito.forbuild.main.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DateManager {

    private SharedPreferences sp;

    final  public String Time = "Time";

    private android.content.SharedPreferences.Editor editor;

    public DateManager(Context context) {

        sp = context.getSharedPreferences("epm_time",Context.MODE_PRIVATE);

        editor =  sp.edit();

    }

    public String  getTime() {

        return sp.getString(Time, "");
    }

    public void setTime(String time) {


        editor.putString(Time,time);

        editor.commit();
    }

    /**
     * Removes all keys in "epm_time", so getTime then returns "".
     */
    public void detData(){
        editor.clear();
        editor.commit();
    }



}
