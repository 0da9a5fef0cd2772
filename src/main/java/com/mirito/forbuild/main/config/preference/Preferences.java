/*
 * Keeps the IM account and token as strings in the app's private "epm_nim" preferences; each
 * getter returns null until its value has been saved.
 */
package com.mirito.forbuild.main.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirito.forbuild.main.DemoCache;

/**
 * The NIM account and token of the last successful IM login, kept so the next start can sign in again.
 */
public class Preferences {
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    public static String getUserToken() {
        return getString(KEY_USER_TOKEN);
    }

    private static void saveString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        // commit writes to disk before returning, so a read straight after sees the value, at the
        // cost of blocking the calling thread.
        editor.commit();
    }

    private static String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    /**
     * Package-visible, so other classes in this package can read and write the same "epm_nim"
     * file.
     */
    static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("epm_nim", Context.MODE_PRIVATE);
    }
}
