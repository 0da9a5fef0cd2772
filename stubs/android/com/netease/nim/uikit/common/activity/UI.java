/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): the UIKit base screen.
 */
package com.netease.nim.uikit.common.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class UI extends AppCompatActivity {

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }
}
