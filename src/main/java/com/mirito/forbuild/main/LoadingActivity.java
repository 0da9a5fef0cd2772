package com.mirito.forbuild.main;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Reached from SplashActivity when no token is saved: hands on to the phone-and-code login.
 */
public class LoadingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.start(this);
        finish();
    }
}
