/*
 * Stores a list of FirstItem as JSON, plus a time string, in the private preferences file
 * "epm_data_talk". One editor, made in the constructor, serves every write, and each write commits
 * at once.
 */
package com.mirito.forbuild.main.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirito.forbuild.main.base.bean.FirstItem;

import java.util.ArrayList;

public class DataManager {
    private SharedPreferences sp;
    public final static String TIME ="time";
    /**
     * Holds the list returned by the last getParentEntities call.
     */
    public   ArrayList<FirstItem> parentEntities;

    private SharedPreferences.Editor editor;

    public DataManager(Context context) {

        sp = context.getSharedPreferences("epm_data_talk",Context.MODE_PRIVATE);

        editor =  sp.edit();

    }

    public void setParentEntities(ArrayList<FirstItem> entities) {
        Gson gson = new Gson();
        String json = gson.toJson(entities);

        editor.putString("DATA",json);
        // commit writes synchronously, so a getParentEntities call right after sees the new list.
        editor.commit();
    }
    public ArrayList<FirstItem> getParentEntities() {
        String string = sp.getString("DATA", "");
        Gson gson = new Gson();
        // When nothing is stored, the default "" makes Gson return null, so callers get null
        // rather than an empty list.
        parentEntities = gson.fromJson(string, new TypeToken<ArrayList<FirstItem>>() {}.getType());
        return parentEntities;
    }


    public String getTime() {

        return sp.getString(TIME, "");
    }

    public void setTime(String time) {
        editor.putString(TIME,time);
        editor.commit();
    }


    /**
     * Clears every key in this file, including DATA and the time, not only a token.
     */
    public void deleteToken() {
        editor.clear();
        editor.commit();
    }


}
