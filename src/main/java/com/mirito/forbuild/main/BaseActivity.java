/*
 * Abstract base for the app's screens that keeps text sizes fixed by forcing the resource font
 * scale back to 1 whenever resources are requested. It also offers greyStyle, which subclasses can
 * call for dark status-bar icons.
 */
package com.mirito.forbuild.main;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public abstract class BaseActivity extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected void greyStyle() {
        int flags;
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, and setting it this way
        // replaces any other system UI flags already on the decor view.
        if (Build.VERSION.SDK_INT >= 23) {
            flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    //防止系统更改字体后影响界面布局
    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        android.content.res.Configuration configuration = resources.getConfiguration();
        // Float.valueOf(1) is unboxed, so this is a plain float comparison with 1.0, and
        // updateConfiguration runs only when the scale differs.
        if (configuration.fontScale != Float.valueOf(1)) {//非默认值
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
